package com.taldeno.shared.game.car;

import android.graphics.Color;
import android.graphics.Paint;

import com.taldeno.shared.game.Driver;
import com.taldeno.shared.game.RaceInfo;
import com.taldeno.shared.game.pilot.Pilot;
import com.taldeno.shared.game.track.Track;
import com.taldeno.shared.helpers.SoundUtils;

import dev.wearkit.core.engine.World;
import dev.wearkit.core.rendering.Body;
import dev.wearkit.core.rendering.Ornament;
import dev.wearkit.core.rendering.shape.Circle;

import java.util.ArrayDeque;
import java.util.Queue;

import org.dyn4j.dynamics.Torque;
import org.dyn4j.geometry.Vector2;

/**
 * Planar racing car.
 */
public class RaceCar implements Car, Driver, RaceInfo {

    public static final double BASE_TORQUE = 1000d;
    public static final double RANGE_TORQUE = 1000d;

    public static final double BASE_MOTOR = 50d;
    public static final double RANGE_MOTOR = 150d;

    /**
     * At most 40 skid marks are kept per rear wheel; the oldest is removed first.
     */
    private static final int WHEEL_POINTS = 40;
    /**
     * About 0.2 s of world time before torque is dropped.
     */
    private static final double ROTARY_DURATION = 0.2f;

    private final Body body;
    private final double power;
    private final double agility;
    private final SoundUtils soundUtils;
    private boolean isEnemy;

    private Torque torque;
    private double force;
    private World world;
    private Pilot pilot = null;
    private double startTimeRotary = 0d;
    private final Queue<Ornament> wheelPointsLeft = new ArrayDeque<>();
    private final Queue<Ornament> wheelPointsRight = new ArrayDeque<>();

    /**
     * Gear starts at 3, below the 4 to 7 range updateGearBox shifts within. The first shift event
     * moves it to 4.
     */
    private int gear = 3;
    private int rpm = 4000;

    /**
     * -1 marks a value not yet set through the setters.
     */
    private double lapStart = -1.0;
    private int lapCount = -1;
    private int currentLap = 0;
    private double lapTime;

    /**
     * Constructor.
     *
     * @param body    the {@link Body}
     * @param power   the engine power
     * @param agility the engine agility
     */
    public RaceCar(
        final Body body,
        final double power,
        final double agility,
        SoundUtils soundUtils,
        boolean isEnemy) {
        this.body = body;
        this.power = power;
        this.agility = agility;
        this.soundUtils = soundUtils;
        this.isEnemy = isEnemy;
    }

    /**
     * Constructor.
     *
     * @param body the {@link Body}
     * @param power the engine power
     * @param agility the engine agility
     */
    public RaceCar(
        final Body body,
        final double power,
        final double agility,
        SoundUtils soundUtils) {
        this(body, power, agility, soundUtils, false);
    }

    /**
     * Returns the wrapped {@link Body}.
     *
     * @return the {@link Body}.
     */
    @Override
    public Body getBody() {
        return body;
    }

    /**
     * Return the car engine power.
     *
     * @return the power
     */
    @Override
    public double getPower() {
        return power;
    }

    /**
     * Return the car engine agility.
     *
     * @return the agility
     */
    @Override
    public double getAgility() {
        return agility;
    }

    /**
     * Return the {@link Pilot}.
     */
    @Override
    public Pilot getPilot() {
        return pilot;
    }

    /**
     * Return the current car {@link Torque}.
     */
    @Override
    public Torque getTorque() {
        return torque;
    }

    /**
     * Return the current car vectorial force.
     */
    @Override
    public double getForce() {
        return force;
    }

    /**
     * Set the current car {@link Torque}.
     */
    @Override
    public void setTorque(final Torque torque) {
        this.torque = torque;
    }

    /**
     * Set the current car vectorial force.
     */
    @Override
    public void setForce(final double force) {
        this.force = force;
    }

    /**
     * A negative gear freezes both rpm and gear. Otherwise rpm drops by 120 per call, floored at
     * 0, while spinning faster than π/3 rad/s, and rises by 50, capped at 7500, otherwise.
     * Example: from 3000 rpm without spinning, 80 calls reach 7000.
     */
    private void updateGearBox() {
        if (gear < 0) {
            return;
        }

        if (Math.abs(getBody().getAngularVelocity()) > Math.PI / 3) {
            rpm = Math.max(rpm - 120, 0);
        } else {
            rpm = Math.min(rpm + 50, 7500);
        }


        // At 7000 rpm below 7th, rpm resets to 3000 and gear goes up. The step from 6 into 7 takes
        // the else branch and plays no sound. In 7th, rpm keeps its value and gear stays 7.
        if (rpm >= 7000) {
            if (gear >= 7) {
                // 7th gear already,
                // don't shift.
            } else {
                //drop the rpm after shifting up
                this.rpm = 3000;
            }

            if ((gear + 1) < 7) {
                soundUtils.playGearUpSound();
                soundUtils.playAccelerateSound();

                this.gear += 1;
            }
            else{
                this.gear = 7;
            }
        } else if (rpm <= 3000) {
            // At 3000 rpm above 4th, rpm jumps to 7000 and gear goes down. The step from 5 into 4
            // is silent. At gear 4 or lower, rpm is left as is and gear is set to 4.
            if (gear <= 4) {
                // 4th gear already,
                // don't shift.
            } else {
                //raise the rpm after shifting down
                this.rpm = 7000;
            }

            if ((gear - 1) > 4) {
                soundUtils.playGearDownSound();
                soundUtils.playAccelerateSound();

                this.gear -= 1;
            }
            else{
                this.gear = 4;
            }
        }
    }

