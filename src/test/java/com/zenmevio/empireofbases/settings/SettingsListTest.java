/*
 * Opens SettingsActivity against a server config and checks what the list rows and the latest menu
 * item do: the update dialog and its store link, the latest-news dialog built from config values,
 * web and mail intents, and the sound toggle, confirmed by starting HomeActivity afresh and
 * counting MediaPlayer creations. Two more tests check that no update is offered when the server
 * version equals the installed one and that deleted config keys fall back to the app's own
 * strings. mOpen must run before the row and dialog helpers, since it sets mActivity and mList.
 */
package com.zenmevio.empireofbases.settings;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.home.HomeActivity;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsListTest extends EmpireTest {
    /**
     * An epoch-millisecond value, a base instant plus 40 days of 86,400,000 ms each, stored as
     * Latest_Edit and later formatted the way the dialog is expected to show it.
     */
    private static final long EDITED = 1262304000000L + 86400000L * 40;
    private Application mApp;
    private SettingsActivity mActivity;
    private ListView mList;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // A new process has fetched no config yet (the flag is static).
        SupportMain.mSetConfig(false);
        // The device has a browser and a mail app.
        mInstall(mFilter(Intent.ACTION_VIEW, "https"), mFilter(Intent.ACTION_SENDTO, "mailto"));
    }

    @After
    public void tearDown() {
        // Removes the player counter set in the first test so it does not outlive that test.
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void settingsRowsDoWhatTheyOffer() throws Exception {
        // The test relies on VersionCode 2 being above the installed version, since row 4 must
        // then open the update dialog.
        Server.config(new JSONObject().put("VersionCode", 2).put("Latest_Title", "Field report")
                .put("Latest_Message", "New bases listed").put("Latest_Edit", EDITED));
        mOpen();

        // Sound off: checked at the end, by the next start that reads the pinned record.
        mList.getChildAt(3).findViewById(R.id.toggle).performClick();

        mClickRow(4);
        AlertDialog update = mDialog();
        assertEquals(mApp.getString(R.string.update_dialog_title), shadowOf(update).getTitle().toString());
        // Accepting the update opens the store link.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(mApp.getString(R.string.app_mobilesite_google), mNextStarted().getDataString());

        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.latest, 0);
        AlertDialog latest = mDialog();
        assertEquals("Field report", shadowOf(latest).getTitle().toString());
        assertTrue(shows(latest.getWindow().getDecorView(), "New bases listed"));
        // The expected date uses the default locale and MM/dd/yyyy, matching the dialog's
        // last_edit_on text.
        String date = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(EDITED);
        assertTrue(shows(latest.getWindow().getDecorView(), mApp.getString(R.string.last_edit_on, date)));

        mClickRow(5);
        // Row 5 starts a chooser whose wrapped intent carries the ad link.
        Intent promo = mNextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(mApp.getString(R.string.deploy_ad_google), promo.getDataString());
        mClickRow(7);
        assertEquals(mApp.getString(R.string.sk_website), mNextStarted().getDataString());
        // Row 8 starts a mail intent whose subject is the report_a_bug string.
        mClickRow(8);
        assertEquals(mApp.getString(R.string.report_a_bug), mNextStarted().getStringExtra(Intent.EXTRA_SUBJECT));
        mClickRow(9);
        // Row 9 asks first; only its positive button starts the mailto purchase-feedback intent.
        mDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent purchase = mNextStarted();
        assertEquals("mailto", purchase.getData().getScheme());
        assertEquals(mApp.getString(R.string.purchase_feedback), purchase.getStringExtra(Intent.EXTRA_SUBJECT));

        // The splash plays no sound and still ends.
        clear(Support.class, "mData");
        // Counts every MediaPlayer created while HomeActivity starts and its splash runs.
        AtomicInteger players = new AtomicInteger();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Toolbar bar = (Toolbar) home.findViewById(R.id.toolbar);
        // The settings item appearing within 20 seconds shows the splash has ended; no player may
        // have been made by then.
        assertTrue(Host.mRunUntil(() -> bar.getMenu().findItem(R.id.settings) != null, 20000));
        assertEquals(0, players.get());
    }

    @Test
    public void updateIsOfferedOnlyAboveTheInstalledVersion() throws Exception {
        // The server version equals the installed one, so no update may be offered.
        Server.config(new JSONObject().put("VersionCode", SupportMain.mGetVersion(mApp)));
        mOpen();
        // First through UpdateService, then from the config it fetched.
        for (int i = 0; i < 2; i++) {
            mClickRow(4);
            assertTrue(shows(mActivity, R.string.update_confirm));
            assertNull(ShadowAlertDialog.getLatestDialog());
        }
    }

    @Test
    public void missingConfigKeysFallBackToTheAppsOwn() throws Exception {
        // The "__op": "Delete" operation removes each key from the server config, leaving the app
        // to its own defaults.
        JSONObject delete = new JSONObject().put("__op", "Delete");
        Server.config(new JSONObject().put("VersionCode", delete).put("Latest_Title", delete)
                .put("Latest_Message", delete).put("Latest_Edit", delete));
        mOpen();
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.latest, 0);
        AlertDialog latest = mDialog();
        assertEquals(mApp.getString(R.string.developer_dialog_title), shadowOf(latest).getTitle().toString());
        assertTrue(shows(latest.getWindow().getDecorView(), mApp.getString(R.string.developer_dialog_message)));
        latest.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With VersionCode gone the update row still reports the app as current instead of
        // offering a dialog.
        mClickRow(4);
        assertTrue(shows(mActivity, R.string.update_confirm));
    }

    private void mOpen() {
        Intent intent = new Intent().setClass(mApp, SettingsActivity.class);
        mActivity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        mList = (ListView) mActivity.findViewById(android.R.id.list);
        // Gives the looper 200 ms so the list can settle before rows are clicked.
        Host.mRun(200);
    }

    private void mClickRow(int position) {
        // The row view comes from the adapter with no recycled view, so the click does not depend
        // on the row being laid out, and the position doubles as the item id.
        mList.performItemClick(mList.getAdapter().getView(position, null, mList), position, position);
        Host.mRun(200);
    }

    private AlertDialog mDialog() {
        // Waits up to 5 seconds for the newest dialog to exist and be showing.
        assertTrue(Host.mRunUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && ShadowAlertDialog.getLatestDialog().isShowing(), 5000));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private Intent mNextStarted() {
        // Running 200 ms first lets an intent started from a posted action be queued before it is
        // read.
        Host.mRun(200);
        return shadowOf(mActivity).getNextStartedActivity();
    }
}
