// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering;

import android.graphics.Bitmap;
import android.graphics.Paint;

import dev.wearkit.core.rendering.shape.Figure;

import java.util.ArrayList;
import java.util.List;

import org.dyn4j.geometry.Transform;
import org.dyn4j.geometry.Vector2;

/**
 * A drawn-only thing, never simulated: its image if stamped with one, else its shapes filled,
 * placed by a dyn4j {@link Transform} (rotations are about the origin, as dyn4j's).
 */
public class Ornament {
    private final List<Figure> fixtures = new ArrayList<>();
    private final Transform transform = new Transform();
    private Paint paint;
    private Bitmap image;
    private double scale = 1;

    public Ornament addFixture(Figure shape) {
        fixtures.add(shape);
        return this;
    }

    /**
     * The paint of the image and of the shapes.
     */
    public Ornament paint(Paint paint) {
        this.paint = paint;
        return this;
    }

    public Ornament stamp(Bitmap image) {
        this.image = image;
        return this;
    }

    public Ornament translate(Vector2 vector) {
        transform.translate(vector);
        return this;
    }

    public Ornament translate(double x, double y) {
        transform.translate(x, y);
        return this;
    }

    public Ornament rotate(double angle) {
        transform.rotate(angle);
        return this;
    }

    public Ornament rotate(double angle, double x, double y) {
        transform.rotate(angle, x, y);
        return this;
    }

    /**
     * Scales the shapes and the image about the ornament's own origin.
     */
    public Ornament scale(double scale) {
        this.scale *= scale;
        return this;
    }

    public List<Figure> getFixtures() {
        return fixtures;
    }

    public Transform getTransform() {
        return transform;
    }

    public Paint getPaint() {
        return paint;
    }

    public Bitmap getImage() {
        return image;
    }

    public double getScale() {
        return scale;
    }
}
