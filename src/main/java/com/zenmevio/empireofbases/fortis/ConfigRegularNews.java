/*
 * Background service that loads the tweets whose ids are listed under NewsList in the remote
 * config, and saves each as a FastNews record with its JSON, author name, creation date and id.
 * Control passes from onHandleIntent to a blocking config fetch, then to an asynchronous tweet
 * load. The load's callback builds the records and saves them in one batch on a background thread.
 * The result goes out as a local broadcast on the FortisMain.mGetTag action, with a ServiceStatus
 * of REGULAR_NEWS_SUCCESS or REGULAR_NEWS_ERROR and a ServiceError message on failure.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.parse.ParseConfig;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.parse.FastNews;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConfigRegularNews extends IntentService
{
    private static final String CLASS = "ConfigRegularNews";
    /**
     * Tweet ids parsed from the config for the current run and passed to TweetUtils.loadTweets.
     */
    private List<Long> mMainTweets;
    private LocalBroadcastManager mBroadcast;
    private Intent mIntent;
    private Gson mGson;
    private Callback<List<Tweet>> mTweetCallback;
    /**
     * Records built from the latest tweet load. The background save reads this same list after the
     * callback returns.
     */
    private ArrayList<FastNews> mData;

    public ConfigRegularNews()
    {
        super(CLASS);
    }

    @Override public void onCreate()
    {
        super.onCreate();
        setIntentRedelivery(false);
        mGson = new Gson();
        mMainTweets = new ArrayList<>();
        mData = new ArrayList<>();
        mBroadcast = LocalBroadcastManager.getInstance(this);
        mIntent = new Intent();
        mIntent.setAction(FortisMain.mGetTag());
        // Built once per service instance and reused by every run's tweet load.
        mTweetCallback = new Callback<List<Tweet>>()
        {
            @Override public void success(Result<List<Tweet>> mList)
            {
                // Clearing first means a second load does not save the records from an earlier
                // load again.
                mData.clear();
                for (Tweet mTweet : mList.data)
                {
                    User mUser = mTweet.user;
                    String mName = mUser.name;
                    String mTweetJson = mGson.toJson(mTweet);
                    // The tweet's numeric id is stored on the record with its JSON and date.
                    long mTweetId = mTweet.id;
                    Date mTweetDate;
                    String givenDateString = mTweet.createdAt;
                    // Twitter's creation date format; falls back to the current time if unparsable
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
                    try
                    {
                        // Locale.US lets English day and month names parse on devices set to other
                        // languages.
                        mTweetDate = sdf.parse(givenDateString);
                    }
                    catch (ParseException e)
                    {
                        mTweetDate = Calendar.getInstance().getTime();
                    }
                    FastNews mNewsData = new FastNews();
                    mNewsData.mSetNews(mTweetJson);
                    mNewsData.mSetName(mName);
                    mNewsData.mSetDate(mTweetDate);
                    mNewsData.mSetId(mTweetId);
                    mData.add(mNewsData);
                }
                // The callback runs on the main thread, so the blocking save runs in the background.
                AsyncTask.execute(new Runnable()
                {
                    @Override public void run()
                    {
                        boolean mSuccess = true;
                        try
                        {
                            // Saves all records in one blocking batch call. One ParseException
                            // marks the whole run as an error.
                            FastNews.saveAll(mData);
                        }
                        catch (com.parse.ParseException e)
                        {
                            String mMessage = e.getMessage();
                            SupportMain.mTrackError(CLASS, "Twitter LoadCallback: void success", mMessage);
                            mIntent.putExtra("ServiceError", mMessage);
                            mSuccess = false;
                        }
                        // One broadcast per load, success or error. For an error, the ServiceError
                        // message set in the catch goes with it.
                        mExecuteService(mSuccess ? EmpireBroadcast.REGULAR_NEWS_SUCCESS : EmpireBroadcast.REGULAR_NEWS_ERROR);
                    }
                });
            }
            // A failed tweet load saves nothing and reports the Twitter error message.
            @Override public void failure(TwitterException e)
            {
                String mError = "TwitterException: " + e.getMessage();
                SupportMain.mTrackError(CLASS, "Twitter: Failure", mError);
                mIntent.putExtra("ServiceError", mError);
                mExecuteService(EmpireBroadcast.REGULAR_NEWS_ERROR);
            }
        };
    }

    @Override protected void onHandleIntent(Intent mIntent)
    {
        // The tweets are loaded only after a successful config fetch; otherwise the error has
        // already been broadcast.
        boolean mExecute = mExecuteConfig();
        if (mExecute)
        {
            mExecuteNews();
        }
    }

    /**
     * Returns false after broadcasting REGULAR_NEWS_ERROR, so onHandleIntent can stop without
     * sending a second status.
     */
    private boolean mExecuteConfig()
    {
        boolean mRetrievedConfig = true;
        try
        {
            ParseConfig.get();
        }
        catch (com.parse.ParseException e)
        {
            mRetrievedConfig = false;
            String mMessage = e.getMessage();
            SupportMain.mTrackError(CLASS, "mExecuteConfig", mMessage);
            mIntent.putExtra("ServiceError", mMessage);
            mExecuteService(EmpireBroadcast.REGULAR_NEWS_ERROR);
        }
        return mRetrievedConfig;
    }

    /**
     * Every entry must be a numeric string, or Long.valueOf throws NumberFormatException.
     * mMainTweets is cleared first, so ids from earlier runs in the same service instance are not
     * loaded again.
     */
    public void mExecuteNews()
    {
        // Uses the config that mExecuteConfig just cached. It is public, but it relies on that
        // fetch having run first.
        ParseConfig mConfig = ParseConfig.getCurrentConfig();
        List<String> mTweetIds = mConfig.getList("NewsList");
        mMainTweets.clear();
        for (String mTweetId : mTweetIds)
        {
            long mTweetConversion = Long.valueOf(mTweetId);
            mMainTweets.add(mTweetConversion);
        }
        // Returns at once. The records are built and saved later in mTweetCallback.
        TweetUtils.loadTweets(mMainTweets, mTweetCallback);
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
