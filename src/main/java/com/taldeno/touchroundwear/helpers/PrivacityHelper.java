/*
 * Wraps the Google Mobile Ads SDK and the User Messaging Platform consent flow. The constructor
 * picks the ad unit ids and may start an AppOpenManager. checkStatusUser starts the SDK and asks
 * for consent info, and the banner, interstitial and rewarded methods then load and show ads.
 * Every ad request is built the same way: a plain request when consentInformation reports OBTAINED
 * or NOT_REQUIRED, and otherwise, including before checkStatusUser has run, a request flagged for
 * non-personalized ads. Loaded interstitial and rewarded ads are kept in fields that the SDK
 * callbacks fill and clear asynchronously, so a show call made before its load callback has fired
 * finds no ad and returns false.
 */
package com.taldeno.touchroundwear.helpers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.taldeno.touchroundwear.activities.CarsActivity;

import java.util.Arrays;
import java.util.List;

public class PrivacityHelper {

    /**
     * Public, mutable static log tag shared by all of the ad logging in this class.
     */
    public static String TAG = "admob";

    /**
     * The constructor reads this before any caller can assign it, so construction always takes the
     * non-debug branch with its initial false. Request builders and setInDebugAdmob see whatever
     * value is assigned later.
     */
    public boolean isInDebug = false;

    // common part
    public boolean isNeedToShowAds = true;
    private final String PRIVACITY_GOOGLE_STATUS = "PRIVACITY_GOOGLE_STATUS";
    private final String urlTermsConditions = "https://apps.example/legal-apps/legal-touch-round.html";
    private final String packagePrivacitySaveHelper = "com.taldeno.touchroundwear.PRIVACITY_HELPER_GOOGLE";
    private final String publisherId = "YOUR_PUBLISHER_ID";

    /**
     * Hashed device id used by the consent debug settings and by the test-device configuration.
     * While it is empty, setInDebugAdmob returns early.
     */
    private String deviceTestId = "";

    private String admobAppId = "";
    private String interstitialAdId = "";
    private String bannerAdId = "";
    private String rewardedAdId = "";
    private String opendAdId = "";

    private SharedPreferences sharedPref = null;
    /**
     * Set by checkStatusUser. While it is null, every ad request falls back to the
     * non-personalized form, and loadForm cannot read a consent status.
     */
    private ConsentInformation consentInformation = null;
    /**
     * The most recently loaded consent form. Each successful loadForm replaces it, and
     * changeSettingsPrivacity shows it.
     */
    private ConsentForm consentForm = null;

    /**
     * Holds the activity passed to the last showRewardedAd call that found a loaded ad.
     */
    public CarsActivity carsActivityRef = null;
    /**
     * Non-null only between a successful load and the moment the ad starts showing. Both
     * getIsLoadedIntertitial and showInterstitialAd test exactly this.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Held from a successful load until the ad is dismissed or a later load fails. showRewardedAd
     * shows an ad only while this is non-null.
     */
    private RewardedAd mRewardedAd;

    /**
     * Created only when the constructor gets isInDebugScoreboard false and isDebugAppOpend true;
     * otherwise it stays null.
     */
    public AppOpenManager appOpenManager;

    /**
     * Tracks whether mRewardedAd holds a loaded ad. It is cleared when a load starts, fails or
     * throws and when the ad is dismissed, and set in onAdLoaded.
     */
    public boolean loadedRewardedAd = false;

