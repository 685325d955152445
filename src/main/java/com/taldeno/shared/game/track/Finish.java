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
     * Return the start vector: its quarter turn is the heading of the finish line and the cars.
     *
     * @return the start vector
     */
    Vector2 getStartVector();
}
