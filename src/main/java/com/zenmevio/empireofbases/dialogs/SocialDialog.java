/*
 * Asks the user about a forum named by the caller and reports the answer to the target fragment
 * via onActivityResult with request code SOCIAL_DIALOG_REQUEST. mNewInstance stores the forum name
 * in the arguments bundle, which survives fragment recreation, and onCreateDialog formats it into
 * the message. Positive gives RESULT_OK; negative or cancelling gives RESULT_CANCELED.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zenmevio.empireofbases.R;

public class SocialDialog extends DialogFragment{
    // Constants
    public final static int SOCIAL_DIALOG_REQUEST = 23;
    private final static String SOCIAL_DIALOG_FORUM = "forum";
    public final static String SOCIAL_DIALOG_TAG = "SocialDialog Tag";

    // Data
    private DialogInterface.OnClickListener click;

    /**
     * Use this factory rather than the constructor: onCreateDialog reads the forum from the
     * arguments and needs them to be set.
     */
    public static SocialDialog mNewInstance (String forum) {
        Bundle bundle = new Bundle();
        bundle.putString(SOCIAL_DIALOG_FORUM, forum);
        SocialDialog dialog = new SocialDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public static String mGetTag () { return SOCIAL_DIALOG_TAG; }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onCreateDialog wires it to both buttons; when there is no
        // target fragment the result is dropped.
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
                    fragment.onActivityResult(SOCIAL_DIALOG_REQUEST, result, null);
                }
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState) {
        String forum = getArguments().getString(SOCIAL_DIALOG_FORUM);
        String message = getString(R.string.social_dialog_message, forum);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.social_dialog_title)
                .setMessage(message)
                .setIcon(R.drawable.socialize_icon_white)
                .setPositiveButton(R.string.social_dialog_positive, click)
                .setNegativeButton(R.string.social_dialog_negative, click);
        setCancelable(true);
        return builder.create();
    }

    /**
     * Back press or an outside touch lands here, not in the click listener, so the cancel is
     * reported separately.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(SOCIAL_DIALOG_REQUEST, Activity.RESULT_CANCELED, null);
        }
    }
}
