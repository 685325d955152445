/*
 * Derives each car's stats from its number alone, with no stored table. Power rises in equal
 * steps. Agility is spread by multiplying by 17 modulo 45. The preview image is found by resource
 * name.
 */
package com.taldeno.shared;

import android.content.Context;

/**
 * Data of the cars 1..Constants.NUM_CARS: preview image, power and agility. The values match the
 * cars' settings JSON in the assets.
 */
public class DataCars {

    /**
     * The preview drawable of a car, named car_preview_<car>.
     */
    public int getImageCarPreview(Context context, int car) {
        return context.getResources().getIdentifier("car_preview_" + car, "drawable", context.getPackageName());
    }

    /**
     * Power from 0.30 for car 1 up to 0.96 for car 45.
     */
    public float getPowerCar(int car) {
        return (float) (0.30 + (car - 1) * 0.015);
    }

    /**
     * Agility from 0.35 to 0.95, mixed among the cars and rounded to two decimals.
     */
    public float getAgilityCar(int car) {
        // 17 and 45 share no factor, so cars 1 to 45 get distinct residues 0..44. Car 1: 17/44 ×
        // 0.6 + 0.35 ≈ 0.58. Car 45: residue 0 gives 0.35.
        return (float) (Math.round((0.35 + ((car * 17) % 45) / 44.0 * 0.6) * 100) / 100.0);
    }
}
