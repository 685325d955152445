/*
 * Shows whether the player is signed in to Google Play Games, lets them sign in or out, opens the
 * leaderboards screen, and submits a score handed over by the launching intent. onCreate reads the
 * mode number, the score and a send flag from the extras and builds the sign-in client. onResume
 * checks the network and tries a silent sign-in. That result, like the result of the interactive
 * sign-in, ends in onConnected or onDisconnected, which create or clear the game clients and
 * switch the visible bars. When the send flag is set, onConnected runs onEnteredScore. That call
 * goes through the inner outbox: updateLeaderboards keeps the best score for the current mode in
 * one slot, and pushAccomplishments submits every positive slot and resets it to -1.
 */
package com.taldeno.touchroundwear.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.taldeno.shared.Constants;
import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.touchroundwear.R;

/**
 * The Task listeners here are added without an executor, so they run on the main thread, like the
 * dialog and button callbacks. The fields are therefore read and written from that one thread and
 * need no locking.
 */
public class HighScoreActivity extends Activity {

    // Client used to check to sign-in state.
    private GoogleSignInClient mGoogleSignInClient;

    // Client used to display the standard leaderboard UI.
    private LeaderboardsClient mLeaderboardsClient;

    // Client used to get the Player info.
    private PlayersClient mPlayersClient;

    // request code used to invoke sign in user interactions.
    private static final int RC_SIGN_IN = 9001;

    // request code used to invoke leaderboard user interactions.
    private static final int RC_UNUSED = 5001;

    // UI.
    LinearLayout signInBar;
    TextView youAreSignedIn;
    LinearLayout signOutBar;
    /**
     * Shows the most recently submitted score. onDisconnected hides it, and onConnected also hides
     * it when no score is to be sent.
     */
    TextView sendScore;
    LinearLayout showLeaderboardsLinear;
    TextView signInWhy;
    Button showLeaderboardsButton;
    Button signInButton;
    Button signOutButton;
    TextView mGreetingTextView;

    //score
    private boolean isGoingToSendScore = false;
    /**
     * Used when the intent has no extras. onCreate repeats the same 1000.0 as the fallback for a
     * missing key, so either way the value is identical.
     */
    private double scoreData = 1000.0;
    /**
     * Selects the outbox slot in updateLeaderboards. 1 is the round slot, 2 the square slot, and 3
     * to 23 the circuit slots 1 to 21. Any other value matches no branch and stores nothing.
     */
    private int typeModePlay = 1;

    // An object that encapsulates an outbox of leaderboard scores that
    // haven't yet been pushed to the server.
    private final AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

    TextView highscoreTitle;

