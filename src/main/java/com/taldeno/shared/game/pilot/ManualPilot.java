/*
 * Turns touch and rotary input into a held action that manoeuvre() applies to the car on each
 * call. A touch picks an action by screen zone and holds it until release. A rotary turn picks a
 * direction and schedules a stop on a daemon timer. Forward and backward only set the car's gear,
 * while turns produce torque only as long as their action is held.
 */
package com.taldeno.shared.game.pilot;

import android.util.Log;
import android.view.MotionEvent;

import com.google.android.wearable.input.RotaryEncoderHelper;
import com.taldeno.shared.game.car.Car;
import com.taldeno.shared.game.track.Track;

import dev.wearkit.core.engine.World;

import java.util.Timer;
import java.util.TimerTask;

import org.dyn4j.dynamics.Torque;

public class ManualPilot implements Pilot {
    private final static int ACTION_NONE = 0;
    private final static int ACTION_TURN_RIGHT = 1;
    private final static int ACTION_TURN_LEFT = 2;
    private final static int ACTION_GO_FORWARD = 3;
    private final static int ACTION_GO_BACKWARD = 4;
    private final static String TAG = "ManualDriver";

    // Written by the timer thread too.
    private volatile int action = ACTION_NONE;
    /**
     * Used only for its size, to split touches into zones.
     */
    private final World world;
    private int startTimeRotary;
    // Runs the rotary stops; a touch cancels it with the stops still pending.
    private Timer timer;

    public ManualPilot(World world) {
        this.world = world;
    }

    /**
     * Always reports the event as handled.
     */
    public boolean onMotionEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                startTimeRotary = 0;
                // A touch replaces a rotary turn, so the pending stops must not clear the touch.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The top 20% of world height means forward and the bottom 20% backward, while the
                // rest splits at half width into right and left; for example with height 400 a
                // touch at y=70 goes forward.
                if (ev.getY() < world.getSize().y * 0.2) {
                    action = ACTION_GO_FORWARD;
                } else if (ev.getY() > world.getSize().y * 0.8) {
                    action = ACTION_GO_BACKWARD;
                } else if (ev.getX() > world.getSize().x * 0.5) {
                    action = ACTION_TURN_RIGHT;
                } else {
                    action = ACTION_TURN_LEFT;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                action = ACTION_NONE;
                break;
            }
            // Process rotary input event.
            case MotionEvent.ACTION_SCROLL: {
                Log.d(TAG, "ACTION_SCROLL");
                startTimeRotary = 0;
                // A positive delta turns left and a negative one right, while zero leaves the
                // action unchanged. Every tick schedules its own 300 ms stop, so an earlier tick's
                // stop clears the action even while later ticks keep arriving, and the next tick
                // sets it again.
                float delta = RotaryEncoderHelper.getRotaryAxisValue(ev);
                if (delta > 0) {
                    action = ACTION_TURN_LEFT;
                    stopRotatingAfterTime(300);
                } else if (delta < 0) {
                    action = ACTION_TURN_RIGHT;
                    stopRotatingAfterTime(300);
                }
                break;
            }
            default:
        }
        return true;
    }

    @Override
    public void manoeuvre(Car car, Track track) {
        // For example agility 0.2 gives 1200.
        double turnPower = 1000 + car.getAgility() * 1000;
        Torque torque = null;
        switch (action) {
            case ACTION_NONE: {
                break;
            }
            case ACTION_TURN_LEFT: {
                // In forward gear a left turn uses negative torque and a right turn positive; in
                // reverse gear both signs flip.
                torque = new Torque(car.getGear() > 0 ? -turnPower : turnPower);
                break;
            }
            case ACTION_TURN_RIGHT: {
                torque = new Torque(car.getGear() < 0 ? -turnPower : turnPower);
                break;
            }
            // The gear change stays on the car after the touch ends, and no torque is applied
            // while these actions are held.
            case ACTION_GO_FORWARD: {
                car.setGear(1);
                break;
            }
            case ACTION_GO_BACKWARD: {
                car.setGear(-1);
            }
        }

        // Force is applied with the car's current gear on every call, including under ACTION_NONE.
        double force = 50 + car.getPower() * 150;
        car.setForce(force * car.getGear());
        car.setTorque(torque);
    }

    /**
     * All stops share one timer thread, which a touch cancels. A pending stop clears whatever
     * action is current when it fires, and it does so from the timer thread.
     */
    public void stopRotatingAfterTime(long millis) {
        // The timer is created lazily as a daemon, so it never keeps the process alive, and later
        // stops reuse it until a touch cancels it.
        if (timer == null) {
            timer = new Timer(true);
        }
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        action = ACTION_NONE;
                    }
                }, millis);

    }

}
