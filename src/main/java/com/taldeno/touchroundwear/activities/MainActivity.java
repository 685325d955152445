/*
 * Main menu screen. It builds a vertical list of 23 circuits, starts GameActivity for the chosen
 * row in either the best-time or the race mode, and routes the other buttons to their screens. A
 * Timer started in onCreate builds a 40-flag DataUnlocked every 2000 ms and hands its JSON to
 * SendUnlockedCars under Constants.UNLOCKED_PATH. For premium users the flags are all true;
 * otherwise they are read per video number 6 to 45. A local broadcast with action
 * "ListenerScoreService" opens HighScoreWearActivity with the received score message. onResume
 * syncs the sound icon and may load or show an interstitial, and onDestroy cancels the timer and
 * drops the receiver.
 */
package com.taldeno.touchroundwear.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeno.shared.Constants;
import com.taldeno.shared.DataUnlocked;
import com.taldeno.shared.helpers.CircuitItem;
import com.taldeno.shared.helpers.MainMenuAdapter;
import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;
import com.taldeno.touchroundwear.helpers.PrivacityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each public method taking a single View, such as goHighScore or goChangeSound, matches the
 * signature Android needs for onClick attributes in a layout, and none of them is called from
 * inside this class.
 */
public class MainActivity extends Activity {

	private SaveHelper saveHelper;
	private ImageView soundImage;
	private LinearLayout settingsLinear;
	// Ads
	public static Toast transitionToast = null;
	/**
	 * Built in onCreate with the premium flag. onResume reads its isNeedToShowAds flag to decide
	 * whether to load or show an interstitial.
	 */
	PrivacityHelper privacityHelper = null;
	/**
	 * Refreshed from the saved setting on each onResume, but only for non-premium users with a
	 * network, so it stays false for premium users.
	 */
	boolean needToShowAd = false;
	// Data to Send Wear
	private DataUnlocked dataUnlocked;
	/**
	 * Set to null by stopTimer, so calling stopTimer a second time does nothing.
	 */
	Timer sendToWatchTimer = null;
	// Avoided double tap
	private final long MIN_CLICK_INTERVAL = 2000; // The interval between two clicks
	/**
	 * Uptime in ms of the last goPlayCircuit call, whether that call was accepted or dropped.
	 * Starting at 0 lets the first tap through once the device has been up more than 2000 ms.
	 */
	private long mLastClickTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		soundImage = findViewById(R.id.img_main_sound);
		settingsLinear = findViewById(R.id.settingsLinear);
		// Must exist before the ad helper and the timer below, because both read the premium flag
		// from it.
		saveHelper = new SaveHelper(this);

		privacityHelper = new PrivacityHelper(this, this.getApplication(), this,
				saveHelper.getIsPremiumUser(), false);
		// The user-status check runs only for non-premium users.
		if (!saveHelper.getIsPremiumUser())
			privacityHelper.checkStatusUser(this, this);

