// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.data;

import dev.wearkit.core.exceptions.LoadException;

/**
 * Loads a thing from a path.
 */
public interface Loader<T> {
    T load(String path) throws LoadException;
}
