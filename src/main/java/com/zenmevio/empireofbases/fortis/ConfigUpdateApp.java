/*
 * Runs as a background service that fetches the Parse config and, when that works, sends a push to
 * every installation whose appVersion differs from the config's VersionName, carrying the config's
 * VersionCode. Each outcome goes out as a local broadcast on the action from FortisMain.mGetTag(),
 * with an EmpireBroadcast status under "ServiceStatus" and, on failure, a message under
 * "ServiceError". The broadcast intent, push and JSON message are built once in onCreate and
 * reused by each job. mExecuteConfig runs first because mExecuteUpdate reads the config that the
 * fetch leaves as current.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.support.SupportMain;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUpdateApp extends IntentService {

    private static final String CLASS = "ConfigUpdateApp";

    private final String VERSION_NAME = "VersionName";
    /**
     * Installation field compared against the config's VersionName to choose who receives the
     * push.
     */
    private final String NOTIFICATION_VERSION = "appVersion";

    private LocalBroadcastManager mBroadcast;

    /**
     * Shared by every job, so any extra that is not overwritten or removed carries over into later
     * broadcasts.
     */
    private Intent mIntent;
    private ParsePush mPush;
    private JSONObject mMessage;

    public ConfigUpdateApp() {
        super("ConfigUpdateApp"); //name class
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the process dies mid-job, the start intent is not redelivered, so a push is not sent
        // again after a restart.
        setIntentRedelivery(false);
        mBroadcast = LocalBroadcastManager.getInstance(this);
        mIntent = new Intent();
        // This action matches FortisMain's receiver filter, so only that fragment hears these
        // results, and only while it is registered.
        mIntent.setAction(FortisMain.mGetTag());
        mPush = new ParsePush();
        mMessage = new JSONObject(); // init method instance
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mIntent.removeExtra("ServiceError"); // an earlier job's error is not sent with this one
        boolean mExecute = mExecuteConfig();
        if (mExecute) {
            mExecuteUpdate();
        }
    }

    /**
     * The fetch is synchronous, which works here because onHandleIntent runs on a worker thread.
     * On failure it logs the error, broadcasts APP_UPDATE_ERROR with the message and returns
     * false, so no push is sent.
     */
    private boolean mExecuteConfig() {
        boolean mRetrievedConfig = true;
        try {
            ParseConfig.get();
        } catch (ParseException e) {
            mRetrievedConfig = false;
            String mMessage = e.getMessage();
            SupportMain.mTrackError(CLASS, "mExecuteConfig", mMessage);
            mIntent.putExtra("ServiceError", mMessage);
            mExecuteService(EmpireBroadcast.APP_UPDATE_ERROR);
        }
        return mRetrievedConfig;
    }

    private void mExecuteUpdate() {
        ParseConfig mConfig = ParseConfig.getCurrentConfig();
        String mVersionName = mConfig.getString(VERSION_NAME);
        int mVersionCode = mConfig.getInt("VersionCode");
        ParseQuery<ParseInstallation> mQuery = ParseQuery.getQuery(ParseInstallation.class);
        // Version names don't order as text ("10.0" sorts before "9.0"), so every install not on the
        // config version receives, and ReceiverUpdate compares VersionCode with its own.
        mQuery.whereNotEqualTo(NOTIFICATION_VERSION, mVersionName);
        mPush.setQuery(mQuery);
        try {
            // The receiving app routes the push by this action. Each job overwrites the same keys
            // in the reused mMessage.
            mMessage.put("action", "com.zenmevio.empireofbases.NOTIFICATION_CONFIG_UPDATE");
            mMessage.put("VersionCode", mVersionCode);
            mPush.setData(mMessage);
            // Devices that stay offline longer than this interval never get the push.
            mPush.setExpirationTimeInterval(Constants.NOTIFICATION_INTERVAL);
            // send() blocks until the push is accepted, so success is broadcast only after it
            // returns.
            mPush.send();
            mExecuteService(EmpireBroadcast.APP_UPDATE_SUCCESS);
        } catch (JSONException | ParseException e) {
            String mErrorMessage = "JSON or Parse Exception: " + e.getMessage();
            SupportMain.mTrackError(CLASS, "mExecuteUpdate", mErrorMessage);
            mIntent.putExtra("ServiceError", mErrorMessage);
            mExecuteService(EmpireBroadcast.APP_UPDATE_ERROR);
        }
    }

    /**
     * The enum travels as a Serializable extra. FortisReceiver reads it back with
     * getSerializableExtra.
     */
    private void mExecuteService(EmpireBroadcast mServiceStatus) {
        mIntent.putExtra("ServiceStatus", mServiceStatus);
        mBroadcast.sendBroadcast(mIntent);
    }
}
