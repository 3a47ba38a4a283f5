/*
 * Dispatches special-news broadcasts: it reads the EmpireBroadcast under "ServiceStatus" and
 * forwards the Intent to NewsReceiverLink on SPECIAL_ERROR or SPECIAL_SUCCESS, ignoring anything
 * else. The link is constructor-injected, so registration must happen in code.
 */
package com.zenmevio.empireofbases.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;

public class NewsReceiver extends BroadcastReceiver{

    private NewsReceiverLink mLink;

    public NewsReceiver(NewsReceiverLink mMainLink){
        mLink = mMainLink;
    }

    @Override
    public void onReceive(Context mContext, Intent mIntent){
        EmpireBroadcast mEmpire = (EmpireBroadcast) mIntent.getSerializableExtra("ServiceStatus");

        switch(mEmpire){
            case SPECIAL_ERROR:
                mLink.mSpecialError(mIntent);
                break;
            case SPECIAL_SUCCESS:
                mLink.mSpecialSuccess(mIntent);
                break;
            default:
        }
    }

}
