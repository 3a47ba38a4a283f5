/*
 * Tests the deploy countdown chosen from the home screen. Setup starts the screen, takes the
 * AlarmManager shadow, chooses deploy and waits for the deploy button. mDeploy opens the dialog,
 * selects the day at local midnight from mMidnight on the CalendarPickerView and confirms with the
 * positive button. The tests then read the scheduled alarm, the start and end that Support stores,
 * the notification posted when the alarm's intent is sent, and what clearing undoes.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;

import com.squareup.timessquare.CalendarPickerView;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.home.HomeActivity;
import com.zenmevio.empireofbases.home.HomeScreen;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.shader.GLExecute;
import com.zenmevio.empireofbases.support.Support;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeployDialogTest extends HomeScreen {

    /**
     * Taken once in setup and read after each deploy to see what was scheduled or cancelled.
     */
    private ShadowAlarmManager mAlarms;

    @Before
    public void openDeploy() throws Exception {
        mStart();
        mAlarms = shadowOf((AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE));
        mChoose(R.id.deploy);
        mAwait(GLExecute.DEPLOY_NOT_SET, R.id.deploy_deploy);
    }

    /** Local midnight starting the day that is the given days from today. */
    private static long mMidnight(int mDays) {
        // Adding the days first and then zeroing the time fields gives the start of that day;
        // called at 15:42 with 3, it returns 00:00:00.000 three days later in the default time
        // zone, with month ends rolled over by Calendar.
        Calendar mDay = Calendar.getInstance();
        mDay.add(Calendar.DAY_OF_MONTH, mDays);
        mDay.set(Calendar.HOUR_OF_DAY, 0);
        mDay.set(Calendar.MINUTE, 0);
        mDay.set(Calendar.SECOND, 0);
        mDay.set(Calendar.MILLISECOND, 0);
        return mDay.getTimeInMillis();
    }

    /** Picks the day (days from today) in the deploy dialog and confirms. */
    private void mDeploy(int mDays) {
        mChoose(R.id.deploy_deploy);
        Host.mRun(100);
        DialogFragment mDialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(DeployDialog.DEPLOY_DIALOG_TAG);
        CalendarPickerView mCalendar = (CalendarPickerView) mDialog.getDialog().findViewById(R.id.calendar_view);
        // selectDate returns false when the picker cannot select that date, so the assert fails if
        // the day lies outside its range.
        assertTrue(mCalendar.selectDate(new Date(mMidnight(mDays))));
        mAnswer(DeployDialog.DEPLOY_DIALOG_TAG, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void aPickedDateSetsTheAlarmAtItsMidnightCountsDownAndNotifies() throws Exception {
        // Read before the deploy, so the stored start time must fall at or after it.
        long mBefore = System.currentTimeMillis();
        mDeploy(3);
        long mMidnight = mMidnight(3);
        ShadowAlarmManager.ScheduledAlarm mAlarm = mAlarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, mAlarm.type);
        // The trigger time must equal the picked day's midnight to the millisecond.
        assertEquals(mMidnight, mAlarm.triggerAtTime);
        assertEquals("com.zenmevio.empireofbases.END_DEPLOY", shadowOf(mAlarm.operation).getSavedIntent().getAction());
        Support mSupport = Support.mGetData();
        assertEquals(mMidnight, mSupport.mGetDeployEnd());
        assertTrue(mSupport.mGetDeployStart() >= mBefore);
        mAwait(GLExecute.DEPLOY_MAIN, R.id.deploy_clear);

        // Sending the saved PendingIntent delivers the END_DEPLOY intent as the alarm would, which
        // posts notification 1002.
        mAlarm.operation.send();
        Host.mRun(100);
        NotificationManager mNotices = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotice = shadowOf(mNotices).getNotification(1002);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(mNotice.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void todayReturnsTomorrowAndClearCancelsTheAlarm() throws Exception {
        mDeploy(0);
        // Picking today schedules the alarm for tomorrow's midnight, and the shown return date
        // names "tomorrow".
        assertEquals(mMidnight(1), mAlarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(shows(mActivity, mActivity.getString(R.string.return_date, mActivity.getString(R.string.tomorrow))));
        mAwait(GLExecute.DEPLOY_MAIN, R.id.deploy_clear);

        mChoose(R.id.deploy_clear);
        // After clear no alarm remains and the stored deploy end reads 0.
        assertEquals(0, mAlarms.getScheduledAlarms().size());
        assertEquals(0, Support.mGetData().mGetDeployEnd());
        mAwait(GLExecute.DEPLOY_CLEAR, R.id.deploy_deploy);
    }
}
