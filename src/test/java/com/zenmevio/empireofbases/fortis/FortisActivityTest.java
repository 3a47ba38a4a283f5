/*
 * Tests the admin console FortisActivity end to end against the local server. Setup clears News,
 * FastSocial and _Installation, writes a config holding the key "secret" and news, social and
 * version values, seeds two Android installations, writes four tweets to a temp file named by the
 * twitter.tweets property and opens the console from the intent a long press on settings row 5
 * starts. mChoose enters the key, waits for FortisDialog, taps an item and returns the form; mSend
 * taps the form's send; mAwait polls the server. The tests compare push payloads and stored News
 * and FastSocial rows, key errors, tweet-link parsing and a report sent while leaving.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.settings.SettingsActivity;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: the admin console, opened by a long press on settings row 5. */
public class FortisActivityTest extends EmpireTest {

    private FortisActivity mActivity;
    /**
     * Instant of setup; mAwait counts only pushes created at or after it, so older pushes are
     * ignored.
     */
    private String mStart;

    @Before
    public void openFromSettings() throws Exception {
        Server.clear("News");
        Server.clear("FastSocial");
        Server.clear("_Installation");
        // NewsList already names two tweets, so the regular-news form later adds a third News row;
        // SocialTweet 103 feeds the first special report.
        Server.config(new JSONObject().put("FortisKey", "secret")
                .put("NewsTitle", "Base closed").put("NewsLink", "https://example.org/closed")
                .put("NewsList", new JSONArray().put("101").put("102"))
                .put("SocialTweet", "103").put("SocialLink", "https://example.org/report")
                .put("SocialAuthor", "Author").put("SocialQuote", "Quote").put("SocialTitle", "Report")
                .put("VersionName", "10.0").put("VersionCode", 3));
        // Two installations, which is why every push below expects numSent 2.
        for (String mVersion : new String[]{"1.0", "2.0"}) {
            Server.create("_Installation", new JSONObject().put("installationId", "device-" + mVersion)
                    .put("deviceType", "android").put("deviceToken", "token-" + mVersion).put("appVersion", mVersion));
        }
        JSONArray mTweets = new JSONArray();
        // Tweets 101 to 104, each with text "Tweet " and its id; reports on 103 and 104 store
        // those texts as their descriptions.
        for (long mId = 101; mId <= 104; mId++) {
            mTweets.put(new JSONObject().put("id", mId).put("created_at", "Mon Mar 07 10:00:00 +0000 2016")
                    .put("text", "Tweet " + mId).put("user", new JSONObject().put("name", "Army")));
        }
        File mFile = File.createTempFile("tweets", ".json");
        mFile.deleteOnExit();
        Files.writeString(mFile.toPath(), mTweets.toString());
        System.setProperty("twitter.tweets", mFile.getPath());
        mStart = Instant.now().toString();

        SettingsActivity mSettings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView mList = (ListView) mSettings.findViewById(android.R.id.list);
        // The long-press listener is called directly on row 5, and the activity it starts is
        // rebuilt as FortisActivity.
        mList.getOnItemLongClickListener().onItemLongClick(mList, mList.getChildAt(5), 5, 5);
        Intent mIntent = shadowOf(mSettings).getNextStartedActivity();
        mActivity = Robolectric.buildActivity(FortisActivity.class, mIntent).setup().get();
    }

