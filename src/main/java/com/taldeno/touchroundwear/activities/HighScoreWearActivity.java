/*
 * Lets a watch player sign in to Google Play Games, send per-level best scores to leaderboards and
 * open the leaderboard screen. Scores arrive as a JSON string extra, either in the intent that
 * starts the activity or in a local broadcast; doWorkSend parses it and hands level and score to
 * onEnteredScore. The best score per level is kept in an in-memory outbox, and pushAccomplishments
 * sends the outbox only once onConnected has built a leaderboards client. Silent sign-in on each
 * resume, or the explicit sign-in flow, ends in onConnected or onDisconnected. Those two methods
 * switch the visible bars and set or clear the clients that every later call depends on.
 */
package com.taldeno.touchroundwear.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.taldeno.shared.DataScore;
import com.taldeno.shared.helpers.MathUtils;
import com.taldeno.shared.helpers.SaveHelper;
import com.taldeno.touchroundwear.R;
import com.taldeno.touchroundwear.dialogfragment.ExplicationDialogFragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outbox, clients and view references belong to this instance, so a newly created activity
 * starts with an empty outbox and no clients until sign-in completes again.
 */
public class HighScoreWearActivity extends FragmentActivity {

    /*
     * API INTEGRATION SECTION. This section contains the code that integrates
     * the game with the Google Play game services API.
     */

    private static final int RC_UNUSED = 5001;
    /**
     * onActivityResult acts only on this request code. Results that come back under RC_UNUSED from
     * the leaderboard screen match no branch there and are ignored.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Holds the persisted flag that records whether the explanation dialog has already been shown.
     */
    private SaveHelper saveHelper;
    /**
     * Built in onCreate with the games sign-in options. Both silentSignIn and getSignInIntent go
     * through this one client.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Null until onConnected runs and null again after onDisconnected. pushAccomplishments returns
     * early while it is null, so scores stay queued.
     */
    private LeaderboardsClient mLeaderboardsClient;
    /**
     * Created together with the leaderboards client and used only to fetch the player's display
     * name for the greeting.
     */
    private PlayersClient mPlayersClient;

    // Best scores per level waiting to be submitted
    private final AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();
    /**
     * Holds the last score parsed by doWorkSend; it is replaced on every successful parse.
     */
    DataScore dataScore = null;

    LinearLayout fatherLinear;
    /**
     * onConnected and onDisconnected toggle these three rows, together with sendScore, to reflect
     * the sign-in state.
     */
    LinearLayout signInBar, signOutBar, showLeaderboardsLinear;
    TextView mGreetingTextView, highscoreTitle, signInWhy, youAreSignedIn, sendScore;
    Button showLeaderboardsButton, signInButton, signOutButton, helpButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before any findViewById call below, or each lookup would
        // return null.
        setContentView(R.layout.activity_wear_highscore);
        saveHelper = new SaveHelper(this);

        fatherLinear = findViewById(R.id.father_linear);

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

