/*
 * A read-only view of a body's state at one time, implemented by CarSnapshot.
 */
package com.taldeno.shared.game.sampling;

import org.dyn4j.geometry.Vector2;

/**
 * A sample of a moving body at a lap-relative time.
 */
public interface Snapshot {
    double getTime();

    Vector2 getPosition();

    Vector2 getLinearVelocity();

    double getAngularVelocity();
}
