/*
 * Lets the player step through the cars, preview each one's image, speed and agility, and keep one
 * as the saved car. Meanwhile a background timer keeps sending the cars' unlock state to the
 * watch. onCreate loads the saved car number into countCar and starts that timer. The arrow
 * handlers setAddCar and setRestCar change countCar and call setImageLevel, which redraws the
 * preview and switches the buttons between select mode and watch-video mode. selectCar saves an
 * unlocked car and finishes; for a locked car it goes to goToViewVideo, which shows a rewarded ad
 * through PrivacityHelper. onDestroy cancels the timer through stopTimer.
 */
package com.taldeno.touchroundwear.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taldeno.shared.Constants;
import com.taldeno.shared.DataCars;
import com.taldeno.shared.DataUnlocked;
import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;
import com.taldeno.touchroundwear.helpers.PrivacityHelper;

import java.util.Timer;

/**
 * Activity to select car
 *
 */

public class CarsActivity extends Activity {

    /**
     * Public so the timer tasks can read it through carsActivityRef while they run on the Timer
     * thread.
     */
    public SaveHelper saveHelper = null;
    /**
     * Set to this in onCreate; the timer tasks read saveHelper through it, and goToViewVideo
     * passes it to showRewardedAd.
     */
    public CarsActivity carsActivityRef = null;
    private DataCars dataCars;
    private ImageView carImage;
    private ProgressBar carsVelocityProgressBar;
    private ProgressBar carsAgilityProgressBar;
    private Button selectButton;
    private Button buyButton;
    private PrivacityHelper privacityHelper = null;
    /**
     * One-based number of the car on screen, kept between 1 and Constants.NUM_CARS by the arrow
     * handlers; it starts from the saved car number.
     */
    int countCar = 1;
    /**
     * Created in onCreate and cancelled and cleared by stopTimer.
     */
    Timer sendToWatchTimer = null;

    /**
     * Manage car selection
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cars);

        carsActivityRef = this;

        carImage = findViewById(R.id.carImage);
        selectButton = findViewById(R.id.selectButton);
        buyButton = findViewById(R.id.buyButton);
        carsVelocityProgressBar = findViewById(R.id.progress_bar_cars_velocity);
        carsAgilityProgressBar = findViewById(R.id.progress_bar_cars_agility);

        saveHelper = new SaveHelper(this);
        // Must exist before onResume and goToViewVideo run, because both read its loadedRewardedAd
        // flag.
        privacityHelper = new PrivacityHelper(this, getApplication(), this, saveHelper.getIsPremiumUser(), false);
        countCar = saveHelper.getCarNumber();
        dataCars = new DataCars();

        // send to watch to data cars

        sendToWatchTimer =
                new Timer();
        // Premium users get every car reported as unlocked. Other users get flags read from
        // SaveHelper on each tick, so a car unlocked by a video reaches the watch on the next
        // tick.
        if (saveHelper.getIsPremiumUser()) {
            // The task runs on the Timer's own thread, first at once (delay 0) and then every 2000
            // ms, until stopTimer cancels the timer.
            sendToWatchTimer.scheduleAtFixedRate(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {

                            // All forty flags set to true.
                            DataUnlocked dataUnlocked = new DataUnlocked(true, true, true, true, true, true, true, true, true, true,
                                    true, true, true, true, true, true, true, true, true, true,
                                    true, true, true, true, true, true, true, true, true, true,
                                    true, true, true, true, true, true, true, true, true, true);

                            (new SendUnlockedCars(getApplicationContext(), Constants.UNLOCKED_PATH, dataUnlocked.generateJSONString())).execute();
                        }
                    },
                    0,
                    2000
            );
        } else {
            sendToWatchTimer.scheduleAtFixedRate(
                    new java.util.TimerTask() {
                        @Override
                        public void run() {

                            // Forty flags, one for each video number from 6 through 45, read again
                            // on every tick through carsActivityRef.saveHelper.
                            DataUnlocked dataUnlocked = new DataUnlocked(carsActivityRef.saveHelper.getUserHasViewedVideoNumber(6), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(7), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(8), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(9), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(10), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(11), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(12), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(13), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(14), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(15), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(16), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(17), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(18), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(19), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(20), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(21), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(22), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(23), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(24), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(25), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(26), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(27), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(28), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(29), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(30), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(31), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(32), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(33), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(34), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(35), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(36), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(37), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(38), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(39), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(40), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(41), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(42), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(43), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(44), carsActivityRef.saveHelper.getUserHasViewedVideoNumber(45));

                            (new SendUnlockedCars(getApplicationContext(), Constants.UNLOCKED_PATH, dataUnlocked.generateJSONString())).execute();
                        }
                    },
                    0,
                    2000
            );
        }
    }

    /**
     * Redraws the preview each time the activity comes back, for example after a rewarded ad, so
     * the buttons match a newly viewed video. For non-premium users with a network connection, it
     * preloads a rewarded ad if none is loaded, so goToViewVideo can show one at once.
     */
    protected void onResume()
    {
        super.onResume();
        setImageLevel();
        if (!saveHelper.getIsPremiumUser()) {
            if(MathUtils.isNetworkAvailable(this)) {
                if (! privacityHelper.loadedRewardedAd)
                    privacityHelper.loadRewardedAd(CarsActivity.this);
            }
        }
    }