    /**
     * Reads the score extras, binds the UI and creates the Google sign-in client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_highscore);

        // With no extras at all, the three fields keep their initial values. With extras, each
        // missing key falls back to the same values, so the two cases behave alike.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // This mode number is the key updateLeaderboards uses to pick a slot. The score is
            // entered only when the send flag is true and a sign-in then succeeds.
            typeModePlay = extras.getInt(Constants.TYPE_MODE_PLAYING, 1);
            scoreData = extras.getDouble(Constants.SCORE_DATA, 1000.0);
            isGoingToSendScore = extras.getBoolean(Constants.IS_GOING_TO_SEND_SCORE, false);
        }

        // Create the UI.
        signInBar = findViewById(R.id.sign_in_bar);
        signOutBar = findViewById(R.id.sign_out_bar);

        showLeaderboardsLinear = findViewById(R.id.show_leaderboards_linear);
        mGreetingTextView = findViewById(R.id.text_greeting);
        highscoreTitle = findViewById(R.id.highscore_title);
        signInWhy = findViewById(R.id.sign_in_why);
        youAreSignedIn = findViewById(R.id.you_are_signed_in);
        sendScore = findViewById(R.id.send_score);

        showLeaderboardsButton = findViewById(R.id.show_leaderboards_button);

        signInButton = findViewById(R.id.sign_in_button);
        signOutButton = findViewById(R.id.sign_out_button);

        // Create the client used to sign in to Google services.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
    }

    /**
     * Runs on every return to the foreground, not only after onCreate. The silent sign-in is
     * therefore repeated on each resume, and with it onConnected and any requested score entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        // check internet connection presence if this is ok then try to log into google
        if (MathUtils.isNetworkAvailable(this)) {
            // Sign-in is attempted only when a network is reported. The result arrives later, in
            // the listener inside signInSilently, not here.
            signInSilently();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Because the dialog cannot be cancelled, back and outside touches do not dismiss it.
            // The OK button and the key listener below both finish the activity instead, so the
            // screen does not stay open without a network.
            builder.setCancelable(false);
            builder.setMessage(R.string.internet_connection).setTitle(R.string.error);

            builder.setPositiveButton(R.string.okey,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the back key is consumed and finishes the activity. Returning false for
                    // any other key leaves it to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Check if the user is signed in.
     * @return {@code true} if the user is signed in, otherwise {@code false}.
     */
    private boolean isSignedIn() {
        // Reads the account cached by the sign-in library rather than the mLeaderboardsClient
        // field. It can therefore return true while that field is still null, for example before
        // the silent sign-in on this resume has completed.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Start a sign in activity. The result is handled in
     * {@link #onActivityResult(int, int, Intent)}.
     */
    private void startSignInIntent() {
        // onActivityResult matches RC_SIGN_IN to send the returned intent to the sign-in result
        // handling; no other request code reaches that path.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    /**
     * Try to sign in without displaying dialogs to the user.
     * If the user has already signed in previously, it will not show dialog.
     */
    private void signInSilently() {
        // The try covers only the synchronous call that starts the silent sign-in. A failure of
        // the returned task goes to onDisconnected instead of showing this dialog.
        try {
            // Passing the activity scopes the listener to it, so the library removes the listener
            // when the activity stops and no callback touches a stopped screen.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // A successful task carries the account that onConnected turns
                                // into the leaderboard and player clients.
                                onConnected(task.getResult());
                            } else {
                                // Any failure, including a user who never signed in before, leads
                                // to the signed-out UI, so the sign-in bar is offered for an
                                // interactive sign-in.
                                onDisconnected();
                            }
                        }
                    });
        }catch(Exception e){
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey,null);
            builder.show();
        }
    }

    /**
     * Sign out the user (so they can switch to another account).
     */
    private void signOut() {
        // Returning early leaves the UI as it is. When an account is signed in, the screen only
        // switches to signed out after the sign-out task completes.
        if (!isSignedIn()) {
            // they aren't signed in, so we don't need to do anything.
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // Runs whether sign-out succeeded or failed, because the task's result is
                        // never inspected here.
                        onDisconnected();
                    }
                });
    }

    /**
     * Show the default leaderboards view. This will be the leaderboards UI containing all the
     * leaderboards defined on the Google Play Developer console.
     *
     * @param view The View object that triggered the method.
     */
    public void onShowLeaderboardsRequested(View view) {
        // Any exception thrown while requesting the intent ends in the generic error dialog,
        // including one from a client that onConnected has not yet set. A task that fails later
        // goes to handleException with its status code instead.
        try {
            // get the intent to show all leaderboards.
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // onActivityResult does not match RC_UNUSED, so whatever the
                            // leaderboards screen returns is ignored.
                            startActivityForResult(intent, RC_UNUSED);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            handleException(e, getString(R.string.leaderboards_exception));
                        }
                    });
        } catch (Exception e) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
            builder.show();
        }
    }

    /**
     * Shows a dialog for a failed Games task. It is called for the leaderboards intent and for the
     * player lookup.
     */
    private void handleException(Exception e, String details) {
        // Stays 0 for exceptions that are not ApiException, so the message then shows status 0.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        // The string resource is formatted with three arguments, in this order: the detail text,
        // the status code and the exception itself.
        String message = getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(this)
                .setMessage(message)
                .setNeutralButton(R.string.okey, null)
                .show();
    }

    /**
     * Update the leaderboard outbox with the score and upload it.
     * @param scr, the score to enter
     */
    public void onEnteredScore(double scr) {
        // The score is recorded first so that the push which follows finds it in its slot. The
        // push then submits it, resets the slot and shows it in sendScore. If no account is signed
        // in, the push does nothing and the score stays in the outbox.
        updateLeaderboards(scr);
        pushAccomplishments();
    }

    /**
     * Receives the result of the interactive sign-in started by startSignInIntent.
     */
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        // Only the sign-in request code is handled; results for any other request code pass
        // through with no effect.
        super.onActivityResult(request,response,data);
        if (request == RC_SIGN_IN) {
            Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult with ApiException.class rethrows a failed sign-in as that checked
                // exception. The catch then turns it into the signed-out UI plus a dialog.
                GoogleSignInAccount signInAccount = signedInAccountFromIntent.getResult(ApiException.class);
                // The signed in account is stored in the result.
                onConnected(signInAccount);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();
                // A null or empty exception message falls back to a generic sign-in error string,
                // so the dialog still has text.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }
                onDisconnected();
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setNeutralButton(R.string.okey, null)
                        .show();
            }
        }
    }

    /**
     * Update the UI to reflect that the user is signed in. In particular:
     * Show the sign-out bar and hide the sign-in bar;
     * Show the leaderboards layout as well;
     * Set the greeting text accordingly.
     * And last send the score if it was requested.
     */
    private void onConnected(GoogleSignInAccount googleSignInAccount) {
        // Both clients are built from this account and stay in these fields until onDisconnected
        // clears them. The leaderboard and push code read them from here.
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

        // Show signout bar and leaderboards linear.
        signInBar.setVisibility(View.INVISIBLE);
        signOutBar.setVisibility(View.VISIBLE);
        showLeaderboardsLinear.setVisibility(View.VISIBLE);

        // The player lookup is asynchronous, so the greeting is set after the outbox and score
        // steps below have already run.
        mPlayersClient.getCurrentPlayer()
                .addOnCompleteListener(this, new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> task) {
                        String displayName;
                        if (task.isSuccessful()) {
                            displayName = task.getResult().getDisplayName();
                        } else {
                            Exception e = task.getException();
                            handleException(e, getString(R.string.players_exception));
                            // A failed lookup shows an error dialog through handleException and
                            // greets the player with a placeholder name instead.
                            displayName = "???";
                        }
                        mGreetingTextView.setText("Hello, " + displayName);
                    }
                });


        // if we have accomplishments to push, push them
        if (!mOutbox.isEmpty()) {
            pushAccomplishments();
            Toast.makeText(this,getString(R.string.your_progress_will_be_uploaded),Toast.LENGTH_LONG).show();
        }

        // The flag is not cleared after use, so every later successful sign-in in this activity
        // enters scoreData again, including the one on each resume. Because the previous push
        // reset the slot to -1, updateLeaderboards stores the score again and it is submitted once
        // more.
        if (isGoingToSendScore){
            onEnteredScore(scoreData);
        }else{
            // With no score to send, the label is hidden. When a score is sent,
            // pushAccomplishments shows the label once a slot has been submitted.
            sendScore.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the screen to its signed-out state. Called after a failed silent or interactive
     * sign-in and after sign-out.
     */
    private void onDisconnected() {
        // The clients are cleared so that only a later onConnected sets them again, always from
        // the account it was given.
        mLeaderboardsClient = null;
        mPlayersClient = null;

        // Show sign-in button on main menu, and hide sign-out button and show_leaderboards_button.
        signInBar.setVisibility(View.VISIBLE);
        signOutBar.setVisibility(View.INVISIBLE);
        showLeaderboardsLinear.setVisibility(View.INVISIBLE);
        sendScore.setVisibility(View.INVISIBLE);

        mGreetingTextView.setText(getString(R.string.signed_out_greeting));
    }

    /**
     * Handle a click on the Sign-in button by starting the googlePlayServices sign in flow.
     * @param view The View object that triggered the method.
     */
    public void onSignInButtonClicked(View view) {
        startSignInIntent();
    }

    /**
     * Handle a click on the Sign-out button by calling signOut().
     * @param view The View object that triggered the method.
     */
    public void onSignOutButtonClicked(View view) {
        signOut();
    }

    /**
     * Update leaderboard scores.
     *
     * @param score The score the user got.
     */
    private void updateLeaderboards(double score) {
        // Each branch stores the score only when it beats the value already in the slot, so the
        // outbox keeps the best unsent score for each mode. Example: mode 3 with circuit1Score at
        // -1 and a score of 42.5 stores 42.5, and a later 40.0 for mode 3 leaves 42.5 in place.
        if (typeModePlay == 1 && mOutbox.roundScore < score) {
            mOutbox.roundScore = score;
        }
        else if (typeModePlay == 2 && mOutbox.squareScore < score) {
            mOutbox.squareScore = score;
        }
        else if (typeModePlay == 3 && mOutbox.circuit1Score < score) {
            mOutbox.circuit1Score = score;
        }
        else if (typeModePlay == 4 && mOutbox.circuit2Score < score) {
            mOutbox.circuit2Score = score;
        }
        else if (typeModePlay == 5 && mOutbox.circuit3Score < score) {
            mOutbox.circuit3Score = score;
        }
        else if (typeModePlay == 6 && mOutbox.circuit4Score < score) {
            mOutbox.circuit4Score = score;
        }
        else if (typeModePlay == 7 && mOutbox.circuit5Score < score) {
            mOutbox.circuit5Score = score;
        }
        else if (typeModePlay == 8 && mOutbox.circuit6Score < score) {
            mOutbox.circuit6Score = score;
        }
        else if (typeModePlay == 9 && mOutbox.circuit7Score < score) {
            mOutbox.circuit7Score = score;
        }
        else if (typeModePlay == 10 && mOutbox.circuit8Score < score) {
            mOutbox.circuit8Score = score;
        }
        else if (typeModePlay == 11 && mOutbox.circuit9Score < score) {
            mOutbox.circuit9Score = score;
        }
        else if (typeModePlay == 12 && mOutbox.circuit10Score < score) {
            mOutbox.circuit10Score = score;
        }
        else if (typeModePlay == 13 && mOutbox.circuit11Score < score) {
            mOutbox.circuit11Score = score;
        }
        else if (typeModePlay == 14 && mOutbox.circuit12Score < score) {
            mOutbox.circuit12Score = score;
        }
        else if (typeModePlay == 15 && mOutbox.circuit13Score < score) {
            mOutbox.circuit13Score = score;
        }
        else if (typeModePlay == 16 && mOutbox.circuit14Score < score) {
            mOutbox.circuit14Score = score;
        }
        else if (typeModePlay == 17 && mOutbox.circuit15Score < score) {
            mOutbox.circuit15Score = score;
        }
        else if (typeModePlay == 18 && mOutbox.circuit16Score < score) {
            mOutbox.circuit16Score = score;
        }
        else if (typeModePlay == 19 && mOutbox.circuit17Score < score) {
            mOutbox.circuit17Score = score;
        }
        else if (typeModePlay == 20 && mOutbox.circuit18Score < score) {
            mOutbox.circuit18Score = score;
        }
        else if (typeModePlay == 21 && mOutbox.circuit19Score < score) {
            mOutbox.circuit19Score = score;
        }
        else if (typeModePlay == 22 && mOutbox.circuit20Score < score) {
            mOutbox.circuit20Score = score;
        }
        else if (typeModePlay == 23 && mOutbox.circuit21Score < score) {
            // This is the last slot. A new mode number needs a branch here, a field in the outbox,
            // a test in isEmpty and a block in pushAccomplishments.
            mOutbox.circuit21Score = score;
        }

    }

    /**
     * Hold all the Leaderboard result to be published later.
     */
    private class AccomplishmentsOutbox{

        /**
         * -1 marks an empty slot. Any value at or below 0 counts as empty in isEmpty and is
         * skipped by pushAccomplishments.
         */
        double roundScore = -1; //roundTypeMode context ref
        double squareScore = -1; //squareTypeMode context ref

        //circuit mode types
        double circuit1Score = -1;
        double circuit2Score = -1;
        double circuit3Score = -1;
        double circuit4Score = -1;
        double circuit5Score = -1;
        double circuit6Score = -1;
        double circuit7Score = -1;
        double circuit8Score = -1;
        double circuit9Score = -1;
        double circuit10Score = -1;
        double circuit11Score = -1;
        double circuit12Score = -1;
        double circuit13Score = -1;
        double circuit14Score = -1;
        double circuit15Score = -1;
        double circuit16Score = -1;
        double circuit17Score = -1;
        double circuit18Score = -1;
        double circuit19Score = -1;
        double circuit20Score = -1;
        double circuit21Score = -1;


        boolean isEmpty() {
            // True only when no slot holds a positive score. A slot holding 0 therefore also
            // counts as empty and does not trigger the retry in onConnected.
            return (roundScore <= 0 && squareScore <= 0 && circuit1Score <= 0 &&
                    circuit2Score <= 0 && circuit3Score <= 0 && circuit4Score <= 0 &&
                    circuit5Score <= 0 && circuit6Score <= 0 && circuit7Score <= 0 &&
                    circuit8Score <= 0 && circuit9Score <= 0 && circuit10Score <= 0 &&
                    circuit11Score <= 0 && circuit12Score <= 0 && circuit13Score <= 0 &&
                    circuit14Score <= 0 && circuit15Score <= 0 && circuit16Score <= 0 &&
                    circuit17Score <= 0 && circuit18Score <= 0 && circuit19Score <= 0 &&
                    circuit20Score <= 0 && circuit21Score <= 0);
        }
    }

    /**
     * Upload all the score obtained during the game session.
     */
    private void pushAccomplishments() {
        // Without an account, the outbox is left untouched, so its scores remain for a later push.
        if (!isSignedIn()) {
            // can't push to the cloud
            return;
        }

        // Scores are submitted as whole hundredths. Math.round of the score times 100 yields a
        // long, so 12.5 is sent as 1250 and 3.25 as 325.
        if (mOutbox.roundScore > 0) { // We just saved the score and so, upload it.
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_round), (Math.round(mOutbox.roundScore * 100)));
                // The label shows the unscaled double, such as 12.5, not the submitted 1250. Each
                // later slot submitted in the same call overwrites this text.
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.roundScore) + " " + getString(R.string.send_score2));
                // The slot is reset only after submitScore returns without throwing. If the call
                // throws, the slot keeps its score, isEmpty stays false and the next onConnected
                // tries again.
                mOutbox.roundScore = -1;
            } catch (Exception e) {
                // Each block has its own try, so an exception for one leaderboard does not stop
                // the blocks after it from being submitted.
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        // This is the square slot, filled when the mode is 2. The same submit, show and reset
        // steps apply as for the round slot.
        if (mOutbox.squareScore > 0) { // We just saved the score and so, upload it.
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_square), (Math.round(mOutbox.squareScore * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.squareScore) + " " + getString(R.string.send_score2));
                mOutbox.squareScore = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }

        // Circuit slots 1 to 21 hold modes 3 to 23, and each one is sent to its own leaderboard
        // string resource.
        if (mOutbox.circuit1Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_1), (Math.round(mOutbox.circuit1Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit1Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit1Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit2Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_2), (Math.round(mOutbox.circuit2Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit2Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit2Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit3Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_3), (Math.round(mOutbox.circuit3Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit3Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit3Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit4Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_4), (Math.round(mOutbox.circuit4Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit4Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit4Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit5Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_5), (Math.round(mOutbox.circuit5Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit5Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit5Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit6Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_6), (Math.round(mOutbox.circuit6Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit6Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit6Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit7Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_7), (Math.round(mOutbox.circuit7Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit7Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit7Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit8Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_8), (Math.round(mOutbox.circuit8Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit8Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit8Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit9Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_9), (Math.round(mOutbox.circuit9Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit9Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit9Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit10Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_10), (Math.round(mOutbox.circuit10Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit10Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit10Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        // The blocks run in slot order. When several slots are filled at once, the label ends up
        // showing the highest-numbered slot that was submitted.
        if (mOutbox.circuit11Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_11), (Math.round(mOutbox.circuit11Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit11Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit11Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit12Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_12), (Math.round(mOutbox.circuit12Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit12Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit12Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit13Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_13), (Math.round(mOutbox.circuit13Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit13Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit13Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit14Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_14), (Math.round(mOutbox.circuit14Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit14Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit14Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit15Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_15), (Math.round(mOutbox.circuit15Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit15Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit15Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit16Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_16), (Math.round(mOutbox.circuit16Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit16Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit16Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit17Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_17), (Math.round(mOutbox.circuit17Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit17Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit17Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit18Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_18), (Math.round(mOutbox.circuit18Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit18Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit18Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit19Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_19), (Math.round(mOutbox.circuit19Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit19Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit19Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        if (mOutbox.circuit20Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_20), (Math.round(mOutbox.circuit20Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit20Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit20Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
        // This is the last circuit slot, for mode 23. After it, every positive slot has been tried
        // exactly once in this call.
        if (mOutbox.circuit21Score > 0) {
            try {
                mLeaderboardsClient.submitScore(getString(R.string.leaderboard_circuit_21), (Math.round(mOutbox.circuit21Score * 100)));
                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit21Score) + " " + getString(R.string.send_score2));
                mOutbox.circuit21Score = -1;
            } catch (Exception e) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.unknow_error)).setNeutralButton(R.string.okey, null);
                builder.show();
            }
        }
    }

}
