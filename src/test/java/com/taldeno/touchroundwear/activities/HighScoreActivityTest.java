/*
 * Opens HighScoreActivity with a score to submit and walks it through a cancelled sign-in, an
 * accepted one, the leaderboards screen and a sign-out, checking which bars show and what the
 * greeting says. The static helpers work on any Activity with the same sign-in, sign-out and
 * leaderboard views. signIn answers the sign-in screen the activity started for a result, and
 * leaderboardScore reads the score carried in the intent of the screen the leaderboards button
 * opens.
 */
package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taldeno.shared.Constants;
import com.taldeno.touchroundwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HighScoreActivityTest {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks sign in and hands back the sign-in screen's result; null data is a cancelled sign-in. */
    public static void signIn(Activity activity, boolean accepted) {
        activity.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Fails with NullPointerException unless the click started an activity for a result.
        Intent signInIntent = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(signInIntent, accepted ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                accepted ? signInIntent : null);
        idle();
    }

    /** The best score the leaderboards screen shows for the leaderboard. */
    public static long leaderboardScore(Activity activity, int leaderboardId) {
        activity.findViewById(R.id.show_leaderboards_button).performClick();
        idle();
        // The extra is keyed by the leaderboard's string; -1 comes back when the intent has no
        // score under that key.
        return shadowOf(activity).getNextStartedActivity().getLongExtra(activity.getString(leaderboardId), -1);
    }

    public static void assertSignedIn(Activity activity, boolean signedIn) {
        // Signed in hides the sign-in bar and shows sign-out and leaderboards; signed out is the
        // reverse, and hidden is always INVISIBLE rather than GONE.
        assertEquals(signedIn ? View.INVISIBLE : View.VISIBLE, activity.findViewById(R.id.sign_in_bar).getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.sign_out_bar).getVisibility());
        assertEquals(signedIn ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.show_leaderboards_linear).getVisibility());
    }

    @Test
    public void signInSubmitsTheRecordToItsCircuitThenSignOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighScoreActivity.class)
                .putExtra(Constants.TYPE_MODE_PLAYING, 3)
                .putExtra(Constants.SCORE_DATA, 12.34)
                .putExtra(Constants.IS_GOING_TO_SEND_SCORE, true);
        HighScoreActivity activity = Robolectric.buildActivity(HighScoreActivity.class, intent).setup().get();
        idle();
        assertSignedIn(activity, false);

        signIn(activity, false);
        assertSignedIn(activity, false);
        Dialog error = ShadowDialog.getLatestDialog();
        // A cancelled sign-in stays signed out and shows an error dialog whose message carries the
        // code 12501.
        assertTrue(((TextView) error.findViewById(android.R.id.message)).getText().toString().contains("12501"));
        error.dismiss();

        signIn(activity, true);
        assertSignedIn(activity, true);
        TextView greeting = activity.findViewById(R.id.text_greeting);
        assertTrue(greeting.getText().toString().startsWith("Hello, Player"));
        // The score 12.34 reaches the leaderboard as 1234, a hundredfold, and mode 3 sends it to
        // the first circuit's leaderboard.
        assertEquals(1234, leaderboardScore(activity, R.string.leaderboard_circuit_1));

        activity.findViewById(R.id.sign_out_button).performClick();
        idle();
        assertSignedIn(activity, false);
        assertEquals(activity.getString(R.string.signed_out_greeting), greeting.getText().toString());
    }
}
