/*
 * Reads and writes text for the game, choosing APK assets or the app's private file storage by
 * path prefix, and holds a body loader that subclasses use to build physics bodies. Both read()
 * and store() use private storage for names without the "assets/" prefix, so a name written by
 * store() can be read back by passing that same bare name to read().
 */
package com.taldeno.shared.game.factories;

import android.content.Context;

import com.taldeno.shared.game.DataProvider;

import dev.wearkit.core.data.Loader;
import dev.wearkit.core.data.UnityLoader;
import dev.wearkit.core.rendering.Body;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AssetProvider implements DataProvider {
    protected final Context ctx;
    /**
     * Built once per provider from the same context and used by subclasses to load bodies.
     */
    protected final Loader<Body> loader;

    public AssetProvider(Context ctx) {
        this.ctx = ctx;
        this.loader = new UnityLoader(ctx);
    }

    @Override
    public String read(String asset) throws IOException {
        InputStream is = null;
        // A name like "assets/tracks/a.settings.json" opens "tracks/a.settings.json" through the
        // asset manager, while any other name is opened from private app storage.
        if (asset.startsWith("assets/")) {
            asset = asset.replaceFirst("^assets/", "");
            is = ctx.getAssets().open(asset);
        } else {
            is = ctx.openFileInput(asset);
        }

        InputStreamReader inputReader = new InputStreamReader(is);
        BufferedReader bufferReader = new BufferedReader(inputReader);
        StringBuilder sb = new StringBuilder();
        String line;
        // readLine drops line terminators, so each line gets '\n' back; "\r\n" endings become
        // "\n", and a non-empty result always ends with a newline.
        while ((line = bufferReader.readLine()) != null) {
            sb.append(line);
            sb.append('\n');
        }
        // Closing the buffered reader also closes the underlying stream.
        bufferReader.close();
        return sb.toString();
    }

    @Override
    public void store(String data, String fileName) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name, and read() can later open it by
        // the same bare name.
        // The writer, and with it the file stream, is closed even when writing fails.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                ctx.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        }
    }
}
