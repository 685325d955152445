package com.taldeno.shared.game;

import dev.wearkit.core.engine.World;

/**
 * World object.
 */
public interface WorldObject {
    /**
     * Return the {@link World} that holds the object.
     *
     * @return the {@link World}
     */
    World getWorld();

    /**
     * Attaches a {@link World} to the object.
     *
     * @param world the {@link World}
     */
    void setWorld(World world);
}
