// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

import android.graphics.Paint;

/**
 * A shape an ornament can hold, with its own Paint (null: the ornament's).
 */
public interface Figure {
    Paint getPaint();
}
