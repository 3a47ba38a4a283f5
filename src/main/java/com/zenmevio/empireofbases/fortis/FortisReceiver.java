/*
 * Turns local broadcasts from the config services into FortisLink calls. It reads the
 * EmpireBroadcast status from "ServiceStatus", sends every error status with its "ServiceError"
 * text to mExecuteError, and sends each success status to its own method. Statuses not listed in
 * the switch are ignored.
 */
package com.zenmevio.empireofbases.fortis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;

public class FortisReceiver extends BroadcastReceiver {

    private FortisLink mLink;

    public FortisReceiver(FortisLink mMainLink) {
        mLink = mMainLink;
    }

    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        // Read back as Serializable, matching how ConfigUpdateApp stores the enum with putExtra.
        EmpireBroadcast mEmpire = (EmpireBroadcast) mIntent.getSerializableExtra("ServiceStatus");
        switch (mEmpire) {
            case BREAKING_NEWS_ERROR:
            case APP_UPDATE_ERROR:
            case REGULAR_NEWS_ERROR:
            case SOCIAL_ERROR:
                String mErrorMessage = mIntent.getStringExtra("ServiceError");
                mLink.mExecuteError(mErrorMessage);
                break;
            case SOCIAL_SUCCESS:
                mLink.mSuccessSocialNews();
                break;
            case BREAKING_NEWS_SUCCESS:
                mLink.mSuccessBreakingNews();
                break;
            case REGULAR_NEWS_SUCCESS:
                mLink.mSuccessRegularNews();
                break;
            case APP_UPDATE_SUCCESS:
                mLink.mSuccessUpdateApp();
                break;
        }
    }

}
