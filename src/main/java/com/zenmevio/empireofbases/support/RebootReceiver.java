/*
 * On any broadcast it receives, starts RebootService with a new explicit intent that has no
 * extras; the incoming intent's action is not checked.
 */
package com.zenmevio.empireofbases.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RebootReceiver extends BroadcastReceiver
{

	public void onReceive(Context mContext, Intent mIntent)
	{
		Intent mService = new Intent();
		mService.setClass(mContext, RebootService.class);
		mContext.startService(mService);
	}

}
