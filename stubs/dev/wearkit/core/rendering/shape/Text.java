// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

/**
 * A line of text drawn at the origin (the ornament Paint's alignment and size apply).
 */
public class Text implements Figure {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
