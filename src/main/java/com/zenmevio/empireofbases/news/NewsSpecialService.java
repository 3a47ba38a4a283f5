package com.zenmevio.empireofbases.news;

import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.parse.FastSocial;
import com.zenmevio.empireofbases.support.SupportMain;

/**
 * Fetches the newest FastSocial record from Parse and returns it to NewsList through a local
 * broadcast. The action is the list's fragment tag, and the extra "ServiceStatus" tells success
 * from error.
 */
public class NewsSpecialService extends IntentService {

    private static final String CLASS = "NewsSpecialService";

    /**
     * One intent is reused for every request, so extras from an earlier success stay attached to
     * later error broadcasts.
     */
    private Intent mIntent;
    private LocalBroadcastManager mBroadcast;
    private ConnectivityManager mConnection;

    public NewsSpecialService() {
        super("NewsSpecialService");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /* Do not redeliver the intent if the process is killed */
        setIntentRedelivery(false);

        /* Create the broadcaster */
        mBroadcast = LocalBroadcastManager.getInstance(this);

        /* Get a new intent */
        mIntent = new Intent();

        /* Set the action */
        mIntent.setAction(NewsList.getFragmentTag());

        /* Get the system connectivity service */
        mConnection = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
    }

    @Override
    protected void onHandleIntent(Intent mMainIntent) {

        /* Check the network connectivity */
        NetworkInfo mNetwork = mConnection.getActiveNetworkInfo();

        /* If there is an active network, execute */
        if (mNetwork != null && mNetwork.isConnected()) {

            mExecute();

        } else { /* No Connectivity */

            // No network is reported as the same SPECIAL_ERROR as a failed query, so receivers
            // cannot tell the two apart.
            mExecuteService(EmpireBroadcast.SPECIAL_ERROR);
        }
    }

    private void mExecute() {

        ParseQuery<FastSocial> mQuery = ParseQuery.getQuery(FastSocial.class);
        // Sorting newest first makes getFirst() return the latest post. When there are no rows,
        // getFirst throws a ParseException and the error branch runs.
        mQuery.addDescendingOrder("createdAt");

        try {

            /* Get the newest entry based on the createdAt value */
            FastSocial mFastSocial = mQuery.getFirst();

            /* Get the content */
            String mTweet = mFastSocial.mGetTweet();
            String mQuote = mFastSocial.mGetQuote();
            String mAuthor = mFastSocial.mGetAuthor();
            String mUrl = mFastSocial.mGetUrl();
            String mTitle = mFastSocial.mGetTitle();
            String mDescription = mFastSocial.mGetDescription();

            /* Add the extras to the intent */
            mIntent.putExtra("SocialTweet", mTweet);
            mIntent.putExtra("SocialQuote", mQuote);
            mIntent.putExtra("SocialAuthor", mAuthor);
            mIntent.putExtra("SocialUrl", mUrl);
            mIntent.putExtra("SocialTitle", mTitle);
            mIntent.putExtra("SocialDescription", mDescription);

            /* Send the broadcast */
            mExecuteService(EmpireBroadcast.SPECIAL_SUCCESS);

        } catch (ParseException error) {

            /* Get the error code */
            int mErrorCode = SupportMain.mGetError(error.getCode());

            /* Get the error message from the code */
            String mErrorMessage = getString(mErrorCode);

            /* Track the error */
            SupportMain.mTrackError(CLASS, "mExecute", mErrorMessage);

            /* Send the broadcast */
            mExecuteService(EmpireBroadcast.SPECIAL_ERROR);
        }
    }

    /**
     * Runs on the worker thread; LocalBroadcastManager hands the intent to receivers on the main
     * thread.
     */
    private void mExecuteService(EmpireBroadcast mServiceStatus) {

        /* Notify the UI with an extra from the service */
        mIntent.putExtra("ServiceStatus", mServiceStatus);

        /* Send the broadcast */
        mBroadcast.sendBroadcast(mIntent);
    }
}
