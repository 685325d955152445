// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

/**
 * dyn4j's rectangle (centred on the origin) an ornament can hold.
 */
public class Rectangle extends org.dyn4j.geometry.Rectangle implements Figure {
    public Rectangle(double width, double height) {
        super(width, height);
    }
}
