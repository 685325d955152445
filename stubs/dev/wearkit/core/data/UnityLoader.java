// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.Body;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.dyn4j.geometry.Rectangle;

/**
 * Loads an app asset image as a {@link Body} holding it, centred on the body, whose fixtures follow
 * the image's opaque pixels: each run of opaque pixels on a row is a rectangle, grown by the same
 * run on the following rows, so a solid image is one rectangle. The mass is left to the caller.
 */
public class UnityLoader implements Loader<Body> {
    private final AssetOrnamentLoader images;

    public UnityLoader(Context context) {
        this.images = new AssetOrnamentLoader(context);
    }

    @Override
    public Body load(String path) throws LoadException {
        try {
            Bitmap image = images.readAsBitmap(path);
            Body body = new Body(image);
            int width = image.getWidth();
            int height = image.getHeight();
            // Runs still growing, by their first column: {end column, first row}.
            Map<Integer, int[]> open = new HashMap<>();
            for (int y = 0; y <= height; y++) {
                Map<Integer, int[]> runs = new HashMap<>();
                for (int x = 0; y < height && x < width; x++) {
                    if (Color.alpha(image.getPixel(x, y)) == 0) {
                        continue;
                    }
                    int start = x;
                    while (x < width && Color.alpha(image.getPixel(x, y)) != 0) {
                        x++;
                    }
                    int[] run = open.get(start);
                    if (run != null && run[0] == x) {
                        runs.put(start, open.remove(start));
                    } else {
                        runs.put(start, new int[] {x, y});
                    }
                }
                for (Map.Entry<Integer, int[]> ended : open.entrySet()) {
                    int x0 = ended.getKey();
                    int x1 = ended.getValue()[0];
                    int y0 = ended.getValue()[1];
                    Rectangle rectangle = new Rectangle(x1 - x0, y - y0);
                    rectangle.translate((x0 + x1 - width) / 2.0, (y0 + y - height) / 2.0);
                    body.addFixture(rectangle);
                }
                open = runs;
            }
            return body;
        } catch (IOException e) {
            throw new LoadException("Failed to load asset " + path + ": " + e.getMessage());
        }
    }
}