		// Timer that sends the unlocked items to the watch every 2000 ms
		sendToWatchTimer = new Timer();
		// The premium flag is read once here, so a change in status while this screen lives only
		// takes effect on the next onCreate.
		if (saveHelper.getIsPremiumUser()) {
			// Delay 0 and period 2000 send once at once and then every 2000 ms. The task runs on
			// the Timer's own thread, not the main thread, and fixed-rate scheduling runs late
			// ticks back to back to catch up.
			sendToWatchTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Premium users get all 40 flags set to true without reading any saved
					// progress.
					dataUnlocked = new DataUnlocked(
							true, true, true, true, true, true,
							true, true, true, true, true, true,
							true, true, true, true, true, true,
							true, true, true, true, true, true,
							true, true, true, true, true, true,
							true, true, true, true, true, true,
							true, true, true, true);

					// Passes the application context, which does not reference this activity, and
					// a new sender is built on every tick.
					new SendUnlockedCars(MainActivity.this.getApplicationContext(), Constants.UNLOCKED_PATH, dataUnlocked.generateJSONString())
							.execute();
				}
			}, 0, 2000);
		} else {
			// Send to Watch the unlocked Items!
			sendToWatchTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// The 40 flags are read fresh on each tick, one per video number from 6 to 45
					// in order, so a newly saved unlock goes out within 2000 ms. The argument
					// order must match the DataUnlocked constructor.
					dataUnlocked = new DataUnlocked(
							saveHelper.getUserHasViewedVideoNumber(6), saveHelper.getUserHasViewedVideoNumber(7),
							saveHelper.getUserHasViewedVideoNumber(8), saveHelper.getUserHasViewedVideoNumber(9),
							saveHelper.getUserHasViewedVideoNumber(10), saveHelper.getUserHasViewedVideoNumber(11),
							saveHelper.getUserHasViewedVideoNumber(12), saveHelper.getUserHasViewedVideoNumber(13),
							saveHelper.getUserHasViewedVideoNumber(14), saveHelper.getUserHasViewedVideoNumber(15),
							saveHelper.getUserHasViewedVideoNumber(16), saveHelper.getUserHasViewedVideoNumber(17),
							saveHelper.getUserHasViewedVideoNumber(18), saveHelper.getUserHasViewedVideoNumber(19),
							saveHelper.getUserHasViewedVideoNumber(20), saveHelper.getUserHasViewedVideoNumber(21),
							saveHelper.getUserHasViewedVideoNumber(22), saveHelper.getUserHasViewedVideoNumber(23),
							saveHelper.getUserHasViewedVideoNumber(24), saveHelper.getUserHasViewedVideoNumber(25),
							saveHelper.getUserHasViewedVideoNumber(26), saveHelper.getUserHasViewedVideoNumber(27),
							saveHelper.getUserHasViewedVideoNumber(28), saveHelper.getUserHasViewedVideoNumber(29),
							saveHelper.getUserHasViewedVideoNumber(30), saveHelper.getUserHasViewedVideoNumber(31),
							saveHelper.getUserHasViewedVideoNumber(32), saveHelper.getUserHasViewedVideoNumber(33),
							saveHelper.getUserHasViewedVideoNumber(34), saveHelper.getUserHasViewedVideoNumber(35),
							saveHelper.getUserHasViewedVideoNumber(36), saveHelper.getUserHasViewedVideoNumber(37),
							saveHelper.getUserHasViewedVideoNumber(38), saveHelper.getUserHasViewedVideoNumber(39),
							saveHelper.getUserHasViewedVideoNumber(40), saveHelper.getUserHasViewedVideoNumber(41),
							saveHelper.getUserHasViewedVideoNumber(42), saveHelper.getUserHasViewedVideoNumber(43),
							saveHelper.getUserHasViewedVideoNumber(44), saveHelper.getUserHasViewedVideoNumber(45));
					new SendUnlockedCars(MainActivity.this.getApplicationContext(), Constants.UNLOCKED_PATH, dataUnlocked.generateJSONString())
							.execute();
				}
			}, 0, 2000);
		}

		// Message receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("ListenerScoreService"));

		// Show circuits with times
		List<CircuitItem> circuitItems = new ArrayList<>();
		boolean circuitLocked;

		// Add Free Circuits!
		circuitLocked = false;
		// List order sets the adapter positions: 0 and 1 are the two unlocked circuits, and 2 to
		// 22 are circuit1 to circuit21, all passed as locked. Both switch statements below depend
		// on this order.
		circuitItems.add(new CircuitItem(R.drawable.circuit_round, getString(R.string.circuit_round), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit_square, getString(R.string.circuit_square), circuitLocked));

		// Add the rest!
		circuitLocked = true;
		circuitItems.add(new CircuitItem(R.drawable.circuit1, getString(R.string.circuit1), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit2, getString(R.string.circuit2), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit3, getString(R.string.circuit3), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit4, getString(R.string.circuit4), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit5, getString(R.string.circuit5), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit6, getString(R.string.circuit6), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit7, getString(R.string.circuit7), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit8, getString(R.string.circuit8), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit9, getString(R.string.circuit9), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit10, getString(R.string.circuit10), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit11, getString(R.string.circuit11), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit12, getString(R.string.circuit12), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit13, getString(R.string.circuit13), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit14, getString(R.string.circuit14), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit15, getString(R.string.circuit15), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit16, getString(R.string.circuit16), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit17, getString(R.string.circuit17), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit18, getString(R.string.circuit18), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit19, getString(R.string.circuit19), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit20, getString(R.string.circuit20), circuitLocked));
		circuitItems.add(new CircuitItem(R.drawable.circuit21, getString(R.string.circuit21), circuitLocked));

		RecyclerView recyclerView = findViewById(R.id.recycler_launcher_view);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.this);
		// Vertical linear layout, so the rows scroll top to bottom in the order they were added.
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(new MainMenuAdapter(this, circuitItems, new MainMenuAdapter.AdapterCallback() {
			@Override
			public void onItemBestTimeClicked(Integer position) {
				// Positions 0 to 22 map one-to-one onto the 23 list entries. Row circuitN sits at
				// position N+1 and maps to CIRCUIT_LEFT_RIGHT_N, so position 5 gives
				// CIRCUIT_LEFT_RIGHT_4. Any other position falls back to the round circuit, and
				// the multiplayer flag is false.
				switch (position) {
					case 0:
						goPlayCircuit(Constants.CIRCUIT_ROUND_NAME, false);
						break;
					case 1:
						goPlayCircuit(Constants.CIRCUIT_SQUARE_NAME, false);
						break;
					case 2:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_1, false);
						break;
					case 3:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_2, false);
						break;
					case 4:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_3, false);
						break;
					case 5:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_4, false);
						break;
					case 6:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_5, false);
						break;
					case 7:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_6, false);
						break;
					case 8:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_7, false);
						break;
					case 9:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_8, false);
						break;
					case 10:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_9, false);
						break;
					case 11:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_10, false);
						break;
					case 12:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_11, false);
						break;
					case 13:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_12, false);
						break;
					case 14:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_13, false);
						break;
					case 15:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_14, false);
						break;
					case 16:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_15, false);
						break;
					case 17:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_16, false);
						break;
					case 18:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_17, false);
						break;
					case 19:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_18, false);
						break;
					case 20:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_19, false);
						break;
					case 21:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_20, false);
						break;
					case 22:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_21, false);
						break;
					default:
						goPlayCircuit(Constants.CIRCUIT_ROUND_NAME, false);
						break;
				}
			}

			@Override
			public void onItemRaceClicked(Integer position) {
				// Same position mapping as onItemBestTimeClicked, but it passes true as the
				// multiplayer flag. Both switches have to change together whenever circuits are
				// added or reordered.
				switch (position) {
					case 0:
						goPlayCircuit(Constants.CIRCUIT_ROUND_NAME, true);
						break;
					case 1:
						goPlayCircuit(Constants.CIRCUIT_SQUARE_NAME, true);
						break;
					case 2:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_1, true);
						break;
					case 3:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_2, true);
						break;
					case 4:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_3, true);
						break;
					case 5:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_4, true);
						break;
					case 6:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_5, true);
						break;
					case 7:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_6, true);
						break;
					case 8:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_7, true);
						break;
					case 9:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_8, true);
						break;
					case 10:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_9, true);
						break;
					case 11:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_10, true);
						break;
					case 12:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_11, true);
						break;
					case 13:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_12, true);
						break;
					case 14:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_13, true);
						break;
					case 15:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_14, true);
						break;
					case 16:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_15, true);
						break;
					case 17:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_16, true);
						break;
					case 18:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_17, true);
						break;
					case 19:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_18, true);
						break;
					case 20:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_19, true);
						break;
					case 21:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_20, true);
						break;
					case 22:
						goPlayCircuit(Constants.CIRCUIT_LEFT_RIGHT_21, true);
						break;
					default:
						goPlayCircuit(Constants.CIRCUIT_ROUND_NAME, true);
						break;
				}
			}
		}));

		// Created once per onCreate and reused by every accepted goPlayCircuit call.
		transitionToast = Toast.makeText(this, R.string.loading, Toast.LENGTH_LONG);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Sound icon
		if (saveHelper.getStatusSound()) {
			soundImage.setBackground(AppCompatResources.getDrawable(this, R.drawable.ic_sound_on));
		} else {
			soundImage.setBackground(AppCompatResources.getDrawable(this, R.drawable.ic_sound_off));
		}

		if (saveHelper.getIsPremiumUser()) {
			// INVISIBLE, unlike GONE, keeps the space of the settings row in the layout.
			settingsLinear.setVisibility(View.INVISIBLE);
		} else {
			// Ad handling needs a non-premium user, a network, the saved permission flag and the
			// helper's own flag all at once. If any of them fails, this resume does nothing with
			// ads.
			if (MathUtils.isNetworkAvailable(this)) {
				needToShowAd = saveHelper.getCanShowAds();

				if (privacityHelper.isNeedToShowAds && needToShowAd) {
					// Set Inter Ad
					if (!privacityHelper.getIsLoadedIntertitial(this)) {
						privacityHelper.loadInterstitialAd(this, this);
					} else {
						if (privacityHelper.showInterstitialAd(this, this)) {
							saveHelper.setShowedAd();
						}
					}
				}
			}
		}
	}

	public void goHighScore(View v) {
		startActivity(new Intent(this, HighScoreActivity.class));
	}

	public void goWearHighScore(View v) {
		startActivity(new Intent(this, HighScoreWearActivity.class));
	}

	/**
	 * Example: taps at uptime 10000 and 11500 give an elapsed time of 1500, so the second tap is
	 * dropped. mLastClickTime still moves to 11500, so a third tap at 13000 (elapsed 1500) is also
	 * dropped, while one at 13600 (elapsed 2100) goes through.
	 */
	public void goPlayCircuit(String typeCircuit, boolean inMultiplayerWear) {
		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - mLastClickTime;
		mLastClickTime = currentClickTime;

		// a double click
		if (elapsedTime <= MIN_CLICK_INTERVAL) {
			return;
		}

		// Any exception from showing the toast is swallowed so the game still starts.
		try {
			transitionToast.show();
		} catch (Exception e) {
		}

		Intent gameIntent = new Intent(this, GameActivity.class);
		// GameActivity receives the circuit constant and the multiplayer flag under the keys from
		// Constants.
		gameIntent.putExtra(Constants.TYPE_CIRCUIT, typeCircuit);
		gameIntent.putExtra(Constants.TYPE_MULTIPLAYER, inMultiplayerWear);

		startActivity(gameIntent);
	}

	public void goSelectCar(View v) {
		startActivity(new Intent(this, CarsActivity.class));
	}

	public void goSettings(View v) {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	public void goRemoveAds(View v) {
		// The premium screen opens only when a network is available; otherwise an info dialog
		// shows the connection message.
		if (MathUtils.isNetworkAvailable(this)) {
			startActivity(new Intent(this, PremiumActivity.class));
		} else {
			MathUtils.showMessage(this, "Info", getString(R.string.internet_connection));
		}
	}

	public void goMoreGames(View v) {
		// ACTION_VIEW with a fixed URI lets the system choose which app opens it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
		startActivity(intent);
	}

	public void goChangeSound(View v) {
		// Flips the saved sound flag and swaps the icon to match the new state, using the same two
		// drawables as onResume.
		if (saveHelper.getStatusSound()) {
			saveHelper.setStatusSound(false);
			soundImage.setBackground(AppCompatResources.getDrawable(this, R.drawable.ic_sound_off));
		} else {
			saveHelper.setStatusSound(true);
			soundImage.setBackground(AppCompatResources.getDrawable(this, R.drawable.ic_sound_on));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops further sends once the screen is gone.
		stopTimer();

		// Any exception from unregistering is swallowed, since openHighScoreToSend may already
		// have unregistered this receiver.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		} catch (Exception e) {
		}
	}

	public void showNotAvailable(View v) {
		Toast.makeText(this, R.string.main_soon, Toast.LENGTH_LONG).show();
	}

	/**
	 * Cancels the timer and clears the field, so a Timer object is never reused after being
	 * cancelled.
	 */
	public void stopTimer() {
		if (sendToWatchTimer != null) {
			sendToWatchTimer.cancel();
			sendToWatchTimer = null;
		}
	}

	/**
	 * Registered in onCreate for the action "ListenerScoreService" and handed every matching
	 * broadcast.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			openHighScoreToSend(intent);
		}
	};

	public void openHighScoreToSend(Intent intent) {
		// Unregistering first means only the first score broadcast per instance opens the screen,
		// and later ones are ignored until a new onCreate registers again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		Intent intentOpenActivity = new Intent(this, HighScoreWearActivity.class);
		// Copies the "SCORE_MESSAGE" extra across unchanged, which is null if the broadcast did
		// not carry it.
		intentOpenActivity.putExtra("SCORE_MESSAGE", intent.getStringExtra("SCORE_MESSAGE"));
		startActivity(intentOpenActivity);
	}
}
