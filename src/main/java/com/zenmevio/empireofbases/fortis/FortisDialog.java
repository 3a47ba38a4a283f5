/*
 * Shows a list dialog of news actions and hands the chosen row index to its target fragment by
 * calling that fragment's onActivityResult directly with request code FORTIS_RESULT and RESULT_OK.
 * Cancelling reports RESULT_CANCELED with null data instead. The click listener is built in
 * onCreate so onCreateDialog can attach it to both the list and the Done button. The Done button
 * passes BUTTON_POSITIVE (-1), which matches none of the constants, so the target acts on list
 * rows only.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zenmevio.empireofbases.R;

public class FortisDialog extends DialogFragment {

    public static final String FORTIS_DIALOG_TAG = "FortisDialog Tag";
    public static final String WHICH = "Which";
    /**
     * Request code that FortisMain.onActivityResult checks before reading WHICH.
     */
    public static final int FORTIS_RESULT = 2;

    /**
     * Row positions in R.array.news_array as passed to onClick. FortisMain switches on these
     * values, so the array order and these numbers must agree.
     */
    public static final int CONFIG_BREAKING_NEWS = 0;
    public static final int CONFIG_REGULAR_NEWS = 1;
    public static final int CONFIG_SOCIAL_NEWS = 2;
    public static final int CONFIG_UPDATE_APP = 3;

    public static final int APP_BREAKING_NEWS = 4;
    public static final int APP_REGULAR_NEWS = 5;
    public static final int APP_SOCIAL_NEWS = 6;

    private DialogInterface.OnClickListener mClick;

    public static FortisDialog mNewInstance() {
        return new FortisDialog();
    }

    public static String mGetTag() {
        return FORTIS_DIALOG_TAG;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // One result intent is reused for every click, and WHICH is overwritten each time.
        final Intent mIntentResult = new Intent();
        mClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface mDialog, int mWhich) {
                mIntentResult.putExtra(WHICH, mWhich);
                Fragment mFragment = getTargetFragment(); // returns fragment that launches dialog
                // With no target fragment set, the choice is dropped.
                if (mFragment != null) {
                    mFragment.onActivityResult(FORTIS_RESULT, Activity.RESULT_OK, mIntentResult);
                }
            }
        };
    }

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        String[] mItems = getResources().getStringArray(R.array.news_array);
        mBuilder.setTitle(R.string.news_gl).setIcon(R.drawable.app_promo).
                setItems(mItems, mClick).setPositiveButton(R.string.done, mClick);
        // Back or an outside tap then reaches onCancel.
        setCancelable(true);
        AlertDialog mAlert = mBuilder.create();
        return mAlert;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Fragment mFragment = getTargetFragment();
        if (mFragment != null) {
            mFragment.onActivityResult(FORTIS_RESULT, Activity.RESULT_CANCELED, null);
        }
    }
}
