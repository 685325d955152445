/*
 * Counts laps for one car crossing the finish body in a dyn4j world and reacts to each completed
 * lap. The manifold stage matches the car–finish pair and checks the car's travel direction
 * against the finish's start vector. It then updates lap count, current lap and lap time on the
 * car. A completed lap either ends a race against enemies, records a new best lap with its trace,
 * saved time and dialog, or counts as a normal lap. The passing field is shared by the broadphase
 * and manifold stages so that one crossing contact is handled once, and the pair is never resolved
 * physically.
 */
package com.taldeno.shared.game.collision;

import android.util.Log;

import com.taldeno.shared.Constants;
import com.taldeno.shared.RaceGame;
import com.taldeno.shared.game.car.RaceCar;
import com.taldeno.shared.game.track.Track;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.shared.helpers.SoundUtils;

import org.dyn4j.collision.manifold.Manifold;
import org.dyn4j.dynamics.Body;
import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.world.BroadphaseCollisionData;
import org.dyn4j.world.ManifoldCollisionData;
import org.dyn4j.world.NarrowphaseCollisionData;
import org.dyn4j.world.WorldCollisionData;
import org.dyn4j.world.listener.CollisionListener;

/**
 * Implements the behavior that happens when the car collides with the finish line
 */
public class FinishCollisionListener implements CollisionListener<Body, BodyFixture> {

    private static final String TAG = "FinishCollisionListener";

    // Objects used to update game logic (most used ones)
    private final Track track;
    private final RaceCar car;
    private final SoundUtils soundUtils;
    private final RaceGame game;
    /**
     * Chooses which per-circuit minimum userIsCheating applies, and when true it stops a beaten
     * best from calling set1MoreGameEnd.
     */
    private final boolean isWear;
    private final SaveHelper saveHelper;
    /**
     * Key for the stored best time and for choosing the threshold in userIsCheating; it is
     * compared with equals, so it must not be null when a lap is checked.
     */
    private final String circuitType;

    // Manifold of the last car - finish line collision already handled
    private Manifold passing = null;

    /**
     * Only stores references; the car and finish bodies are looked up again on every manifold
     * call, not cached here.
     */
    public FinishCollisionListener(Track track, RaceCar car, SoundUtils soundUtils, RaceGame game, boolean isWear, SaveHelper saveHelper, String circuitType) {
        this.track = track;
        this.car = car;
        this.soundUtils = soundUtils;
        this.game = game;
        this.isWear = isWear;
        this.saveHelper = saveHelper;
        this.circuitType = circuitType;
    }

    // Skip only the collision whose manifold matches the one already handled
    @Override
    public boolean collision(BroadphaseCollisionData<Body, BodyFixture> broadphaseCollisionData) {
        // The cast gives access to the manifold at this stage. When it equals the one already
        // handled, returning false drops the pair before narrowphase, so an ongoing crossing is
        // not processed again. Before the first crossing passing is null and every pair passes.
        return passing == null || !passing.equals(((WorldCollisionData) broadphaseCollisionData).getManifold());
    }

