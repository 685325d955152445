/*
 * Runs whole laps and races through GameActivity and RaceGame under Robolectric and checks
 * records, saved traces, dialogs, sounds and race results. start builds the activity for a
 * circuit, and in race mode reaches the player's private car by reflection. cross places a car
 * just before the finish line, gives it a fixed velocity and steps the looper 1 ms at a time until
 * its lap count changes, returning the game time of that crossing. Tests chain crossings and idle
 * periods so that lap times follow from the looper clock, then read the best time back through
 * SaveHelper and the ghost trace from the trace-<circuit>.json file.
 */
package com.taldeno.touchroundwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taldeno.shared.Constants;
import com.taldeno.shared.RaceGame;
import com.taldeno.shared.game.car.RaceCar;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.activities.GameActivity;
import com.taldeno.touchroundwear.activities.HighScoreActivity;

import dev.wearkit.core.display.GameView;
import dev.wearkit.core.rendering.Ornament;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Vector2;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Laps and races through GameActivity and RaceGame. The cars are put before the finish line and
 * sent across it; the looper's clock runs the game between crossings.
 */
@RunWith(RobolectricTestRunner.class)
public class RaceTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private RaceGame game;
    private RaceCar me;

    private void start(String circuit, boolean race) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(Constants.TYPE_CIRCUIT, circuit).putExtra(Constants.TYPE_MULTIPLAYER, race);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        game = (RaceGame) ((GameView) activity.findViewById(R.id.game_view)).getGame();
        // RaceGame keeps the player's car in a private field, so the test reads it by reflection.
        me = (RaceCar) field(game, "me");
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    private static void idle(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /**
     * Puts the car 40 units before the finish line (past it when backwards), moving across it at
     * 300 units/s, and runs the game until its lap count changes; returns the crossing's game time.
     */
    private double cross(RaceCar car, boolean forward) {
        // The finish line is the first body on world layer 1.
        Body finish = game.getWorld().getLayers().get(1).get(0);
        double angle = finish.getTransform().getRotationAngle();
        // The finish line and the cars share the heading; a car faces its angle turned by -PI/2.
        Vector2 way = new Vector2(angle).rotate(-Math.PI / 2).multiply(forward ? 1 : -1);
        Body body = car.getBody();
        // Backwards, the car is turned by PI so that it still faces the way it moves.
        body.getTransform().setRotation(forward ? angle : angle + Math.PI);
        // Starting 40 units before the line at 300 units/s, the car reaches it after about 0.13 s
        // of game time.
        body.getTransform().setTranslation(finish.getWorldCenter().difference(way.product(40)));
        body.setLinearVelocity(way.product(300));
        body.setAngularVelocity(0);
        int lapCount = car.getLapCount();
        // At most 1000 steps of 1 ms, so one second of looper time before the test fails.
        for (int i = 0; i < 1000; i++) {
            // Time is read before the step, so the returned value is the game time at the start of
            // the step in which the lap count changed.
            double time = game.getElapsedTime();
            idle(0.001);
            if (car.getLapCount() != lapCount) {
                return time;
            }
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("the car did not cross the finish line");
        return 0;
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private String trace(String circuit) throws Exception {
        // Reads the ghost trace file that the game writes into the app's files directory for that
        // circuit.
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "trace-" + circuit + ".json").toPath()));
    }

    private float savedBest(String circuit) {
        // A new SaveHelper reads the same preferences file the game wrote, returning -1 when no
        // best time is stored.
        return new SaveHelper(activity).getBestTimeCircuit(circuit);
    }

    /** The trace's position at the lap time, as the ghost interpolates it. */
    private static Vector2 traceAt(JSONArray trace, double time) throws Exception {
        // Finds the last sample at or before the time; a time past the final sample runs off the
        // array and throws JSONException.
        int i = 0;
        while (time > trace.getJSONObject(i + 1).getDouble("t")) {
            i++;
        }
        JSONObject a = trace.getJSONObject(i);
        JSONObject b = trace.getJSONObject(i + 1);
        // Linear interpolation: with samples at t 1.0 (px 10) and t 1.5 (px 20), time 1.2 gives
        // ratio 0.4 and px 14.
        double ratio = (time - a.getDouble("t")) / (b.getDouble("t") - a.getDouble("t"));
        return new Vector2(a.getDouble("px") + (b.getDouble("px") - a.getDouble("px")) * ratio,
                a.getDouble("py") + (b.getDouble("py") - a.getDouble("py")) * ratio);
    }

    @Test
    public void firstLapSetsTheRecordAndSendOpensHighScores() throws Exception {
        start(Constants.CIRCUIT_ROUND_NAME, false);
        double lapStart = cross(me, true);
        idle(5);
        double lapTime = cross(me, true) - lapStart;
        // The lap time the car reports is the difference between the two crossing times.
        assertEquals(lapTime, me.getLapTime(), 1e-9);
        // The best time is stored as a float, so it is compared after the same narrowing.
        assertEquals((float) lapTime, savedBest(Constants.CIRCUIT_ROUND_NAME), 0);
        assertTrue(new JSONArray(trace(Constants.CIRCUIT_ROUND_NAME)).length() > 0);
        SoundPool sounds = (SoundPool) field(field(activity, "soundUtils"), "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.new_high_score));

        // The game is paused under the record dialog.
        double time = game.getElapsedTime();
        idle(1);
        assertEquals(time, game.getElapsedTime(), 0);
        // The dialog comes back when the screen is made anew, as on a configuration change.
        activity = controller.recreate().get();
        idle(0.1);
        DialogFragment record = dialog("SendGoogleDialogFragment");
        // The record text shows the lap time with two decimals.
        assertEquals(String.format("New record: %.2f s", lapTime),
                ((TextView) record.getView().findViewById(R.id.result_textview)).getText().toString());

        record.getView().findViewById(R.id.send_button).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HighScoreActivity.class.getName(), sent.getComponent().getClassName());
        // The high-score screen gets mode 1 and the exact lap time as a double.
        assertEquals(1, sent.getIntExtra(Constants.TYPE_MODE_PLAYING, 0));
        assertEquals(lapTime, sent.getDoubleExtra(Constants.SCORE_DATA, 0), 1e-9);
        // Sending the record also finishes the game screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelResumesTheGhostReplaysTheRecordAndASlowerLapIsNoRecord() throws Exception {
        start(Constants.CIRCUIT_LEFT_RIGHT_21, false);
        double lapStart = cross(me, true);
        idle(8);
        double lapEnd = cross(me, true);
        assertEquals(lapEnd - lapStart, me.getLapTime(), 1e-9);
        String record = trace(Constants.CIRCUIT_LEFT_RIGHT_21);
        idle(0.5);
        dialog("SendGoogleDialogFragment").getView().findViewById(R.id.cancel_button).performClick();

        // The clock runs again, and the ghost is where the record lap was at the same lap time.
        for (int i = 0; i < 2; i++) {
            idle(1);
            Ornament ghost = game.getWorld().getDecoration().get(3).get(0);
            // The ghost was drawn before the last world step of 1/60 s.
            double lapTime = game.getElapsedTime() - 1.0 / 60 - me.getLapStart();
            // Each pass must be at least half a second further into the lap, which shows that the
            // clock resumed after the cancel.
            assertTrue(lapTime > i + 0.5);
            Vector2 expected = traceAt(new JSONArray(record), lapTime);
            // The ghost must sit exactly on the recorded trace at that lap time.
            assertEquals(0, expected.distance(ghost.getTransform().getTranslation()), 1e-6);
        }

        SoundPool sounds = (SoundPool) field(field(activity, "soundUtils"), "soundPool");
        // With the 0.5 s wait, the two seconds of ghost checks and these 8 s, the new lap is
        // slower than the roughly 8 s record.
        idle(8);
        cross(me, true);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.finish_lap));
        // A slower lap leaves the saved best time unchanged and plays only the finish-lap sound.
        assertEquals((float) (lapEnd - lapStart), savedBest(Constants.CIRCUIT_LEFT_RIGHT_21), 0);
        // After a lap that is not a record, the trace being recorded is cleared for the next lap.
        assertTrue(((List<?>) field(game, "current_trace")).isEmpty());
    }

    @Test
    public void aFasterLapAfterARecordSavesItsOwnTrace() throws Exception {
        start(Constants.CIRCUIT_ROUND_NAME, false);
        cross(me, true);
        idle(7);
        cross(me, true);
        // Touching outside the record dialog cancels it, and the game runs on.
        dialog("SendGoogleDialogFragment").getDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle(5);
        double lapStart = me.getLapStart();
        double lapTime = cross(me, true) - lapStart;
        assertEquals((float) lapTime, savedBest(Constants.CIRCUIT_ROUND_NAME), 0);
        // The trace is the new record lap's, sampled from its start.
        JSONArray trace = new JSONArray(trace(Constants.CIRCUIT_ROUND_NAME));
        // The first sample is within 0.1 s of the lap start, so the trace is not left over from
        // the earlier lap.
        assertTrue(trace.getJSONObject(0).getDouble("t") < 0.1);
        assertTrue(trace.getJSONObject(trace.length() - 1).getDouble("t") <= lapTime);
    }

    @Test
    public void soundOffPlaysNothing() throws Exception {
        // Written before the activity starts, because SoundUtils takes the sound flag only when it
        // is constructed.
        new SaveHelper(RuntimeEnvironment.getApplication()).setStatusSound(false);
        start(Constants.CIRCUIT_ROUND_NAME, false);
        cross(me, true);
        idle(5);
        cross(me, true);
        SoundPool sounds = (SoundPool) field(field(activity, "soundUtils"), "soundPool");
        // Neither the engine start nor the record sound may reach the pool.
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.start_engine));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.new_high_score));
    }

    @Test
    public void lapUnderTheCircuitMinimumIsRefused() throws Exception {
        start(Constants.CIRCUIT_ROUND_NAME, false);
        cross(me, true);
        // Idles half a second less than the circuit's minimum lap time, so the lap comes in under
        // it.
        idle(Constants.CIRCUIT_ROUND_BEST - 0.5);
        cross(me, true);
        idle(1);
        // -1 is SaveHelper's unset default, so no best time was stored.
        assertEquals(-1, savedBest(Constants.CIRCUIT_ROUND_NAME), 0);
        // The refused lap also writes no trace file.
        assertFalse(new File(activity.getFilesDir(), "trace-_round.json").exists());
        assertNull(dialog("SendGoogleDialogFragment"));
    }

    @Test
    public void crossingBackwardsCancelsTheNextForwardCrossing() throws Exception {
        start(Constants.CIRCUIT_ROUND_NAME, false);
        cross(me, true);
        idle(5);
        // Crossing backwards and then forwards again must not complete a lap, so no record and no
        // dialog follow.
        cross(me, false);
        cross(me, true);
        idle(1);
        assertEquals(-1, savedBest(Constants.CIRCUIT_ROUND_NAME), 0);
        assertNull(dialog("SendGoogleDialogFragment"));
    }

    @Test
    public void raceIsWonWhenThePlayerCompletesTheLapFirst() throws Exception {
        start(Constants.CIRCUIT_ROUND_NAME, true);
        cross(me, true);
        // In a race, the player's one-second lap beats the rivals, and the result dialog shows the
        // congratulations text.
        idle(1);
        cross(me, true);
        idle(0.5);
        DialogFragment result = dialog("ResultFragment");
        assertEquals(activity.getString(R.string.congratulations),
                ((TextView) result.getView().findViewById(R.id.result_textview)).getText().toString());
        result.getView().findViewById(R.id.close_button).performClick();
        // Closing the result finishes the game screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void raceIsLostWhenARivalLapsFirstWhileThePlayerWaits() throws Exception {
        start(Constants.CIRCUIT_ROUND_NAME, true);
        // AutomaticPilot drives the rivals round the road between the walls.
        for (int i = 0; i < 30 && dialog("ResultFragment") == null; i++) {
            idle(1);
        }
        assertEquals(activity.getString(R.string.you_lose), ((TextView) dialog("ResultFragment").getView()
                .findViewById(R.id.result_textview)).getText().toString());
        // The player never crossed the line, so the current lap is still 0.
        assertEquals(0, me.getCurrentLap());
    }
}
