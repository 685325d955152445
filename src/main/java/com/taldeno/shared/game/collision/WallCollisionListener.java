/*
 * Lowers a car's gear and plays a crash sound when the car touches the track's wall body, without
 * changing how the contact is resolved. Only the narrowphase stage inspects the bodies; the
 * broadphase and manifold stages pass every pair on.
 */
package com.taldeno.shared.game.collision;

import com.taldeno.shared.game.car.Car;
import com.taldeno.shared.game.track.Track;
import com.taldeno.shared.helpers.SoundUtils;

import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.world.BroadphaseCollisionData;
import org.dyn4j.world.ManifoldCollisionData;
import org.dyn4j.world.NarrowphaseCollisionData;
import org.dyn4j.world.listener.CollisionListener;

/**
 * Implements the behavior that happens when the car collides with the walls
 */
public class WallCollisionListener implements CollisionListener<Body, BodyFixture> {

    private final Track track;
    private final Car self;
    private final SoundUtils soundUtils;

    public WallCollisionListener(Track track, Car self, SoundUtils soundUtils) {
        this.track = track;
        this.self = self;
        this.soundUtils = soundUtils;
    }

    // On a car - wall collision, play the crash sound and shift down one gear (never below 1)
    @Override
    public boolean collision(NarrowphaseCollisionData<Body, BodyFixture> narrowphaseCollisionData) {
        Body body1 = narrowphaseCollisionData.getBody1();
        Body body2 = narrowphaseCollisionData.getBody2();

        Body trackBody = track.getBody();
        Body carBody = self.getBody();

        // Either body order is matched. The check runs each time narrowphase reports this pair, so
        // a contact lasting several steps can lower the gear several times, stopping at 1.
        if ((body1.equals(trackBody) && body2.equals(carBody)) || (body1.equals(carBody) && body2.equals(trackBody))) {
            soundUtils.playCrashSound();
            self.setGear(Math.max(self.getGear() - 1, 1));
        }

        // Returning true lets the world resolve the contact, so the wall still collides physically
        // with the car.
        return true;
    }

    @Override
    public boolean collision(BroadphaseCollisionData<Body, BodyFixture> broadphaseCollisionData) {
        return true;
    }

    @Override
    public boolean collision(ManifoldCollisionData<Body, BodyFixture> manifoldCollisionData) {
        return true;
    }
}
