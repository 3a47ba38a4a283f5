/*
 * Prompts the user to update the app from the store named by R.string.google_playstore and returns
 * the decision to the target fragment via onActivityResult with request code UPDATE_DIALOG_RESULT.
 * Update maps to RESULT_OK; cancel, and dismissing by back press or an outside touch, map to
 * RESULT_CANCELED. What happens next is left to the target fragment.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zenmevio.empireofbases.R;

public class UpdateDialog extends DialogFragment {
    // Constants
    private final static String UPDATE_DIALOG_TAG = "UpdateDialog Tag";
    public final static int UPDATE_DIALOG_RESULT = 10;

    // Data
    private DialogInterface.OnClickListener click;

    public static UpdateDialog mNewInstance () {
        UpdateDialog dialog = new UpdateDialog();
        return dialog;
    }

    public static String mGetTag () { return UPDATE_DIALOG_TAG; }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateDialog runs, which onCreate guarantees; without a target
        // fragment the choice is not reported.
        click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment fragment = getTargetFragment();
                int result;
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    result = Activity.RESULT_OK;
                } else {
                    result = Activity.RESULT_CANCELED;
                }
                if (fragment != null) {
                    fragment.onActivityResult(UPDATE_DIALOG_RESULT, result, null);
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The store name fills the placeholder in the message; UpdateReceiver formats the same
        // string for its ticker.
        String message = getString(R.string.update_dialog_message,
                getString(R.string.google_playstore));
        builder.setTitle(R.string.update_dialog_title)
                .setIcon(R.drawable.ab_refresh)
                .setMessage(message)
                .setPositiveButton(R.string.update, click)
                .setNegativeButton(R.string.cancel, click);
        setCancelable(true);
        AlertDialog alert = builder.create();
        return alert;
    }

    /**
     * Handles dismissals that bypass the buttons, so the target also gets a result when neither
     * button is pressed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(UPDATE_DIALOG_RESULT, Activity.RESULT_CANCELED, null);
        }
    }
}
