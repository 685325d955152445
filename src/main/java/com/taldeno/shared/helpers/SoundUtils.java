/*
 * Plays the game's short sound effects from one SoundPool. The constructor loads eight raw
 * resources and keeps the sample ids that load returns, and each public play method passes its id
 * to play. The sound setting is taken once at construction, so changing it later does not affect
 * an existing instance. destroyAll releases the pool when the game is finished with the sounds.
 */
package com.taldeno.shared.helpers;

import android.content.Context;
import android.media.SoundPool;

import com.taldeno.shared.R;

/**
 * Plays the game's short sounds. Nothing plays when the sound is off.
 */
public class SoundUtils {
    private final boolean soundOn;
    private final SoundPool soundPool;
    private final int startEngine;
    private final int accelerate;
    private final int gearUp;
    private final int gearDown;
    private final int drift;
    private final int crash;
    private final int finishLap;
    private final int newHighScore;

    public SoundUtils(Context context, boolean soundOn) {
        this.soundOn = soundOn;
        // At most four of these sounds play at the same time.
        soundPool = new SoundPool.Builder().setMaxStreams(4).build();
        // load returns the sample id at once while decoding continues in the background, so a
        // sound requested right after construction may not be ready yet.
        startEngine = soundPool.load(context, R.raw.start_engine, 1);
        accelerate = soundPool.load(context, R.raw.accelerate, 1);
        gearUp = soundPool.load(context, R.raw.gear_up, 1);
        gearDown = soundPool.load(context, R.raw.gear_down, 1);
        drift = soundPool.load(context, R.raw.drift, 1);
        crash = soundPool.load(context, R.raw.crash, 1);
        finishLap = soundPool.load(context, R.raw.finish_lap, 1);
        newHighScore = soundPool.load(context, R.raw.new_high_score, 1);
    }

    /**
     * Does nothing when sound was off at construction, so callers never check the setting
     * themselves.
     */
    private void play(int soundId) {
        if (soundOn) {
            // Full volume on both channels, priority 1, no loop and normal playback rate.
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    public void playStartEngineSound() {
        play(startEngine);
    }

    public void playAccelerateSound() {
        play(accelerate);
    }

    public void playGearUpSound() {
        play(gearUp);
    }

    public void playGearDownSound() {
        play(gearDown);
    }

    public void playDriftSound() {
        play(drift);
    }

    public void playCrashSound() {
        play(crash);
    }

    public void playFinishLapSound() {
        play(finishLap);
    }

    public void playNewHighScoreSound() {
        play(newHighScore);
    }

    /**
     * Releases the sounds when the game ends.
     */
    public void destroyAll() {
        soundPool.release();
    }
}
