/*
 * Keeps the game's lasting state as key/value pairs in one private SharedPreferences file. It
 * holds per-circuit best times, the chosen car, which cars are unlocked, sound and unit settings,
 * whether the tutorial and explanation were shown, ad timestamps and a count of finished games.
 * Every setter writes through edit().apply(), which queues the disk write while later reads on the
 * same preferences already see the new value. Per-circuit and per-car entries build their key by
 * appending the circuit name or car number to a fixed prefix. The games-ended counter links three
 * methods: set1MoreGameEnd raises it, setShowedAd resets it to zero, and getCanShowAds is true
 * only while it is above zero.
 */
package com.taldeno.shared.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the player's progress and settings in the app's shared preferences.
 */
public class SaveHelper {

    /**
     * Name of the preferences file, so every SaveHelper built from any Context reads and writes
     * the same store.
     */
    private static final String PREFERENCES_NAME = "com.taldeno.touchroundwear.SAVE_HELPER";
    private static final String BEST_TIME_CIRCUIT = "BEST_TIME_CIRCUIT";
    private static final String CAR_NUMBER = "CAR_NUMBER";
    private static final String VIEWED_VIDEO_NUMBER = "VIEWED_VIDEO_NUMBER";
    private static final String STATUS_SOUND = "STATUS_SOUND";
    private static final String IS_MPH = "IS_MPH";
    private static final String IS_PREMIUM_USER = "IS_PREMIUM_USER";
    private static final String SHOWED_TUTORIAL = "SHOWED_TUTORIAL";
    private static final String SHOWED_EXPLICATION = "SHOWED_EXPLICATION";
    private static final String LAST_TIME_BANNER = "LAST_TIME_BANNER";
    private static final String LAST_TIME_OPEN_AD = "LAST_TIME_OPEN_AD";
    private static final String GAMES_ENDED = "GAMES_ENDED";

    /**
     * Cars up to this number are free, so their video counts as viewed.
     */
    private static final int FREE_CARS = 5;

    /**
     * Opened once in the constructor and shared by all getters and setters.
     */
    private final SharedPreferences preferences;

    public SaveHelper(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Best lap time of a circuit in seconds, -1 until one is set.
     */
    public float getBestTimeCircuit(String circuitType) {
        // The key is the prefix plus the circuit name, so each circuit keeps its own entry; an
        // unknown name simply reads the -1 default.
        return preferences.getFloat(BEST_TIME_CIRCUIT + circuitType, -1);
    }

    public void setBestTimeCircuit(String circuitType, float time) {
        preferences.edit().putFloat(BEST_TIME_CIRCUIT + circuitType, time).apply();
    }

    public int getCarNumber() {
        // Car 1 is the default until setNewCarNumber stores another.
        return preferences.getInt(CAR_NUMBER, 1);
    }

    public void setNewCarNumber(int carNumber) {
        preferences.edit().putInt(CAR_NUMBER, carNumber).apply();
    }

    public boolean getUserHasViewedVideoNumber(int carNumber) {
        // The short-circuit answers cars 1 to 5 without reading storage; car 7 reads the
        // VIEWED_VIDEO_NUMBER7 flag and is false until setUserHasViewedVideoNumber(7) runs.
        return carNumber <= FREE_CARS || preferences.getBoolean(VIEWED_VIDEO_NUMBER + carNumber, false);
    }

    public void setUserHasViewedVideoNumber(int carNumber) {
        // Only ever stores true; nothing here clears an unlock once set.
        preferences.edit().putBoolean(VIEWED_VIDEO_NUMBER + carNumber, true).apply();
    }

    public boolean getStatusSound() {
        // Sound is on until the player turns it off.
        return preferences.getBoolean(STATUS_SOUND, true);
    }

    public void setStatusSound(boolean soundOn) {
        preferences.edit().putBoolean(STATUS_SOUND, soundOn).apply();
    }

    public boolean getIsMPH() {
        return preferences.getBoolean(IS_MPH, false);
    }

    public void setIsMPH(boolean isMPH) {
        preferences.edit().putBoolean(IS_MPH, isMPH).apply();
    }

    public boolean getIsPremiumUser() {
        return preferences.getBoolean(IS_PREMIUM_USER, false);
    }

    public void setIsPremiumUser() {
        // Takes no argument and only sets the flag to true.
        preferences.edit().putBoolean(IS_PREMIUM_USER, true).apply();
    }

    public boolean isShowedTutorial() {
        return preferences.getBoolean(SHOWED_TUTORIAL, false);
    }

    public void setShowedTutorial(boolean showed) {
        preferences.edit().putBoolean(SHOWED_TUTORIAL, showed).apply();
    }

    public boolean getShowedExplication() {
        return preferences.getBoolean(SHOWED_EXPLICATION, false);
    }

    public void setShowedExplication(boolean showed) {
        preferences.edit().putBoolean(SHOWED_EXPLICATION, showed).apply();
    }

    /**
     * Seconds since the epoch when the last banner was shown, -1 until set.
     */
    public long getLastTimeBanner() {
        return preferences.getLong(LAST_TIME_BANNER, -1);
    }

    public void setLastTimeBanner(long seconds) {
        preferences.edit().putLong(LAST_TIME_BANNER, seconds).apply();
    }

    /**
     * Seconds since the epoch of the last app open ad check, -1 until set.
     */
    public long getLastTimeOpenAd() {
        return preferences.getLong(LAST_TIME_OPEN_AD, -1);
    }

    public void setLastTimeOpenAd(long seconds) {
        preferences.edit().putLong(LAST_TIME_OPEN_AD, seconds).apply();
    }

    public void set1MoreGameEnd() {
        // Reads the current count, defaulting to 0, and stores one more, so from a fresh store two
        // calls leave 2.
        preferences.edit().putInt(GAMES_ENDED, preferences.getInt(GAMES_ENDED, 0) + 1).apply();
    }

    public void setShowedAd() {
        // Resetting to 0 makes getCanShowAds false until the next set1MoreGameEnd.
        preferences.edit().putInt(GAMES_ENDED, 0).apply();
    }

    /**
     * An interstitial may be shown once a game has ended since the last ad shown.
     */
    public boolean getCanShowAds() {
        return preferences.getInt(GAMES_ENDED, 0) > 0;
    }
}
