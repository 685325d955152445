/*
 * Shows a dimmed, centred dialog with a message and Send and Cancel buttons for a finished run,
 * then either forwards the score or hands control back to the Game. The constructor packs the
 * time, message, level and wear flag into the arguments Bundle, and onCreate copies them into
 * fields, so they also survive recreation. Send starts a high-score activity looked up by class
 * name, passing the time and a mode number derived from level, then dismisses and finishes the
 * host activity. Cancel and touching outside resume the Game and keep the activity. Back resumes
 * the Game but also finishes the activity.
 */
package com.taldeno.shared.dialogfragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taldeno.shared.Constants;
import com.taldeno.shared.R;

import dev.wearkit.core.engine.Game;

public class SendGoogleDialogFragment extends DialogFragment {

    /**
     * These fields are filled only in onCreate from the arguments; game is held only in memory and
     * is null after recreation, so each use checks it.
     */
    private double time;
    private String message;
    private String level;
    private boolean isWear;
    private final Game game;

    /**
     * Used when the framework recreates the dialog: the arguments come back, the Game does not,
     * and the recreated activity runs a new one, so there is none to resume.
     */
    public SendGoogleDialogFragment() {
        this.game = null;
    }

    /**
     * isWear must not be null, because putBoolean unboxes it and a null would throw
     * NullPointerException.
     */
    public SendGoogleDialogFragment(double time, String message, String level, Game game, Boolean isWear) {
        this.game = game;

        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putDouble("time", time);
        bundle.putString("level", level);
        bundle.putBoolean("isWear", isWear);

        // Arguments must be set before the fragment is attached; the framework keeps them across
        // recreation, which is why the values are not just stored in fields.
        setArguments(bundle);
    }

    // override default style
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent, title-less theme lets the semi-transparent window background show the
        // game underneath.
        final Dialog builder = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // get the layout inflater
        final LayoutInflater inflater = getActivity().getLayoutInflater();

        // inflate and set the layout for the dialog
        // pass null as the parent view because its going in the dialog layout
        final View customLayout = inflater.inflate(R.layout.send_google_dialog_fragment, null);

        // create style for background (dim)
        Drawable d = new ColorDrawable(Color.BLACK);
        // An alpha of 130 out of 255 makes the black about 51% opaque, a dim layer over the game.
        d.setAlpha(130);
        builder.getWindow().setBackgroundDrawable(d);
        builder.getWindow().setContentView(customLayout);

        // Both dimensions wrap their content and the gravity centres the window, so the card sits
        // mid-screen.
        WindowManager.LayoutParams params = builder.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        // An outside touch cancels the dialog and reaches onCancel, which resumes the Game.
        builder.setCanceledOnTouchOutside(true);
        return builder;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This needs arguments, either from the five-argument constructor or restored by the
        // framework; otherwise getArguments returns null and this line throws.
        time = getArguments().getDouble("time");
        message = getArguments().getString("message");
        level = getArguments().getString("level");
        isWear = getArguments().getBoolean("isWear");
    }

    /**
     * Builds the visible content, sets fixed text sizes, fills in the message and wires both
     * buttons.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The container is only used for layout params (attachToRoot is false), because
        // DialogFragment attaches the returned view itself.
        final View view = inflater.inflate(R.layout.send_google_dialog_fragment, container, false);
        final TextView title = view.findViewById(R.id.title_textview);
        final TextView bodyTextView = view.findViewById(R.id.result_textview);
        final Button send = view.findViewById(R.id.send_button);
        final Button cancel = view.findViewById(R.id.cancel_button);

        //refresh size items
        title.setTextSize(15);
        // setTextSize(float) uses sp units: 15 for the title and 12 for the body and both buttons.
        bodyTextView.setTextSize(12);
        send.setTextSize(12);
        cancel.setTextSize(12);

        // Only the body text comes from the arguments; the title keeps the text from the layout.
        bodyTextView.setText(message);

        //action events
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    Intent highScoreIntent;

                    // The target class is resolved by name at run time, so if it is absent a
                    // ClassNotFoundException is thrown, caught below, and no activity is started.
                    if (isWear) {
                        highScoreIntent = new Intent(getActivity(), Class.forName("com.taldeno.touchroundwear.activities.HighScoreMobileActivity"));
                    } else {
                        highScoreIntent = new Intent(getActivity(), Class.forName("com.taldeno.touchroundwear.activities.HighScoreActivity"));
                    }

                    //marks that the score is going to be sent
                    highScoreIntent.putExtra(Constants.IS_GOING_TO_SEND_SCORE, true);

                    //sets up the score data as an extra
                    highScoreIntent.putExtra(Constants.SCORE_DATA, time);

                    // The level maps to a mode number: round gives 1, square gives 2, and
                    // CIRCUIT_LEFT_RIGHT_N gives N + 2 (for example, LEFT_RIGHT_5 gives 7). An
                    // unmatched level adds no mode extra, and a null level throws here.
                    if (level.equals(Constants.CIRCUIT_ROUND_NAME)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 1);
                    } else if (level.equals(Constants.CIRCUIT_SQUARE_NAME)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 2);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_1)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 3);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_2)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 4);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_3)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 5);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_4)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 6);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_5)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 7);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_6)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 8);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_7)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 9);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_8)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 10);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_9)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 11);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_10)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 12);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_11)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 13);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_12)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 14);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_13)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 15);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_14)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 16);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_15)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 17);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_16)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 18);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_17)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 19);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_18)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 20);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_19)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 21);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_20)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 22);
                    } else if (level.equals(Constants.CIRCUIT_LEFT_RIGHT_21)) {
                        highScoreIntent.putExtra(Constants.TYPE_MODE_PLAYING, 23);
                    }

                    //start the intent to send the user to the leaderboard
                    startActivity(highScoreIntent);

                } catch (ClassNotFoundException ex) {
                    // After a failed lookup, control still falls through to the dismiss and finish
                    // below, so the game closes even though no score screen opens.
                    ex.printStackTrace();
                }

                //close the dialog
                dismiss();

                //close the game by finishing the activity
                try {
                    // The host activity is finished only after the dialog is dismissed; if the
                    // fragment is detached, getActivity returns null, the exception is caught and
                    // dismiss is called again instead.
                    getActivity().finish();
                } catch (Exception e) {
                    dismiss();
                }

            }
        });

        // Cancel resumes the paused Game and closes the dialog without finishing the activity, so
        // play continues.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game != null) game.resume();
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The base call runs first, then the Game resumes just as it does for the Cancel button.
        super.onCancel(dialog);
        // Touching outside cancels the dialog; like Cancel, that resumes the Game.
        if (game != null) game.resume();
    }

    /**
     * getDialog is only available once the dialog exists, so the key listener is set here, and
     * again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface v, int keyCode, KeyEvent event) {

                // Back behaves like neither button alone: it resumes the Game, dismisses the
                // dialog and then finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (game != null) game.resume();
                    dismiss();
                    //close the game by finishing the activity
                    try {
                        getActivity().finish();
                    } catch (Exception e) {
                        dismiss();
                    }
                    // Returning true consumes Back, so the dialog's own default cancel does not
                    // also run.
                    return true;
                }
                // Any other key is left to the dialog's normal handling.
                return false;
            }
        });
    }

}
