/*
 * Steering strategy, called with a car and the track it drives on.
 */
package com.taldeno.shared.game.pilot;

import com.taldeno.shared.game.car.Car;
import com.taldeno.shared.game.track.Track;

public interface Pilot {
    void manoeuvre(Car car, Track track);
}
