/*
 * Steers a car without input by testing points around it against the track body. Two points 200
 * units ahead, spread ±π/16, detect something in front; two at 150 units, spread ±π/8, decide
 * which side is blocked and so which way to turn. Each call sets the driving force from power and
 * gear and replaces the torque, which becomes null when no turn is chosen.
 */
package com.taldeno.shared.game.pilot;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.taldeno.shared.game.car.Car;
import com.taldeno.shared.game.track.Track;

import dev.wearkit.core.rendering.shape.Circle;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.Torque;
import org.dyn4j.geometry.Vector2;

public class AutomaticPilot implements Pilot {
    private static final String TAG = "AutomaticPilot";
    private static final boolean DEBUG_MODE = false;

    @Override
    public void manoeuvre(Car car, Track track) {
        Body trackBody = track.getBody();
        Body carBody = car.getBody();

        // Subtracting π/2 aligns the probe direction with the body rotation; for example at
        // rotation 0 the 200-unit offset is (0, -200), along negative y.
        double angle = carBody.getTransform().getRotationAngle() - Math.PI / 2;

        Vector2 topPoint = carBody.getWorldCenter().sum(Vector2.create(200, angle));
        // Rotating around the car centre keeps these points 200 units away; π/16 is about 11
        // degrees either side.
        Vector2 topPointLeft = topPoint.copy().rotate(-Math.PI / 16, carBody.getWorldCenter());
        Vector2 topPointRight = topPoint.copy().rotate(Math.PI / 16, carBody.getWorldCenter());


        Vector2 sidePoint = carBody.getWorldCenter().sum(Vector2.create(150, angle));
        Vector2 sidePointLeft = sidePoint.copy().rotate(-Math.PI / 8, carBody.getWorldCenter());
        Vector2 sidePointRight = sidePoint.copy().rotate(Math.PI / 8, carBody.getWorldCenter());

        Torque torque = null;
        // Steering happens only when a front point is inside the track body; otherwise, or when
        // neither side point is, torque stays null.
        if (trackBody.contains(topPointLeft) || trackBody.contains(topPointRight)) {
            // For example agility 0.5 gives 1500.
            double turnPower = 1000 + car.getAgility() * 1000;
            Log.d(TAG, "Collision top");
            Circle topCircle = new Circle(2);
            topCircle.translate(topPointLeft);
            Paint topPaint = new Paint();
            topPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            topPaint.setColor(Color.BLACK);
            topCircle.paint(topPaint);
            // The left side is tested first, so when both sides are blocked the positive torque
            // wins.
            if (trackBody.contains(sidePointLeft)) { // turn right
                Log.d(TAG, "<- Collision top + left");
                Circle circle = new Circle(2);
                circle.translate(sidePointLeft);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(Color.RED);
                circle.paint(paint);
                torque = new Torque(turnPower);
            } else if (trackBody.contains(sidePointRight)) { // turn left
                Log.d(TAG, "-> Collision top + right");
                Circle circle = new Circle(2);
                circle.translate(sidePointRight);
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setColor(Color.BLUE);
                circle.paint(paint);
                torque = new Torque(-turnPower);
            }
        }

        // For example power 2 and gear -1 give a force of -350.
        double force = 50 + car.getPower() * 150;
        car.setForce(force * car.getGear());
        car.setTorque(torque);
    }
}
