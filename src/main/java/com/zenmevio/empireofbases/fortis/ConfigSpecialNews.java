/*
 * Background service that publishes a special report described entirely by the remote config. It
 * reads the tweet id under SocialTweet and loads that tweet. It then saves a FastSocial record
 * that combines the tweet with the SocialTitle, SocialQuote, SocialAuthor and SocialLink values,
 * and sends a push whose text is built from the title. The config is fetched with a blocking call
 * first, and the tweet arrives through an asynchronous callback. The save and the push then run
 * one after the other on a background thread, so the push is attempted only after the save returns
 * without an exception. The outcome is broadcast locally on the FortisMain.mGetTag action as
 * SOCIAL_SUCCESS or SOCIAL_ERROR in the ServiceStatus extra.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastSocial;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigSpecialNews extends IntentService
{
    private static final String CLASS = "ConfigSpecialNews";
    private LocalBroadcastManager mBroadcast;
    private Intent mIntent;
    private Gson mGson;
    private Callback<Tweet> mTweetCallback;
    private ParsePush mPush;
    private JSONObject mMessage;

    public ConfigSpecialNews()
    {
        super(CLASS);
    }

    @Override public void onCreate()
    {
        super.onCreate();
        setIntentRedelivery(false);
        mGson = new Gson();
        mBroadcast = LocalBroadcastManager.getInstance(this);
        mIntent = new Intent();
        mIntent.setAction(FortisMain.mGetTag());
        mPush = new ParsePush();
        mMessage = new JSONObject();
        // Built once per service instance. It fires after mExecuteSocial has requested the tweet.
        mTweetCallback = new Callback<Tweet>()
        {
            @Override public void success(Result<Tweet> mData)
            {
                Tweet mTweet = mData.data;
                User mUser = mTweet.user;
                String mName = mUser.name;
                String mTweetJson = mGson.toJson(mTweet);
                String mDescription = mTweet.text;
                // Reads the config cached by ParseConfig.get in mExecuteConfig, which ran before
                // the tweet was requested.
                ParseConfig mConfig = ParseConfig.getCurrentConfig();
                String mTweetTitle = mConfig.getString("SocialTitle");
                String mTweetQuote = mConfig.getString("SocialQuote");
                String mTweetAuthor = mConfig.getString("SocialAuthor");
                String mTweetLink = mConfig.getString("SocialLink");
                FastSocial mSocial = new FastSocial();
                mSocial.mSetName(mName);
                mSocial.mSetTweet(mTweetJson);
                mSocial.mSetAuthor(mTweetAuthor);
                mSocial.mSetQuote(mTweetQuote);
                mSocial.mSetDescription(mDescription);
                mSocial.mSetTitle(mTweetTitle);
                mSocial.mSetUrl(mTweetLink);
                // The callback runs on the main thread, so the blocking save and push run in the
                // background.
                AsyncTask.execute(new Runnable()
                {
                    @Override public void run()
                    {
                        boolean mSuccess = true;
                        try
                        {
                            // A save failure throws here, skipping mExecutePush and setting the
                            // status to SOCIAL_ERROR.
                            mSocial.save();
                            // The push uses the config title as its message argument and runs on
                            // this same background thread.
                            mExecutePush(mTweetTitle);
                        }
                        catch (ParseException e)
                        {
                            String mMessage = e.getMessage();
                            SupportMain.mTrackError(CLASS, "Twitter LoadCallback: success", mMessage);
                            mIntent.putExtra("ServiceError", mMessage);
                            mSuccess = false;
                        }
                        mExecuteService(mSuccess ? EmpireBroadcast.SOCIAL_SUCCESS : EmpireBroadcast.SOCIAL_ERROR);
                    }
                });
            }
            // A failed tweet load saves nothing, sends no push and reports the Twitter error
            // message.
            @Override public void failure(TwitterException e)
            {
                String mError = "TwitterException: " + e.getMessage();
                SupportMain.mTrackError(CLASS, "Twitter: Failure", mError);
                mIntent.putExtra("ServiceError", mError);
                mExecuteService(EmpireBroadcast.SOCIAL_ERROR);
            }
        };
    }

    @Override protected void onHandleIntent(Intent mIntent)
    {
        // The tweet is loaded only after a successful config fetch; otherwise SOCIAL_ERROR has
        // already been broadcast.
        boolean mExecute = mExecuteConfig();
        if (mExecute)
        {
            mExecuteSocial();
        }
    }

    /**
     * Returns false after broadcasting SOCIAL_ERROR, so onHandleIntent can stop without further
     * work.
     */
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
            mExecuteService(EmpireBroadcast.SOCIAL_ERROR);
        }
        return mRetrievedConfig;
    }

    private void mExecuteSocial()
    {
        ParseConfig mConfig = ParseConfig.getCurrentConfig();
        // SocialTweet must hold a numeric id. Otherwise Long.valueOf throws NumberFormatException,
        // for example for "12a".
        String mTweetIdText = mConfig.getString("SocialTweet");
        long mTweetIdLong = Long.valueOf(mTweetIdText);
        // Returns at once. The save and the push happen later in mTweetCallback.
        TweetUtils.loadTweet(mTweetIdLong, mTweetCallback);
    }

    /**
     * Builds the same special-report payload keys as the form screen, with the title formatted
     * into alert_message_special_news. It sends synchronously, so it must be called off the main
     * thread, as the callback does.
     */
    private void mExecutePush(String mSocialMessage)
    {
        String mPushTitle = getString(R.string.alert_title_special_news);
        String mPushMessage = getString(R.string.alert_message_special_news, mSocialMessage);
        int mPushVersion = SupportMain.mGetVersion(this);
        try
        {
            mMessage.put("action", "com.zenmevio.empireofbases.NOTIFICATION_SPECIAL_REPORT");
            mMessage.put("customTitle", mPushTitle);
            mMessage.put("customMessage", mPushMessage);
            mMessage.put("VersionCode", mPushVersion);
            mPush.setData(mMessage);
            mPush.setExpirationTimeInterval(Constants.NOTIFICATION_INTERVAL);
            mPush.send();
        }
        catch (JSONException | ParseException e)
        {
            String mErrorMessage = "JSON or Parse Exception: " + e.getMessage();
            SupportMain.mTrackError(CLASS, "mExecutePush", mErrorMessage);
            // Only records the error on the reply intent. The status broadcast is sent by the
            // caller afterwards.
            mIntent.putExtra("ServiceError", mErrorMessage);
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
