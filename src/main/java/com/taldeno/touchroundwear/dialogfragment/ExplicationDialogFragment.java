/*
 * Shows the dialog_explication layout as a dialog. Its OK button tells the hosting
 * HighScoreWearActivity to record that the explanation was shown, then closes the dialog.
 */
package com.taldeno.touchroundwear.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.taldeno.touchroundwear.R;
import com.taldeno.touchroundwear.activities.HighScoreWearActivity;

/**
 * Explains that the player signs in with Google so the watch's scores can be sent. Its OK records
 * that the explanation was seen.
 */
public class ExplicationDialogFragment extends DialogFragment {

    public static ExplicationDialogFragment newInstance() {
        return new ExplicationDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_explication, container, false);
        // The click handler casts the host activity, so this dialog only works inside
        // HighScoreWearActivity; in any other activity the cast throws ClassCastException.
        root.findViewById(R.id.explication_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HighScoreWearActivity) getActivity()).setShowedExplication();
                dismiss();
            }
        });
        return root;
    }
}