    /**
     * Opens the private preferences store and assigns the ad unit ids. Both branches build the
     * same AppOpenManager under the same condition and differ only in the ids, so the two flag
     * arguments alone decide whether app open ads are managed.
     */
    public PrivacityHelper(Context context, Application application, Activity activity, boolean isInDebugScoreboard, boolean isDebugAppOpend) {

        sharedPref = context.getSharedPreferences(packagePrivacitySaveHelper, Context.MODE_PRIVATE);

        admobAppId = "YOUR_ADMOB_APP_ID";

        if (isInDebug) {
            interstitialAdId = "ca-app-pub-3940256099942544/1033173712";
            rewardedAdId = "ca-app-pub-3940256099942544/5224354917";
            bannerAdId = "ca-app-pub-3940256099942544/6300978111";
            opendAdId = "ca-app-pub-3940256099942544/9257395921";

            if (!isInDebugScoreboard && isDebugAppOpend) {
                appOpenManager = new AppOpenManager(context, application, activity, opendAdId);
            }
        } else {
            interstitialAdId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
            rewardedAdId = "YOUR_REWARDED_AD_UNIT_ID";
            bannerAdId = "YOUR_BANNER_AD_UNIT_ID";
            opendAdId = "YOUR_APP_OPEN_AD_UNIT_ID";

            if (!isInDebugScoreboard && isDebugAppOpend) {
                appOpenManager = new AppOpenManager(context, application, activity, opendAdId);
            }
        }

        loadedRewardedAd = false;

    }

