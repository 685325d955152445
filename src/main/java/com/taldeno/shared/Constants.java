/*
 * Holds only compile-time constants, so nothing here is computed or stored at run time. The
 * circuit type strings key each circuit's assets, lap trace and saved best time, and
 * SendDialogWearFragment turns them into the circuit numbers 1 to 23 that DataScore carries. Each
 * circuit has a phone and a watch minimum lap time. NUM_CARS bounds the car numbers that DataCars
 * derives power and agility from. The message path and the intent keys are shared names that both
 * ends of a message or intent must use unchanged.
 */
package com.taldeno.shared;

/**
 * Values shared by the screens and the game: circuit types, their minimum lap times, car count,
 * watch message path and intent extra keys.
 */
public class Constants {

    /**
     * Circuit types. Each names the circuit's assets "circuit<type>-background.png", its lap
     * trace "trace-<type>.json" and its saved best time.
     */
    public static final String CIRCUIT_ROUND_NAME = "_round";
    /**
     * SendDialogWearFragment numbers the round circuit 1 and this square circuit 2 by comparing
     * against these exact strings, so renaming either changes which circuit number the watch
     * sends.
     */
    public static final String CIRCUIT_SQUARE_NAME = "_square";
    /**
     * The numbered types are parsed with Integer.parseInt and shifted by two when the watch sends
     * a score, so "1" becomes circuit 3. They must stay plain decimal integers, or that parse
     * throws.
     */
    public static final String CIRCUIT_LEFT_RIGHT_1 = "1";
    public static final String CIRCUIT_LEFT_RIGHT_2 = "2";
    public static final String CIRCUIT_LEFT_RIGHT_3 = "3";
    public static final String CIRCUIT_LEFT_RIGHT_4 = "4";
    public static final String CIRCUIT_LEFT_RIGHT_5 = "5";
    public static final String CIRCUIT_LEFT_RIGHT_6 = "6";
    public static final String CIRCUIT_LEFT_RIGHT_7 = "7";
    public static final String CIRCUIT_LEFT_RIGHT_8 = "8";
    public static final String CIRCUIT_LEFT_RIGHT_9 = "9";
    public static final String CIRCUIT_LEFT_RIGHT_10 = "10";
    public static final String CIRCUIT_LEFT_RIGHT_11 = "11";
    public static final String CIRCUIT_LEFT_RIGHT_12 = "12";
    public static final String CIRCUIT_LEFT_RIGHT_13 = "13";
    public static final String CIRCUIT_LEFT_RIGHT_14 = "14";
    public static final String CIRCUIT_LEFT_RIGHT_15 = "15";
    public static final String CIRCUIT_LEFT_RIGHT_16 = "16";
    public static final String CIRCUIT_LEFT_RIGHT_17 = "17";
    public static final String CIRCUIT_LEFT_RIGHT_18 = "18";
    public static final String CIRCUIT_LEFT_RIGHT_19 = "19";
    public static final String CIRCUIT_LEFT_RIGHT_20 = "20";
    /**
     * The last type: "21" + 2 gives 23, the highest circuit number a watch score can carry.
     */
    public static final String CIRCUIT_LEFT_RIGHT_21 = "21";

