/*
 * Background service that fetches the remote Parse config and sends its breaking-news headline and
 * link as a push notification. Each intent first refreshes the config with a blocking
 * ParseConfig.get, then builds the payload from the cached config and sends it synchronously. The
 * outcome goes out as a local broadcast on the FortisMain.mGetTag action, with a ServiceStatus
 * extra and, on failure, a ServiceError message.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBreakingNews extends IntentService
{
    private static final String CLASS = "ConfigBreakingNews";
    private LocalBroadcastManager mBroadcast;
    private Intent mIntent;
    private ParsePush mPush;
    private JSONObject mMessage;

    public ConfigBreakingNews()
    {
        super(CLASS);
    }

    @Override public void onCreate()
    {
        super.onCreate();
        // Without redelivery, an intent interrupted by the process dying is dropped, not run
        // again.
        setIntentRedelivery(false);
        mBroadcast = LocalBroadcastManager.getInstance(this);
        // A single reply intent is reused for every status broadcast from this service instance.
        mIntent = new Intent();
        mIntent.setAction(FortisMain.mGetTag());
        mPush = new ParsePush();
        mMessage = new JSONObject();
    }

    @Override protected void onHandleIntent(Intent mIntent)
    {
        // News is sent only when the config fetch succeeded; otherwise mExecuteConfig has already
        // broadcast the error.
        boolean mExecute = mExecuteConfig();
        if (mExecute)
        {
            mExecuteNews();
        }
    }

    private boolean mExecuteConfig()
    {
        boolean mRetrievedConfig = true;
        try
        {
            ParseConfig.get();
        }
        catch (ParseException e)
        {
            mRetrievedConfig = false;
            String mMessage = e.getMessage();
            SupportMain.mTrackError(CLASS, "mExecuteConfig", mMessage);
            mIntent.putExtra("ServiceError", mMessage);
            mExecuteService(EmpireBroadcast.BREAKING_NEWS_ERROR);
        }
        return mRetrievedConfig;
    }

    private void mExecuteNews()
    {
        // Reads the config that ParseConfig.get has just cached, so this depends on mExecuteConfig
        // running first.
        ParseConfig mConfig = ParseConfig.getCurrentConfig();
        String mBreakingNewsLink = mConfig.getString("NewsLink");
        String mPushTitle = getString(R.string.breaking_news);
        String mPushMessage = mConfig.getString("NewsTitle");
        int mPushVersion = SupportMain.mGetVersion(this);
        try
        {
            mMessage.put("action", "com.zenmevio.empireofbases.NOTIFICATION_BREAKING_NEWS");
            mMessage.put("customTitle", mPushTitle);
            mMessage.put("customMessage", mPushMessage);
            // The config headline is sent twice: as the notification text under customMessage, and
            // under NewsTitle.
            mMessage.put("NewsTitle", mPushMessage);
            mMessage.put("NewsLink", mBreakingNewsLink);
            mMessage.put("VersionCode", mPushVersion);
            mPush.setData(mMessage);
            mPush.setExpirationTimeInterval(Constants.NOTIFICATION_INTERVAL);
            // The blocking send is allowed here because onHandleIntent runs on the service's
            // worker thread. Success is broadcast only after send returns.
            mPush.send();
            mExecuteService(EmpireBroadcast.BREAKING_NEWS_SUCCESS);
        }
        catch (JSONException | ParseException e)
        {
            String mErrorMessage = "JSON or Parse Exception: " + e.getMessage();
            SupportMain.mTrackError(CLASS, "mExecuteNews", mErrorMessage);
            mIntent.putExtra("ServiceError", mErrorMessage);
            mExecuteService(EmpireBroadcast.BREAKING_NEWS_ERROR);
        }
    }

    /**
     * Puts the status enum on the shared intent and sends it to local receivers only.
     */
    private void mExecuteService(EmpireBroadcast mServiceStatus)
    {
        mIntent.putExtra("ServiceStatus", mServiceStatus);
        mBroadcast.sendBroadcast(mIntent);
    }
}
