package com.zenmevio.empireofbases.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;

import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.news.NewsActivity;
import com.zenmevio.empireofbases.support.SupportMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the breaking-news notification from a Parse push payload in the "com.parse.Data" extra.
 */
public class ReceiverBreakingNews extends BroadcastReceiver {
    @Override
    public void onReceive(Context mContext, Intent mIntent) {
        JSONObject mJSON;
        String mTitle;
        String mMessage;
        String mNewsTitle;
        String mNewsUrl;
        int mVersionCode;
        int mDeviceVersion;
        int mColor;
        NotificationCompat.Builder mBuilder;
        NotificationManager mManager;
        Intent mMainIntent;
        Bitmap mBitmap;
        TaskStackBuilder stackBuilder;
        Intent mUpdateIntent;

        // Make sure receiver has Extra info...
        if ( (mIntent == null) || (!mIntent.hasExtra("com.parse.Data")) ) {
            // Without the Parse payload extra there is nothing to show, so the push is dropped
            // silently.
            return;
        }

        // Get Payload info from JSON object received...
        String mParseData = mIntent.getExtras().getString("com.parse.Data");

        try {
            mJSON = new JSONObject(mParseData);
            // A missing VersionCode throws JSONException and no notification is shown.
            mVersionCode = mJSON.getInt("VersionCode");
            mDeviceVersion = SupportMain.mGetVersion(mContext);

            // See if device is running minimum version of app that is undated in News Bundle...
            if (mDeviceVersion < mVersionCode) {
                mUpdateIntent = new Intent();
                mUpdateIntent.setAction("com.zenmevio.empireofbases.NOTIFICATION_UPDATE");
                mContext.sendBroadcast(mUpdateIntent);
            }

            // Both keys are required; a missing one aborts the notification through the
            // JSONException handler.
            mTitle = mJSON.getString("customTitle");
            mMessage = mJSON.getString("customMessage");

            // Get color for notification accent for devices running Lollipop or newer...
            mColor = ContextCompat.getColor(mContext,R.color.Gold);

            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.notification_shield)
                    .setColor(mColor)
                    .setContentTitle(mTitle)
                    .setContentText(mMessage)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setTicker(mMessage)
                    .setAutoCancel(true);

            // Add Large icon to notification...
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.app_icon);
            mBuilder.setLargeIcon(mBitmap);

            // Set the category for the notification for LOLLIPOP and above...
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setCategory(Notification.CATEGORY_SOCIAL);
            }

            // Set the priority for the notification for JELLY_BEAN and above...
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_HIGH);
            }

            // Create intent for when notification is clicked...
            mMainIntent = new Intent();
            mMainIntent.setClass(mContext, NewsActivity.class);
            // NEW_TASK is required because a receiver context has no activity task; CLEAR_TOP
            // reuses an existing NewsActivity.
            mMainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Get News info from JSON in payload...
            mNewsTitle = mJSON.getString("NewsTitle");
            mNewsUrl = mJSON.getString("NewsLink");

            // Pass News data to individual news screen...
            mMainIntent.putExtra("NewsTitle", mNewsTitle);
            mMainIntent.putExtra("NewsLink", mNewsUrl);

            // Set screen for user when notification selected...
            stackBuilder = TaskStackBuilder.create(mContext);
            stackBuilder.addParentStack(NewsActivity.class);
            stackBuilder.addNextIntent(mMainIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new push replaces the extras of
            // the previous pending intent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            // Fixed id 1006, so a newer breaking-news notification replaces the one already shown.
            mManager.notify(Constants.BREAKING_NEWS_NOTIFICATION,mBuilder.build());
        } catch (JSONException e) {
            String ERROR = e.getMessage();
            SupportMain.mTrackError("ReceiverBreakingNews","onReceive",ERROR);
        }
    }
}
