// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen: the camera the world is seen through, and ornaments in screen coordinates with
 * (0, 0) at the screen centre.
 */
public class Viewport {
    private final List<Ornament> ornaments = new ArrayList<>();
    private BodyCamera camera;

    public void setCamera(BodyCamera camera) {
        this.camera = camera;
    }

    public BodyCamera getCamera() {
        return camera;
    }

    public void addOrnament(Ornament ornament) {
        ornaments.add(ornament);
    }

    public List<Ornament> getOrnaments() {
        return ornaments;
    }

    public void clear() {
        ornaments.clear();
    }
}
