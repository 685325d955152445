/*
 * Builds a track from a JSON settings file and a body asset that share one base name, plus a
 * shared finish-line asset. Size and start points in the settings are scaled by the track scale,
 * while the finish body uses its own scale. The result is a DefaultTrack whose Finish exposes the
 * finish body, the start position and the start direction.
 */
package com.taldeno.shared.game.factories;

import android.content.Context;

import com.taldeno.shared.game.Factory;
import com.taldeno.shared.game.car.DefaultTrack;
import com.taldeno.shared.game.track.Finish;
import com.taldeno.shared.game.track.Track;

import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.Body;

import java.io.IOException;

import org.dyn4j.geometry.MassType;
import org.dyn4j.geometry.Vector2;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackFactory extends AssetProvider implements Factory<Track> {
    private static final String FINISH_ASSET_NAME = "finish-line.png";

    public TrackFactory(Context context) {
        super(context);
    }

    @Override
    public Track build(String fileName) {
        try {
            String jsonSettings = read(String.format("%s.settings.json", fileName));
            JSONObject settings = new JSONObject(jsonSettings);

            double scale = settings.getDouble("scale");
            double finishScaleMultiplier = settings.getDouble("finish_scale");
            String driftColorString = settings.getString("drift_color");

            // getInt truncates fractional JSON values before scaling; for example size {x:1000,
            // y:800} at scale 0.5 gives (500, 400).
            Vector2 size = new Vector2(settings.getJSONObject("size").getInt("x"), settings.getJSONObject("size").getInt("y"))
                    .multiply(scale);
            Vector2 startPosition = new Vector2(settings.getJSONObject("start_position").getInt("x"), settings.getJSONObject("start_position").getInt("y"))
                    .multiply(scale);
            Vector2 startVectorEnd = new Vector2(settings.getJSONObject("start_vector_end").getInt("x"), settings.getJSONObject("start_vector_end").getInt("y"))
                    .multiply(scale);
            // The copy keeps startVectorEnd unchanged, because subtract modifies in place; for
            // example start (100,200) and end (100,150) give (0,-50).
            Vector2 startVector = startVectorEnd.copy().subtract(startPosition);

            String assetName = fileName.replaceFirst("^assets/", "");
            Body body = loader.load(assetName).scale(scale);
            // INFINITE mass keeps the track body immovable in the simulation.
            body.setMass(MassType.INFINITE);

            // set up Finish line and fill other values
            Body finishBody = loader.load(FINISH_ASSET_NAME).scale(finishScaleMultiplier);

            // The anonymous Finish captures these locals, so each call returns the same vector
            // objects, and changing them changes the finish.
            Finish finish = new Finish() {
                @Override
                public Body getBody() {
                    return finishBody;
                }

                @Override
                public Vector2 getPosition() {
                    return startPosition;
                }

                @Override
                public Vector2 getStartVector() {
                    return startVector;
                }
            };

            return new DefaultTrack(body, fileName, size, scale, finish, driftColorString);

        } catch (LoadException | IOException | JSONException e) {
            // Failures are wrapped the same way as in CarFactory, so build() declares no checked
            // exceptions.
            throw new NullPointerException(String.format("Cannot load asset '%s': %s", fileName, e.getMessage()));
        }
    }
}
