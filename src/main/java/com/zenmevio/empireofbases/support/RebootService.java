/*
 * Runs on the IntentService worker thread for each start request and restores scheduled work from
 * the pinned Support record. If a deploy end time is set and still lies ahead, it sets a wakeup
 * alarm that broadcasts END_DEPLOY at that time; end times already past are left alone. If the
 * proximity alert is on, on Android M and newer it switches the alert off and pins that change,
 * while on older versions it restarts ProximityService with the stored mile count.
 */
package com.zenmevio.empireofbases.support;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenmevio.empireofbases.dialogs.ProximityService;

import java.util.Calendar;

public class RebootService extends IntentService
{

	private static final String CLASS = RebootService.class.getSimpleName();
	
	public RebootService()
	{
		super(CLASS);
	}

	protected void onHandleIntent(Intent mIntent)
	{
		mExecute();
	}
	
	private void mExecute()
	{
		
		Support mSupport = Support.mGetData();
			
		// Zero means no deploy is pending, the value mResetDeploy stores.
		if ( mSupport.mGetDeployEnd() != 0 )
		{
			long mReturnDate = mSupport.mGetDeployEnd();
			Calendar mNowTime = Calendar.getInstance();
			Calendar mDeployTime = Calendar.getInstance();
			mDeployTime.setTimeInMillis(mReturnDate);
				
			if (mNowTime.before(mDeployTime))
			{
				Intent mIntent = new Intent("com.zenmevio.empireofbases.END_DEPLOY");
				// With request code 0 and no flags, an equal intent gets back the same
				// PendingIntent, so a repeated boot replaces the alarm.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, mIntent, 0);
				AlarmManager mAlarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
				mAlarm.set(AlarmManager.RTC_WAKEUP, mDeployTime.getTimeInMillis(), pendingIntent);
			}
				
		}
		
		if ( mSupport.mGetProximityStatus() == true )
		{
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			{
				mSupport.mSetProximityStatus(false);
				mSupport.mPersist();
			}
			else 
			{
				
				int mMiles = mSupport.mGetProximityMiles();
				Intent mIntent = new Intent();
				// The mile count travels in the ServiceStatus extra, and ServiceMain is set to
				// true.
				mIntent.putExtra("ServiceAction", "");
				mIntent.putExtra("ServiceMain", true);
				mIntent.putExtra("ServiceStatus", mMiles);
				mIntent.setClass(this, ProximityService.class);
				startService(mIntent);
				
			}
			
		}
			
	}
	
}
