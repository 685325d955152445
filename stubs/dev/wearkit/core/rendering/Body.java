// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering;

import android.graphics.Bitmap;

import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.Polygon;
import org.dyn4j.geometry.Vector2;

/**
 * A dyn4j body drawn as its image, centred on the body.
 */
public class Body extends org.dyn4j.dynamics.Body {
    private final Bitmap image;
    private double imageScale = 1;

    public Body(Bitmap image) {
        this.image = image;
    }

    /**
     * Scales the fixtures (polygons, as the loader makes them) and the image about the body's
     * origin: each vertex is multiplied by the scale, so fixtures off the origin move with it.
     * Mass is left to the caller.
     */
    public Body scale(double scale) {
        for (BodyFixture fixture : removeAllFixtures()) {
            Vector2[] vertices = ((Polygon) fixture.getShape()).getVertices();
            Vector2[] scaled = new Vector2[vertices.length];
            for (int i = 0; i < vertices.length; i++) {
                scaled[i] = vertices[i].product(scale);
            }
            addFixture(new Polygon(scaled));
        }
        imageScale *= scale;
        return this;
    }

    public Bitmap getImage() {
        return image;
    }

    public double getImageScale() {
        return imageScale;
    }
}
