/*
 * Runs a top-down race on a dyn4j physics world. init places the track, finish line, the player's
 * car and any enemy cars on a staggered starting grid, attaches a wall listener and a finish
 * listener per car, points a camera at the player and assigns manual or automatic pilots. Each
 * update redraws the on-screen dashboard and lets every car drive; in a solo race it also samples
 * the player's lap into current_trace and draws a translucent phantom replaying a best lap read
 * from a per-circuit JSON trace. Motion events go to the player's manual pilot, and result or
 * record dialogs open on the hosting FragmentActivity.
 */
package com.taldeno.shared;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taldeno.shared.dialogfragment.ResultFragment;
import com.taldeno.shared.dialogfragment.SendDialogWearFragment;
import com.taldeno.shared.dialogfragment.SendGoogleDialogFragment;
import com.taldeno.shared.game.car.Car;
import com.taldeno.shared.game.car.RaceCar;
import com.taldeno.shared.game.collision.FinishCollisionListener;
import com.taldeno.shared.game.collision.WallCollisionListener;
import com.taldeno.shared.game.factories.AssetProvider;
import com.taldeno.shared.game.ornament.PhantomLoader;
import com.taldeno.shared.game.pilot.AutomaticPilot;
import com.taldeno.shared.game.pilot.ManualPilot;
import com.taldeno.shared.game.sampling.CarSnapshot;
import com.taldeno.shared.game.sampling.Snapshot;
import com.taldeno.shared.game.track.Finish;
import com.taldeno.shared.game.track.Track;
import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.shared.helpers.SoundUtils;

