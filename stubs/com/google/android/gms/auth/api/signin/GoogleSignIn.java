// Stand-in for Google Sign-In's GoogleSignIn: a local account kept in SharedPreferences, so it
// survives a new activity. The sign-in screen's result signs the player in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignIn {

    /** Extra of the sign-in intent and of its result naming the chosen account. */
    static final String EXTRA_ACCOUNT_NAME = "authAccount";
    private static final String PREFERENCES_NAME = "com.google.android.gms.signin";
    private static final int SIGN_IN_CANCELLED = 12501;

    /** Set by getClient: getSignedInAccountFromIntent stores the account here. */
    private static Context applicationContext;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        applicationContext = activity.getApplicationContext();
        return new GoogleSignInClient(applicationContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String name = preferences(context).getString(EXTRA_ACCOUNT_NAME, null);
        return name == null ? null : new GoogleSignInAccount(name);
    }

    /**
     * Reads the sign-in screen's result: with data the account it names is signed in, without it
     * the sign-in was cancelled.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (name == null) {
            // applicationContext is set only by getClient, so calling this before any getClient
            // throws a NullPointerException; the real method needs no client first.
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        preferences(applicationContext).edit().putString(EXTRA_ACCOUNT_NAME, name).apply();
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
