/*
 * Stateless static helpers for the screens and the game: a network check, a unit conversion, a
 * bounded random number and a simple alert.
 */
package com.taldeno.shared.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;

/**
 * Small helpers shared by the screens and the game.
 */
public class MathUtils {

    private static final double MILES_PER_KILOMETER = 0.621371;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static double kphToMph(double kph) {
        // Example: 100 kph gives 62.1371 mph.
        return kph * MILES_PER_KILOMETER;
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getIntervalRandomNumber(int min, int max) {
        // nextInt needs a positive bound, so max must not be below min. For example, 3 to 5 gives
        // nextInt(3), so 0..2, plus 3. A new Random is built on each call.
        return min + new Random().nextInt(max - min + 1);
    }

    /**
     * Shows an alert with the title, the message and an OK button.
     */
    public static void showMessage(Context context, String title, String message) {
        // The context must be able to host a dialog, such as an activity. The OK button only
        // closes the alert.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
