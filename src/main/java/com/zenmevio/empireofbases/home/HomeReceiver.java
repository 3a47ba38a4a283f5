/*
 * Dispatches service status broadcasts: it reads the EmpireBroadcast stored under "ServiceStatus"
 * and passes the whole Intent to the matching HomeLinkMain callback for the rank and ribbon
 * initialize, burn and not-retrieved statuses, while any other status is ignored. The link comes
 * in through the constructor, so the receiver has to be registered in code rather than declared in
 * the manifest, which needs a no-argument constructor.
 */
package com.zenmevio.empireofbases.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;

public class HomeReceiver extends BroadcastReceiver {

    private HomeLinkMain mLink;

    public HomeReceiver(HomeLinkMain mMainLink){
        mLink = mMainLink;
    }

    @Override
    public void onReceive(Context mContext, Intent mIntent){
        EmpireBroadcast mCode = (EmpireBroadcast) mIntent.getSerializableExtra("ServiceStatus");

        switch(mCode){
            case RIBBONS_BURN:
                mLink.mRibbonsBurn(mIntent);
                break;
            case RIBBONS_INITIALIZE:
                mLink.mRibbonsInitialize(mIntent);
                break;
            case RIBBONS_NOT_RETRIEVED:
                mLink.mRibbonsError(mIntent);
                break;
            case RANKS_BURN:
                mLink.mRanksBurn(mIntent);
                break;
            case RANKS_INITIALIZE:
                mLink.mRanksInitialize(mIntent);
                break;
            case RANKS_NOT_RETRIEVED:
                mLink.mRanksError(mIntent);
                break;
            default:
        }
    }

}
