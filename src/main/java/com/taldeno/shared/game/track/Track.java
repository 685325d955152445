package com.taldeno.shared.game.track;

import com.taldeno.shared.game.BodyWrapper;
import com.taldeno.shared.game.WorldObject;

import org.dyn4j.geometry.Vector2;

/**
 * A circuit: its body (the outer wall and the infield island, with the road between them) and
 * its finish line.
 */
public interface Track extends BodyWrapper, WorldObject {
    /**
     * Return the track name.
     *
     * @return the name
     */
    String getName();

    /**
     * Return the track image's size, in world units.
     *
     * @return the size
     */
    Vector2 getSize();

    /**
     * Return the scale from image units to world units.
     *
     * @return the scale
     */
    double getScale();

    /**
     * Return the {@link Finish} line.
     *
     * @return the {@link Finish}
     */
    Finish getFinish();

    /**
     * Return the colour of the skid marks, as "#RRGGBB".
     *
     * @return the colour
     */
    String getDriftColor();
}
