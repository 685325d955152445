package com.taldeno.shared.game.car;

import com.taldeno.shared.game.BodyWrapper;
import com.taldeno.shared.game.Driver;
import com.taldeno.shared.game.WorldObject;
import com.taldeno.shared.game.pilot.Pilot;

import org.dyn4j.dynamics.Torque;

/**
 * Car interface.
 */
public interface Car extends BodyWrapper, Driver, WorldObject, GearBox {
    /**
     * Return the power of the car in arbitrary units.
     *
     * @return the power
     */
    double getPower();

    /**
     * Return the agility of the car in arbitrary units.
     *
     * @return the agility
     */
    double getAgility();

    /**
     * Return {@link Pilot}.
     *
     * @return {@link Pilot}
     */
    Pilot getPilot();

    /**
     * Assign a pilot to the car.
     *
     * @param pilot {@link Pilot}
     */
    void setPilot(final Pilot pilot);

    /**
     * Return the {@link Torque} acting on the car.
     *
     * @return the {@link Torque}
     */
    Torque getTorque();

    /**
     * Return the magnitude of the current vectorial force
     * acting on the car.
     *
     * @return the amount of force
     */
    double getForce();

    /**
     * Set the {@link Torque} acting on the car.
     *
     * @param torque the {@link Torque}
     */
    void setTorque(final Torque torque);

    /**
     * Set the magnitude of the vectorial force acting on
     * the car.
     *
     * @param force the amount of force
     */
    void setForce(final double force);
}
