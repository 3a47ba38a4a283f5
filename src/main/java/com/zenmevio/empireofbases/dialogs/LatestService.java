package com.zenmevio.empireofbases.dialogs;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseConfig;
import com.parse.ParseException;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.settings.SettingsList;
import com.zenmevio.empireofbases.support.SupportMain;

/**
 * Fetches the latest news from Parse config and broadcasts it locally under the action named in
 * the incoming intent.
 */
public class LatestService extends IntentService
{
	// These are service based constants.
	private static final String CLASS = "LatestService";
	
	private LocalBroadcastManager broadcast;
	/**
	 * One intent and one bundle are reused for every request, so extras from an earlier run stay
	 * until they are overwritten.
	 */
	private Intent intent;
	private Bundle bundle;
	private String defaultTitle;
	private String defaultMessage;

	public LatestService()
	{
		super(CLASS);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		broadcast = LocalBroadcastManager.getInstance(this);
		intent = new Intent();
		defaultTitle = getString(R.string.developer_dialog_title);
		defaultMessage = getString(R.string.developer_dialog_message);
		bundle = new Bundle();
	}
	
	/* This method broadcasts the status of the Latest
	   service.  If no receiver gets the broadcast, the
	   intent is stored as state information. */
	private void executeService(EmpireBroadcast event)
	{		
		intent.putExtra("ServiceStatus", event);
		
		boolean status = broadcast.sendBroadcast(intent);
		
		// When no receiver is registered, the whole intent is kept through SettingsList so a
		// screen shown later can still read it.
		if(status == false)
		{
			bundle.putParcelable("StateBundle", intent);
			
			// Set the state information.
			SettingsList.mSetState(bundle);
		}
	}
	
	@Override
	protected void onHandleIntent(Intent workIntent)
	{	
		/* The passed in intent names the action used for
		   the broadcast.  Either way, we retrieve the latest
		   news information from Parse. */
		
		String mActionKey = workIntent.getStringExtra("ServiceMain");
		intent.setAction(mActionKey);
		
		execute();
	}
	
	/* This method provides the execution for the Latest
	   service. */
	private void execute()
	{
		try
		{
			// A failed fetch only records that config is not current, and the code goes on with
			// the last cached config.
			ParseConfig.get();
			SupportMain.mSetConfig(true);
		}
		
		catch (ParseException error)
		{
			SupportMain.mSetConfig(false);
		}
		
		ParseConfig config = ParseConfig.getCurrentConfig();
		
		String latestTitle = config.getString("Latest_Title", defaultTitle);
		String latestMessage = config.getString("Latest_Message", defaultMessage);
		// When there is no edit time, the current time is used, so the dialog shows today's date.
		long latestEdit = config.getLong("Latest_Edit", System.currentTimeMillis());
		
		intent.putExtra("Latest_Title", latestTitle);
		intent.putExtra("Latest_Message", latestMessage);
		intent.putExtra("Latest_Edit", latestEdit);
		
		executeService(EmpireBroadcast.LATEST_RETRIEVED);
	}
}
