/*
 * Keeps the message and the outcome in the fragment's arguments, so a dialog the framework
 * recreates shows the same text and colour. Both the close button and cancelling the dialog finish
 * the host activity, so the race screen never stays behind the dialog.
 */
package com.taldeno.shared.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taldeno.shared.R;

import dev.wearkit.core.engine.Game;

/**
 * Dialog shown when a race ends with the win or lose message. Its one button closes the game
 * activity, as Back does.
 */
public class ResultFragment extends DialogFragment {

    /**
     * Used when the framework recreates the dialog from its arguments.
     */
    public ResultFragment() {
    }

    /**
     * The message and the outcome go into the arguments Bundle; the game, the device and the
     * premium flag change nothing in this dialog.
     */
    public ResultFragment(String message, Game game, boolean isWear, boolean isWin, boolean isPremium) {
        // Arguments survive recreation through the no-argument constructor, unlike fields, which
        // is why only the two shown values are kept.
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        bundle.putBoolean("isWin", isWin);
        setArguments(bundle);
        // STYLE_NO_TITLE removes the dialog's title bar, so the layout's text is the only heading.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.result_dialog_fragment, container, false);
        final TextView result = view.findViewById(R.id.result_textview);
        // Arguments are always set, by the constructor or restored by the framework, so they are
        // not null here.
        result.setText(getArguments().getString("message"));
        // Green for a win, red for a loss.
        result.setTextColor(getArguments().getBoolean("isWin") ? Color.rgb(46, 125, 50) : Color.rgb(198, 40, 40));

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing the activity also takes this dialog away with it.
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // onCancel runs for Back and any other cancel of the dialog, not for the close button.
        super.onCancel(dialog);
        // Back closes the game too.
        getActivity().finish();
    }
}
