/*
 * IntentService that turns a Socialize payload from the "com.parse.Data" extra into a
 * notification. onCreate prepares the builder, manager, color, both intents and the forum key
 * list, which are reused for every intent handled. mExecute parses the JSON and, when the
 * payload's version is newer than the installed one, broadcasts an update and unsubscribes from
 * the entity's channel. It then sets a large icon, downloaded or the app icon, and a PendingIntent
 * that opens SocialActivity on a back stack. A missing required JSON field ends the run with the
 * error tracked and no notification posted.
 */
package com.zenmevio.empireofbases.social;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.parse.ParsePush;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is an IntentService that reads a Socialize push payload and
 * then posts a notification for the user to view the information
 */
public class SocialService extends IntentService {

    /**
     * Used both as the worker thread's name and as the tag for tracked errors.
     */
    private static final String CLASS = "SocialService";

    private int mColor;
    private Intent mMainIntent;
    private Intent mUpdateIntent;
    private List<String> mListOfKeys;

    private NotificationManager mManager;
    private NotificationCompat.Builder mBuilder;

    public SocialService() {
        super(CLASS);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // False means an intent is not redelivered if the process is killed while handling it.
        setIntentRedelivery(false);
        mBuilder = new NotificationCompat.Builder(this);
        mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mColor = ContextCompat.getColor(this, R.color.Gold);

        mMainIntent = new Intent();
        // Opening from a notification starts a new task and clears any activities above an
        // existing SocialActivity.
        mMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mUpdateIntent = new Intent();
        mUpdateIntent.setAction("com.zenmevio.empireofbases.NOTIFICATION_UPDATE");

        String[] mForumKeys = getResources().getStringArray(R.array.forum_social_keys);
        // Forum keys decide whether a push's entity is opened directly; see the key check further
        // down.
        mListOfKeys = Arrays.asList(mForumKeys);
    }

    @Override
    protected void onHandleIntent(Intent mIntent) {
        mExecute(mIntent);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void mExecute(Intent mIntent) {

        // attains the JSON from the extras
        String mParseData = mIntent.getExtras().getString("com.parse.Data");

        try {

            // parsing the JSON attributes
            JSONObject mJSON = new JSONObject(mParseData);
            // Each getX throws JSONException when its field is missing, which jumps to the outer
            // catch and skips the notification.
            int mVersion = mJSON.getInt("socializeVersion");
            String mEntityKey = mJSON.getString("socializeEntityKey");
            long mEntityId = mJSON.getLong("socializeEntityId");
            String mEntityTitle = mJSON.getString("socializeEntityTitle");

            // checks for an application update
            int mDeviceVersion = SupportMain.mGetVersion(this);
            // With version 12 installed and socializeVersion 13, the update broadcast is sent and
            // the channel for this entity id is unsubscribed; the notification is still posted.
            boolean mUpdateNeeded = mDeviceVersion < mVersion;
            if (mUpdateNeeded) {
                sendBroadcast(mUpdateIntent);
                String mChannel = getString(R.string.alert_channel_social_news, Long.toString(mEntityId));
                ParsePush.unsubscribeInBackground(mChannel);
            }

            // further JSON parsing the details
            String mTitle = mJSON.getString("socializeTitle");
            String mMessage = mJSON.getString("socializeAlert");
            String mUserId = mJSON.getString("socializeUserId");

            // building the notification
            mBuilder.setSmallIcon(R.drawable.notification_shield)
                    .setColor(mColor)
                    .setContentTitle(mTitle)
                    .setContentText(mMessage)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setTicker(mMessage).setAutoCancel(true);
            // Image failures are contained here: a bad URL fetch or field falls back to the app
            // icon, and the notification still goes out.
            try {
                Bitmap mBitmap;
                if (mJSON.has("socializeImageUrl")) {
                    String mImageUrl = mJSON.getString("socializeImageUrl");
                    // Picasso's get loads synchronously; it runs on the IntentService worker
                    // thread, not the main thread.
                    mBitmap = Picasso.with(this).load(mImageUrl).get();
                } else {
                    mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                }
                mBuilder.setLargeIcon(mBitmap);
            } catch (JSONException | IOException error) {
                Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                mBuilder.setLargeIcon(mBitmap);
            }
            // The category is set only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setCategory(Notification.CATEGORY_SOCIAL);
            }
            // The priority is set only on API 16 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
            }
            // only entities outside the forum list are opened directly; an earlier push's entity
            // is dropped first
            mMainIntent.replaceExtras((Bundle) null);
            if (!mListOfKeys.contains(mEntityKey)) {
                mMainIntent.putExtra(SocialActivity.ENTITY_KEY, mEntityKey);
                mMainIntent.putExtra(SocialActivity.ENTITY_TITLE, mEntityTitle);
            }

            // setting the mainIntent on a new stack for this push
            mMainIntent.setClass(this, SocialActivity.class);
            TaskStackBuilder mStackBuilder = TaskStackBuilder.create(this);
            mStackBuilder.addParentStack(SocialActivity.class);
            mStackBuilder.addNextIntent(mMainIntent);

            // building the pending intent /w the stackBuilder, its request code from the user's tag
            PendingIntent resultPendingIntent = mStackBuilder.getPendingIntent(mUserId.hashCode(), PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            // Tagged by user id with a fixed id, so a new push for the same user id replaces that
            // user's earlier notification.
            mManager.notify(mUserId, Constants.SOCIALIZE_NOTIFICATION, mBuilder.build());
        } catch (JSONException error) {
            // Any JSON error is tracked under this class and method name instead of crashing the
            // service.
            String ERROR = error.getMessage();
            SupportMain.mTrackError(CLASS, "mExecute", ERROR);
        }
    }
}
