/*
 * Shows a purchase confirmation dialog and reports the choice to its target fragment through
 * onActivityResult with request code PURCHASE_DIALOG_RESULT. The positive button reports
 * RESULT_OK; the negative button, and cancelling by back press or an outside touch, report
 * RESULT_CANCELED. The caller must set a target fragment; without one the choice is not reported.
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

public class PurchaseDialog extends DialogFragment {
    // Constants
    public final static int PURCHASE_DIALOG_RESULT = 54;
    private final static String PURCHASE_DIALOG_TAG = "PurchaseDialog Tag";

    // Data
    private DialogInterface.OnClickListener click;

    public static PurchaseDialog mNewInstance () {
        PurchaseDialog dialog = new PurchaseDialog();
        return dialog;
    }

    public static String mGetTag () { return PURCHASE_DIALOG_TAG; }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onCreateDialog, so the listener exists by the time
        // the buttons are wired to it.
        click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Fragment fragment = getTargetFragment();
                int result;
                // Any button other than positive, here only the negative one, counts as a cancel.
                if (which == AlertDialog.BUTTON_POSITIVE) {
                    result = Activity.RESULT_OK;
                } else {
                    result = Activity.RESULT_CANCELED;
                }
                if (fragment != null) {
                    fragment.onActivityResult(PURCHASE_DIALOG_RESULT, result, null);
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.purchase_dialog_title)
                .setIcon(R.drawable.app_promo)
                .setMessage(R.string.purchase_dialog_message)
                .setPositiveButton(R.string.purchase_dialog_positive, click)
                .setNegativeButton(R.string.purchase_dialog_negative, click);
        // Cancelling goes through onCancel rather than the click listener, which is why that
        // method reports its result separately.
        setCancelable(true);
        AlertDialog alert = builder.create();
        return alert;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(PURCHASE_DIALOG_RESULT, Activity.RESULT_CANCELED, null);
        }
    }
}