    /**
     * Minimum lap times in seconds, on the phone and on the watch. A lap below them cannot be
     * driven on the circuit and is not recorded. Each is the perimeter of the circuit's infield
     * island (the image less 20 px of wall and road on each side, corners rounded; every lap goes
     * around it) x scale 10 at 600 units/s, rounded down: no car is faster (a body moves at most
     * 10 units a 1/60 s step; the fastest car, force 7 x (50 + 150 x 0.96) on mass 0.002 x 12 x 30
     * with damping 3, tops out near 590). The watch runs the same.
     */
    public static final double CIRCUIT_ROUND_BEST = 1.0;
    /**
     * Every phone value here has an equal _WEAR twin. Keep each pair equal when changing one,
     * since the watch runs the same circuits.
     */
    public static final double CIRCUIT_ROUND_BEST_WEAR = 1.0;
    /**
     * Worked by the rule above: 3.6 s at 600 units/s covers 2160 world units, which at scale 10
     * means an island perimeter of at least 216 image units before rounding down.
     */
    public static final double CIRCUIT_SQUARE_BEST = 3.6;
    public static final double CIRCUIT_SQUARE_BEST_WEAR = 3.6;
    public static final double CIRCUIT_LEFT_RIGHT_1_BEST = 3.0;
    public static final double CIRCUIT_LEFT_RIGHT_1_BEST_WEAR = 3.0;
    public static final double CIRCUIT_LEFT_RIGHT_2_BEST = 3.6;
    public static final double CIRCUIT_LEFT_RIGHT_2_BEST_WEAR = 3.6;
    public static final double CIRCUIT_LEFT_RIGHT_3_BEST = 3.5;
    public static final double CIRCUIT_LEFT_RIGHT_3_BEST_WEAR = 3.5;
    public static final double CIRCUIT_LEFT_RIGHT_4_BEST = 2.9;
    public static final double CIRCUIT_LEFT_RIGHT_4_BEST_WEAR = 2.9;
    public static final double CIRCUIT_LEFT_RIGHT_5_BEST = 4.6;
    public static final double CIRCUIT_LEFT_RIGHT_5_BEST_WEAR = 4.6;
    public static final double CIRCUIT_LEFT_RIGHT_6_BEST = 3.9;
    public static final double CIRCUIT_LEFT_RIGHT_6_BEST_WEAR = 3.9;
    public static final double CIRCUIT_LEFT_RIGHT_7_BEST = 3.3;
    public static final double CIRCUIT_LEFT_RIGHT_7_BEST_WEAR = 3.3;
    public static final double CIRCUIT_LEFT_RIGHT_8_BEST = 5.3;
    public static final double CIRCUIT_LEFT_RIGHT_8_BEST_WEAR = 5.3;
    public static final double CIRCUIT_LEFT_RIGHT_9_BEST = 4.0;
    public static final double CIRCUIT_LEFT_RIGHT_9_BEST_WEAR = 4.0;
    public static final double CIRCUIT_LEFT_RIGHT_10_BEST = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_10_BEST_WEAR = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_11_BEST = 5.0;
    public static final double CIRCUIT_LEFT_RIGHT_11_BEST_WEAR = 5.0;
    public static final double CIRCUIT_LEFT_RIGHT_12_BEST = 2.3;
    public static final double CIRCUIT_LEFT_RIGHT_12_BEST_WEAR = 2.3;
    public static final double CIRCUIT_LEFT_RIGHT_13_BEST = 4.9;
    public static final double CIRCUIT_LEFT_RIGHT_13_BEST_WEAR = 4.9;
    public static final double CIRCUIT_LEFT_RIGHT_14_BEST = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_14_BEST_WEAR = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_15_BEST = 4.9;
    public static final double CIRCUIT_LEFT_RIGHT_15_BEST_WEAR = 4.9;
    public static final double CIRCUIT_LEFT_RIGHT_16_BEST = 4.3;
    public static final double CIRCUIT_LEFT_RIGHT_16_BEST_WEAR = 4.3;
    public static final double CIRCUIT_LEFT_RIGHT_17_BEST = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_17_BEST_WEAR = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_18_BEST = 5.9;
    public static final double CIRCUIT_LEFT_RIGHT_18_BEST_WEAR = 5.9;
    public static final double CIRCUIT_LEFT_RIGHT_19_BEST = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_19_BEST_WEAR = 5.6;
    public static final double CIRCUIT_LEFT_RIGHT_20_BEST = 6.3;
    public static final double CIRCUIT_LEFT_RIGHT_20_BEST_WEAR = 6.3;
    public static final double CIRCUIT_LEFT_RIGHT_21_BEST = 4.3;
    public static final double CIRCUIT_LEFT_RIGHT_21_BEST_WEAR = 4.3;

    /**
     * Number of cars. Cars 1 to 5 are free; 6 to NUM_CARS unlock by a watched video.
     */
    public static final int NUM_CARS = 45;

    /**
     * Path of the watch messages that carry the unlocked cars.
     */
    public static final String UNLOCKED_PATH = "/message";

    // Intent extra keys
    public static final String TYPE_CIRCUIT = "TYPE_CIRCUIT";
    /**
     * Each key's value equals its own name, so sender and receiver of an intent only need to share
     * the constant.
     */
    public static final String TYPE_MULTIPLAYER = "TYPE_MULTIPLAYER";
    public static final String TYPE_MODE_PLAYING = "TYPE_MODE_PLAYING";
    public static final String SCORE_DATA = "SCORE_DATA";
    public static final String IS_GOING_TO_SEND_SCORE = "IS_GOING_TO_SEND_SCORE";
}
