package com.zenmevio.empireofbases;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.zenmevio.empireofbases.home.HomeActivity;

// Opens HomeActivity with the push extras when a push
// notification is clicked

public class EmpireReceiver extends ParsePushBroadcastReceiver {

    @Override
    public void onPushOpen(Context context, Intent intent) {
        Intent mIntent = new Intent(context, HomeActivity.class);
        // Copies the push payload into the activity intent so HomeActivity can read the title,
        // message and action.
        mIntent.putExtras(intent.getExtras());
        // NEW_TASK is required to start an activity from a receiver context, and CLEAR_TOP reuses
        // any existing HomeActivity.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Records the open in analytics before the activity is launched.
        ParseAnalytics.trackAppOpenedInBackground(mIntent);
        context.startActivity(mIntent);
    }

    @Override
    protected int getSmallIconId(Context mContext, Intent mIntent) {
        // Use this method if you want to set a different icon from
        // the app icon. Note that this *must* be a white-
        // transparent icon, as Lollipop no longer supports
        // colored notification icons.

        return R.drawable.notification_shield;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected Notification getNotification(Context mContext, Intent mIntent) {
        Notification notification = super.getNotification(mContext, mIntent);
        // The color field exists only on Lollipop and later, and super may return null, so both
        // checks are needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (notification != null) {
                // Use this method if you want to set a custom notification
                // color for Lollipop devices, which shows the background color
                // of your icon.
                notification.color = ContextCompat.getColor(mContext, R.color.Gold);
            }
        }
        return notification;
    }

}
