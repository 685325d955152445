// Stand-in for Google Sign-In's GoogleSignInClient over the local account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private static final int SIGN_IN_REQUIRED = 4;
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    /**
     * The sign-in screen's intent. It offers the device's local account; handed back as the
     * screen's result, it signs that account in.
     */
    public Intent getSignInIntent() {
        // Handed back as the activity result, this intent itself signs in a name built from the
        // device model; the real intent opens Google's account chooser.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "Player on " + Build.MODEL);
    }

    /** Succeeds only for an account signed in before. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_REQUIRED, "Sign in required")));
        }
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.preferences(context).edit().remove(GoogleSignIn.EXTRA_ACCOUNT_NAME).apply();
        return Tasks.forResult(null);
    }
}
