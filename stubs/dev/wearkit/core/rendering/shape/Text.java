// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.rendering.shape;

import android.graphics.Paint;

/**
 * A line of text drawn at the origin (Paint's alignment and size apply).
 */
public class Text implements Figure {
    private final String text;
    private Paint paint;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void paint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public Paint getPaint() {
        return paint;
    }
}