    // Stop only if it is the car - finish collision
    @Override
    public boolean collision(ManifoldCollisionData<Body, BodyFixture> manifoldCollisionData) {
        // If the objects in collision are the car and the finish line, then returns false to the world,
        // so it doesn't resolve their collision

        Body body1 = manifoldCollisionData.getBody1();
        Body body2 = manifoldCollisionData.getBody2();

        Body carBody = car.getBody();
        Body startBody = track.getFinish().getBody();

        // Either body order is accepted because the pair may be reported as car–finish or
        // finish–car; any other pair falls through to return true and is resolved normally.
        if ((body1.equals(carBody) && body2.equals(startBody)) || (body1.equals(startBody) && body2.equals(carBody))) {
            Log.d(TAG, "FINISH COLLISION DETECTED");

            // A new manifold means a new crossing. A matching one means the car is still on the
            // line from a crossing already counted, so only the return false below applies.
            if (passing == null || !passing.equals(manifoldCollisionData.getManifold())) {
                // The start vector's direction is turned a quarter turn clockwise to give the
                // forward crossing direction. Example: a start vector at π/2 gives startAngle 0,
                // the +x direction.
                double startAngle = track.getFinish().getStartVector().getDirection() - Math.PI / 2;

                // Forward means the velocity lies within 90 degrees of startAngle, with exactly 90
                // still counting. With startAngle 0, a car moving along +x (angle 0) counts, while
                // one moving along −x (angle π) goes to the reverse branch.
                if (Math.abs(car.getBody().getLinearVelocity().getAngleBetween(startAngle)) <= Math.PI / 2) {
                    // lapCount can drop on reverse crossings while currentLap only grows, so
                    // backing over the line and crossing forward again completes no lap. Example:
                    // currentLap 3, lapCount 3; a reverse crossing makes lapCount 2, the next
                    // forward one makes it 3 again, which is not above 3.
                    car.setLapCount(car.getLapCount() + 1);

                    // Only complete a lap when the lap count goes beyond the current lap
                    if (car.getLapCount() > car.getCurrentLap()) {
                        car.setCurrentLap(car.getCurrentLap() + 1);
                        // Lap time is the game clock minus the lapStart that was set at the end of
                        // the previous forward crossing.
                        car.setLapTime(game.getElapsedTime() - car.getLapStart());

                        Log.d(TAG, String.format("LAP COUNT: %d, LAP TIME: %g", car.getLapCount(), game.getBestLapTime()));

                        // Race against enemies: finishing ends the race
                        if(game.getEnemies().contains(car)) {
                            // A car that is itself in the enemies list loses on finishing a lap;
                            // with any enemies present and the car not among them, it wins.
                            // Neither branch checks best times, plays a sound or saves the trace.
                            game.pause();
                            game.showRaceLossDialog();
                        }
                        else if(game.getEnemies().size() > 0){
                            game.pause();
                            game.showRaceWinDialog();
                        }

                        // Check for a new best lap time
                        else if ((game.getBestLapTime() < 0.0) || car.getLapTime() < game.getBestLapTime()) {
                            // A negative best means none is recorded yet, so the first completed
                            // lap becomes the best unless userIsCheating flags it. set1MoreGameEnd
                            // runs only when the lap is strictly below a stored best, and never in
                            // wear mode.
                            if (!isWear && car.getLapTime() < game.getBestLapTime()) {
                                saveHelper.set1MoreGameEnd();
                            }

                            // The lap time is checked after currentLap has already been
                            // incremented. Returning here skips the trace save, the best-time
                            // update and the dialog. It also skips the lap-start reset and the
                            // trace reload further down; the crossing is still marked as handled,
                            // so the following steps of the same contact count nothing.
                            if(userIsCheating(car.getLapTime())) {
                                passing = manifoldCollisionData.getManifold();
                                return false;
                            }

                            // The current position is appended before saving, and the save comes
                            // ahead of the discardCurrentTrace call that follows the lap branches.
                            game.addPositionToTrace();
                            game.saveCurrentTrace();

                            // Stop game and set new best lap time
                            game.setBestLapTime(car.getLapTime());

                            // The game is paused before the best time is stored as a float and the
                            // record dialog is shown.
                            game.pause();
                            saveHelper.setBestTimeCircuit(circuitType, (float) game.getBestLapTime());
                            soundUtils.playNewHighScoreSound();
                            game.showTimeRecordDialog(game.getBestLapTime());
                        }
                        // Normal lap
                        else {
                            // A lap equal to or slower than the stored best lands here: it plays
                            // the lap sound and drops the trace without saving it.
                            soundUtils.playFinishLapSound();
                            game.discardCurrentTrace();
                        }
                    }

                    // Start timing and tracing the next lap
                    car.setLapStart(game.getElapsedTime());
                    // This reset and the best-trace reload run on every forward crossing,
                    // including ones that complete no lap and the win, loss and new-best cases;
                    // only the cheating return skips them.
                    game.discardCurrentTrace();

                    // Reload best trace
                    game.loadBestTrace();
                }
                // Finish line with wrong direction
                else {
                    // A reverse crossing undoes one lap count without touching currentLap or the
                    // timing, so lapCount can fall below currentLap.
                    car.setLapCount(car.getLapCount() - 1);
                }
            }

            // Save passing manifold reference
            passing = manifoldCollisionData.getManifold();

            // Returning false keeps the world from resolving the car–finish contact, so the line
            // never pushes the car back.
            return false;

        }

        return true;
    }

    // Record times that are impossible to reach if the game is being played normally
    private boolean userIsCheating (double car_time_lap){
        // Flags a lap time strictly below the current circuit's minimum constant, choosing the
        // wear or non-wear constant by isWear. A time equal to the minimum passes, and a circuit
        // name that matches no branch is never flagged.
        if(circuitType.equals(Constants.CIRCUIT_ROUND_NAME)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_ROUND_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_ROUND_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_SQUARE_NAME)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_SQUARE_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_SQUARE_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_1)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_1_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_1_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_2)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_2_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_2_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_3)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_3_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_3_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_4)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_4_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_4_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_5)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_5_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_5_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_6)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_6_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_6_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_7)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_7_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_7_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_8)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_8_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_8_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_9)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_9_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_9_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_10)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_10_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_10_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_11)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_11_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_11_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_12)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_12_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_12_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_13)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_13_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_13_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_14)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_14_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_14_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_15)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_15_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_15_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_16)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_16_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_16_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_17)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_17_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_17_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_18)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_18_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_18_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_19)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_19_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_19_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_20)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_20_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_20_BEST) return true;
            }
        }else if(circuitType.equals(Constants.CIRCUIT_LEFT_RIGHT_21)){
            if(isWear){
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_21_BEST_WEAR) return true;
            }else{
                if(car_time_lap < Constants.CIRCUIT_LEFT_RIGHT_21_BEST) return true;
            }
        }
        return false;
    }

    // Do not stop any collision
    @Override
    public boolean collision(NarrowphaseCollisionData<Body, BodyFixture> narrowphaseCollisionData) {
        // Passing every pair here keeps the manifold stage, where the finish check lives,
        // reachable for all pairs that got through broadphase.
        return true;
    }

}
