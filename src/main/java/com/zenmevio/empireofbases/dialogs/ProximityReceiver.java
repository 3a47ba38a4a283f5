/*
 * Turns a proximity-alert broadcast into a status-bar notification. onReceive reads whether the
 * device entered or left the area and which base it was, formats the matching entering or exiting
 * text with the base's short name, and posts a notification that opens HomeActivity when tapped.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.home.HomeActivity;

public class ProximityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notification =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // LocationManager sets this extra on proximity broadcasts; when it is missing, the default
        // false selects the exiting text.
        boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING,
                false);
        String baseName = intent.getStringExtra("BaseNameShort");
        // Without a BaseId extra the id falls back to Constants.PROXIMITY_NOTIFICATION, so every
        // such notification shares one id and each new one replaces the last.
        int id = intent.getIntExtra("BaseId", Constants.PROXIMITY_NOTIFICATION);

        String stringEntering;
        if (entering) {
            stringEntering = context.getString(R.string.proximity_entering);
        } else {
            stringEntering = context.getString(R.string.proximity_exiting);
        }

        stringEntering = String.format(stringEntering, baseName);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_promo));
        builder.setSmallIcon(R.drawable.notification_shield);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(stringEntering);
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setTicker(context.getString(R.string.proximity_ticker));

        Intent main = new Intent();
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses an
        // existing HomeActivity by finishing any activities above it.
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.setClass(context, HomeActivity.class);

        PendingIntent pending = PendingIntent.getActivity(context,
                0,
                main,
                0);

        // Put the pending intent in the builder
        builder.setContentIntent(pending);

        // Send the notification
        notification.notify(id, builder.build());
    }
}
