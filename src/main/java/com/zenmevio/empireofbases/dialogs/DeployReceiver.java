/*
 * Handles the end of a deployment: it cancels the pending deployment alarm, then posts a
 * notification that opens the home screen when tapped.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.home.HomeActivity;

public class DeployReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent deployIntent)
	{
		
		// Cancel the alarm for deployment if it still exists.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
		if(alarmManager != null)
		{
			// Cancellation matches by PendingIntent equality, so this action and request code 0
			// must match those used when the alarm was set.
			Intent intent = new Intent("com.zenmevio.empireofbases.END_DEPLOY");
			PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			
			alarmManager.cancel(pIntent);
		}
		
		// Set up the return date check alert.
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Auto-cancel removes the notification once it is tapped, and the default notification
		// sound plays when it is posted.
		NotificationCompat.Builder alert = new NotificationCompat.Builder(context)
												         .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
												        		 R.drawable.app_promo))
														 .setSmallIcon(R.drawable.notification_shield)
														 .setContentTitle(context.getString(R.string.app_name))
														 .setContentText(context.getString(R.string.deploy_text))
														 .setAutoCancel(true)
														 .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
														 .setTicker(context.getString(R.string.deploy_ticker));
		
		// Create target intent for notification.
		Intent target = new Intent();
		target.setClass(context, HomeActivity.class);
		// NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP removes any
		// activities above an existing HomeActivity in its task.
		target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pTarget = PendingIntent.getActivity(context, 0, target, 0);
		
		alert.setContentIntent(pTarget);
		
		// Notify the deployment check.
		manager.notify(Constants.DEPLOYMENT_NOTIFICATION, alert.build());
	}
}
