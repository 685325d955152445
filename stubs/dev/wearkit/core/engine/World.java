// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.engine;

import dev.wearkit.core.rendering.Ornament;
import dev.wearkit.core.rendering.Viewport;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Vector2;

/**
 * A dyn4j world the size of the game view (pixels, y down), whose bodies and drawn-only ornaments
 * sit on numbered layers, drawn from the lowest layer up, plus the screen's {@link Viewport}.
 */
public class World extends org.dyn4j.world.World<Body> {
    private final Vector2 size;
    private final Viewport viewport = new Viewport();
    private final SortedMap<Integer, List<Body>> layers = new TreeMap<>();
    private final SortedMap<Integer, List<Ornament>> decoration = new TreeMap<>();

    public World(Vector2 size) {
        this.size = size;
    }

    /**
     * The game view's width and height in pixels.
     */
    public Vector2 getSize() {
        return size;
    }

    /**
     * Adds the body on layer 0.
     */
    @Override
    public void addBody(Body body) {
        addBody(body, 0);
    }

    public void addBody(Body body, int layer) {
        super.addBody(body);
        layers.computeIfAbsent(layer, l -> new ArrayList<>()).add(body);
    }

    public void addOrnament(Ornament ornament, int layer) {
        decoration.computeIfAbsent(layer, l -> new ArrayList<>()).add(ornament);
    }

    public void removeOrnament(Ornament ornament, int layer) {
        List<Ornament> ornaments = decoration.get(layer);
        if (ornaments != null) {
            ornaments.remove(ornament);
        }
    }

    /**
     * The bodies of each layer.
     */
    public SortedMap<Integer, List<Body>> getLayers() {
        return layers;
    }

    /**
     * The ornaments of each layer; a layer without ornaments has no entry.
     */
    public SortedMap<Integer, List<Ornament>> getDecoration() {
        return decoration;
    }

    /**
     * Removes every ornament of the layer.
     */
    public void clear(int layer) {
        decoration.remove(layer);
    }

    public Viewport getViewport() {
        return viewport;
    }
}