        helpButton = findViewById(R.id.help_button);

        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());

        // A launch that carries extras is treated as a score delivery and processed at once. At
        // this point onConnected has not run, so mLeaderboardsClient is still null and the score
        // only waits in the outbox until the silent sign-in in onResume connects and flushes it.
        if (this.getIntent().getExtras() != null) {
            doWorkSend(this.getIntent());
        } else {
            // The receiver is registered only on the branch with no extras, so a launch that
            // carried a score does not also listen for broadcast scores.
            LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("ListenerScoreService"));
        }

    }

     void showDataOnResume() {
        // Sign-in is attempted only when MathUtils reports a network. Otherwise a blocking dialog
        // is shown, and it can only close the activity.
        if (MathUtils.isNetworkAvailable(this)) {
            signInSilently();

            // The explanation opens on every resume until the saved flag is set.
            if (!isShowedExplication()) {
                showExplication();
            }
        } else {
            final AlertDialog.Builder alert = new AlertDialog.Builder(this);

            // Because the dialog is not cancelable, back and outside taps do not dismiss it. The
            // key listener below turns back into finishing the activity, so the only ways out both
            // finish it.
            alert.setCancelable(false);
            alert.setMessage(R.string.internet_connection)
                    .setTitle(R.string.error);

            alert.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            HighScoreWearActivity.this.finish();
                        }
                    });
            alert.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Returning true consumes the back key so the dialog does not handle it again.
                    // Any other key returns false and the dialog keeps its default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        HighScoreWearActivity.this.finish();

                        return true;
                    }
                    return false;
                }
            });
            alert.create().show();
        }

    }

     void showExplication() {

         // Uses the fragment manager of this FragmentActivity. The tag names the dialog instance
         // so the fragment manager can find it again.
         ExplicationDialogFragment.newInstance().show(this.getSupportFragmentManager(), "explicationFragment");
    }

    // ///////////////////////////////////////////////////////////
    // //////////////// EXPLICATION AS OPENING /////////
    // ///////////////////////////////////////////////////////////

    public boolean isShowedExplication() {

        // Reads the flag from SaveHelper. The value survives across launches, as opposed to the
        // outbox, which lives only in memory.
        return saveHelper.getShowedExplication();

    }

    public void setShowedExplication() {

        // This is the only place that sets the flag to true. Once set, showDataOnResume stops
        // opening the dialog on resume, while goHelp still opens it on demand.
        saveHelper.setShowedExplication(true);

    }

    // ///////////////////////////////////////////////////////////
    // ///////////////////// END EXPLICATION //////////////////
    // ///////////////////////////////////////////////////////////
    public void goHelp(View v){
        showExplication();
    }


    private boolean isSignedIn() {
        // Checks only that a cached account exists, not that it is still valid on the server. A
        // stale account can therefore pass this check and doWorkSend's check too.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    private void signInSilently() {

        try {
            // Passing the activity scopes the listener to it, so Play services drops the callback
            // if the activity stops first. Success leads to onConnected with the account; any
            // failure switches the UI to the signed-out state so the user can sign in by hand.
            mGoogleSignInClient.silentSignIn().addOnCompleteListener(this,
                    new OnCompleteListener<GoogleSignInAccount>() {
                        @Override
                        public void onComplete(Task<GoogleSignInAccount> task) {
                            if (task.isSuccessful()) {
                                // The signed in account is stored in the task's result
                                onConnected(task.getResult());
                            } else {

                                // Player will need to sign-in explicitly using
                                // via UI
                                onDisconnected();
                            }

                        }
                    });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the silent sign-in. Failures of the
            // task itself go to the onDisconnected branch above.
            new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                    .setNeutralButton(android.R.string.ok, null).show();
        }
    }

    private void startSignInIntent() {
        // The account comes back asynchronously through onActivityResult under RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    private void signOut() {
        // Without a cached account there is nothing to sign out, and the UI is already in the
        // signed-out state.
        if (!isSignedIn()) {
            return;
        }

        mGoogleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // onDisconnected runs whether or not the sign-out task succeeded, so the
                        // UI always drops back to the sign-in bar.
                        onDisconnected();
                    }
                });
    }

    /**
     * Click handler for the leaderboards button, whose row onConnected makes visible once the
     * client exists.
     */
    public void onShowLeaderboardsRequested(View view) {

        try {
            // Asks Play services for an intent that shows all leaderboards. The intent is started
            // only when that request succeeds.
            mLeaderboardsClient.getAllLeaderboardsIntent()
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            // The result of this screen is not read; onActivityResult only reacts
                            // to RC_SIGN_IN.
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
            // Catches exceptions thrown while building the request. Task failures are reported
            // through handleException with a status code instead.
            new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                    .setNeutralButton(android.R.string.ok, null).show();
        }
    }

    private void handleException(Exception e, String details) {
        // The status stays 0 for any exception that is not an ApiException, so a 0 in the message
        // means no status code was available.
        int status = 0;

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            status = apiException.getStatusCode();
        }

        // The format string receives the details text, the status code and the exception in that
        // order. For example, an ApiException with status code 4 produces the arguments (details,
        // 4, e), with e shown through its string form.
        String message = getString(R.string.status_exception_error, details, status, e);

        new AlertDialog.Builder(this).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).show();
    }


    /**
     * The outbox is updated before the push so the new best score is part of what
     * pushAccomplishments sends. If the push cannot run yet, the score stays queued for
     * onConnected.
     */
    public void onEnteredScore(int level, double score) {
        updateLeaderboards(level, score);
        pushAccomplishments();
    }

    /**
     * Update leaderboards with the user's score.
     *
     * @param level The level the score was made on.
     * @param score The score the user got.
     */
    private void updateLeaderboards(int level, double score) {
        // Levels 1 to 23 map in order to the round, square and circuit 1 to 21 slots, and a slot
        // is overwritten only by a higher score. For example, level 3 with 12.5 into an empty slot
        // (-1) stores 12.5, and a later 10.0 for level 3 before a push is ignored. Once a push
        // resets the slot to -1, any score of -1 or more replaces it again. A level outside 1 to
        // 23 matches no branch and is dropped.
        if (level == 1 && mOutbox.roundWearScore < score) {
            mOutbox.roundWearScore = score;
        } else if (level == 2 && mOutbox.squareWearScore < score) {
            mOutbox.squareWearScore = score;
        } else if (level == 3 && mOutbox.circuit1WearScore < score) {
            mOutbox.circuit1WearScore = score;
        } else if (level == 4 && mOutbox.circuit2WearScore < score) {
            mOutbox.circuit2WearScore = score;
        } else if (level == 5 && mOutbox.circuit3WearScore < score) {
            mOutbox.circuit3WearScore = score;
        } else if (level == 6 && mOutbox.circuit4WearScore < score) {
            mOutbox.circuit4WearScore = score;
        } else if (level == 7 && mOutbox.circuit5WearScore < score) {
            mOutbox.circuit5WearScore = score;
        } else if (level == 8 && mOutbox.circuit6WearScore < score) {
            mOutbox.circuit6WearScore = score;
        } else if (level == 9 && mOutbox.circuit7WearScore < score) {
            mOutbox.circuit7WearScore = score;
        } else if (level == 10 && mOutbox.circuit8WearScore < score) {
            mOutbox.circuit8WearScore = score;
        } else if (level == 11 && mOutbox.circuit9WearScore < score) {
            mOutbox.circuit9WearScore = score;
        } else if (level == 12 && mOutbox.circuit10WearScore < score) {
            mOutbox.circuit10WearScore = score;

        } else if (level == 13 && mOutbox.circuit11WearScore < score) {
            mOutbox.circuit11WearScore = score;
        } else if (level == 14 && mOutbox.circuit12WearScore < score) {
            mOutbox.circuit12WearScore = score;
        } else if (level == 15 && mOutbox.circuit13WearScore < score) {
            mOutbox.circuit13WearScore = score;
        } else if (level == 16 && mOutbox.circuit14WearScore < score) {
            mOutbox.circuit14WearScore = score;
        } else if (level == 17 && mOutbox.circuit15WearScore < score) {
            mOutbox.circuit15WearScore = score;
        }else if (level == 18 && mOutbox.circuit16WearScore < score) {
            mOutbox.circuit16WearScore = score;
        } else if (level == 19 && mOutbox.circuit17WearScore < score) {
            mOutbox.circuit17WearScore = score;
        } else if (level == 20 && mOutbox.circuit18WearScore < score) {
            mOutbox.circuit18WearScore = score;
        } else if (level == 21 && mOutbox.circuit19WearScore < score) {
            mOutbox.circuit19WearScore = score;
        } else if (level == 22 && mOutbox.circuit20WearScore < score) {
            mOutbox.circuit20WearScore = score;
        } else if (level == 23 && mOutbox.circuit21WearScore < score) {
            mOutbox.circuit21WearScore = score;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the sign-in request is handled. Any other request code, including RC_UNUSED, passes
        // through after super.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(intent);

            try {
                // getResult with ApiException.class throws that exception when sign-in failed or
                // was cancelled, so the catch below covers every failed attempt.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                onConnected(account);
            } catch (ApiException apiException) {
                String message = apiException.getMessage();

                // Falls back to a fixed string so the dialog never shows an empty message.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.signin_other_error);
                }

                // The UI is reset to signed-out before the error dialog appears, so the sign-in
                // bar is available once the dialog is dismissed.
                onDisconnected();

                new AlertDialog.Builder(this).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

    }

    private void onConnected(GoogleSignInAccount googleSignInAccount) {


        // The clients are created first, because the outbox push at the end of this method returns
        // early while mLeaderboardsClient is null.
        mLeaderboardsClient = Games.getLeaderboardsClient(this, googleSignInAccount);
        mPlayersClient = Games.getPlayersClient(this, googleSignInAccount);

        // INVISIBLE, unlike GONE, keeps the space the sign-in bar takes, so the layout does not
        // shift when the bars swap.
        signInBar.setVisibility(View.INVISIBLE);
        signOutBar.setVisibility(View.VISIBLE);
        showLeaderboardsLinear.setVisibility(View.VISIBLE);
        sendScore.setVisibility(View.VISIBLE);

        // Fetches the name asynchronously. If the request fails, the error dialog opens and the
        // greeting falls back to a placeholder name, so the greeting is set on every completion.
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
                            displayName = "???";
                        }
                        mGreetingTextView.setText("Hello, " + displayName);
                    }
                });

        // This flushes scores queued while there was no client, for example a score delivered in
        // onCreate's extras. isEmpty treats a value of 0 or below as empty, so an outbox holding
        // only zero scores does not trigger this push.
        if (!mOutbox.isEmpty()) {
            pushAccomplishments();
            Toast.makeText(this, getString(R.string.your_progress_will_be_uploaded),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void onDisconnected() {


        // With the clients cleared, pushAccomplishments returns early, so new scores stay queued
        // until the next onConnected.
        mLeaderboardsClient = null;
        mPlayersClient = null;

        signInBar.setVisibility(View.VISIBLE);
        signOutBar.setVisibility(View.INVISIBLE);
        showLeaderboardsLinear.setVisibility(View.INVISIBLE);
        sendScore.setVisibility(View.INVISIBLE);
        // Replaces any earlier "Hello" greeting with the signed-out text from resources.
        mGreetingTextView.setText(getString(R.string.signed_out_greeting));

    }

    /**
     * Layout click handler. The actual sign-in result arrives in onActivityResult.
     */
    public void onSignInButtonClicked(View view) {

        startSignInIntent();

    }

    /**
     * Layout click handler. It has no effect while no account is cached, because signOut returns
     * at once in that case.
     */
    public void onSignOutButtonClicked(View view) {

        signOut();

    }

    /**
     * Cache for accomplishments data.
     */
    private class AccomplishmentsOutbox {
        /**
         * Each slot holds the best unsent score for one level, and -1 means nothing is queued.
         * updateLeaderboards fills a slot and pushAccomplishments resets it to -1 once the score
         * is submitted.
         */
        double roundWearScore = -1;
        double squareWearScore = -1;
        double circuit1WearScore = -1;
        double circuit2WearScore = -1;
        double circuit3WearScore = -1;
        double circuit4WearScore = -1;
        double circuit5WearScore = -1;
        double circuit6WearScore = -1;
        double circuit7WearScore = -1;
        double circuit8WearScore = -1;
        double circuit9WearScore = -1;
        double circuit10WearScore = -1;
        double circuit11WearScore = -1;
        double circuit12WearScore = -1;
        double circuit13WearScore = -1;
        double circuit14WearScore = -1;
        double circuit15WearScore = -1;
        double circuit16WearScore = -1;
        double circuit17WearScore = -1;
        double circuit18WearScore = -1;
        double circuit19WearScore = -1;
        double circuit20WearScore = -1;
        double circuit21WearScore = -1;

        /**
         * A slot counts as empty at 0 or below. The push, however, sends values of 0 and up, so
         * the two tests disagree only on a score of exactly 0.
         */
        boolean isEmpty() {
            return roundWearScore <= 0 && squareWearScore <= 0 && circuit1WearScore <= 0
                    && circuit2WearScore <= 0 && circuit3WearScore <= 0
                    && circuit4WearScore <= 0 && circuit5WearScore <= 0
                    && circuit6WearScore <= 0 && circuit7WearScore <= 0
                    && circuit8WearScore <= 0 && circuit9WearScore <= 0
                    && circuit10WearScore <= 0
                    && circuit11WearScore <= 0
                    && circuit12WearScore <= 0
                    && circuit13WearScore <= 0
                    && circuit14WearScore <= 0
                    && circuit15WearScore <= 0
                    && circuit16WearScore <= 0
                    && circuit17WearScore <= 0 &&  circuit18WearScore <= 0 && circuit19WearScore <= 0
                    && circuit20WearScore <= 0 && circuit21WearScore <= 0;
        }
    }

    /**
     * Sends every queued level whose value is 0 or more, so a score of exactly 0 is sent. A
     * level's slot goes back to -1 only after submitScore returns without throwing. If it throws,
     * the error dialog appears and the score stays queued for a later push. If nobody is signed
     * in, or onConnected has not yet built the leaderboards client, nothing is sent and the whole
     * outbox stays as it is; onConnected pushes it.
     */
    private void pushAccomplishments() {
        // Both conditions are needed: a cached account can exist before onConnected has created
        // the client, for example during onCreate.
        if (!isSignedIn() || mLeaderboardsClient == null) {
            return;
        }

        // Each level has its own try block, so a failure while submitting one level does not stop
        // the levels after it. The levels are sent in the same order as the slots are declared.
        if (mOutbox.roundWearScore >= 0) {
            try {
                // The score is scaled to a long in hundredths. For example, 7.5 becomes 750, and
                // Math.round turns 12.345 into 1234 or 1235 depending on how the double product
                // rounds. The code does not wait on any result of submitScore, so the slot is
                // cleared as soon as the call returns.
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_round_wear),
                        Math.round(mOutbox.roundWearScore * 100d));
                sendScore.setVisibility(View.VISIBLE);
                // Shows the unscaled double, for example "7.5". Every later level that is sent
                // overwrites this text, so after a push it names the last level submitted.
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.roundWearScore) + " " +
                        getString(R.string.send_score2));
                mOutbox.roundWearScore = -1;


            } catch (Exception e) {
                // The slot is left unchanged here, so the score is tried again on the next push.
                // Several failing levels each open their own dialog.
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        // Same steps as the round slot, using the square leaderboard id. The blocks that follow
        // repeat this pattern for circuits 1 to 21.
        if (mOutbox.squareWearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_square_wear),
                        Math.round(mOutbox.squareWearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.squareWearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.squareWearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit1WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_1_wear),
                        Math.round(mOutbox.circuit1WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit1WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit1WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit2WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_2_wear),
                        Math.round(mOutbox.circuit2WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit2WearScore) + " " +
                        getString(R.string.send_score2));
                mOutbox.circuit2WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit3WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_3_wear),
                        Math.round(mOutbox.circuit3WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit3WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit3WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit4WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_4_wear),
                        Math.round(mOutbox.circuit4WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit4WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit4WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit5WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_5_wear),
                        Math.round(mOutbox.circuit5WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit5WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit5WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit6WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_6_wear),
                        Math.round(mOutbox.circuit6WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit6WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit6WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit7WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_7_wear),
                        Math.round(mOutbox.circuit7WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit7WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit7WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit8WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_8_wear),
                        Math.round(mOutbox.circuit8WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit8WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit8WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit9WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_9_wear),
                        Math.round(mOutbox.circuit9WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit9WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit9WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit10WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_10_wear),
                        Math.round(mOutbox.circuit10WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit10WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit10WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit11WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_11_wear),
                        Math.round(mOutbox.circuit11WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit11WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit11WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit12WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_12_wear),
                        Math.round(mOutbox.circuit12WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit12WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit12WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit13WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_13_wear),
                        Math.round(mOutbox.circuit13WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit13WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit13WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit14WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_14_wear),
                        Math.round(mOutbox.circuit14WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit14WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit14WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit15WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_15_wear),
                        Math.round(mOutbox.circuit15WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit15WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit15WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit16WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_16_wear),
                        Math.round(mOutbox.circuit16WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit16WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit16WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }

        if (mOutbox.circuit17WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_17_wear),
                        Math.round(mOutbox.circuit17WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit17WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit17WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit18WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_18_wear),
                        Math.round(mOutbox.circuit18WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit18WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit18WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit19WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_19_wear),
                        Math.round(mOutbox.circuit19WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit19WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit19WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        if (mOutbox.circuit20WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_20_wear),
                        Math.round(mOutbox.circuit20WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit20WearScore) + " " +
                        getString(R.string.send_score2));

                mOutbox.circuit20WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }
        // Last slot, so its text, if sent, is what sendScore keeps after the push.
        if (mOutbox.circuit21WearScore >= 0) {
            try {
                mLeaderboardsClient.submitScore(
                        getString(R.string.leaderboard_circuit_21_wear),
                        Math.round(mOutbox.circuit21WearScore * 100d));

                sendScore.setVisibility(View.VISIBLE);
                sendScore.setText(getString(R.string.send_score1) + " " + String.valueOf(mOutbox.circuit21WearScore) + " " +
                        getString(R.string.send_score2));

                // Reset only after a successful call, so the outbox is empty only if every queued
                // level went through.
                mOutbox.circuit21WearScore = -1;


            } catch (Exception e) {
                new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                        .setNeutralButton(android.R.string.ok, null).show();
            }
        }


    }

    /**
     * Registered in onCreate only when the launch intent had no extras. It feeds each broadcast to
     * the same doWorkSend used for launch extras.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // This method is called when the BroadcastReceiver is receiving an Intent broadcast.

        @Override
        public void onReceive(Context context, Intent intent) {
            doWorkSend(intent);
        }
    };
    public void doWorkSend(Intent intent) {


        // Without a cached account the score is not queued at all. The dialog is the only result,
        // and the score is lost.
        if (!isSignedIn()) {

            new AlertDialog.Builder(this).setMessage(getString(R.string.need_sign_with_google))
                    .setNeutralButton(android.R.string.ok, null).show();
            return;
        }
        // The extra is expected to be a JSON object whose "dataScore" array holds the score object
        // as its first element, for example {"dataScore":[{...}]}. Later elements are ignored.
        String message = intent.getStringExtra("SCORE_MESSAGE");
        JSONObject json = null;

        try {
            json = new JSONObject(message);
            // optJSONArray returns null when the key is missing, so the next line then throws and
            // ends in the catch below, just as an empty array or malformed JSON does.
            JSONArray array = json.optJSONArray("dataScore");

            final JSONObject jo = array.getJSONObject(0);
            // DataScore reads the level and score from the object. Any exception it throws also
            // ends in the catch below.
            dataScore = new DataScore(jo);

            // Sends the parsed values through the same outbox path as any other score. Before
            // onConnected has run, they only wait in the outbox.
            onEnteredScore(dataScore.getLevelPlaying(), dataScore.getScore());

        } catch (Exception e) {
            // One generic dialog covers every parse or submit failure, and nothing is queued when
            // parsing fails.
            new AlertDialog.Builder(this).setMessage(getString(R.string.unknow_error))
                    .setNeutralButton(android.R.string.ok, null).show();
            return;
        }

    }
    /**
     * Through showDataOnResume, signs in silently and shows the explanation dialog on every resume
     * until the saved flag is set through setShowedExplication.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The network check runs on each resume, so coming back without a connection shows the
        // blocking dialog even after an earlier successful sign-in.
        showDataOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The empty catch lets destruction go on whatever unregisterReceiver throws. The receiver
        // was registered only when onCreate found no extras.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {
        }
    }
}