    @Test
    public void everyActionReachesItsResultOnTheServer() throws Exception {
        // Both arrays are indexed by the item constant itself, so the loop relies on the config
        // items running 0 to 3; the counts are running totals: pushes 1, then 2 News rows, then
        // pushes 2 and 3.
        String[] mWaitFor = {"_PushStatus", "News", "_PushStatus", "_PushStatus"};
        int[] mCount = {1, 2, 2, 3};
        for (int mWhich = FortisDialog.CONFIG_BREAKING_NEWS; mWhich <= FortisDialog.CONFIG_UPDATE_APP; mWhich++) {
            mChoose(mWhich);
            mAwait(mWaitFor[mWhich], mCount[mWhich]);
        }
        // The breaking-news form with its own title and link gives the fourth push.
        View mForm = mChoose(FortisDialog.APP_BREAKING_NEWS);
        ((EditText) mForm.findViewById(R.id.breaking_news_title)).setText("Gate closed");
        ((EditText) mForm.findViewById(R.id.breaking_news_link)).setText("https://example.org/gate");
        mSend(mForm);
        mAwait("_PushStatus", 4);
        mActivity.onBackPressed();
        mForm = mChoose(FortisDialog.APP_REGULAR_NEWS);
        ((EditText) mForm.findViewById(R.id.main)).setText("https://twitter.com/army/status/104");
        // Add turns the link into row 104 before the form is sent.
        mForm.findViewById(R.id.add_button).performClick();
        mSend(mForm);
        mAwait("News", 3);
        mActivity.onBackPressed();
        mForm = mChoose(FortisDialog.APP_SOCIAL_NEWS);
        // The special report with the plain id 104 gives the fifth push.
        mFillSpecial(mForm, "104");
        mSend(mForm);

        // Five pushes in all: three from config items and two from forms.
        JSONArray mPushes = mAwait("_PushStatus", 5);
        String mAction = "{'action':'com.zenmevio.empireofbases.NOTIFICATION_";
        // A special report's message is "Special Report: " followed by its title, e.g. "Special
        // Report: Drill".
        String mSpecial = mAction + "SPECIAL_REPORT','customTitle':'Special Report','VersionCode':1,"
                + "'customMessage':'Special Report: ";
        String[] mExpected = {
                mAction + "BREAKING_NEWS','customTitle':'Breaking News','customMessage':'Base closed',"
                        + "'NewsTitle':'Base closed','NewsLink':'https://example.org/closed','VersionCode':1,'numSent':2}",
                mSpecial + "Report','numSent':2}",
                mAction + "CONFIG_UPDATE','VersionCode':3,'numSent':2}",
                mAction + "BREAKING_NEWS','customTitle':'Breaking News','customMessage':'Gate closed',"
                        + "'NewsTitle':'Gate closed','NewsLink':'https://example.org/gate','VersionCode':1,'numSent':2}",
                mSpecial + "Drill','numSent':2}"};
        assertEquals(mExpected.length, mPushes.length());
        for (int i = 0; i < mExpected.length; i++) {
            JSONObject mPush = mPushes.getJSONObject(i);
            // numSent is merged into the payload so both are compared as one object; equal key
            // counts mean no unexpected keys.
            JSONObject mSeen = new JSONObject(mPush.getString("payload")).put("numSent", mPush.getInt("numSent"));
            JSONObject mWant = new JSONObject(mExpected[i]);
            assertEquals(mSeen.toString(), mWant.length(), mSeen.length());
            for (Iterator<String> mKeys = mWant.keys(); mKeys.hasNext(); ) {
                String mKey = mKeys.next();
                // Values are compared as strings, so numbers of different types with the same
                // digits match, and a missing key reads as "null".
                assertEquals(mKey, String.valueOf(mWant.get(mKey)), String.valueOf(mSeen.opt(mKey)));
            }
        }
        // Sorted by createdAt: the two config ids, then the one added by the form.
        assertEquals("101 102 104", mColumn(Server.query("News", "{}", "NewsId"), "NewsId"));
        JSONArray mSocial = Server.query("FastSocial", "{}", "createdAt");
        assertEquals("Author Writer", mColumn(mSocial, "SocialAuthor"));
        assertEquals("Report Drill", mColumn(mSocial, "SocialTitle"));
        // The first row comes from the config values, the second from the form.
        assertEquals("https://example.org/report https://example.org/drill", mColumn(mSocial, "SocialUrl"));
        assertEquals("Tweet 103 Tweet 104", mColumn(mSocial, "SocialDescription"));
    }

