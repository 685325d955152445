// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.data;

import android.content.Context;
import android.graphics.Bitmap;

import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.Body;

import java.io.IOException;

import org.dyn4j.geometry.Rectangle;

/**
 * Loads an app asset image as a {@link Body} holding it, with one rectangle fixture of the image's
 * size centred on the body. The mass is left to the caller.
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
            body.addFixture(new Rectangle(image.getWidth(), image.getHeight()));
            return body;
        } catch (IOException e) {
            throw new LoadException("Failed to load asset " + path + ": " + e.getMessage());
        }
    }
}
