// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

import android.graphics.Paint;

/**
 * dyn4j's rectangle (centred on the origin) with a Paint.
 */
public class Rectangle extends org.dyn4j.geometry.Rectangle implements Figure {
    private Paint paint;

    public Rectangle(double width, double height) {
        super(width, height);
    }

    public void paint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }
}
