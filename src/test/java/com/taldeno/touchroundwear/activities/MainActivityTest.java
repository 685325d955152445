/*
 * Exercises MainActivity's launcher: the 23-row circuit list and which rows a free or premium user
 * may play, the game each row button starts, the sound toggle, the store and premium links with
 * and without a network, the score broadcast, and when an owed interstitial appears. start()
 * builds the activity and advances the main looper three seconds. row() forces a layout tall
 * enough that every row has a view holder, and nextStarted() pops the most recently started
 * intent. Every test must call start(), since tearDown destroys the controller it sets.
 */
package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.shared.Constants;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same saved settings as the activity, so a test can seed premium or a
     * finished game before start() and check the sound and ad flags afterwards.
     */
    private final SaveHelper saveHelper = new SaveHelper(app);
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Past the double-tap guard, which counts from uptime 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Lays out all 23 rows and returns row i. */
    private View row(MainActivity activity, int i) {
        RecyclerView list = activity.findViewById(R.id.recycler_launcher_view);
        // An exact 480 by 20000 pixel size leaves room to bind all 23 rows; with a smaller height
        // the lower rows would have no view holder, findViewHolderForAdapterPosition would give
        // null, and reading itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        assertEquals(23, list.getAdapter().getItemCount());
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private Intent nextStarted(MainActivity activity) {
        // Robolectric removes the intent as it returns it, so a second call sees only a later
        // start, or null when there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void freeUserPlaysRoundAndSquareOnly() {
        MainActivity activity = start();
        String[] names = new String[23];
        names[0] = activity.getString(R.string.circuit_round);
        names[1] = activity.getString(R.string.circuit_square);
        for (int i = 1; i <= 21; i++) {
            // Rows 2 to 22 use circuit1 to circuit21; for example, i = 21 fills names[22] from
            // circuit21.
            names[i + 1] = activity.getString(activity.getResources().getIdentifier("circuit" + i, "string", activity.getPackageName()));
        }
        for (int i = 0; i < 23; i++) {
            View row = row(activity, i);
            // Only the round and square rows, positions 0 and 1, are playable without premium.
            boolean free = i < 2;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.circuit_name)).getText().toString());
            assertEquals(free, row.findViewById(R.id.best_time_button).isEnabled());
            assertEquals(free, row.findViewById(R.id.race_button).isEnabled());
            assertEquals(free ? View.GONE : View.VISIBLE, row.findViewById(R.id.circuit_lock).getVisibility());
        }

        row(activity, 1).findViewById(R.id.best_time_button).performClick();
        Intent game = nextStarted(activity);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Constants.CIRCUIT_SQUARE_NAME, game.getStringExtra(Constants.TYPE_CIRCUIT));
        // The default is true, so a false result means the extra was set to false: best time
        // starts a single-player game.
        assertFalse(game.getBooleanExtra(Constants.TYPE_MULTIPLAYER, true));
    }

    @Test
    public void premiumUnlocksAllAndRaces() {
        // Set before start() so the activity already sees premium when it is created.
        saveHelper.setIsPremiumUser();
        MainActivity activity = start();
        for (int i = 0; i < 23; i++) {
            View row = row(activity, i);
            assertTrue(row.findViewById(R.id.best_time_button).isEnabled());
            assertTrue(row.findViewById(R.id.race_button).isEnabled());
            assertEquals(View.GONE, row.findViewById(R.id.circuit_lock).getVisibility());
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.settingsLinear).getVisibility());

        row(activity, 22).findViewById(R.id.race_button).performClick();
        Intent game = nextStarted(activity);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(Constants.CIRCUIT_LEFT_RIGHT_21, game.getStringExtra(Constants.TYPE_CIRCUIT));
        // The race button on the last row, circuit 21, starts a multiplayer game; the default of
        // false proves the extra was set.
        assertTrue(game.getBooleanExtra(Constants.TYPE_MULTIPLAYER, false));
    }

    @Test
    public void soundIconFlipsAndIsSaved() {
        MainActivity activity = start();
        ImageView sound = activity.findViewById(R.id.img_main_sound);
        sound.performClick();
        // Sound starts on, so the first click turns it off and saves that.
        assertFalse(saveHelper.getStatusSound());
        // One icon, the one onResume shows too.
        assertNull(sound.getDrawable());
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertTrue(saveHelper.getStatusSound());
        assertEquals(R.drawable.ic_sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
    }

    @Test
    public void moreGamesAndRemoveAds() {
        MainActivity activity = start();
        activity.findViewById(R.id.more_games_button).performClick();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // More games opens a Play Store page by URL.
        assertTrue(store.getData().toString().startsWith("https://play.google.com/"));

        activity.findViewById(R.id.remove_ads_button).performClick();
        assertEquals(PremiumActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // With no active network the remove-ads button starts nothing and shows the internet
        // dialog instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.remove_ads_button).performClick();
        // Null also relies on the earlier call having popped the premium intent started above.
        assertNull(nextStarted(activity));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.internet_connection), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void scoreMessageOpensWearHighScore() {
        MainActivity activity = start();
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("ListenerScoreService").putExtra("SCORE_MESSAGE", "{\"dataScore\":[]}"));
        // LocalBroadcastManager delivers on the main looper, so idle() is needed before the
        // receiver runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent wear = nextStarted(activity);
        assertEquals(HighScoreWearActivity.class.getName(), wear.getComponent().getClassName());
        // The JSON is passed on unchanged under the same extra name.
        assertEquals("{\"dataScore\":[]}", wear.getStringExtra("SCORE_MESSAGE"));
    }

    @Test
    public void interstitialShownOnResumeAfterGameEnded() {
        // Marks a finished game, so an interstitial is owed on the next resume.
        saveHelper.set1MoreGameEnd();
        start();
        // The first resume only loads the ad; it stays owed.
        assertTrue(saveHelper.getCanShowAds());
        // The interstitial's load callback has already run during the idle in start(), so this
        // resume shows the ad; show posts its shown and dismissed callbacks, which idle() then
        // runs.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saveHelper.getCanShowAds());
    }
}
