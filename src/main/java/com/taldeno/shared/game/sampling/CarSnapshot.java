/*
 * Holds one immutable sample of a car: a time plus position, linear velocity and angular velocity.
 * The constructor taking a Car copies the body's vectors, so later physics steps leave the sample
 * unchanged. The other constructor and the getters share the vectors by reference, so callers must
 * not change them.
 */
package com.taldeno.shared.game.sampling;

import com.taldeno.shared.game.car.Car;

import org.dyn4j.geometry.Vector2;

/**
 * A {@link Snapshot} of a car.
 */
public class CarSnapshot implements Snapshot {
    private final double time;
    private final Vector2 position;
    private final Vector2 linearVelocity;
    private final double angularVelocity;

    /**
     * Stores the given vectors themselves; the caller hands over ownership.
     */
    public CarSnapshot(double time, Vector2 position, Vector2 linearVelocity, double angularVelocity) {
        this.time = time;
        this.position = position;
        this.linearVelocity = linearVelocity;
        this.angularVelocity = angularVelocity;
    }

    /**
     * Samples the car's body: copies of its world centre and velocities.
     */
    public CarSnapshot(double time, Car car) {
        // Copies keep the sample fixed even if the body's vectors are later updated in place.
        this(time, car.getBody().getWorldCenter().copy(), car.getBody().getLinearVelocity().copy(),
                car.getBody().getAngularVelocity());
    }

    @Override
    public double getTime() {
        return time;
    }

    @Override
    public Vector2 getPosition() {
        // Returns the stored vector itself; changing it changes this snapshot.
        return position;
    }

    @Override
    public Vector2 getLinearVelocity() {
        return linearVelocity;
    }

    @Override
    public double getAngularVelocity() {
        return angularVelocity;
    }
}
