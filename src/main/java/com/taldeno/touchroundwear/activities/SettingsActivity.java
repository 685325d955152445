/*
 * Full-screen settings screen for choosing miles per hour and opening the ad privacy settings. The
 * MPH switch writes to SaveHelper on every toggle, and onResume reads the value back so the switch
 * matches the stored setting each time the screen returns. PrivacityHelper is built once in
 * onCreate with the stored premium flag. changeAdsConf opens its privacy settings only when a
 * network is available and otherwise shows a message.
 */
package com.taldeno.touchroundwear.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;
import com.taldeno.touchroundwear.helpers.PrivacityHelper;

public class SettingsActivity extends FragmentActivity {
    private SaveHelper saveHelper;
    private SwitchCompat switchMPH;
    PrivacityHelper privacityHelper = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("MainActivity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);

        saveHelper = new SaveHelper(this);

        // Built after saveHelper because it takes the stored premium flag as an argument.
        privacityHelper = new PrivacityHelper(this, this.getApplication(), this,
                saveHelper.getIsPremiumUser(), false);

        switchMPH = findViewById(R.id.switchMPH);
        // The listener also fires when onResume calls setChecked with a changed value. It then
        // writes back the same value that was just read, so the stored setting is not altered.
        switchMPH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    saveHelper.setIsMPH(true);

                } else {
                    // The toggle is disabled
                    saveHelper.setIsMPH(false);
                }
            }
        });
    }

    /**
     * Click handler for the ad settings. Without a connection it shows the internet_connection
     * string in an "Info" message instead of opening the privacy settings.
     */
    public void changeAdsConf(View v) {

        if (MathUtils.isNetworkAvailable(this)) {
            this.privacityHelper.changeSettingsPrivacity(this, this);
        } else {
            MathUtils.showMessage(this, "Info", this.getString(R.string.internet_connection));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();


        // Syncs the switch with storage on each resume, so a value changed elsewhere while this
        // screen was paused is shown correctly.
        if (saveHelper.getIsMPH()) {
            // The toggle is enabled
            switchMPH.setChecked(true);
        } else {
            // The toggle is disabled
            switchMPH.setChecked(false);
        }

    }

}
