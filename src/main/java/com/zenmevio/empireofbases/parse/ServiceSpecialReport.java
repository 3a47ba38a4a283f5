/*
 * Builds the special report notification from a push payload on the IntentService worker thread.
 * onCreate prepares the notification manager, one reusable builder, the accent colour and three
 * intents as fields. onHandleIntent passes each queued intent to mExecute, which reuses those
 * fields, checks the payload's VersionCode and fetches the newest FastSocial entry. The
 * notification then opens NewsSpecialActivity with that entry, or NewsActivity when none came
 * back. Intents are handled one at a time, so two calls never use the shared fields at once.
 */
package com.zenmevio.empireofbases.parse;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.news.NewsActivity;
import com.zenmevio.empireofbases.news.NewsSpecialActivity;
import com.zenmevio.empireofbases.support.SupportMain;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceSpecialReport extends IntentService {
    private final static String CLASS = "ServiceSpecialReport";
    /**
     * These fields are set up in onCreate and reused by every mExecute call, so values put on them
     * in one call stay until a later call replaces them.
     */
    private Intent mMainIntent;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mManager;
    private Intent mUpdateIntent;
    private Intent mSpecialIntent;
    private int mColor;


    public ServiceSpecialReport() {
        super(ServiceSpecialReport.CLASS);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Don't want to process given intent after service restarted...
        setIntentRedelivery(false);

        // Initiate all intents...
        mUpdateIntent = new Intent();
        // ReceiverBreakingNews and ReceiverUpdate broadcast this same action when the payload's
        // VersionCode is above the installed version.
        mUpdateIntent.setAction("com.zenmevio.empireofbases.NOTIFICATION_UPDATE");

        // mExecute fills this with the social details and attaches it to mMainIntent as the nested
        // SpecialExtra intent.
        mSpecialIntent = new Intent();

        // Prepare parent back stack...
        mMainIntent = new Intent();
        // NEW_TASK lets the activity start from outside an activity context, and CLEAR_TOP drops
        // any activities above an existing copy of the target.
        mMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder serves every notification, so each mExecute call sets the same fields again
        // before build.
        mBuilder = new NotificationCompat.Builder(this);
        mColor = ContextCompat.getColor(this,R.color.Gold);
    }

    @Override
    protected void onHandleIntent(Intent mIntent) {
        // This runs on the service's worker thread, which lets mExecute make the blocking cloud
        // query.
        mExecute(mIntent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void mExecute(Intent mIntent) {
        JSONObject mJSON;
        FastSocial mSocial;
        int mVersionCode;
        int mDeviceVersion;
        String mParseData;
        String mNotificationTitle;
        String mNotificationMessage;
        String ERROR;
        String mTweet;
        String mQuote;
        String mAuthor;
        String mUrl;
        String mTitle;
        String mDescription;
        boolean mUpdateNeeded;
        Bitmap mBitmap;
        PendingIntent resultPendingIntent;

        // Get Payload info from JSON object received...
        mParseData = mIntent.getExtras().getString("com.parse.Data");
        try {
            mJSON = new JSONObject(mParseData);
            // A payload without VersionCode throws JSONException here, and no notification is
            // shown.
            mVersionCode = mJSON.getInt("VersionCode");
            mDeviceVersion = SupportMain.mGetVersion(this);
            mUpdateNeeded = mDeviceVersion < mVersionCode;

            // Unlike in ReceiverUpdate, an outdated version does not stop the work: the update
            // broadcast is sent and the report is still built.
            if (mUpdateNeeded) {
                sendBroadcast(mUpdateIntent);
            }

            // The query runs before customTitle and customMessage are read, so a payload missing
            // either still costs one cloud query before the JSONException ends the call.
            mSocial = mGetFastSocial();

            mNotificationTitle = mJSON.getString("customTitle");
            mNotificationMessage = mJSON.getString("customMessage");

            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            mBuilder.setSmallIcon(R.drawable.notification_shield)
                    .setLargeIcon(mBitmap)
                    .setColor(mColor)
                    .setContentTitle(mNotificationTitle)
                    .setContentText(mNotificationMessage)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setTicker(mNotificationMessage)
                    .setAutoCancel(true);

            // Set the category for the notification for LOLLIPOP and above...
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) mBuilder.setCategory(Notification.CATEGORY_SOCIAL);

            // Set the priority for the notification for JELLY_BEAN and above...
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) mBuilder.setPriority(Notification.PRIORITY_HIGH);

            // Each report gets a new stack, so no earlier report's activities are added to it...
            TaskStackBuilder mStackBuilder = TaskStackBuilder.create(this);

            // Check if social object was returned from parse cloud...
            if (mSocial == null) {

                // Send user to article list screen as no quoted article present...
                mMainIntent.setClass(this, NewsActivity.class);
                mStackBuilder.addParentStack(NewsActivity.class);
            } else {

                // Pass the quoted article details to the special report screen...
                mTweet = mSocial.mGetTweet();
                mQuote = mSocial.mGetQuote();
                mAuthor = mSocial.mGetAuthor();
                mTitle = mSocial.mGetTitle();
                mDescription = mSocial.mGetDescription();
                mUrl = mSocial.mGetUrl();

                mSpecialIntent.putExtra("SocialTweet", mTweet);
                mSpecialIntent.putExtra("SocialQuote", mQuote);
                mSpecialIntent.putExtra("SocialAuthor", mAuthor);
                mSpecialIntent.putExtra("SocialUrl", mUrl);
                mSpecialIntent.putExtra("SocialTitle", mTitle);
                mSpecialIntent.putExtra("SocialDescription", mDescription);

                mMainIntent.setClass(this, NewsSpecialActivity.class);
                // The social details travel as a nested Intent under SpecialExtra, not as direct
                // extras of mMainIntent.
                mMainIntent.putExtra("SpecialExtra", mSpecialIntent);
                mStackBuilder.addParentStack(NewsSpecialActivity.class);
            }

            mStackBuilder.addNextIntent(mMainIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and
            // replaces its extras with this call's details.
            resultPendingIntent = mStackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            // The fixed id replaces any special report notification still showing instead of
            // adding another.
            mManager.notify(Constants.SPECIAL_REPORT_NOTIFICATION,mBuilder.build());
        } catch (JSONException e) {
            // Only JSON errors are caught, and the update broadcast may already have been sent
            // when one is thrown.
            ERROR = e.getMessage();
            SupportMain.mTrackError("ReceiverSpecialReport","onReceive",ERROR);
        }
    }

    private FastSocial mGetFastSocial() {
        ParseQuery<FastSocial> mQuery = ParseQuery.getQuery(FastSocial.class);
        FastSocial mSocial = null;

        // Descending createdAt puts the newest entry first, so getFirst returns the latest one.
        mQuery.addDescendingOrder(FastSocial.SOCIAL_CREATED);
        try {
            // Return latest tweet posted to parse...
            mSocial = mQuery.getFirst();
        } catch (ParseException e) {
            // A failed query is treated as no social entry...
        }
        // Null means getFirst threw a ParseException, for example when no entry exists; mExecute
        // then falls back to NewsActivity.
        return mSocial;
    }
}
