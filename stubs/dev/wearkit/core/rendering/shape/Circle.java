// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

import android.graphics.Paint;

/**
 * dyn4j's circle an ornament can hold; it can carry a Paint of its own (the pilots' probe marks).
 */
public class Circle extends org.dyn4j.geometry.Circle implements Figure {
    private Paint paint;

    public Circle(double radius) {
        super(radius);
    }

    public void paint(Paint paint) {
        this.paint = paint;
    }
}
