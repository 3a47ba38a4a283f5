/*
 * Forwards push broadcasts that carry the com.parse.Data extra to ServiceSpecialReport, where
 * parsing and the blocking query run instead of in onReceive.
 */
package com.zenmevio.empireofbases.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverSpecialReport extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        Intent mServiceIntent;

        // Make sure receiver has Extra info...
        if ( (mIntent == null) || (!mIntent.hasExtra("com.parse.Data")) ) {
            return;
        }

        // Pass extras to service for processing...
        mServiceIntent = new Intent();
        // The whole extras bundle is copied, so the service finds the payload under the same
        // com.parse.Data key.
        mServiceIntent.putExtras(mIntent.getExtras());
        mServiceIntent.setClass(mContext, ServiceSpecialReport.class);
        mContext.startService(mServiceIntent);
    }
}
