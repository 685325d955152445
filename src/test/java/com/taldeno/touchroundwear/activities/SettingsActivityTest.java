/*
 * Checks the MPH setting end to end: the switch starts off, one click saves it, a fresh
 * SettingsActivity shows it checked, and a GameActivity started afterwards puts "mph" and not
 * "km/h" among its dashboard texts.
 */
package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.taldeno.shared.Constants;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;

import dev.wearkit.core.display.GameView;
import dev.wearkit.core.rendering.Ornament;
import dev.wearkit.core.rendering.shape.Figure;
import dev.wearkit.core.rendering.shape.Text;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void mphSwitchIsSavedAndUsedByTheDashboard() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat mph = activity.findViewById(R.id.switchMPH);
        assertFalse(mph.isChecked());
        mph.performClick();
        assertTrue(new SaveHelper(RuntimeEnvironment.getApplication()).getIsMPH());

        // A new instance shows the switch from what was saved, not from the first activity's view
        // state.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchMPH)).isChecked());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra(Constants.TYPE_CIRCUIT, Constants.CIRCUIT_ROUND_NAME);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // 100 ms of looper time lets posted game setup run before the viewport's ornaments are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> dashboard = new ArrayList<>();
        // Collects the string of every Text figure in every ornament of the game's viewport, where
        // the dashboard draws its speed unit.
        for (Ornament ornament : ((GameView) game.findViewById(R.id.game_view)).getGame().getWorld().getViewport().getOrnaments()) {
            for (Figure figure : ornament.getFixtures()) {
                if (figure instanceof Text) {
                    dashboard.add(((Text) figure).getText());
                }
            }
        }
        assertTrue(dashboard.contains("mph"));
        // Together the two checks rule out drawing both units.
        assertFalse(dashboard.contains("km/h"));
    }
}
