// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.engine;

/**
 * A game the engine runs frame by frame.
 */
public interface Game {
    /**
     * Stops the simulation: frames no longer update the game nor step its world.
     */
    void pause();

    /**
     * Lets the simulation run again.
     */
    void resume();
}
