/*
 * Starts GameActivity on the round circuit under Robolectric and drives the player's car with real
 * touch and rotary events, then checks the physics world and the sounds played. Game time passes
 * only when a test idles the main looper, so a held touch is a DOWN event, an idle for the hold
 * time, then an UP event. The car is the first body of world layer 2 and the finish line the first
 * body of layer 1. Movement is measured as displacement projected onto the car's facing direction,
 * so its sign tells forward from reverse.
 */
package com.taldeno.touchroundwear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.taldeno.shared.Constants;
import com.taldeno.touchroundwear.activities.GameActivity;

import dev.wearkit.core.display.GameView;
import dev.wearkit.core.engine.World;
import dev.wearkit.core.rendering.Ornament;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.dyn4j.dynamics.Body;
import org.dyn4j.geometry.Vector2;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Driving a solo lap on the round circuit through GameActivity: touch zones and skid marks.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {
    private GameActivity activity;
    private GameView view;
    private World world;
    private Body car;

    @Before
    public void startGame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(Constants.TYPE_CIRCUIT, Constants.CIRCUIT_ROUND_NAME);
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // Runs the posted startup work so the view is laid out and the game and its world exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.findViewById(R.id.game_view);
        world = view.getGame().getWorld();
        // Solo: the player's car is the only body on the cars' layer.
        car = world.getLayers().get(2).get(0);
    }

    /** Holds a touch at the given fraction of the view's width and height for the given time. */
    private void hold(double x, double y, double seconds) {
        long now = SystemClock.uptimeMillis();
        // Positions are fractions of the view's size; on a 400-pixel-wide view, x 0.5 becomes 200.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                (float) (x * view.getWidth()), (float) (y * view.getHeight()), 0));
        // Advances the looper clock by the hold time, which is what lets the game run its frames
        // while the touch is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        view.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                (float) (x * view.getWidth()), (float) (y * view.getHeight()), 0));
    }

    /** How far the car moves along the way it faces while a touch is held. */
    private double advance(double x, double y, double seconds) {
        // The facing is the rotation angle turned by -PI/2: at angle 0 the unit vector (1,0)
        // becomes (0,-1), which points up the screen.
        Vector2 facing = new Vector2(car.getTransform().getRotationAngle()).rotate(-Math.PI / 2);
        Vector2 start = car.getWorldCenter().copy();
        hold(x, y, seconds);
        // The dot product with the unit facing gives the signed distance travelled, negative when
        // the car moved backwards.
        return car.getWorldCenter().difference(start).dot(facing);
    }

    @Test
    public void touchInTopBandDrivesForwardAndBottomBandReverses() {
        // The bottom band reverses more than 10 units in 1 s; the top band then drives forward
        // more than 20 units in 2 s.
        assertTrue(advance(0.5, 0.9, 1) < -10);
        assertTrue(advance(0.5, 0.1, 2) > 20);
    }

    @Test
    public void spinningLeavesRearWheelSkidMarks() {
        hold(0.5, 0.1, 0.5);
        // Driving straight leaves no skid marks; decoration layer 1 may not exist before the first
        // mark, so null also counts as empty.
        assertTrue(world.getDecoration().get(1) == null || world.getDecoration().get(1).isEmpty());

        // A 4 s touch at the right edge, halfway down, spins the car long enough to reach the
        // per-wheel limit.
        hold(0.75, 0.5, 4);
        List<Ornament> marks = world.getDecoration().get(1);
        // One mark per rear wheel each spinning frame, at most 40 kept per wheel.
        assertEquals(80, marks.size());
    }

    /** Turns the crown by the given scroll and returns the car's spin after one frame. */
    private double rotate(float scroll) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_SCROLL, scroll);
        // A scroll event from a rotary encoder, the kind of event a watch crown sends.
        view.dispatchGenericMotionEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_SCROLL, 1,
                properties, new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_ROTARY_ENCODER, 0));
        // Clearing the spin after the event is dispatched means the value read after one frame of
        // about 1/60 s comes only from the crown input.
        car.setAngularVelocity(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
        return car.getAngularVelocity();
    }

    @Test
    public void rotaryInputTurnsTheCar() {
        // Driving forward, a positive scroll turns left (counter-clockwise on screen), a negative one right.
        assertTrue(rotate(1) < 0);
        assertTrue(rotate(-1) > 0);
    }

    @Test
    public void drivingIntoTheWallPlaysTheCrashSound() throws Exception {
        // From the finish line, mid road, heading up into the outer wall.
        Body finish = world.getLayers().get(1).get(0);
        // Rotation 0 faces up, and the velocity (0,-300) moves the car up toward the outer wall.
        car.getTransform().setRotation(0);
        car.getTransform().setTranslation(finish.getWorldCenter());
        car.setLinearVelocity(0, -300);
        // Half a second at 300 units/s covers up to 150 units, enough to reach the wall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The sound pool is private inside GameActivity's soundUtils, so reflection reaches it and
        // Robolectric's shadow reports which resources were played.
        Field soundUtils = GameActivity.class.getDeclaredField("soundUtils");
        soundUtils.setAccessible(true);
        Field soundPool = soundUtils.getType().getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        SoundPool sounds = (SoundPool) soundPool.get(soundUtils.get(activity));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.crash));
    }
}
