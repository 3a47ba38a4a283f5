/*
 * Posts a notification telling the user an update is available; tapping it opens the app's store
 * page. The ticker reuses the update dialog's message formatted with the store name, and the
 * notification is posted only if some activity can handle the store link.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Set up the needed strings
        String title = context.getString(R.string.app_name);
        String market = context.getString(R.string.google_playstore);
        String messageText = context.getString(R.string.update_notification_message);
        String ticker = context.getString(R.string.update_dialog_message);
        ticker = String.format(ticker, market);

        // The gold accent tints the notification on platform versions that support notification
        // colors.
        int accent = ContextCompat.getColor(context, R.color.Gold);

        // Create the notification
        NotificationManager notification =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_shield)
                        .setColor(accent)
                        .setContentTitle(title)
                        .setContentText(messageText)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setTicker(ticker)
                        .setAutoCancel(true);

        // Create the intent to launch
        Intent main = new Intent();
        main.setData(Uri.parse(context.getString(R.string.app_mobilesite_google)));
        // NEW_TASK is required because the activity is started from a non-activity context.
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager manager = context.getPackageManager();
        // If no installed activity resolves the link, the method returns without posting anything.
        // The fixed Constants.UPDATE_NOTIFICATION id means a repeated broadcast replaces the
        // earlier notification rather than adding another.
        if (main.resolveActivity(manager) != null) {
            // Create a pending intent
            PendingIntent pending = PendingIntent.getActivity(context, 0, main, 0);

            // Put the pending intent in the builder
            builder.setContentIntent(pending);

            // Send the notification
            notification.notify(Constants.UPDATE_NOTIFICATION, builder.build());
        }
    }
}
