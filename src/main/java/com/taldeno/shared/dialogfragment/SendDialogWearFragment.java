/*
 * Reuses the parent dialog's view and replaces only the Send button's action. sendScore reads the
 * "level" and "time" arguments and turns the level into a circuit number. It encodes the one-score
 * message as UTF-8 JSON, then sends it under "/score" to every node connected when the lookup
 * answers. The click sends, dismisses and finishes the game in that order.
 */
package com.taldeno.shared.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.taldeno.shared.Constants;
import com.taldeno.shared.R;

import dev.wearkit.core.engine.Game;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The watch's record dialog. Send sends the score to the connected phones as the message
 * {"dataScore":[{"levelPlaying":n,"score":seconds}]} and finishes the game; Cancel and Back act as
 * in {@link SendGoogleDialogFragment}.
 */
public class SendDialogWearFragment extends SendGoogleDialogFragment {

    /**
     * Differs from Constants.UNLOCKED_PATH, so score messages and unlocked-car messages travel on
     * separate paths.
     */
    private static final String SCORE_PATH = "/score";

    public SendDialogWearFragment() {
    }

    public SendDialogWearFragment(double time, String message, String level, Game game, boolean isWear) {
        super(time, message, level, game, isWear);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The parent layout must contain send_button; setting its listener here replaces whatever
        // the parent set for Send.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application context is passed because the node lookup and the sends finish
                // after this activity is gone.
                sendScore(getActivity().getApplicationContext());
                dismiss();
                getActivity().finish();
            }
        });
        return view;
    }

    private void sendScore(final Context context) {
        // Circuits are numbered 1 to 23 as SendGoogleDialogFragment numbers them.
        String level = getArguments().getString("level");
        // "_round" gives 1, "_square" gives 2, "7" gives 9 and "21" gives 23. Any other
        // non-numeric level throws NumberFormatException.
        int levelPlaying = level.equals(Constants.CIRCUIT_ROUND_NAME) ? 1
                : level.equals(Constants.CIRCUIT_SQUARE_NAME) ? 2 : Integer.parseInt(level) + 2;
        final byte[] data;
        try {
            JSONObject score = new JSONObject()
                    .put("levelPlaying", levelPlaying)
                    .put("score", getArguments().getDouble("time"));
            data = new JSONObject().put("dataScore", new JSONArray().put(score)).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // With no connected node the loop sends nothing, and the score is not kept for later.
        Wearable.getNodeClient(context).getConnectedNodes().addOnSuccessListener(new OnSuccessListener<List<Node>>() {
            @Override
            public void onSuccess(List<Node> nodes) {
                for (Node node : nodes) {
                    // Each send's result task is not observed, so a failed send goes unreported.
                    Wearable.getMessageClient(context).sendMessage(node.getId(), SCORE_PATH, data);
                }
            }
        });
    }
}
