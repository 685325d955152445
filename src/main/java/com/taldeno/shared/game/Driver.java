package com.taldeno.shared.game;

import com.taldeno.shared.game.track.Track;

/**
 * An object able to drive
 */
public interface Driver {
    /**
     * Drive a lap through of a given {@link Track}.
     *
     * @param track the {@link Track}
     */
    void driveThrough(Track track);
}
