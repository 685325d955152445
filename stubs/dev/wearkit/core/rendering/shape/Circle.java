// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

import android.graphics.Paint;

/**
 * dyn4j's circle with a Paint.
 */
public class Circle extends org.dyn4j.geometry.Circle implements Figure {
    private Paint paint;

    public Circle(double radius) {
        super(radius);
    }

    public void paint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }
}
