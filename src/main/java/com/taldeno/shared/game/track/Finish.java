package com.taldeno.shared.game.track;

import com.taldeno.shared.game.BodyWrapper;

import org.dyn4j.geometry.Vector2;

/**
 * The finish line of a {@link Track}.
 */
public interface Finish extends BodyWrapper {
    /**
     * Return the finish position relative to the track image's corner, in world units.
     *
     * @return the position
     */
    Vector2 getPosition();

    /**
     * Return the start vector, the way the cars drive across the line. RaceGame.init turns this
     * same vector a quarter turn in place.
     *
     * @return the start vector
     */
    Vector2 getStartVector();
}
