/*
 * Translates status broadcasts into calls on a SettingsReceiverLink. Each intent carries an
 * EmpireBroadcast under the "ServiceStatus" extra, and the matching callback is invoked. Update
 * results also pass along the "ServiceMain" flag.
 */
package com.zenmevio.empireofbases.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;

public class SettingsReceiver extends BroadcastReceiver {

    private final SettingsReceiverLink mLink;

    public SettingsReceiver(SettingsReceiverLink mainLink) {
        mLink = mainLink;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        EmpireBroadcast code = (EmpireBroadcast)intent.getSerializableExtra("ServiceStatus");
        // Codes not listed here are ignored.
        switch (code) {
            case LATEST_RETRIEVED:
                mLink.mLatestSuccess(intent);
                break;
            case UPDATE_RETRIEVED:
                // A missing flag defaults to false, so no dialog is requested.
                boolean showDialog = intent.getBooleanExtra("ServiceMain", false);
                mLink.mUpdateSuccess(showDialog);
                break;
            case PROXIMITY_ADD_SUCCESS:
                mLink.mAddProximitySuccess();
                break;
            case PROXIMITY_ADD_ERROR:
                mLink.mAddProximityError();
                break;
            case PROXIMITY_REMOVE_SUCCESS:
                mLink.mRemoveProximitySuccess();
                break;
            case PROXIMITY_REMOVE_ERROR:
                mLink.mRemoveProximityError();
                break;
        }
    }
}