    public void setImageLevel() {

        carImage.setImageResource(dataCars.getImageCarPreview(this, countCar));
        // Power and agility are fractions scaled to percent: a power of 0.75 gives progress 75,
        // and the cast truncates, so 0.755 also gives 75.
        carsVelocityProgressBar.setProgress((int)(dataCars.getPowerCar(countCar) * 100));
        carsAgilityProgressBar.setProgress((int)(dataCars.getAgilityCar(countCar) * 100));

        // Fades the image in from 60% to full opacity over 500 ms; setFillAfter keeps the full
        // opacity once the animation ends.
        AlphaAnimation anim = new AlphaAnimation(0.6f, 1.0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        carImage.startAnimation(anim);

        // If it isn't buy then show mesage
        if (saveHelper.getIsPremiumUser())
            showIsUnlocked();
        else
        if (saveHelper.getUserHasViewedVideoNumber(countCar))
            showIsUnlocked();
        else
            showMessageNeedToViewVideoToUnlock();
    }

    /**
     * Next-car handler, taking a View so a layout can bind it; at Constants.NUM_CARS it wraps back
     * to 1.
     */
    public void setAddCar(View view) {

        countCar++;

        if (countCar > Constants.NUM_CARS)
            countCar = 1;

        setImageLevel();
    }

    /**
     * Previous-car handler; at car 1 it wraps round to Constants.NUM_CARS.
     */
    public void setRestCar(View view) {

        countCar--;

        if (countCar < 1)
            countCar = Constants.NUM_CARS;

        setImageLevel();
    }

    /**
     * Saves countCar only when the player is premium or has viewed the video for that car number,
     * then closes the screen; otherwise it starts the video path and stays here.
     */
    public void selectCar(View view) {

        if (saveHelper.getIsPremiumUser()) {
            saveHelper.setNewCarNumber(countCar);
            finish();
        } else {
            // Check if has viewed video
            if (saveHelper.getUserHasViewedVideoNumber(countCar)) {
                saveHelper.setNewCarNumber(countCar);
                finish();
            } else {
                goToViewVideo();
            }
        }
    }

    public void showMessageNeedToViewVideoToUnlock() {

        selectButton.setText(R.string.need_to_watch_video);
        buyButton.setVisibility(View.VISIBLE);
    }

    public void showIsUnlocked() {

        selectButton.setText(R.string.select);
        buyButton.setVisibility(View.INVISIBLE);
    }

    /**
     * With a network but no loaded ad, it starts loading one and shows a dialog asking the player
     * to try again later; the dialog button only closes it. Without a network it shows just an
     * info dialog.
     */
    public void goToViewVideo() {

        Log.d("TouchRound", "Go to view video");
        if (MathUtils.isNetworkAvailable(this)) {
            if (privacityHelper.loadedRewardedAd) {
                privacityHelper.showRewardedAd(this, carsActivityRef, countCar);
            } else {
                privacityHelper.loadRewardedAd(this);
                new AlertDialog.Builder(this).setTitle("Info").setMessage(R.string.try_after_15s).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon(android.R.drawable.ic_dialog_alert).show();
            }
        } else {
            new AlertDialog.Builder(this).setTitle("Info").setMessage(R.string.internet_connection).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /**
     * Opens PremiumActivity and finishes this one, so going back does not return to the car list.
     */
    public void goRemoveAds (View view) {

        Intent premium = new Intent(this, PremiumActivity.class);
        startActivity(premium);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * The field is cleared after cancel, so a second call does nothing.
     */
    public void stopTimer() {

        if (sendToWatchTimer != null) {
            sendToWatchTimer.cancel();
            sendToWatchTimer = null;
        }
    }
}
