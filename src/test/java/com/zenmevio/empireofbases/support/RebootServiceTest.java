/*
 * Checks that a boot broadcast schedules the deployment-end alarm only when the stored end lies in
 * the future. With the end one second past, no alarm exists after 500 ms. With the end one day
 * ahead, an RTC_WAKEUP alarm is set for exactly that time, and its PendingIntent carries the
 * END_DEPLOY action.
 */
package com.zenmevio.empireofbases.support;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.host.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RebootServiceTest extends EmpireTest {

    @Test
    public void bootReArmsAFutureDeploymentAlarmOnly() throws Exception {
        Context mApp = RuntimeEnvironment.getApplication();
        ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        Support mSupport = Support.mGetData();
        mSupport.mSetDeployEnd(System.currentTimeMillis() - 1000);
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The 500 ms lets the boot receiver and any service it starts run, through Host, before
        // the empty schedule is checked.
        Host.mRun(500);
        assertEquals(0, mAlarms.getScheduledAlarms().size());

        // Here 86400000 ms is 24 hours, well clear of the present, so the end is unambiguously in
        // the future.
        long mEnd = System.currentTimeMillis() + 86400000L;
        mSupport.mSetDeployEnd(mEnd);
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Host.mRunUntil(() -> mAlarms.peekNextScheduledAlarm() != null, 5000));
        ShadowAlarmManager.ScheduledAlarm mAlarm = mAlarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, mAlarm.type);
        assertEquals(mEnd, mAlarm.triggerAtTime);
        assertEquals("com.zenmevio.empireofbases.END_DEPLOY", shadowOf(mAlarm.operation).getSavedIntent().getAction());
    }
}
