// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.engine;

import android.view.MotionEvent;

/**
 * Base of a game: holds its {@link World} and the simulated time, and runs one frame at a time.
 */
public abstract class AbstractGame implements Game {
    /**
     * Given by the game view once it has a size, before {@link #init()}.
     */
    protected World world;

    private double elapsedTime = 0;
    private boolean paused = false;

    /**
     * Called once the world exists; subclasses call it first.
     */
    public void init() {
    }

    /**
     * Game logic, called once per running frame before the world steps.
     */
    public abstract void update();

    /**
     * Called once when the game loop ends.
     */
    public void finish() {
    }

    /**
     * Touch and generic (rotary) motion events of the game view.
     */
    public boolean onMotionEvent(MotionEvent e) {
        return false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    /**
     * Seconds of simulated time: the sum of the world steps, frozen while paused.
     */
    public double getElapsedTime() {
        return elapsedTime;
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    /**
     * One frame of the game loop: unless paused (or not initialised yet), updates the game, then
     * steps the world by the given seconds and adds them to the elapsed time.
     */
    public void frame(double seconds) {
        if (world == null || paused) {
            return;
        }
        update();
        world.step(1, seconds);
        elapsedTime += seconds;
    }
}
