/*
 * Follows a special report from the news card into NewsSpecialActivity. Choosing another report
 * through NewsSelectActivity must replace the card, the two profile menu items must start the
 * Socialize ProfileActivity, and the chosen report must survive a recreate. The chooser's result
 * code and intent are handed to the special activity by receiveResult, standing in for the result
 * delivery between the two built activities.
 */
package com.zenmevio.empireofbases.news;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.socialize.ui.profile.ProfileActivity;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.zenmevio.empireofbases.news.NewsListTest.report;
import static com.zenmevio.empireofbases.news.NewsListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsSpecialMainTest extends EmpireTest {

    @Test
    public void cardOpensTheReportAndSelectReplacesItWithTheChosenOtherReport() throws Exception {
        Server.clear("News");
        Server.clear("FastSocial");
        // Created in order, so Report C is the newest and fills the news card.
        report("Report A");
        report("Report B");
        report("Report C");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent()).setup().get();
        assertTrue(shows(news, "Special Report: Report C"));
        news.findViewById(R.id.relative).performClick();
        ActivityController<NewsSpecialActivity> controller = Robolectric.buildActivity(NewsSpecialActivity.class,
                shadowOf(news).getNextStartedActivity()).setup();
        NewsSpecialActivity special = controller.get();
        // The card joins name, @screen_name, tweet text, formatted creation time, quote and
        // author, each as one TextView, as report and tweet build them.
        assertEquals("reporter|@reporter|tweet Report C|Jan 1, 2024, 10:00 AM|quote Report C|author Report C|",
                text(special.findViewById(R.id.card)));

        Toolbar toolbar = (Toolbar) special.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.select, 0);
        ShadowActivity.IntentForResult select = shadowOf(special).getNextStartedActivityForResult();
        NewsSelectActivity chooser = Robolectric.buildActivity(NewsSelectActivity.class, select.intent).setup().get();
        ListView list = (ListView) chooser.findViewById(android.R.id.list);
        // The chooser leaves out the report on show, so two of the three reports remain.
        assertTrue(Host.mRunUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 8000));
        String rows = text(list.getAdapter().getView(0, null, list)) + text(list.getAdapter().getView(1, null, list));
        assertTrue(rows.contains("Report A|") && rows.contains("Report B|") && !rows.contains("Report C"));
        // The two rows may come in either order, so the position of Report B is found from the
        // first row's text.
        int b = text(list.getAdapter().getView(0, null, list)).startsWith("Report B") ? 0 : 1;
        shadowOf(list).performItemClick(b);
        // Picking a row sets the result and finishes the chooser.
        assertTrue(chooser.isFinishing());
        // Passing the chooser's result back switches the card to Report B.
        shadowOf(special).receiveResult(select.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("reporter|@reporter|tweet Report B|Jan 1, 2024, 10:00 AM|quote Report B|author Report B|",
                text(special.findViewById(R.id.card)));

        toolbar.getMenu().performIdentifierAction(R.id.user_profile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(special).getNextStartedActivity().getComponent().getClassName());
        toolbar.getMenu().performIdentifierAction(R.id.user_settings, 0);
        ShadowActivity.IntentForResult settings = shadowOf(special).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), settings.intent.getComponent().getClassName());
        // user_settings opens ProfileActivity for a result with the socialize.user.id extra set to
        // "1".
        assertEquals("1", settings.intent.getStringExtra("socialize.user.id"));

        // Recreating the activity still shows Report B, so the choice is kept across the recreate.
        special = controller.recreate().get();
        assertEquals("reporter|@reporter|tweet Report B|Jan 1, 2024, 10:00 AM|quote Report B|author Report B|",
                text(special.findViewById(R.id.card)));
    }
}
