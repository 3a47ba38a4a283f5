/*
 * Offers a list of share actions for one base and performs the one the user picks. The arguments
 * bundle must carry BaseNameShort, plus BaseWebsite and BaseEmblem for the first two actions; the
 * name also fills the dialog title.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.bases.BaseLink;
import com.zenmevio.empireofbases.support.SupportMain;

public class ShareBaseDialog extends DialogFragment implements
        DialogInterface.OnClickListener {

    // Tag
    public static final String SHARE_BASE_DIALOG = "ShareBaseDialog Tag";

    // Constants
    private final int BASE = 0;
    private final int EMBLEM = 1;
    private final int SHARE_APP = 2;

    // Data
    private Bundle bundle;
    private AlertDialog alert;
    private AlertDialog.Builder builder;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        bundle = this.getArguments();
        builder = new AlertDialog.Builder(getActivity());
        String shareTitle = bundle.getString("BaseNameShort");
        builder.setTitle(getString(R.string.share_title, shareTitle))
                .setIcon(R.drawable.ab_share)
                .setItems(R.array.share_array, this);
        setCancelable(true);
        alert = builder.create();
        return alert;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped item's position in R.array.share_array, so the BASE, EMBLEM and
        // SHARE_APP values must follow that array's order; any other position does nothing.
        switch (which) {
            case BASE:
                String website = bundle.getString("BaseWebsite");
                String title = bundle.getString("BaseNameShort");
                // The host activity must implement BaseLink, or this cast throws
                // ClassCastException.
                BaseLink link = (BaseLink) getActivity();
                link.mShareBase(title, website);
                break;
            case EMBLEM:
                byte[] file = bundle.getByteArray("BaseEmblem");
                String emblemTitle = bundle.getString("BaseNameShort");
                // The stored emblem bytes are decoded into a Bitmap on each tap, before being
                // handed to the share helper.
                SupportMain.mShareImage(getActivity(), BitmapFactory.decodeByteArray(file, 0,
                        file.length), emblemTitle);
                break;
            case SHARE_APP:
                SupportMain.mShareApp(getActivity());
                break;
        }
    }
}
