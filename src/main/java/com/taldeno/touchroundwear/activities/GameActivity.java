/*
 * Builds and runs one race. It reads the circuit type and multiplayer flag from the launching
 * intent and builds the player's car from the saved car number. In multiplayer it also builds
 * three rivals with random car images. It then hands a RaceGame with the circuit track to the
 * GameView and starts a GameRenderer on it. Non-premium players may also get a banner ad, limited
 * by a stored timestamp to one per 30 seconds. The SoundUtils created here is shared by the car
 * factory and the game, and is released in onDestroy.
 */
package com.taldeno.touchroundwear.activities;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.taldeno.shared.Constants;
import com.taldeno.shared.RaceGame;
import com.taldeno.shared.game.Factory;
import com.taldeno.shared.game.car.RaceCar;
import com.taldeno.shared.game.factories.CarFactory;
import com.taldeno.shared.game.factories.TrackFactory;
import com.taldeno.shared.game.track.Track;
import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.shared.helpers.SoundUtils;
import com.taldeno.touchroundwear.R;
import com.taldeno.touchroundwear.helpers.PrivacityHelper;

import dev.wearkit.core.display.GameRenderer;
import dev.wearkit.core.display.GameView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Game activity
 *
 */

public class GameActivity extends FragmentActivity {

    private static final String TAG = "TouchRound_GameActivity";
    private String typeCircuit;
    private SaveHelper saveHelper;
    private SoundUtils soundUtils;
    private boolean isMultiplayer = false;
    private LinearLayout smartBannerAdLinear;
    GameView gameView = null;
    PrivacityHelper privacityHelper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_game);

        // Without extras, typeCircuit stays null and isMultiplayer stays false.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            typeCircuit = extras.getString(Constants.TYPE_CIRCUIT);
            isMultiplayer = extras.getBoolean(Constants.TYPE_MULTIPLAYER);
        }

        smartBannerAdLinear = findViewById(R.id.ll_game_ads);
        gameView = findViewById(R.id.game_view);
        saveHelper = new SaveHelper(this);
        // Sound starts on or off from the saved sound status.
        soundUtils = new SoundUtils(this, saveHelper.getStatusSound());

        Factory<RaceCar> carFactory = new CarFactory(this, soundUtils);
        Factory<Track> trackFactory = new TrackFactory(this);
        // A saved car number of 7 gives the asset "assets/car7.png".
        RaceCar car = carFactory.build(String.format("assets/car%d.png", saveHelper.getCarNumber()));
        List<RaceCar> carList = new ArrayList<>();
        double zoom = 2;


        // If multiplayer build rival cars
        if (isMultiplayer)
            for (int i = 0; i < 3; i++)
                carList.add(carFactory.build("assets/car" + MathUtils.getIntervalRandomNumber(1, 44) + ".png"));

        // Besides the cars and track, the game gets the saved best time for this circuit, the
        // circuit type, and the shared saveHelper and soundUtils.
        RaceGame game = new RaceGame(
                car,
                carList,
                trackFactory.build(String.format("assets/circuit%s-background.png", typeCircuit)),
                zoom,
                saveHelper.getBestTimeCircuit(typeCircuit),
                typeCircuit,
                saveHelper,
                soundUtils,
                this, false);

        // The game is attached before the renderer is created and started.
        gameView.setGame(game);

        GameRenderer gameRenderer = new GameRenderer(gameView, this, 60);

        gameRenderer.start();

        privacityHelper = new PrivacityHelper(this, getApplication(), this, saveHelper.getIsPremiumUser(), false);

        // Show ad banner

        if (saveHelper.getIsPremiumUser()) {
            smartBannerAdLinear.setVisibility(View.GONE);
        } else {

            // A value of -1 means no banner time has been stored yet, so the first game always
            // asks for a banner.
            long savedLastTimeBanner = saveHelper.getLastTimeBanner();
            AdView smartBanner = null;

            if (savedLastTimeBanner == -1) {

                // Seconds since the epoch; the Date wrapper gives back the same milliseconds as
                // System.currentTimeMillis.
                long currentTimeBanner = new Date(System.currentTimeMillis()).getTime() / 1000;
                saveHelper.setLastTimeBanner(currentTimeBanner);
                smartBanner = privacityHelper.getSimpleSmartBanner(this);

                if (smartBanner != null) {
                    smartBannerAdLinear.addView(smartBanner);
                    // Count one more game end
                    saveHelper.set1MoreGameEnd();
                }
            } else {
                long currentTimeBanner = new Date(System.currentTimeMillis()).getTime() / 1000;

                // Check how many seconds has past since last time showed banner
                if (currentTimeBanner - savedLastTimeBanner > 30) {
                    saveHelper.setLastTimeBanner(currentTimeBanner);
                    smartBanner = privacityHelper.getSimpleSmartBanner(this);

                    if (smartBanner != null) {
                        smartBannerAdLinear.addView(smartBanner);
                        // Count one more game end
                        saveHelper.set1MoreGameEnd();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception, including a NullPointerException when no toast has been set, is ignored.
        try {
            MainActivity.transitionToast.cancel();
        } catch (Exception e) {}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the sounds held by the SoundUtils shared with the cars and the game.
        soundUtils.destroyAll();
    }
}
