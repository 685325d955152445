package com.taldeno.touchroundwear.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void mphSwitchIsSaved() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat mph = activity.findViewById(R.id.switchMPH);
        assertFalse(mph.isChecked());
        mph.performClick();
        assertTrue(new SaveHelper(RuntimeEnvironment.getApplication()).getIsMPH());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchMPH)).isChecked());
    }
}
