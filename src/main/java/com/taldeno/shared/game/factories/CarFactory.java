/*
 * Builds a race car from two files that share one base name: a body loaded through the inherited
 * loader and a JSON settings file read through read(). The body is scaled and given fixed density,
 * restitution and damping. Its mass is then recomputed, and the body is handed to RaceCar with the
 * power and agility settings and the shared sound helper.
 */
package com.taldeno.shared.game.factories;

import android.content.Context;

import com.taldeno.shared.game.Factory;
import com.taldeno.shared.game.car.RaceCar;
import com.taldeno.shared.helpers.SoundUtils;

import dev.wearkit.core.exceptions.LoadException;
import dev.wearkit.core.rendering.Body;

import java.io.IOException;

import org.dyn4j.dynamics.BodyFixture;
import org.dyn4j.geometry.MassType;
import org.json.JSONException;
import org.json.JSONObject;

public class CarFactory extends AssetProvider implements Factory<RaceCar> {

    SoundUtils soundUtils;

    public CarFactory(Context context, SoundUtils soundUtils) {
        super(context);
        this.soundUtils = soundUtils;
    }

    @Override
    public RaceCar build(String fileName) {
        try {
            // The loader takes names without the prefix, while read() below needs the full name to
            // pick asset storage.
            String assetName = fileName.replaceFirst("^assets/", "");
            Body body = loader.load(assetName).scale(0.55);
            for (BodyFixture bodyFixture : body.getFixtures()) {
                bodyFixture.setDensity(0.002);
                bodyFixture.setRestitution(0.2);
            }
            // Mass is computed after the densities are set, because NORMAL mass is derived from
            // fixture densities.
            body.setMass(MassType.NORMAL);

            body.setLinearDamping(3);
            body.setAngularDamping(3);

            // For example "assets/cars/red" reads "assets/cars/red.settings.json"; a missing power
            // or agility key throws JSONException.
            String jsonSettings = read(String.format("%s.settings.json", fileName));
            JSONObject settings = new JSONObject(jsonSettings);

            double power = settings.getDouble("power");
            double agility = settings.getDouble("agility");

            return new RaceCar(body, power, agility, soundUtils);

        } catch (LoadException | IOException | JSONException e) {
            // Load, IO and JSON failures all become an unchecked NullPointerException that names
            // the file, so build() declares no checked exceptions.
            throw new NullPointerException(String.format("Cannot load asset '%s': %s", fileName, e.getMessage()));
        }
    }
}
