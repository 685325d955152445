// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

/**
 * A shape an ornament can hold; it is drawn with the ornament's Paint.
 */
public interface Figure {
}
