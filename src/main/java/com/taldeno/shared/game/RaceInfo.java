/*
 * Read-only lap progress and timing, which RaceCar sets through its own setters.
 */
package com.taldeno.shared.game;

/**
 * Driver stats.
 */
public interface RaceInfo {
    double getLapStart();
    int getLapCount();
    int getCurrentLap();
    double getLapTime();
}