    /**
     * Runs the consent flow: it starts the Mobile Ads SDK, builds the consent request parameters,
     * then asks UMP for fresh consent info, whose result arrives later through the listeners
     * below. Call it before loading ads, so that consentInformation is set and requests can be
     * personalized when that is allowed.
     */
    public void checkStatusUser(Context context, Activity activity) {

        if (!isNeedToShowAds) {

        } else {
            try {

                this.initializeAdmob(context);

                ConsentRequestParameters params = null;
                // In debug mode the consent request forces the EEA geography for the configured
                // test device hash. Otherwise the request states that the user is not under the
                // age of consent.
                if (this.isInDebug) {
                    ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(context)
                            .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                            .addTestDeviceHashedId(deviceTestId)
                            .build();

                    params = new ConsentRequestParameters
                            .Builder()
                            .setConsentDebugSettings(debugSettings)
                            .build();
                } else {
                    params = new ConsentRequestParameters.Builder()
                            .setTagForUnderAgeOfConsent(false)
                            .build();
                }

                // Kept in a field because loadForm and every ad request builder read its consent
                // status later.
                consentInformation = UserMessagingPlatform.getConsentInformation(context);

                consentInformation.requestConsentInfoUpdate(
                        activity,
                        params,
                        new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                            @Override
                            public void onConsentInfoUpdateSuccess() {
                                // A form is loaded only when UMP reports one. loadForm then shows
                                // it only while consent is still REQUIRED.
                                if (consentInformation.isConsentFormAvailable()) {
                                    loadForm(context, activity);
                                }
                            }
                        },
                        new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                            // A failure leaves no form loaded, and nothing here retries the
                            // request.
                            @Override
                            public void onConsentInfoUpdateFailure(FormError formError) {
                                // Handle the error.
                            }
                        });

            } catch (Exception ex) {
            }
        }

    }

    /**
     * Lets the user revisit their consent choice. If no form has been loaded yet, it only starts a
     * load, and that form shows itself only when consent is REQUIRED, so the first call may show
     * nothing. Otherwise it shows the cached form and loads a new one after it is dismissed.
     */
    public void changeSettingsPrivacity(Context context, Activity activity) {

        if (!isNeedToShowAds) {
        } else {

            if (consentForm == null) {
                loadForm(context, activity);
                return;
            }

            try {

                // Any exception thrown while showing the form is caught, and the method then
                // returns with nothing shown.
                consentForm.show(
                        activity,
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // Reloading after each dismissal keeps a fresh form in consentForm
                                // for the next call.
                                loadForm(context, activity);
                            }
                        }
                );

            } catch (Exception ex) {
            }
        }

    }

    /**
     * Loads a consent form asynchronously and caches it. It reads consentInformation in the
     * success callback, so checkStatusUser must have run first. When the status is REQUIRED the
     * form is shown at once, and every dismissal starts another load, which shows the form again
     * only while consent is still REQUIRED.
     */
    public void loadForm(Context context, Activity activity) {

        UserMessagingPlatform.loadConsentForm(
                context,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        PrivacityHelper.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            PrivacityHelper.this.consentForm.show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            loadForm(context, activity);
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // Handle the error.
                    }
                }
        );

    }

    /**
     * Starts the Mobile Ads SDK. The completion callback is empty, and nothing here waits for it,
     * so ad loads may be issued before initialization finishes.
     */
    public void initializeAdmob(Context context) {
        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Registers deviceTestId as a test device through the global Mobile Ads request configuration,
     * which affects the requests that follow. It does nothing unless isInDebug is true and a
     * device id is set.
     */
    public void setInDebugAdmob() {

        if (!isInDebug || deviceTestId.equals("")) {
            return;
        }

        List<String> testDeviceIds = Arrays.asList(deviceTestId);
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

    }



    /* Smart Banner*/

    public AdView getSimpleSmartBanner(Context context) {

        // Returns null when ads are disabled. Otherwise it always returns the new AdView, even
        // when building or loading the request threw; in that case the view gets no listener.
        if (!isNeedToShowAds) {
        } else {

            AdView mAdView = new AdView(context);
            // A fixed BANNER size is used, not an adaptive size.
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(bannerAdId);

            try {

                AdRequest adRequest;
                // Personalized requests are used only for OBTAINED or NOT_REQUIRED. A null
                // consentInformation, or any other status such as REQUIRED or UNKNOWN, adds the
                // AdMob "npa" = "1" extra, which asks for non-personalized ads.
                if (consentInformation != null && (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED)) {
                    adRequest = new AdRequest.Builder().build();
                    if (isInDebug) {
                        this.setInDebugAdmob();
                    }

                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                    if (isInDebug) {
                        this.setInDebugAdmob();
                    }

                }

                mAdView.loadAd(adRequest);

                // Every callback here only logs, so the caller gets no signal about whether the
                // banner loaded.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.

                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.

                        Log.i(TAG, "onAdFailedToLoad " + adError.getMessage());
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                        Log.i(TAG, "onAdOpened");
                    }

                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        Log.i(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                        Log.i(TAG, "onAdClosed");
                    }
                });

            } catch (Exception ex) {
            }

            return mAdView;
        }

        return null;
    }


    /* Intertitial */
    public void loadInterstitialAd(Context context, Activity activity) {

        // Starts an asynchronous interstitial load and returns at once; the result arrives later
        // in mInterstitialAd. The activity argument is captured for the show-failure callback.
        if (!isNeedToShowAds) {
        } else {

            try {

                AdRequest adRequest;
                // Uses the same consent check as the banner request.
                if (consentInformation != null && (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED)) {
                    adRequest = new AdRequest.Builder().build();
                    if (isInDebug) {
                        this.setInDebugAdmob();
                    }

                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                    if (isInDebug) {
                        this.setInDebugAdmob();
                    }

                }


                InterstitialAd.load(context, interstitialAdId, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                                Log.i(TAG, "onAdLoaded");

                                // Attaches the show callbacks to the ad that was just stored.
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        // Clearing the reference as soon as the ad starts showing
                                        // makes getIsLoadedIntertitial report false and keeps
                                        // showInterstitialAd from showing the ad twice. Nothing
                                        // here reloads, so a new loadInterstitialAd call is needed
                                        // for the next ad.
                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            // Make sure to set your reference to null so you don't
                                            // show it a second time.
                                            mInterstitialAd = null;
                                            Log.d(TAG, "The ad was shown.");
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            Log.d(TAG, "The ad failed to show.");
                                            // When showing fails, the activity captured by
                                            // loadInterstitialAd is finished, which need not be
                                            // the one passed to showInterstitialAd.
                                            // mInterstitialAd stays set because
                                            // onAdShowedFullScreenContent never ran.
                                            activity.finish();
                                        }

                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d(TAG, "The ad was dismissed.");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                Log.i(TAG, loadAdError.getMessage());
                                // A failed load leaves no ad, so later show calls return false
                                // until a load succeeds.
                                mInterstitialAd = null;
                            }
                        });

            } catch (Exception ex) {
            }

        }

    }

    /**
     * Returns true once show has been called on a loaded ad, before the ad actually appears. It
     * returns false when ads are disabled, when no ad is loaded yet, or when show throws.
     */
    public boolean showInterstitialAd(Context context, Activity activity) {

        if (!isNeedToShowAds) {
        } else {

            try {

                if (mInterstitialAd != null) {
                    Log.d(TAG, "Tried to show ad");
                    mInterstitialAd.show(activity);
                    return true;
                } else {
                    Log.d(TAG, "The interstitial ad wasn't ready yet.");
                    return false;
                }
            } catch (Exception e) {
                Log.d(TAG, "Error showing ad: " + e);
            }

        }

        return false;

    }

    /**
     * Reports whether an interstitial is loaded and has not started showing. It is always false
     * when ads are disabled.
     */
    public boolean getIsLoadedIntertitial(Context context) {

        if (!isNeedToShowAds) {
        } else {

            try {

                if (mInterstitialAd != null) {
                    Log.d(TAG, "getIsLoadedIntertitial true");
                    return true;
                }
            } catch (Exception e) {

            }

        }
        Log.d(TAG, "getIsLoadedIntertitial false");
        return false;

    }

    /**
     * Loads a rewarded ad asynchronously. loadedRewardedAd becomes false now and true when
     * onAdLoaded runs. After a dismissal the callback starts the next load itself, so a single
     * call keeps a rewarded ad ready across repeated shows.
     */
    public void loadRewardedAd(Context context) {

        if (!isNeedToShowAds) {
        } else {

            try {

                AdRequest adRequest;
                // Uses the same consent check as the banner and interstitial requests.
                if (consentInformation != null && (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED)) {
                    adRequest = new AdRequest.Builder().build();
                    if (isInDebug) {
                        this.setInDebugAdmob();
                    }

                } else {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");

                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();

                    if (isInDebug) {
                        this.setInDebugAdmob();
                    }

                }

                // Cleared before the load starts, so callers polling the flag see false until this
                // load succeeds.
                loadedRewardedAd = false;

                RewardedAd.load(context, this.rewardedAdId,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d(TAG, loadAdError.getMessage());
                                mRewardedAd = null;
                                loadedRewardedAd = false;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd rewardedAd) {
                                mRewardedAd = rewardedAd;
                                Log.d(TAG, "Ad was loaded.");
                                loadedRewardedAd = true;

                                mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "Ad was shown.");

                                    }

                                    // A failed show leaves mRewardedAd set and loadedRewardedAd
                                    // true, so the next showRewardedAd call tries the same ad
                                    // again.
                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "Ad failed to show " + adError.getMessage());

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Set the ad reference to null so you don't show the ad a second time.
                                        Log.d(TAG, "Ad was dismissed.");
                                        mRewardedAd = null;
                                        loadedRewardedAd = false;

                                        // The next load uses the context captured from the
                                        // original call.
                                        loadRewardedAd(context);


                                    }
                                });
                            }
                        });


            } catch (Exception e) {
                // A load that throws before RewardedAd.load runs leaves the flag false and
                // registers no callback.
                loadedRewardedAd = false;
            }

        }

    }

    /**
     * Shows the loaded rewarded ad on context, which must be an Activity; a cast failure is caught
     * and false is returned. True means that show was called, not that the reward was earned. The
     * reward callback stores n through the activity's saveHelper and then calls showIsUnlocked;
     * for example, with n = 3 it runs setUserHasViewedVideoNumber(3) only after the user earns the
     * reward.
     */
    public boolean showRewardedAd(Context context, CarsActivity carsActivityRefParam, int n) {

        if (!isNeedToShowAds) {
        } else {

            try {

                if (mRewardedAd != null) {
                    carsActivityRef = carsActivityRefParam;
                    mRewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            Log.d(TAG, "The user earned the reward.");
                            carsActivityRefParam.saveHelper.setUserHasViewedVideoNumber(n);
                            carsActivityRefParam.showIsUnlocked();
                        }
                    });
                    return true;
                } else {
                    Log.d(TAG, "The rewarded ad wasn't ready yet.");
                    return false;
                }

            } catch (Exception ex) {

            }

        }

        return false;

    }
}