    @Test
    public void anEmptyWrongOrUnsetKeyGivesACroutonAndNoDialog() throws Exception {
        // A single space counts as an empty key.
        mEnterKey(" ");
        assertTrue(shows(mActivity, "Error - Fortis is Empty"));
        mEnterKey("guess");
        assertTrue(shows(mActivity, "Error - Fortis Not Equal"));
        // Deleting FortisKey from the config makes even the right key fail to match.
        Server.config(new JSONObject().put("FortisKey", new JSONObject().put("__op", "Delete")));
        mEnterKey("secret");
        assertTrue(shows(mActivity, "Error - Fortis Not Equal"));
        // None of the three attempts opened the dialog.
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag(FortisDialog.mGetTag()));
    }

    @Test
    public void theRegularTweetsFormTakesTheIdFromEachTweetLink() throws Exception {
        View mForm = mChoose(FortisDialog.APP_REGULAR_NEWS);
        EditText mEdit = (EditText) mForm.findViewById(R.id.main);
        // Three link forms: in parentheses, with a trailing full stop, and with a www prefix and a
        // query; "no link" adds nothing.
        mEdit.setText("see (https://twitter.com/army/status/101), https://twitter.com/army/status/102."
                + " www.twitter.com/army/status/103?s=20 and no link");
        mForm.findViewById(R.id.add_button).performClick();
        ListView mRows = (ListView) mForm.findViewById(android.R.id.list);
        assertEquals(3, mRows.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(101 + i), ((AppNewsRow) mRows.getItemAtPosition(i)).mGetTweet());
        }
        // The input is cleared once its links become rows.
        assertEquals("", mEdit.getText().toString());
    }

    @Test
    public void theSpecialReportFormAlertsOnALinkAndStillSendsWhenTheUserLeavesDuringTheSave() throws Exception {
        View mForm = mChoose(FortisDialog.APP_SOCIAL_NEWS);
        mFillSpecial(mForm, "https://twitter.com/army/status/104");
        // A link in the tweet field is refused with a crouton, and the refresh spinner is not left
        // running.
        mSend(mForm);
        assertTrue(shows(mActivity, "Tweet Must Be A Number"));
        assertFalse(((SwipeRefreshLayout) mForm.findViewById(R.id.refresh)).isRefreshing());

        ((EditText) mForm.findViewById(R.id.social_news_tweet)).setText("104");
        mSend(mForm);
        // Leaving right after the send still lets the push and the FastSocial row arrive.
        mActivity.onBackPressed();
        assertEquals(1, mAwait("_PushStatus", 1).length());
        assertEquals("Drill", mColumn(Server.query("FastSocial", "{}", "createdAt"), "SocialTitle"));
    }

    private void mEnterKey(String mKey) {
        // Earlier croutons are cleared so shows() sees only the one from this attempt.
        Crouton.clearCroutonsForActivity(mActivity);
        ((EditText) mActivity.findViewById(R.id.fortis_edit)).setText(mKey);
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.send, 0);
    }

    /** Types the right key, taps the dialog's item and returns the view then shown in the container. */
    private View mChoose(int mWhich) {
        mEnterKey("secret");
        // The key is checked against the server config, so this waits up to 10 seconds for the
        // dialog.
        assertTrue(Host.mRunUntil(() -> mActivity.getSupportFragmentManager()
                .findFragmentByTag(FortisDialog.mGetTag()) != null, 10000));
        DialogFragment mDialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(FortisDialog.mGetTag());
        shadowOf((AlertDialog) mDialog.getDialog()).clickOnItem(mWhich);
        // Lets the chosen form replace the container's fragment before its view is read.
        Host.mRun(300);
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Fills the special report form, with the text given for its tweet field. */
    private static void mFillSpecial(View mForm, String mTweet) {
        int[] mFields = {R.id.social_news_tweet, R.id.social_news_author, R.id.social_news_quote,
                R.id.social_news_title, R.id.social_news_website};
        String[] mValues = {mTweet, "Writer", "Said", "Drill", "https://example.org/drill"};
        for (int i = 0; i < mFields.length; i++) {
            ((EditText) mForm.findViewById(mFields[i])).setText(mValues[i]);
        }
    }

    private static void mSend(View mForm) {
        ((Toolbar) mForm.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.send, 0);
    }

    /** Waits for the rows of a class (pushes: those sent since the test began) to reach a count. */
    private JSONArray mAwait(String mClass, int mCount) throws Exception {
        // Other classes are not filtered; pushes must have succeeded and be created at or after
        // mStart.
        String mWhere = !mClass.equals("_PushStatus") ? "{}" : "{\"status\":\"succeeded\",\"createdAt\":"
                + "{\"$gte\":{\"__type\":\"Date\",\"iso\":\"" + mStart + "\"}}}";
        JSONArray mRows = Server.query(mClass, mWhere, "createdAt");
        // Up to 60 polls of 250 ms, about 15 seconds; the rows last read are returned even if the
        // count was not reached.
        for (int i = 0; i < 60 && mRows.length() < mCount; i++) {
            Host.mRun(250);
            mRows = Server.query(mClass, mWhere, "createdAt");
        }
        return mRows;
    }

    private static String mColumn(JSONArray mRows, String mKey) throws Exception {
        StringBuilder mOut = new StringBuilder();
        for (int i = 0; i < mRows.length(); i++) {
            // Rows holding 101, 102 and 104 give "101 102 104".
            mOut.append(i == 0 ? "" : " ").append(mRows.getJSONObject(i).getString(mKey));
        }
        return mOut.toString();
    }
}
