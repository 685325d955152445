/*
 * Loads an image asset as an ornament drawn with a green fill-and-stroke paint at a chosen
 * transparency, reusing the bitmap reading of AssetOrnamentLoader.
 */
package com.taldeno.shared.game.ornament;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import dev.wearkit.core.data.AssetOrnamentLoader;
import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.Ornament;

import java.io.IOException;

public class PhantomLoader extends AssetOrnamentLoader {

    public PhantomLoader(Context ctx) {
        super(ctx);
    }

    public Ornament loadAlpha(String path, int alpha) throws LoadException {
        try {
            Ornament ornament = new Ornament();
            ornament.stamp(readAsBitmap(path));
            Paint paint = new Paint();
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // Alpha runs from 0 (transparent) to 255 (opaque); it is set after the color because
            // setColor also replaces the alpha.
            paint.setAlpha(alpha);
            ornament.paint(paint);
            return ornament;
        } catch (IOException e) {
            // IO failures become the loader's LoadException, so callers handle one exception type.
            throw new LoadException("Failed to load data from resource: " + e.getMessage());
        }
    }
}