import dev.wearkit.core.data.AssetOrnamentLoader;
import dev.wearkit.core.data.Loader;
import dev.wearkit.core.engine.AbstractGame;
import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.BodyCamera;
import dev.wearkit.core.rendering.Ornament;
import dev.wearkit.core.rendering.shape.Polygon;
import dev.wearkit.core.rendering.shape.Rectangle;
import dev.wearkit.core.rendering.shape.Text;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.dyn4j.geometry.Vector2;
import org.dyn4j.world.World;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RaceGame extends AbstractGame {
    private static final String TAG = "RaceGame";

    /**
     * Seconds of lap time during which the tutorial hints blink; the blink time is the part of
     * each second in which they are visible.
     */
    private static final double TUTORIAL_SHOW_TIME = 7.5;
    private static final double TUTORIAL_BLINK_TIME = 0.5;

    private static int CONTROL_TURN_LEFT = -1;
    private static int CONTROL_TURN_RIGHT = 1;
    private static int CONTROL_GO_STRAIT = 0;

    private final Track track;
    private final List<RaceCar> enemies;
    private final RaceCar me;
    private final double zoom;
    /**
     * A negative value means no best lap yet and is shown as "--.--".
     */
    private double bestLapTime;
    private final String circuitType;
    private final Context context;
    private final boolean isWear;

    private final TextPaint dashTextPaint = new TextPaint();
    /**
     * Samples of the running lap, taken at least 0.5 s apart; best_trace is loaded once and
     * consumed from the front by draw_phantom as lap time advances.
     */
    private final List<Snapshot> current_trace = new ArrayList<Snapshot>();
    private final List<Snapshot> best_trace = new ArrayList<Snapshot>();
    private int state = CONTROL_GO_STRAIT;
    private int state_end_time = 0;
    private boolean[] collision_state = {false, false, false};
    private boolean isMPH = false;

    private final SaveHelper saveHelper;

    private final SoundUtils soundUtils;

    private Ornament phantom;

    public RaceGame(RaceCar me, List<RaceCar> enemies,
                    final Track track, double zoom, double bestLapTime, String circuitType,
                    SaveHelper saveHelper, SoundUtils soundUtils, Context context, boolean isWear) {

        this.me = me;
        this.enemies = enemies;
        this.track = track;
        this.zoom = zoom;
        this.bestLapTime = bestLapTime;
        this.circuitType = circuitType;
        this.saveHelper = saveHelper;
        this.soundUtils = soundUtils;
        this.context = context;
        this.isWear = isWear;
    }

    /**
     * Game initialization
     */
    @Override
    public void init() {
        super.init();

        // Attach player car and enemies to the World
        me.setWorld(world);
        for (Car car : enemies) {
            car.setWorld(world);
        }

        // Attach track to the world
        track.setWorld(world);

        // Set the gravitational field to 0
        world.setGravity(World.ZERO_GRAVITY);
        // Caps how far a body may move in one physics step.
        world.getSettings().setMaximumTranslation(10);

        // Get the world center
        final Vector2 world_center = world.getSize().copy().divide(2);

        // Set dash board text style
        dashTextPaint.setColor(Color.RED);
        dashTextPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        dashTextPaint.setTextSize(50);
        dashTextPaint.setTextAlign(Paint.Align.CENTER);

        // Place the track in the world
        // We need to translate the track to adjust its mass center with the finish line position
        final Finish finish = track.getFinish();
        // Use finish line to correct track to starting line
        final Vector2 direction = finish.getStartVector();
        // A quarter turn of the start vector gives the heading used for the finish body and every
        // car; the start vector itself is used for the sideways offsets on the grid.
        direction.rotate(Math.PI / 2);
        double finishAngle = direction.getDirection();
        // Offset of the finish line from the track's center, so that once the track is centered on
        // world_center, adding this offset puts the line at its spot; e.g. a 1000x800 track with
        // the finish at (600, 100) gives (100, -300).
        Vector2 finish_translation = new Vector2(
                finish.getPosition().x - track.getSize().x / 2,
                finish.getPosition().y - track.getSize().y / 2);
        track.getBody().translate(world_center);
        world.addBody(track.getBody());
        track.getFinish().getBody().rotate(finishAngle);
        track.getFinish().getBody().translate(world_center);
        track.getFinish().getBody().translate(finish_translation);
        world.addBody(track.getFinish().getBody(), 1);

        // Distance between grid rows along the rotated start vector; round circuits pack rows
        // closer.
        int spacing = 70;
        if (circuitType.equals(Constants.CIRCUIT_ROUND_NAME)) {
            spacing = 30;
        }
        // Random player position on starting line
        int player_pos = new Random().nextInt(enemies.size() + 1);

        // Place and add the player to the world
        me.getBody().rotate(finishAngle);
        me.getBody().translate(world_center.copy().add(finish_translation.x, finish_translation.y));
        // Even slots shift +18 along the start vector and odd ones -18, giving two columns; rows
        // sit (slot + 1) * spacing along the rotated vector, e.g. slot 3 with spacing 70 is -18
        // sideways and 280 along.
        int sign = player_pos % 2 == 0 ? +1 : -1;
        me.getBody().translate(finish.getStartVector().copy().setMagnitude(sign * 18));
        me.getBody().translate(finish.getStartVector().copy().rotate(Math.PI / 2).setMagnitude((player_pos + 1) * spacing));
        world.addBody(me.getBody(), 2);

        // Add collision listener to finish line and the walls
        world.addCollisionListener(new WallCollisionListener(track, me, soundUtils));
        // Each car gets its own wall and finish listener, so each listener deals with one car.
        world.addCollisionListener(new FinishCollisionListener(track, me, soundUtils, this, isWear, saveHelper, circuitType));

        // Place and add enemies to the world
        int k = 0;
        for (RaceCar car : enemies) {
            // Wall collision
            world.addCollisionListener(new WallCollisionListener(track, car, soundUtils));
            // Finish line collision
            world.addCollisionListener(new FinishCollisionListener(track, car, soundUtils, this, isWear, saveHelper, circuitType));

            // Position enemies around the player
            car.getBody().rotate(finishAngle);
            car.getBody().translate(world_center.copy().add(finish_translation.x, finish_translation.y));
            // Skips the player's slot; with two enemies and player_pos 1 the enemies take slots 0
            // and 2.
            if (k == player_pos)
                k++;
            sign = k % 2 == 0 ? +1 : -1;
            car.getBody().translate(finish.getStartVector().copy().setMagnitude(sign * 18));
            car.getBody().translate(finish.getStartVector().copy().rotate(Math.PI / 2).setMagnitude((k + 1) * spacing));
            world.addBody(car.getBody(), 2);
            k++;
        }

        // Set the position of the camera in the world
        BodyCamera camera = new BodyCamera(me.getBody()).zoom(zoom);
        camera.setAngleMode(1);
        world.getViewport().setCamera(camera);

        // Instantiate pilots
        final ManualPilot manualPilot = new ManualPilot(world);
        // One AutomaticPilot instance is shared by all enemies.
        final AutomaticPilot automaticPilot = new AutomaticPilot();

        // Assign pilots to the cars
        me.setPilot(manualPilot);
        for (Car car : enemies) {
            car.setPilot(automaticPilot);
        }

        soundUtils.playStartEngineSound();

        // The best trace is read here, so a trace saved during this race is picked up only by a
        // later init.
        loadBestTrace();
        Loader<Ornament> ornamentAssetLoader = new AssetOrnamentLoader(context);
        try {
            phantom = ornamentAssetLoader.load("car1.png");
            phantom = new Ornament();
        } catch (LoadException e) {
            e.printStackTrace();
        }
        // Read once here; updateDashboard converts the speed on every frame when set.
        isMPH = saveHelper.getIsMPH();
    }

    /**
     * Reads trace-<circuitType>.json and turns each object's t, px, py, vx, vy and a into a
     * CarSnapshot, the keys saveCurrentTrace writes. On an IO or JSON error the error is printed
     * and best_trace keeps the samples parsed before it, possibly none, which leaves draw_phantom
     * with nothing to draw.
     */
    public void loadBestTrace() {
        final AssetProvider provider = new AssetProvider(context);
        try {
            final String previousBestLap = provider.read(String.format("trace-%s.json", circuitType));
            JSONArray tarray = new JSONArray(previousBestLap);
            for (int i = 0; i < tarray.length(); i++) {
                JSONObject snap = tarray.getJSONObject(i);

                final CarSnapshot s = new CarSnapshot(
                        snap.getDouble("t"),
                        new Vector2(
                                snap.getDouble("px"),
                                snap.getDouble("py")
                        ),
                        new Vector2(
                                snap.getDouble("vx"),
                                snap.getDouble("vy")
                        ),
                        snap.getDouble("a")
                );
                best_trace.add(i, s);
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, String.format("Loaded %d samples", best_trace.size()));


    }

    private void draw_phantom() {
        Log.d(TAG, "best_trace.size(): " + best_trace.size());
        // Nothing is drawn until two samples exist to interpolate between and the player's lap has
        // started, a lap start of -1 meaning not started.
        if (best_trace.size() <= 1 || me.getLapStart() == -1) {
            return;
        }

        // Layer 3 receives only the phantom in this class, so clearing it removes last frame's
        // phantom before the new one is added.
        if (this.world.getDecoration().get(3) != null) {
            this.world.clear(3);
        }



        // Phantom
        PhantomLoader phantomLoader = new PhantomLoader(context);
        try {
            // The image is reloaded each frame with alpha 150, scaled to 0.55 and turned a quarter
            // turn before the heading from the trace is applied.
            phantom = phantomLoader.loadAlpha("car1.png", 150).scale(0.55);
            phantom.rotate(Math.PI/2);
        } catch (LoadException e) {
            e.printStackTrace();
        }



        // Samples are dropped until the first two bracket the lap time; with samples at 0, 0.5 and
        // 1.0 and elapsed 0.7, the 0 sample goes and 0.5..1.0 remain. Removal is permanent, so
        // once fewer than two remain the phantom stops for this trace.
        double elapsed = getElapsedTime() - me.getLapStart();
        while (elapsed > best_trace.get(1).getTime()) {
            best_trace.remove(0);
            if (best_trace.size() <= 1) {
                return;
            }
        }
        Log.d(TAG, "elapsed: " + elapsed);
        Log.d(TAG, "snapshot time: " + best_trace.get(0).getTime());
        final Snapshot snapshot = best_trace.get(0);


        Rectangle ph_body = new Rectangle(50, 20);
        phantom.addFixture(ph_body);
        double phantom_angle;
        Vector2 position;
        if (best_trace.size()<=1) {
            phantom_angle = snapshot.getLinearVelocity().getDirection();
            position = snapshot.getPosition();
        } else {
            final Snapshot nextSnapshot = best_trace.get(1);
            // Fraction of the way between the two samples; with times 0.5 and 1.0 and elapsed 0.7
            // the ratio is 0.4.
            double delta_t = nextSnapshot.getTime() - snapshot.getTime();
            // Proportion of the two elements
            double ratio = (elapsed - snapshot.getTime()) / delta_t;
            // Interpolate rotation
            double delta_angle = nextSnapshot.getLinearVelocity().getDirection() - snapshot.getLinearVelocity().getDirection();
            // Wraps the heading change into [-π, π] so the phantom turns the shorter way; going
            // from 3.0 to -3.0 rad gives a raw -6.0, which becomes about 0.28.
            if (delta_angle < -Math.PI) {
                delta_angle += 2 * Math.PI;
            } else if (delta_angle > Math.PI) {
                delta_angle -= 2 * Math.PI;
            }
            phantom_angle = snapshot.getLinearVelocity().getDirection() + delta_angle * ratio;
            // Interpolate position
            Vector2 delta = nextSnapshot.getPosition().difference(snapshot.getPosition());
            // Linear blend p0 + (p1 - p0) * ratio; difference yields a new vector, so scaling it
            // in place leaves the snapshot positions untouched.
            position = snapshot.getPosition().copy().add(delta.multiply(ratio));
        }

        phantom.rotate(phantom_angle);
        phantom.translate(position);
        this.world.addOrnament(phantom, 3);
    }

    /**
     * Draws one text ornament on the viewport at polar offset (distance, angle) from its origin,
     * rotated by angle minus a quarter turn so the text turns with its place around the origin.
     */
    private void print(String text, int color, int size, double angle, double distance) {
        Ornament ornament = new Ornament();
        Paint textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextSize(size);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        ornament.paint(textPaint);
        ornament.addFixture(new Text(text));
        Vector2 offset = Vector2.create(distance, angle);
        ornament.rotate(angle-Math.PI/2);
        ornament.translate(offset);
        world.getViewport().addOrnament(ornament);
    }

    private void dashboard(String text, int color, int size, double angle, double distance, boolean isWear) {
        // Sizes are doubled off the watch. The distance is a fraction of half the smaller world
        // side, negated, so in a 400x300 world a distance of 0.7 gives -105.
        int s = isWear ? size : size * 2;
        double m = Math.min(world.getSize().x, world.getSize().y);
        double d = -(m / 2) * distance;
        print(text, color, s, angle, d);
    }

    private void updateDashboard() {
        double elapsed = getElapsedTime() - me.getLapStart();
        double speed = me.getBody().getLinearVelocity().getMagnitude();
        if (isMPH) {
            speed = MathUtils.kphToMph(speed);
        }
        // Every call below adds new ornaments, so the viewport is cleared first to drop the
        // previous frame's dashboard.
        world.getViewport().clear();

        // Negative gears show as R.
        String gear = me.getGear() < 0 ? "R" : String.format("%d", me.getGear());
        // Each value sits at 0.7 with its gray label at 0.6 on the same angle, so the pairs form
        // an arc of gauges.
        dashboard(gear, Color.RED, 30, Math.PI * 0.3125, 0.7D, isWear);
        dashboard("gear", Color.GRAY, 20, Math.PI * 0.3125, 0.6D, isWear);

        dashboard(String.format("%3.0f", speed), Color.RED, 35, Math.PI * 0.5, 0.7D, isWear);
        dashboard(isMPH ? "mph" : "km/h", Color.GRAY, 20, Math.PI * 0.5, 0.6D, isWear);

        dashboard(String.format("%3.2f", elapsed), Color.BLUE, 30, Math.PI * 0.6875, 0.7D, isWear);
        dashboard("time", Color.GRAY, 20, Math.PI * 0.6875, 0.6D, isWear);

        // 0xFF444444 is an opaque dark gray.
        dashboard((bestLapTime < 0) ? "--.--" : String.format("%3.2f", bestLapTime), 0xFF444444, 30, Math.PI * 0.875, 0.7D, isWear);
        dashboard("best", Color.GRAY, 20, Math.PI * 0.875, 0.6D, isWear);

        Ornament rpmNeedle = new Ornament();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        rpmNeedle.paint(paint);
        Polygon needle = new Polygon(new Vector2(0, 0),new Vector2(-10, -50),new Vector2(10, -50));
        needle.scale(isWear ? 1 : 2);
        rpmNeedle.addFixture(needle);
        double m = Math.min(world.getSize().x, world.getSize().y);
        // The needle sits at 0.8 of half the smaller world side.
        double d = -(m / 2) * 0.8D;
        rpmNeedle.translate(0, d);
        // The needle turns about the origin by rpm / 8000 of a quarter turn, offset by -π/2; at
        // 4000 rpm that is π/8 - π/2.
        rpmNeedle.rotate((me.getRpm()/8000D) * (Math.PI/4) -Math.PI / 2, 0, 0);
        world.getViewport().addOrnament(rpmNeedle);

        //Tutorial
        if (!saveHelper.isShowedTutorial()) {
            // While the tutorial is unseen, hints show in the first half of each second of the
            // first 7.5 s of lap time, e.g. at 2.3 s but not at 2.7 s; after that the flag is
            // saved so later laps skip it.
            if (elapsed < TUTORIAL_SHOW_TIME) {
                if (elapsed % 1 < TUTORIAL_BLINK_TIME) {
                    showTutorial();
                }
            } else {
                saveHelper.setShowedTutorial(true);
            }
        }
    }

    private void showTutorial() {
        dashboard("\u2191 LEFT \u2191", Color.BLACK, 30, 0, 0.6D, isWear);
        dashboard("\u2191 RIGHT \u2191", Color.BLACK, 30, Math.PI, 0.6D, isWear);
        dashboard("\u2191 FORWARD \u2191", Color.BLACK, 30, Math.PI * 0.5, 0.6D, isWear);
        dashboard("\u2191 BACK \u2191", Color.BLACK, 30, -Math.PI * 0.5, 0.6D, isWear);
    }

    /**
     * Appends a snapshot of the player's car, timed from lap start, when the trace is empty or its
     * last sample is more than 0.5 s older; the log prints the size from before the append.
     */
    public void addPositionToTrace() {
        double time = getElapsedTime() - me.getLapStart();
        int size = current_trace.size();
        if (current_trace.isEmpty() || size == 0 || ((time - current_trace.get(size - 1).getTime()) > 0.5D)) {
            final Snapshot snapshot = new CarSnapshot(time, me);
            current_trace.add(snapshot);
            Log.d(TAG, "CURRENT_TRACE.size(): " + size);
        }
    }

    /**
     * Application logic goes here.
     */
    @Override
    public void update() {

        // Trace sampling and the phantom run only in solo races.
        if (enemies.isEmpty()) {
            addPositionToTrace();
            draw_phantom();
        }

        // The dashboard is drawn before the cars drive, so it shows the state at the start of this
        // frame.
        updateDashboard();
        for (Car car : enemies) {
            car.driveThrough(track);
        }
        me.driveThrough(track);
    }

    @Override
    public void finish() {
        Log.d(TAG, "FINISH!");
    }

    public void discardCurrentTrace() {
        // The next addPositionToTrace sees an empty list and starts a new trace.
        current_trace.clear();
    }

    /**
     * Writes each snapshot with the keys loadBestTrace reads, into a file named after circuitType
     * so each circuit keeps its own trace. The file is rewritten after every appended snapshot, so
     * the last write holds the whole array; an empty trace writes nothing.
     */
    public void saveCurrentTrace() {
        try {
            final JSONArray jsonTrace = new JSONArray();
            for (Snapshot snapshot : current_trace) {
                final JSONObject snapshotJson = new JSONObject();
                snapshotJson.put("t", snapshot.getTime());
                final Vector2 position = snapshot.getPosition();
                snapshotJson.put("px", position.x);
                snapshotJson.put("py", position.y);
                final Vector2 velocity = snapshot.getLinearVelocity();
                snapshotJson.put("vx", velocity.x);
                snapshotJson.put("vy", velocity.y);
                snapshotJson.put("a", snapshot.getAngularVelocity());
                jsonTrace.put(snapshotJson);
                AssetProvider provider = new AssetProvider(context);
                provider.store(jsonTrace.toString(), String.format("trace-%s.json", circuitType));
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onMotionEvent(MotionEvent e) {
        Log.d(TAG, "onGenericMotion");
        // The cast relies on init having given the player a ManualPilot.
        return ((ManualPilot) me.getPilot()).onMotionEvent(e);
    }

    public double getBestLapTime() {
        return bestLapTime;
    }

    public void setBestLapTime(double bestLapTime) {
        this.bestLapTime = bestLapTime;
    }

    public List<RaceCar> getEnemies() {
        return enemies;
    }

    /**
     * context must be a FragmentActivity; the result dialog gets the lose text and false, while
     * showRaceWinDialog passes the congratulations text and true.
     */
    public void showRaceLossDialog() {
        FragmentActivity ac = (FragmentActivity) context;
        DialogFragment gf = new ResultFragment(ac.getString(R.string.you_lose), this, isWear, false, saveHelper.getIsPremiumUser());
        gf.show(ac.getSupportFragmentManager(), "ResultFragment");
    }

    public void showRaceWinDialog() {
        FragmentActivity ac = (FragmentActivity) context;
        DialogFragment gf = new ResultFragment(ac.getString(R.string.congratulations), this, isWear, true, saveHelper.getIsPremiumUser());
        gf.show(ac.getSupportFragmentManager(), "ResultFragment");
    }

    public void showTimeRecordDialog(double bestTime) {
        FragmentActivity ac = (FragmentActivity) context;
        // The record message is formatted with bestTime; the watch gets SendDialogWearFragment,
        // other devices SendGoogleDialogFragment, both shown under the same tag.
        String s = String.format(context.getResources().getString(R.string.game_score_message), bestTime);
        DialogFragment gf = this.isWear ? new SendDialogWearFragment(bestTime, s, circuitType, this, this.isWear) :
                new SendGoogleDialogFragment(bestTime, s, circuitType, this, this.isWear);
        gf.show(ac.getSupportFragmentManager(), "SendGoogleDialogFragment");
    }
}
