// Stand-in for the dev.wearkit.core game engine (not the engine itself), written from its callers.
package dev.wearkit.core.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.Ornament;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads an app asset image as an {@link Ornament} stamped with it.
 */
public class AssetOrnamentLoader implements Loader<Ornament> {
    protected final Context context;

    public AssetOrnamentLoader(Context context) {
        this.context = context;
    }

    @Override
    public Ornament load(String path) throws LoadException {
        try {
            return new Ornament().stamp(readAsBitmap(path));
        } catch (IOException e) {
            throw new LoadException("Failed to load asset " + path + ": " + e.getMessage());
        }
    }

    /**
     * Decodes the app asset at the path.
     */
    protected Bitmap readAsBitmap(String path) throws IOException {
        try (InputStream is = context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            return bitmap;
        }
    }
}
