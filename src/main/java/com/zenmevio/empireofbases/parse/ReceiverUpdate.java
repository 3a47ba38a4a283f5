/*
 * Reads VersionCode from a push payload and compares it with the installed app version. When the
 * payload asks for a newer version, it broadcasts the update action; otherwise it saves the
 * current installation record in the background. Malformed JSON, or JSON without VersionCode, is
 * reported through SupportMain.mTrackError and nothing else happens.
 */
package com.zenmevio.empireofbases.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseInstallation;
import com.zenmevio.empireofbases.support.SupportMain;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverUpdate extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        JSONObject mJSON;
        ParseInstallation mDevice;
        String ERROR;
        String mParseData;
        int mVersionCode;
        int mDeviceVersion;
        Intent mUpdateIntent;
        boolean mUpdateNeeded;

        // Make sure receiver has Extra info...
        if ( (mIntent == null) || (!mIntent.hasExtra("com.parse.Data")) ) {
            return;
        }

        // Get Payload info from JSON object received...
        mParseData = mIntent.getExtras().getString("com.parse.Data");
        try {
            mJSON = new JSONObject(mParseData);
            mVersionCode = mJSON.getInt("VersionCode");
            mDeviceVersion = SupportMain.mGetVersion(mContext);
            // Example: installed 12 with VersionCode 14 gives true and a broadcast; installed 14
            // with VersionCode 14 gives false, so the installation is saved instead.
            mUpdateNeeded = mDeviceVersion < mVersionCode;

            if (mUpdateNeeded) {
                mUpdateIntent = new Intent();
                mUpdateIntent.setAction("com.zenmevio.empireofbases.NOTIFICATION_UPDATE");
                mContext.sendBroadcast(mUpdateIntent);
            } else {
                // Save the current installation in the background...
                mDevice = ParseInstallation.getCurrentInstallation();
                // saveEventually queues the save rather than blocking this receiver.
                mDevice.saveEventually();
            }
        } catch (JSONException e) {
            ERROR = e.getMessage();
            SupportMain.mTrackError("ReceiverUpdate", "onReceive", ERROR);
        }
    }
}
