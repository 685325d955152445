/*
 * Shows a full-screen purchase screen and connects it to a shared billing layer. onCreate builds a
 * PremiumViewController and hands its update listener to BillingManager, so billing results come
 * back through the controller, which then calls showRefreshedUi, showBuyButton and
 * onBillingManagerSetupFinished here. The buy button is hidden on every resume and is shown again
 * only after a purchases update arrives. Tapping it opens the AcquireFragment dialog, which
 * receives this activity as its BillingProvider once the billing client is ready. onDestroy
 * releases the billing manager.
 */
package com.taldeno.touchroundwear.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taldeno.shared.billing.BillingManager;
import com.taldeno.shared.billing.BillingProvider;
import com.taldeno.shared.billing.skulist.AcquireFragment;
import com.taldeno.touchroundwear.R;

public class PremiumActivity extends FragmentActivity implements BillingProvider {

    private static final String TAG = "PremiumActivity";
    /**
     * Created in onCreate with the controller's listener, shared with the dialog through
     * getBillingManager, and released in onDestroy.
     */
    private BillingManager mBillingManager;
    /**
     * Dialog listing the items for sale; it is created once in onCreate and the same instance is
     * reused every time it is shown.
     */
    private AcquireFragment mAcquireFragment;
    private PremiumViewController mViewController;
    static String TYPE_GAME_TAG = "TYPE_GAME_TAG";
    private static final String DIALOG_TAG = "dialog";
    private Button purchaseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("MainActivity", "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_premium);

        this.purchaseButton = this.findViewById(R.id.purchaseButton);
        // The controller has to exist before BillingManager is built, because the BillingManager
        // constructor receives the controller's listener.
        this.mViewController = new PremiumViewController(this, this);

        this.mBillingManager = new BillingManager(this, this.mViewController.getUpdateListener(),
                this);

        // On a new activity instance the field is still null at this point, so a fresh fragment is
        // created on each onCreate.
        if (this.mAcquireFragment == null) {
            mAcquireFragment = new AcquireFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Hiding the button first means it comes back only when queryPurchases reports through the
        // listener, which calls showBuyButton.
        hideBuyButton();
        // A response code of 0 is the billing library's OK code, meaning the client is connected.
        // Only in that state are purchases queried again, to catch purchases completed while the
        // activity was inactive.
        int response = this.mBillingManager.getBillingClientResponseCode();
        // Note: We query purchases in onResume() to handle purchases completed while the activity
        // is inactive. For example, this can happen if the activity is destroyed during the
        // purchase flow. This ensures that when the activity is resumed it reflects the user's
        // current purchases.
        if (this.mBillingManager != null && response == 0) {
            this.mBillingManager.queryPurchases();
        }
    }

    /**
     * Billing manager
     */
    @Override
    public BillingManager getBillingManager() {
        return this.mBillingManager;
    }

    @Override
    public boolean isPremiumPurchased() {
        return this.mViewController.isPremiumPurchased();
    }

    /**
     * The dialog is shown and then dismissed at once. It gets this activity as its provider only
     * if the client's response code is zero or more, and it is shown again one second later on the
     * main looper. All of this happens only while the activity is alive and the dialog is not
     * already visible.
     */
    public void onPurchaseButtonClicked(View view) {
        Log.d(TAG, "Purchase button clicked.");
        if (!PremiumActivity.this.isFinishing() && !PremiumActivity.this.isDestroyed() &&
                !isAcquireFragmentShown()) {

            this.mAcquireFragment.show(getSupportFragmentManager(), DIALOG_TAG);
            this.mAcquireFragment.dismiss();
            if (mBillingManager != null && mBillingManager.getBillingClientResponseCode() > -1) {
                this.mAcquireFragment.onManagerReady(this);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Every condition is checked again because, during the one-second delay, the
                    // activity may finish, the fragment manager may be destroyed, or the dialog
                    // may already be showing.
                    if (!PremiumActivity.this.isFinishing() && !PremiumActivity.this.isDestroyed() &&
                            !isAcquireFragmentShown() && getSupportFragmentManager() != null &&
                            !getSupportFragmentManager().isDestroyed()) {
                        mAcquireFragment.show(getSupportFragmentManager(), DIALOG_TAG);
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (this.mBillingManager != null) {
            this.mBillingManager.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called by the controller after every purchases update. It does nothing until the dialog
     * fragment exists.
     */
    public void showRefreshedUi() {
        try {
            if (this.mAcquireFragment != null) {
                this.mAcquireFragment.refreshUI();
            }
        } catch (Exception e) {
        }
    }

    void alert(int messageId) {
        alert(messageId, null);
    }

    /**
     * When additionalData is given, it fills the format argument of the string resource, as in
     * getString(messageId, additionalData). Calling from any thread other than main throws a
     * RuntimeException before a dialog is built.
     */
    void alert(int messageId, Object additionalData) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            // Dialog could be shown only from the main thread
            throw new RuntimeException("Dialog could be shown only from the main thread");

        }

        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setNeutralButton("OK", null);
        if (additionalData == null) {
            bld.setMessage(messageId);
        } else {
            bld.setMessage(getResources().getString(messageId, additionalData));
        }
        bld.create().show();
    }

    /**
     * Called once the billing client setup has finished
     */
    void onBillingManagerSetupFinished() {
        if (this.mAcquireFragment != null)
            this.mAcquireFragment.onManagerReady(PremiumActivity.this);
    }

    public PremiumViewController getViewController() {
        return this.mViewController;
    }

    /**
     * isVisible is true only while the fragment is added, not hidden and shown in a window. The
     * purchase handler uses this to avoid opening the dialog twice.
     */
    public boolean isAcquireFragmentShown() {
        return mAcquireFragment != null && mAcquireFragment.isVisible();
    }

    /**
     * Get the acquire dialog fragment
     */
    public DialogFragment getDialogFragment() {
        return this.mAcquireFragment;
    }

    public void goClose(View v) {
        this.finish();
    }

    /**
     * Sets INVISIBLE both through runOnUiThread and directly. INVISIBLE keeps the button's space
     * in the layout, so nothing shifts when it is shown again.
     */
    public void hideBuyButton() {
        try {
            this.runOnUiThread(new Runnable() {
                public void run() {
                    purchaseButton.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
        }

        try {
            this.purchaseButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Makes the button visible 500 ms later, using a Handler bound to the calling thread's looper.
     * If creating that Handler throws, for example on a thread without a looper, the same delayed
     * post is made from the UI thread instead.
     */
    public void showBuyButton() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    purchaseButton.setVisibility(View.GONE);
                    purchaseButton.setVisibility(View.VISIBLE);
                }
            }, 500);
        } catch (Exception e) {
            try {
                this.runOnUiThread(new Runnable() {
                    public void run() {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                purchaseButton.setVisibility(View.GONE);
                                purchaseButton.setVisibility(View.VISIBLE);
                            }
                        }, 500);
                    }
                });
            } catch (Exception e2) {
            }
        }
    }


}
