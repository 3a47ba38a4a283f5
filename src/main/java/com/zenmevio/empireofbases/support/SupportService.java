/*
 * Background worker that runs three steps in order for each start intent, on the IntentService
 * worker thread. It fetches the Parse config and broadcasts an update notice when the cloud
 * version is higher, then saves this device's Parse installation. On the first run only, it clears
 * stored preferences and unpins cached Parse data. The config result goes to
 * SupportMain.mSetConfig, and failed unpins are reported through SupportMain.mTrackError.
 */
package com.zenmevio.empireofbases.support;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.bases.Base;
import com.zenmevio.empireofbases.camo.Camo;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.parse.FastCamo;
import com.zenmevio.empireofbases.parse.FastNews;
import com.zenmevio.empireofbases.parse.FastRank;
import com.zenmevio.empireofbases.parse.FastRibbon;
import com.zenmevio.empireofbases.ranks.Rank;
import com.zenmevio.empireofbases.ribbons.Ribbon;

public class SupportService extends IntentService
{
	//Private Variables
	private static final String CLASS = "SupportService";
	private final String METHOD = "mExecuteWipe";
	private Intent mUpdate;
	
	public SupportService()
	{
		super("SupportService");
	}
	
	@Override
    public void onCreate()
	{
        super.onCreate();
        // If the process dies mid-run, the start intent is not delivered again.
        setIntentRedelivery(false);
        // One broadcast intent is built here and reused for every update notice.
        mUpdate = new Intent();
        mUpdate.setAction("com.zenmevio.empireofbases.NOTIFICATION_UPDATE");
    }
	
	@Override
	protected void onHandleIntent(Intent mMainIntent)
	{
		//Check For Updates
		mCheckConfig();
		
		//Register Parse Installation
		mCheckInstall();
		
		//Check Wipe Bytes Status
		mCheckWipe();
	}
	
	/**
	 * mRetrieved ends false only when the fetch throws, and the flag is stored either way.
	 * Example: device versionCode 12 and cloud VersionCode 13 sends the broadcast; equal values do
	 * not.
	 */
	private void mCheckConfig()
	{
		boolean mRetrieved;
		try
		{
			mRetrieved = true;
			ParseConfig mConfig = ParseConfig.get();
			int mCloudVersion = mConfig.getInt("VersionCode");
			int mDeviceVersion = mGetDeviceVersion();
			boolean mUpdateAvailable = mDeviceVersion < mCloudVersion;
			if(mUpdateAvailable)
			{
				sendBroadcast(mUpdate);
			}
		}
		catch (ParseException e)
		{
			mRetrieved = false;
		}
		SupportMain.mSetConfig(mRetrieved);
	}
	
	/**
	 * Tries a blocking save first; if it throws, the save is queued with saveEventually instead.
	 */
	private void mCheckInstall()
	{
		ParseInstallation mDevice = ParseInstallation.getCurrentInstallation();
		try
		{
			mDevice.save();
		}
	    catch (ParseException e)
		{
	    	mDevice.saveEventually();
		}
	}
	
	/**
	 * Same lookup and fallback as SupportMain.mGetVersion, using the service as the Context.
	 */
	private int mGetDeviceVersion()
	{
		int mVersion;
		
		try
		{
			//Get Current Version
			mVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			mVersion = Integer.valueOf(getString(R.string.version_code));
		}
		
		return mVersion;
	}
	
	/**
	 * The body runs once. The flag is written before any unpinning, so later runs skip it even if
	 * some unpins failed; each failure is tracked and the loop moves to the next pin name.
	 */
	private void mCheckWipe()
	{
		//Check Stored Wipe Bytes Shared Preference
		SharedPreferences mShared = PreferenceManager.getDefaultSharedPreferences(this);
		boolean mWiped = mShared.getBoolean("WIPED_BYTES", false);
		if(!mWiped)
		{
			//Save Wiped Bytes Boolean
			SharedPreferences.Editor mEditor = mShared.edit();
			// clear removes every other value in the default preferences, not only this flag.
			mEditor.clear();
			mEditor.putBoolean("WIPED_BYTES", true).apply();
			
			//Execute Byte Wipe
			for (Base mBase : Base.values())
			{
				try
				{
					// Each enum value's toString is the pin name removed.
					FastBase.unpinAll(mBase.toString());
				}
				catch (ParseException e)
				{
					String ERROR = e.getMessage();
					SupportMain.mTrackError(CLASS, METHOD, ERROR);
				}
			}
			for (Rank mRank : Rank.values())
			{
				try
				{
					FastRank.unpinAll(mRank.toString());
				}
				catch (ParseException e)
				{
					String ERROR = e.getMessage();
					SupportMain.mTrackError(CLASS, METHOD, ERROR);
				}
			}
			for (Ribbon mRibbon : Ribbon.values())
			{
				try
				{
					FastRibbon.unpinAll(mRibbon.toString());
				}
				catch (ParseException e)
				{
					String ERROR = e.getMessage();
					SupportMain.mTrackError(CLASS, METHOD, ERROR);
				}
			}
			for (Camo mCamo : Camo.values())
			{
				try
				{
					FastCamo.unpinAll(mCamo.toString());
				}
				catch (ParseException e)
				{
					String ERROR = e.getMessage();
					SupportMain.mTrackError(CLASS, METHOD, ERROR);
				}
			}
			try
			{
				FastNews.unpinAll("NewsPin");
			}
			catch (ParseException e)
			{
				String ERROR = e.getMessage();
				SupportMain.mTrackError(CLASS, METHOD, ERROR);
			}
			
			//Clear Camo Cache File
			Support mSupport = Support.mGetData();
			mSupport.remove("camoData");
			mSupport.mPersist();
		}
	}
}
