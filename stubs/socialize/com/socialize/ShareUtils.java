// Stand-in for Socialize ShareUtils: a plain dialog of share choices, each an ACTION_SEND chooser.
package com.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.socialize.entity.Entity;

public class ShareUtils {

    public static void showShareDialog(final Activity mActivity, final Entity mEntity) {
        final String[] TYPES = {"text/plain", "message/rfc822"};
        new AlertDialog.Builder(mActivity)
                .setTitle("Share")
                .setItems(new String[] {"Share", "Email"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface mDialog, int mWhich) {
                        Intent mSend = new Intent(Intent.ACTION_SEND);
                        mSend.setType(TYPES[mWhich]);
                        mSend.putExtra(Intent.EXTRA_SUBJECT, mEntity.getName());
                        mSend.putExtra(Intent.EXTRA_TEXT, mEntity.getName() + "\n" + mEntity.getKey());
                        mActivity.startActivity(Intent.createChooser(mSend, mEntity.getName()));
                    }
                })
                .show();
    }
}
