package com.taldeno.shared.game.car;

/**
 * Car gear box.
 */
public interface GearBox {
    /**
     * Return the current gear.
     *
     * @return the gear
     */
    int getGear();

    /**
     * Assign a gear to the car.
     *
     * @param gear the gear
     */
    void setGear(final int gear);

    /**
     * Return the current RPMs.
     *
     * @return the RPMs
     */
    int getRpm();
}