    /**
     * Drive a lap through of a given {@link Track}.
     *
     * @param track the {@link Track}
     */
    @Override
    public void driveThrough(final Track track) {
        // The gearbox updates before the pilot acts. A pilot must be set, or getPilot() is null
        // here.
        updateGearBox();

        getPilot().manoeuvre(this, track);
        // Same π/3 rad/s (about 1.047) threshold that lowers rpm in updateGearBox.
        if (Math.abs(getBody().getAngularVelocity()) > Math.PI / 3) {
            Ornament skidMarkRight = new Ornament();
            Ornament skidMarkLeft = new Ornament();

            // One Circle fixture is shared by both marks.
            Circle circle = new Circle(2.0D);
            skidMarkRight.addFixture(circle);
            skidMarkLeft.addFixture(circle);

            Paint paint = new Paint();
            paint.setColor(Color.parseColor(track.getDriftColor()));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            skidMarkRight.paint(paint);
            skidMarkLeft.paint(paint);

            // Turning the rotation angle by -π/2 gives the car's forward direction. Scaling by -13
            // moves 13 units behind the centre, then ±6 sideways places two marks 12 units apart.
            Vector2 forward = new Vector2(getBody().getTransform().getRotationAngle());
            forward.rotate(-Math.PI / 2.0D);
            // this is the distance of the rear tires
            forward.multiply(-13.0D);
            Vector2 toTheRight = forward.getRightHandOrthogonalVector();
            toTheRight.setMagnitude(6.0D);
            Vector2 toTheLeft = forward.getLeftHandOrthogonalVector();
            toTheLeft.setMagnitude(6.0D);

            Vector2 wheelPositionRight = getBody().getWorldCenter().copy()
                .add(forward)
                .add(toTheRight);

            Vector2 wheelPositionLeft = getBody().getWorldCenter().copy()
                .add(forward)
                .add(toTheLeft);

            skidMarkRight.translate(wheelPositionRight);
            skidMarkLeft.translate(wheelPositionLeft);

            // Marks are added through the track's world but removed through the car's own world,
            // so both must be the same World.
            track.getWorld().addOrnament(skidMarkRight, 1);
            track.getWorld().addOrnament(skidMarkLeft, 1);

            wheelPointsRight.add(skidMarkRight);
            wheelPointsLeft.add(skidMarkLeft);

            soundUtils.playDriftSound();
        }

        // At most one mark per side is added per call, so removing one per call keeps each queue
        // at 40.
        if (wheelPointsRight.size() > WHEEL_POINTS) {
            getWorld().removeOrnament(wheelPointsRight.poll(), 1);
        }

        if (wheelPointsLeft.size() > WHEEL_POINTS) {
            getWorld().removeOrnament(wheelPointsLeft.poll(), 1);
        }

        final Vector2 forward = new Vector2(
            getBody().getTransform().getRotationAngle());
        forward.rotate(-Math.PI / 2.0D);
        // The force is applied along the forward direction on every call, with magnitude force.
        forward.setMagnitude(force);

        getBody().applyForce(forward);

        // A positive start time drops the torque once ROTARY_DURATION of world time has passed. A
        // zero start disables this cutoff.
        if (startTimeRotary > 0d) {
            if (getWorld().getAccumulatedTime() > startTimeRotary + ROTARY_DURATION) {
                torque = null;

                startTimeRotary = 0d;
            }
        }

        // A null torque applies no rotation.
        if (torque != null) {
            getBody().applyTorque(torque);
        }
    }

    /**
     * Return the {@link World} that holds the object.
     *
     * @return the {@link World}
     */
    @Override
    public World getWorld() {
        return this.world;
    }

    /**
     * Attaches a {@link World} to the object.
     *
     * @param world the {@link World}
     */
    @Override
    public void setWorld(final World world) {
        this.world = world;
    }

    /**
     * Assign a {@link Pilot} to the car.
     *
     * @param pilot {@link Pilot}
     */
    @Override
    public void setPilot(Pilot pilot) {
        this.pilot = pilot;
    }

    @Override
    public int getGear() {
        return this.gear;
    }

    @Override
    public void setGear(int gear) {
        this.gear = gear;
    }

    @Override
    public int getRpm() {
        return this.rpm;
    }

    @Override
    public double getLapStart() {
        return lapStart;
    }

    @Override
    public int getLapCount() {
        return lapCount;
    }

    @Override
    public int getCurrentLap() {
        return currentLap;
    }

    @Override
    public double getLapTime() {
        return lapTime;
    }

    public void setLapCount(int lapCount){
        this.lapCount = lapCount;
    }

    public void setLapTime(double lapTime){
        this.lapTime = lapTime;
    }

    public void setLapStart(double lapStart){
        this.lapStart = lapStart;
    }

    public void setCurrentLap(int currentLap){
        this.currentLap = currentLap;
    }
}
