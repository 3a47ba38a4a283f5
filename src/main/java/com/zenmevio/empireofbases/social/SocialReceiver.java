/*
 * Forwards broadcasts carrying "com.parse.Data" to SocialService, copying all of their extras;
 * other intents are ignored.
 */
package com.zenmevio.empireofbases.social;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SocialReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context mContext, Intent mIntent) {

        boolean mIsValid = mIntent != null && mIntent.hasExtra("com.parse.Data");
        if(mIsValid) {
            Intent mService = new Intent();
            mService.putExtras(mIntent.getExtras());
            mService.setClass(mContext, SocialService.class);
            // The service does the JSON parsing and notification work outside the receiver.
            mContext.startService(mService);
        }
    }
}
