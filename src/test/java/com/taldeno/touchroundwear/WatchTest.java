package com.taldeno.touchroundwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.assertSignedIn;
import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.idle;
import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.leaderboardScore;
import static com.taldeno.touchroundwear.activities.HighScoreActivityTest.signIn;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.taldeno.shared.Constants;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.activities.HighScoreWearActivity;
import com.taldeno.touchroundwear.activities.MainActivity;
import com.taldeno.touchroundwear.helpers.ListenerService;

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
        return activity.getSupportFragmentManager().findFragmentByTag("explicationFragment");
    }

    private void watchSends(String message) {
        Robolectric.setupService(ListenerService.class)
                .onMessageReceived(() -> message.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    @Test
    public void watchScoreGoesToTheWearLeaderboardOnceSignedIn() {
        ActivityController<HighScoreWearActivity> controller = Robolectric.buildActivity(HighScoreWearActivity.class).setup();
        HighScoreWearActivity activity = controller.get();
        idle();
        assertSignedIn(activity, false);
        explication(activity).getView().findViewById(R.id.explication_ok_button).performClick();
        idle();
        assertNull(explication(activity));
        controller.pause().resume();
        idle();
        assertNull(explication(activity));
        activity.findViewById(R.id.help_button).performClick();
        idle();
        assertNotNull(explication(activity));

        String message = "{\"dataScore\":[{\"levelPlaying\":4,\"score\":21.5}]}";
        watchSends(message);
        assertEquals(activity.getString(R.string.need_sign_with_google),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        signIn(activity, true);
        watchSends(message);
        assertEquals(2150, leaderboardScore(activity, R.string.leaderboard_circuit_2_wear));

        // A new screen finds the player still signed in.
        HighScoreWearActivity again = Robolectric.buildActivity(HighScoreWearActivity.class).setup().get();
        idle();
        assertSignedIn(again, true);
    }

    @Test
    public void mainMenuSendsTheUnlockedCarsToTheWatch() throws InterruptedException {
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
        controller.pause().stop().destroy();
        assertTrue(sent, sent.startsWith("{\"dataUnlock\":[{") && sent.contains("\"unlocked7\":true")
                && sent.contains("\"unlocked8\":false"));
    }
}
