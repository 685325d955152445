// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering;

import android.graphics.Canvas;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Vector2;

/**
 * A camera that keeps a body at the screen centre; in angle mode 1 the view turns with the body,
 * so the body always points up on screen.
 */
public class BodyCamera {
    private final Body body;
    private double zoom = 1;
    private int angleMode = 0;

    public BodyCamera(Body body) {
        this.body = body;
    }

    public BodyCamera zoom(double zoom) {
        this.zoom = zoom;
        return this;
    }

    public void setAngleMode(int angleMode) {
        this.angleMode = angleMode;
    }

    /**
     * Turns a canvas whose origin is the screen centre into world coordinates.
     */
    public void applyTo(Canvas canvas) {
        canvas.scale((float) zoom, (float) zoom);
        if (angleMode == 1) {
            canvas.rotate((float) -Math.toDegrees(body.getTransform().getRotationAngle()));
        }
        Vector2 centre = body.getWorldCenter();
        canvas.translate((float) -centre.x, (float) -centre.y);
    }
}
