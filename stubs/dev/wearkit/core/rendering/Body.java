// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering;

import android.graphics.Bitmap;

import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.Geometry;
import org.dyn4j.geometry.Polygon;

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
     * origin. Mass is left to the caller.
     */
    public Body scale(double scale) {
        for (BodyFixture fixture : removeAllFixtures()) {
            addFixture(Geometry.scale((Polygon) fixture.getShape(), scale));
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
