/*
 * Sends Parse push broadcasts to the app and checks the notifications they post and the activities
 * those notifications open. push builds the JSON payload of a RECEIVE broadcast. breaking, social
 * and the plain action pushes add their own keys, and opens reads the last intent of a
 * notification's task stack. The ids checked are 1004 for the update notice that VersionCode 2
 * raises, 1005 tagged by socializeUserId for social pushes, 1006 for breaking news and 1007 for
 * special reports.
 */
package com.zenmevio.empireofbases.parse;

import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseInstallation;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.home.HomeActivity;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.news.NewsActivity;
import com.zenmevio.empireofbases.news.NewsListTest;
import com.zenmevio.empireofbases.news.NewsSpecialActivity;
import com.zenmevio.empireofbases.social.SocialActivity;
import com.zenmevio.empireofbases.social.SocialService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushReceiversTest extends EmpireTest {

    /**
     * Prefix of the push action names. Each push appends its kind, such as BREAKING_NEWS.
     */
    private static final String ACTION = "com.zenmevio.empireofbases.NOTIFICATION_";
    private Application mApp;
    private ShadowNotificationManager mNotifications;

    @Before
    public void seed() throws Exception {
        // Clears FastSocial, so special-report pushes see only the reports a test creates.
        Server.clear("FastSocial");
        mApp = RuntimeEnvironment.getApplication();
        mNotifications = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        mInstall(mFilter(Intent.ACTION_VIEW, "https"));
    }

    /** A push as the Parse SDK hands it to the app: a RECEIVE broadcast with the data as JSON. */
    private void push(String action, int version, Object... pairs) throws Exception {
        // Every push carries a title, a message and a VersionCode. 2 is the value the update test
        // treats as newer.
        JSONObject data = new JSONObject().put("action", action).put("VersionCode", version)
                .put("customTitle", "Title").put("customMessage", "Message");
        // pairs alternate key and value, so it must have an even length with each key a String.
        for (int i = 0; i < pairs.length; i += 2) {
            data.put((String) pairs[i], pairs[i + 1]);
        }
        // setPackage limits delivery to this app's receivers.
        mApp.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(mApp.getPackageName())
                .putExtra("com.parse.Data", data.toString()));
    }

    private void breaking(int version) throws Exception {
        push(ACTION + "BREAKING_NEWS", version,
                "NewsTitle", "Base closed", "NewsLink", "http://news.example/closed");
    }

    private void social(int version, String user, String entity) throws Exception {
        // A social push has a null action and VersionCode 0. Its own version goes in
        // socializeVersion, and socializeUserId becomes the notification tag.
        push(null, 0, "socializeVersion", version, "socializeEntityKey", entity,
                "socializeEntityId", 7, "socializeEntityTitle", "Report", "socializeTitle", "New comment",
                "socializeAlert", "Someone replied", "socializeUserId", user);
    }

    /** The activity intent a tap on the notification opens (the last of its task stack). */
    private Intent opens(Notification notification) {
        // Reads the intents saved behind the PendingIntent. The screen a tap shows is the last
        // one.
        Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    /**
     * Any server or JSON error counts as not saved, so the check can be polled inside mRunUntil.
     */
    private boolean saved(String installationId) {
        try {
            return Server.query("_Installation", new JSONObject().put("installationId", installationId).toString(),
                    null).length() == 1;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void pushesPostTheirNotificationsAndOpenTheirScreens() throws Exception {
        NewsListTest.report("Report A");
        breaking(1);
        push(ACTION + "SPECIAL_REPORT", 1);
        push(ACTION + "CONFIG_UPDATE", 1);
        social(1, "user7", "http://report.example");
        String installation = ParseInstallation.getCurrentInstallation().getInstallationId();
        // The notifications and the installation save happen in the background, so one wait covers
        // them all.
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification(1006) != null
                && mNotifications.getNotification(1007) != null
                && mNotifications.getNotification("user7", 1005) != null && saved(installation), 10000));
        // With VersionCode 1 in every push, no update notice appears.
        assertNull(mNotifications.getNotification(1004));

        Intent special = opens(mNotifications.getNotification(1007));
        assertEquals(NewsSpecialActivity.class.getName(), special.getComponent().getClassName());
        // The special-report screen receives the latest FastSocial report as a nested intent under
        // SpecialExtra.
        Intent report = special.getParcelableExtra("SpecialExtra");
        assertEquals("Report A", report.getStringExtra("SocialTitle"));
        Intent social = opens(mNotifications.getNotification("user7", 1005));
        assertEquals(SocialActivity.class.getName(), social.getComponent().getClassName());
        assertEquals("http://report.example", social.getStringExtra(SocialActivity.ENTITY_KEY));
        // A second social push with another user tag gets its own notification. The first still
        // opens its own entity, so the two pending intents do not overwrite each other.
        social(1, "user8", "http://other.example");
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification("user8", 1005) != null, 5000));
        assertEquals("http://other.example",
                opens(mNotifications.getNotification("user8", 1005)).getStringExtra(SocialActivity.ENTITY_KEY));
        assertEquals("http://report.example",
                opens(mNotifications.getNotification("user7", 1005)).getStringExtra(SocialActivity.ENTITY_KEY));

        // An OPEN broadcast starts HomeActivity and passes the push data on unchanged.
        mApp.sendBroadcast(new Intent("com.parse.push.intent.OPEN").setPackage(mApp.getPackageName())
                .putExtra("com.parse.Data", "{\"alert\":\"Hello\"}"));
        Host.mRun(200);
        Intent home = shadowOf(mApp).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("{\"alert\":\"Hello\"}", home.getStringExtra("com.parse.Data"));

        Intent breaking = opens(mNotifications.getNotification(1006));
        assertEquals(NewsActivity.class.getName(), breaking.getComponent().getClassName());
        // Launching the breaking news intent shows the banner title.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, breaking).setup().get();
        assertTrue(shows(news, "Base closed"));
    }

    @Test
    public void aHigherVersionCodeInAnyPushRaisesTheUpdateNotification() throws Exception {
        // Each kind of push with VersionCode 2 raises 1004. cancelAll between steps makes sure
        // each wait sees a fresh posting.
        breaking(2);
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification(1004) != null
                && mNotifications.getNotification(1006) != null, 5000));
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push(ACTION + "CONFIG_UPDATE", 2);
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification(1004) != null, 5000));
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        push(ACTION + "SPECIAL_REPORT", 2);
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification(1004) != null
                && mNotifications.getNotification(1007) != null, 5000));
        ((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        social(2, "user7", "http://report.example");
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification(1004) != null
                && mNotifications.getNotification("user7", 1005) != null, 5000));
    }

    @Test
    public void aSpecialReportPushWithoutAReportOpensTheNewsList() throws Exception {
        // With FastSocial empty, the special-report notification opens the news list with no
        // SpecialExtra.
        push(ACTION + "SPECIAL_REPORT", 1);
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification(1007) != null, 5000));
        Intent news = opens(mNotifications.getNotification(1007));
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertNull(news.getParcelableExtra("SpecialExtra"));
    }

    @Test
    public void twoSocialPushesHandledByOneServiceEachOpenOnlyTheirOwnScreen() throws Exception {
        social(1, "user7", "http://report.example");
        // The second push uses the first forum_social_keys entry as its entity.
        social(1, "user8", mApp.getResources().getStringArray(R.array.forum_social_keys)[0]);
        // Idling the main looper delivers both broadcasts. They only record two SocialService
        // starts, which are fetched next.
        shadowOf(Looper.getMainLooper()).idle();
        Intent first = shadowOf(mApp).getNextStartedService();
        Intent second = shadowOf(mApp).getNextStartedService();
        // One service instance handles both intents in turn, as a queued start would.
        Service service = Robolectric.buildService(SocialService.class).create().get();
        service.onStartCommand(first, 0, 1);
        service.onStartCommand(second, 0, 2);
        assertTrue(Host.mRunUntil(() -> mNotifications.getNotification("user8", 1005) != null, 5000));
        Intent[] report = shadowOf(mNotifications.getNotification("user7", 1005).contentIntent).getSavedIntents();
        Intent[] forum = shadowOf(mNotifications.getNotification("user8", 1005).contentIntent).getSavedIntents();
        // Both task stacks have the same depth. The forum push's screen carries no ENTITY_KEY.
        assertEquals(report.length, forum.length);
        assertEquals(SocialActivity.class.getName(), forum[forum.length - 1].getComponent().getClassName());
        assertNull(forum[forum.length - 1].getStringExtra(SocialActivity.ENTITY_KEY));
    }
}
