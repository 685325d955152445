package com.taldeno.touchroundwear.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.taldeno.shared.helpers.SaveHelper;

import java.util.Date;

/** Loads and shows app open ads when the app moves to the foreground. */
public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every AppOpenManager shares one ad unit ID and the most recently constructed
     * instance's ID wins.
     */
    private static String AD_UNIT_ID = "";

    private static final String LOG_TAG = "AppOpenManager";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final Application application;
    private Activity currentActivity;

    private final Context context;
    /**
     * Static and shared by all instances. It is set only when the SDK reports the ad on screen and
     * cleared on dismissal.
     */
    private static boolean isShowingAd = false;
    private final SaveHelper saveHelper;
    /** Constructor. */
    public AppOpenManager(Context ctx, Application myApplication, Activity currentActivityGet, String appOpendAdId) {
        context = ctx;
        application = myApplication;
        currentActivity = currentActivityGet;
        AD_UNIT_ID = appOpendAdId;

        // Activity callbacks keep currentActivity pointing at the latest started or resumed
        // activity, which show() needs.
        this.application.registerActivityLifecycleCallbacks(this);
        // The process lifecycle calls onStart when the app as a whole returns to the foreground,
        // not once per activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        saveHelper = new SaveHelper(context);
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @Override
    public void onStart(LifecycleOwner owner) {
        Log.d(LOG_TAG, "onStart");
        showAdIfAvailable();
    }

    /** Request an ad. */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            // Keeps at most one unused ad. Until onAdLoaded runs, isAdAvailable stays false, so
            // another call in the meantime starts another request.
            return;
        }

        AdRequest request = getAdRequest();
        AppOpenAd.load(application, AD_UNIT_ID, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        // Milliseconds since the epoch, compared against the wall clock in
                        // wasLoadTimeLessThanNHoursAgo.
                        loadTime = (new Date()).getTime();

                        Log.d(LOG_TAG, "App open ad loaded.");
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(LOG_TAG, "Failed to load app open ad: " + loadAdError.getMessage());
                    }
                });
    }

    /** Creates and returns ad request. */
    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {

        Log.d(LOG_TAG, "showAdIfAvailable");

        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable() && currentActivity != null) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
              // Set the reference to null so isAdAvailable() returns false.
              Log.d(LOG_TAG, "Ad dismissed.");
              AppOpenManager.this.appOpenAd = null;
              isShowingAd = false;

              // Starts the next load right away so an ad can be ready for the next foreground.
              fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
              // appOpenAd is left set and isShowingAd stays false, so the same ad can be tried
              // again on the next foreground.
              Log.d(LOG_TAG, "Ad failed to show: " + adError.getMessage());
            }

            @Override
            public void onAdShowedFullScreenContent() {
              Log.d(LOG_TAG, "Ad showed.");
              // Called when fullscreen content is shown.
              AppOpenManager.isShowingAd = true;
            }
          };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            // Also reached when only isShowingAd or a null activity blocked the show. fetchAd
            // returns early if the held ad is still valid.
            fetchAd();
        }
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        // Short-circuit: the five-minute throttle is only checked and updated when an ad is
        // actually held.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityResumed(Activity activity) {
      currentActivity = activity;
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
      // Cleared only when the tracked activity itself is destroyed, so an activity started later
      // is kept.
      if (currentActivity == activity) {
      currentActivity = null;
    }
  }

    /**
     * Zero until the first load. appOpenAd is null until then anyway, so the age check is never
     * reached with this value.
     */
    private long loadTime = 0;
    /**
     * Returns false if the last check was at most 5 minutes ago (stored in seconds);
     * otherwise records the current time and checks if the ad was loaded less than n hours ago.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {

      long lastTimeOpenAd = saveHelper.getLastTimeOpenAd();
      // -1 means no check was stored yet. The first call stores "now" in seconds and goes straight
      // to the age check.
      if (lastTimeOpenAd == -1) {
          long unixTime = (new Date(System.currentTimeMillis()).getTime() / 1000);
          saveHelper.setLastTimeOpenAd(unixTime);
      } else {
          long currentTime = (new Date(System.currentTimeMillis()).getTime() / 1000);
          // Example: stored 1000, now 1250 gives 250 ≤ 300, so false and the timestamp is not
          // updated. At 1301 it is stored and the age check runs, even if that check then fails.
          if (currentTime - lastTimeOpenAd <= 300) {
              return false;
          } else {
              saveHelper.setLastTimeOpenAd(currentTime);
          }
      }



        // With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms.
        long dateDifference = (new Date()).getTime() - loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }



}
