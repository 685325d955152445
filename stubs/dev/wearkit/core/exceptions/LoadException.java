// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.exceptions;

/**
 * A thing could not be loaded.
 */
public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
