/*
 * Robolectric tests for the watch side of the app: the explanation dialog and Google sign-in on
 * HighScoreWearActivity, scores that arrive as watch messages, and the unlocked-car flags sent to
 * the watch. Sign-in, idling and leaderboard lookups come from HighScoreActivityTest's static
 * helpers. watchSends delivers a JSON score message through ListenerService just as a message from
 * the watch arrives. A score in seconds lands on the leaderboard multiplied by 100, so 21.5
 * becomes 2150.
 */
package com.taldeno.touchroundwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.assertSignedIn;
import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.idle;
import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.leaderboardScore;
import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.signIn;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.taldeno.shared.Constants;
import com.taldeno.shared.DataUnlocked;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.activities.HighScoreWearActivity;
import com.taldeno.touchroundwear.activities.MainActivity;
import com.taldeno.touchroundwear.helpers.ListenerService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static Fragment explication(HighScoreWearActivity activity) {
        // Returns null once the explanation dialog has been dismissed.
        return activity.getSupportFragmentManager().findFragmentByTag("explicationFragment");
    }

    private void watchSends(String message) {
        // The lambda supplies the message's data as the UTF-8 bytes of the JSON text.
        Robolectric.setupService(ListenerService.class)
                .onMessageReceived(() -> message.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    @Test
    public void watchScoreGoesToTheWearLeaderboardOnceSignedIn() {
        ActivityController<HighScoreWearActivity> controller = Robolectric.buildActivity(HighScoreWearActivity.class).setup();
        HighScoreWearActivity activity = controller.get();
        idle();
        // A first start is signed out and shows the explanation.
        assertSignedIn(activity, false);
        explication(activity).getView().findViewById(R.id.explication_ok_button).performClick();
        idle();
        assertNull(explication(activity));
        // After OK, a pause and resume must not bring the explanation back.
        controller.pause().resume();
        idle();
        assertNull(explication(activity));
        // The help button is the one way to show it again.
        activity.findViewById(R.id.help_button).performClick();
        idle();
        assertNotNull(explication(activity));

        String message = "{\"dataScore\":[{\"levelPlaying\":4,\"score\":21.5}]}";
        watchSends(message);
        // A score received while signed out only raises the dialog asking the player to sign in.
        assertEquals(activity.getString(R.string.need_sign_with_google),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        signIn(activity, true);
        watchSends(message);
        // The test expects level 4 to land on the circuit 2 board.
        assertEquals(2150, leaderboardScore(activity, R.string.leaderboard_circuit_2_wear));

        // A new screen opened with a score, as the main menu opens it, finds the player still
        // signed in and sends the score once the sign-in is done, with no error.
        Intent withScore = new Intent(app, HighScoreWearActivity.class)
                .putExtra("SCORE_MESSAGE", "{\"dataScore\":[{\"levelPlaying\":5,\"score\":30.25}]}");
        HighScoreWearActivity again = Robolectric.buildActivity(HighScoreWearActivity.class, withScore).setup().get();
        idle();
        assertSignedIn(again, true);
        // The latest alert is still the earlier sign-in request, so this screen raised no new
        // error dialog.
        assertEquals(activity.getString(R.string.need_sign_with_google),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 30.25 s at level 5 is stored as 3025 on the circuit 3 board.
        assertEquals(3025, leaderboardScore(again, R.string.leaderboard_circuit_3_wear));
    }

    @Test
    public void mainMenuSendsTheUnlockedCarsToTheWatch() throws InterruptedException {
        // Car 7 is past the five free cars, so only this stored flag unlocks it, while car 8 stays
        // locked.
        new SaveHelper(app).setUserHasViewedVideoNumber(7);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Node watch = Wearable.getNodeClient(app).getConnectedNodes().getResult().get(0);
        String sent = "";
        // The timer sends at once and then every 2 s from its own thread.
        for (int i = 0; i < 300 && !(sent.contains("\"unlocked7\":true") && sent.contains("\"unlocked8\":false")); i++) {
            Thread.sleep(10);
            byte[] data = watch.getLastMessage(Constants.UNLOCKED_PATH);
            sent = data == null ? "" : new String(data, StandardCharsets.UTF_8);
        }
        // Shutting the activity down ends the periodic sending before the assertion.
        controller.pause().stop().destroy();
        assertTrue(sent, sent.startsWith("{\"dataUnlock\":[{") && sent.contains("\"unlocked7\":true")
                && sent.contains("\"unlocked8\":false"));
    }

    @Test
    public void unlockFlagsAfterAMissingOneAreRead() throws Exception {
        // A null flag and an absent flag both read as false, and flags after them, even with a gap
        // up to 45, are still read.
        DataUnlocked flags = new DataUnlocked(new JSONObject("{\"unlocked6\":null,\"unlocked7\":true,\"unlocked45\":true}"));
        assertFalse(flags.getDataUnlock(6));
        assertTrue(flags.getDataUnlock(7));
        assertFalse(flags.getDataUnlock(8));
        assertTrue(flags.getDataUnlock(45));
    }
}
