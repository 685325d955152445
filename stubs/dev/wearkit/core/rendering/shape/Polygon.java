// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

import org.dyn4j.geometry.Vector2;

/**
 * dyn4j's convex polygon (vertices counter-clockwise) an ornament can hold.
 */
public class Polygon extends org.dyn4j.geometry.Polygon implements Figure {
    public Polygon(Vector2... vertices) {
        super(vertices);
    }

    /**
     * Scales the polygon about the origin.
     */
    public Polygon scale(double scale) {
        for (Vector2 vertex : getVertices()) {
            vertex.multiply(scale);
        }
        center.multiply(scale);
        radius *= scale;
        return this;
    }
}
