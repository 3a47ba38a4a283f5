/*
 * Checks what starting the app does against the local test server: the home toolbar's title,
 * subtitle and feedback item, saving the Parse installation, and whether an update notification
 * appears for the server's VersionCode. The first test launches HomeActivity through HomeScreen's
 * mStart. The second starts only SupportService and checks that a VersionCode equal to the
 * installed one posts nothing.
 */
package com.zenmevio.empireofbases.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.parse.ParseInstallation;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.support.SupportService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extends HomeScreen, so mStart, mActivity and mToolbar come from there.
 */
public class HomeActivityTest extends HomeScreen {

    @Before
    public void installAStore() {
        // Runs before each test and installs a filter for https view intents.
        mInstall(mFilter(Intent.ACTION_VIEW, "https"));
    }

    @Test
    public void startShowsHomeSavesTheInstallationAndNotifiesANewerVersion() throws Exception {
        // A VersionCode of 2 counts as newer here. The second test sets 1 and expects no
        // notification.
        Server.config(new JSONObject().put("VersionCode", 2));

        // mStart returns only once the GL screen is at HOME with the options menu, so the toolbar
        // checks below see the finished menu.
        mStart();
        assertEquals(mActivity.getString(R.string.app_name), mToolbar.getTitle());
        assertEquals(mActivity.getString(R.string.app_motto), mToolbar.getSubtitle());
        assertTrue(mToolbar.getMenu().findItem(R.id.feedback) != null);

        ParseInstallation mDevice = ParseInstallation.getCurrentInstallation();
        // The object id stays null until the installation is saved on the server, so polling for
        // up to 10000 ms waits for the background save.
        assertTrue(Host.mRunUntil(() -> mDevice.getObjectId() != null, 10000));
        // Reads the stored row straight from the server by object id, to show that the saved
        // installationId matches the device's.
        assertEquals(mDevice.getInstallationId(), Server.json("GET", "classes/_Installation/"
                + mDevice.getObjectId(), null).getString("installationId"));
        NotificationManager mNotices = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1004 is the id this test reads for the update notification. Its content intent must view
        // the app_mobilesite_google address.
        Notification mUpdate = shadowOf(mNotices).getNotification(1004);
        assertEquals(mActivity.getString(R.string.app_mobilesite_google),
                shadowOf(mUpdate.contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void theInstalledVersionGetsNoUpdateNotification() throws Exception {
        Server.config(new JSONObject().put("VersionCode", 1));
        Context mApp = RuntimeEnvironment.getApplication();
        // Starting SupportService directly shows that the version check runs without the home
        // screen.
        mApp.startService(new Intent(mApp, SupportService.class));
        ParseInstallation mDevice = ParseInstallation.getCurrentInstallation();
        // The installation save is the sign that the service has done its server work. Only after
        // it is the missing notification checked.
        assertTrue(Host.mRunUntil(() -> mDevice.getObjectId() != null, 10000));
        NotificationManager mNotices = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(mNotices).getNotification(1004));
    }
}
