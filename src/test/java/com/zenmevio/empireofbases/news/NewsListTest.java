/*
 * Tests the news screens against the local server. The sources are sponsored News rows, account
 * timelines read from a JSON file named by the twitter.tweets system property, and FastSocial
 * reports shown as a card or as a breaking banner. The tests also cover pull to refresh, deleting
 * by long press and switching between sources. Before each test, seed stores three News rows out
 * of date order and a tweet file with two USArmy tweets and one USNavy tweet. open builds
 * NewsActivity from an intent and keeps its list, and waitRows polls until the adapter holds the
 * expected count. The static helpers tweet, report and text are shared with other test classes.
 */
package com.zenmevio.empireofbases.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.home.HomeActivity;
import com.zenmevio.empireofbases.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsListTest extends EmpireTest {

    /**
     * Temporary file whose path is the twitter.tweets property. tweets() rewrites it, so a later
     * refresh reads the new timeline.
     */
    private File mTweets;
    private ActivityController<NewsActivity> mController;
    private NewsActivity mActivity;
    private ListView mList;

    /**
     * Minimal tweet JSON: the id as a number and as id_str, the text, a fixed created_at, and a
     * user whose name and screen_name are both the given user. NewsSpecialMainTest checks the
     * rendered form of these fields.
     */
    public static JSONObject tweet(long id, String user, String text) throws Exception {
        return new JSONObject().put("id", id).put("id_str", "" + id).put("text", text)
                .put("created_at", "Mon Jan 01 10:00:00 +0000 2024")
                .put("user", new JSONObject().put("name", user).put("screen_name", user));
    }

    /** A FastSocial row; rows made later are newer. */
    public static void report(String title) throws Exception {
        Server.create("FastSocial", new JSONObject().put("SocialTitle", title)
                .put("SocialUrl", "http://" + title.replace(' ', '-') + ".example")
                .put("SocialQuote", "quote " + title).put("SocialAuthor", "author " + title)
                .put("SocialDescription", "about " + title)
                .put("SocialTweet", tweet(title.hashCode(), "reporter", "tweet " + title).toString()));
    }

    /**
     * Flattens a view tree depth first into the texts of its TextViews, each followed by "|". A
     * row holding TextViews "a" and "b" gives "a|b|", and views without TextViews add nothing. A
     * contains check on "|newest|" therefore matches only a whole TextView text that follows
     * another TextView.
     */
    public static String text(View row) {
        StringBuilder text = new StringBuilder();
        if (row instanceof TextView) {
            return ((TextView) row).getText() + "|";
        }
        // The instanceof test in the loop condition ends the loop at once for views that are not
        // groups.
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            text.append(text(((ViewGroup) row).getChildAt(i)));
        }
        return text.toString();
    }

    /**
     * NewsDate is sent as a Parse Date object with a midnight UTC iso time. The tweet is stored as
     * a JSON string, and NewsId repeats the id as a string.
     */
    private static void news(long id, String text, String date) throws Exception {
        Server.create("News", new JSONObject().put("News", tweet(id, "sponsor", text).toString())
                .put("NewsId", "" + id)
                .put("NewsDate", new JSONObject().put("__type", "Date").put("iso", date + "T00:00:00.000Z")));
    }

    private void tweets(JSONObject... tweets) throws Exception {
        // Replaces the whole file each time, so it holds only the tweets of the latest call.
        Files.writeString(mTweets.toPath(), new JSONArray(List.of(tweets)).toString());
    }

    @Before
    public void seed() throws Exception {
        Server.clear("News");
        Server.clear("FastSocial");
        // Inserted as older, newest, middle, so the newest-first order checked later must come
        // from sorting by date, not from insertion order.
        news(1, "older", "2024-01-01");
        news(2, "newest", "2024-03-01");
        news(3, "middle", "2024-02-01");
        // The file is removed when the JVM exits.
        mTweets = File.createTempFile("tweets", ".json");
        mTweets.deleteOnExit();
        // The army timeline later shows "army two" (id 12) ahead of "army one" (id 10). The navy
        // account has the single tweet 11.
        tweets(tweet(10, "USArmy", "army one"), tweet(12, "USArmy", "army two"), tweet(11, "USNavy", "navy"));
        // Set after the file is written, so the activity opened later reads this path.
        System.setProperty("twitter.tweets", mTweets.getPath());
    }

    private void open(Intent intent) {
        // setup runs create through resume and makes the activity visible.
        mController = Robolectric.buildActivity(NewsActivity.class, intent).setup();
        mActivity = mController.get();
        mList = (ListView) mActivity.findViewById(android.R.id.list);
    }

    private void waitRows(int count) {
        // Also requires the list to be VISIBLE, because a count alone can be reached while the
        // list is still hidden.
        assertTrue(Host.mRunUntil(() -> mList.getAdapter() != null && mList.getAdapter().getCount() == count
                && mList.getVisibility() == View.VISIBLE, 10000));
    }

    private String row(int position) {
        // Builds a fresh row view from the adapter instead of reading on-screen children, so rows
        // that are not laid out can be read too.
        return text(mList.getAdapter().getView(position, null, mList));
    }

    private void menu(int item) {
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    private void longPress(ListView list, int position) {
        // Calls the list's long-click listener directly, with the child at that position and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0);
    }

    @Test
    public void newsFromHomeShowsSponsoredNewestFirstAccountsRefreshSendAndTheNewestReportCard() throws Exception {
        report("Report A");
        report("Report B");
        // Starts from the home screen, so NewsActivity gets the intent HomeActivity builds for it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar homeBar = (Toolbar) home.findViewById(R.id.toolbar);
        // The news item exists only once the home menu is built, which can take up to the 20000 ms
        // allowed.
        assertTrue(Host.mRunUntil(() -> homeBar.getMenu().findItem(R.id.news) != null, 20000));
        homeBar.getMenu().performIdentifierAction(R.id.news, 0);
        // A one-element array lets the lambda hand back the started intent, since a lambda can
        // only capture effectively final locals.
        Intent[] started = new Intent[1];
        assertTrue(Host.mRunUntil(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null, 20000));
        open(started[0]);

        waitRows(3);
        assertTrue(row(0).contains("|newest|"));
        assertTrue(row(1).contains("|middle|"));
        assertTrue(row(2).contains("|older|"));
        // Report B was created after Report A, so the card names the newer report.
        assertTrue(shows(mActivity, "Special Report: Report B"));

        menu(R.id.official_usarmy);
        waitRows(2);
        assertEquals("U.S. Army", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getSubtitle());
        assertTrue(row(0).contains("|army two|"));
        // A third army tweet is written to the file. Pulling refresh must reload it and show it
        // first, 3 rows instead of 2.
        tweets(tweet(10, "USArmy", "army one"), tweet(12, "USArmy", "army two"), tweet(13, "USArmy", "army three"));
        pull(mActivity, R.id.refresh);
        waitRows(3);
        assertTrue(row(0).contains("|army three|"));

        // The send dialog is open before the mailto handler is installed. Its positive button then
        // starts a SENDTO intent with subject "News Tip".
        menu(R.id.send);
        Host.mRun(300);
        mInstall(mFilter(Intent.ACTION_SENDTO, "mailto"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.mRun(300);
        Intent mail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("News Tip", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void breakingNewsExtrasShowTheBannerInsteadOfTheCardAndItsTapOpensTheLink() throws Exception {
        report("Report A");
        // NewsTitle and NewsLink extras open the screen with the breaking banner.
        open(new Intent().putExtra("NewsTitle", "Base closed").putExtra("NewsLink", "http://news.example/closed"));
        assertTrue(shows(mActivity, "Base closed"));
        // After 1.5 s the report card ("subject") is still hidden although Report A exists,
        // because the banner takes its place.
        Host.mRun(1500);
        assertFalse(mActivity.findViewById(R.id.subject).isShown());

        mInstall(mFilter(Intent.ACTION_VIEW, "http"));
        mActivity.findViewById(R.id.breaking_news_relative).performClick();
        // The banner tap starts a chooser, and the link intent is its EXTRA_INTENT.
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        Intent link = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/closed", link.getDataString());
    }

    @Test
    public void sourceSwitchKeepsTheShownSourceAndComesBackToTheServerRows() throws Exception {
        open(new Intent());
        waitRows(3);
        menu(R.id.sponsored);
        // Choosing the source already shown only shows a message and keeps the rows.
        assertTrue(shows(mActivity, "That category is already shown."));
        menu(R.id.official_usn);
        waitRows(1);
        assertTrue(row(0).contains("|navy|"));
        assertEquals("U.S. Navy", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getSubtitle());

        // Switching back to sponsored reloads the three server rows, newest first, with the
        // Sponsored News subtitle.
        menu(R.id.sponsored);
        waitRows(3);
        assertTrue(row(0).contains("|newest|"));
        assertEquals("Sponsored News", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void aSourceChosenWhileTheOtherStillLoadsStaysShown() throws Exception {
        // With News empty, the first load ends at 0 rows.
        Server.clear("News");
        open(new Intent());
        waitRows(0);
        ((NewsListAdapter) mList.getAdapter()).loadObjects();
        menu(R.id.official_usaf);
        Host.mRun(500);
        menu(R.id.sponsored);
        Host.mRun(3500);
        assertTrue(mList.getAdapter() instanceof NewsListAdapter);
        assertEquals(View.VISIBLE, mList.getVisibility());
    }

    @Test
    public void withoutReportsNoCardShowsAndSpecialSaysNoneIsAvailable() throws Exception {
        open(new Intent());
        waitRows(3);
        Host.mRun(1500);
        // With no FastSocial rows, the card stays hidden even after 1.5 s.
        assertFalse(mActivity.findViewById(R.id.subject).isShown());
        menu(R.id.special);
        assertTrue(shows(mActivity, "No special report is available."));
        // The special item only shows a message and starts no activity.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void longPressDeletesASponsoredRowOrAListedReportOnTheServer() throws Exception {
        report("Report A");
        report("Report B");
        open(new Intent());
        waitRows(3);
        // A long press on sponsored row 0 ("newest") deletes it on the server, leaving 2 rows.
        // After refresh, "middle" is first.
        longPress(mList, 0);
        assertTrue(shows(mActivity, "News Removed"));
        assertEquals(2, Server.query("News", "{}", null).length());
        pull(mActivity, R.id.refresh);
        waitRows(2);
        assertTrue(row(0).contains("|middle|"));

        menu(R.id.official_usarmy);
        waitRows(2);
        longPress(mList, 0);
        // Timeline rows come from the tweet file, so a long press there only shows a message.
        assertTrue(shows(mActivity, "Cannot Delete From Timeline"));

        // The select screen for Report B's url lists the other report, Report A. Deleting that row
        // must leave only Report B on the server.
        Intent select = new Intent(mActivity, NewsSelectActivity.class).putExtra("SocialUrl", "http://Report-B.example");
        // NewsActivity is torn down before the select screen is built, and mList now points at the
        // select screen's list.
        mController.pause().stop().destroy();
        Activity selectActivity = Robolectric.buildActivity(NewsSelectActivity.class, select).setup().get();
        mList = (ListView) selectActivity.findViewById(android.R.id.list);
        waitRows(1);
        longPress(mList, 0);
        assertTrue(shows(selectActivity, "Delete Success"));
        assertEquals("Report B", Server.query("FastSocial", "{}", null).getJSONObject(0).getString("SocialTitle"));
        pull(selectActivity, R.id.refresh);
        // After refresh no report other than Report B remains, so the list empties.
        assertTrue(Host.mRunUntil(() -> mList.getAdapter().getCount() == 0, 5000));
    }

    @Test
    public void aLoadEndingBeforeTheListIsOnScreenLeavesNoSpinnerInTheNewsOrReportList() throws Exception {
        report("Report A");
        // Builds the activity without visible(), so the first load can end before the list is on
        // screen. visible() is called only after the 3 rows have arrived.
        ActivityController<NewsActivity> news = Robolectric.buildActivity(NewsActivity.class, new Intent())
                .create().start().postCreate(null).resume();
        assertTrue(Host.mRunUntil(() -> ((ListView) news.get().findViewById(android.R.id.list)).getCount() == 3, 10000));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) news.visible().get().findViewById(R.id.refresh);
        Host.mRun(300);
        // After 300 ms the refresh spinner must not be left spinning once the layout is attached
        // late.
        assertFalse(refresh.isRefreshing());
        news.pause().stop().destroy();

        ActivityController<NewsSelectActivity> select = Robolectric.buildActivity(NewsSelectActivity.class,
                new Intent().putExtra("SocialUrl", "http://other.example")).create().start().postCreate(null).resume();
        assertTrue(Host.mRunUntil(() -> ((ListView) select.get().findViewById(android.R.id.list)).getCount() == 1, 10000));
        refresh = (SwipeRefreshLayout) select.visible().get().findViewById(R.id.refresh);
        Host.mRun(300);
        assertFalse(refresh.isRefreshing());
    }
}
