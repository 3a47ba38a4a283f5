/*
 * Runs the steps shared from RankActivityTest against RibbonActivity and the FastRibbon class: the
 * list filters on the ribbon category stored in OrderTitle and sorts by OrderNumber, a row opens a
 * page with the same image actions, the category menu reloads only a different category, and empty
 * and forbidden queries are reported to the user. Each test starts from an emptied FastRibbon
 * class and one uploaded PNG that every seeded ribbon shares.
 */
package com.zenmevio.empireofbases.ribbons;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.zenmevio.empireofbases.ranks.RankActivityTest.mFailTwice;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mImageFile;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mOpen;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mPageActions;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mRows;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 12; the shared list and page steps are in RankActivityTest. */
public class RibbonActivityTest extends EmpireTest {

    /**
     * The list fragment tag passed to every shared helper here.
     */
    private static final String LIST = RibbonList.getFragmentTag();
    private JSONObject mImage;

    @Before
    public void seed() throws Exception {
        Server.clear("FastRibbon");
        mImage = mImageFile("ribbon.png");
    }

    /**
     * OrderTitle is the category filtered on, and Category is always "Army", which the page shows
     * as ribbon_category.
     */
    private void mRibbon(String mCategory, int mOrder, String mTitle, String mType, String mAchievement) throws Exception {
        Server.create("FastRibbon", new JSONObject().put("OrderTitle", mCategory).put("OrderNumber", mOrder)
                .put("Title", mTitle).put("Category", "Army").put("Type", mType)
                .put("Achievement", mAchievement).put("File_GL", mImage));
    }

    /** Starts RibbonActivity as HomeMain does, with the category in "ActivityMain". */
    private static RibbonActivity mStart(Ribbon mRibbon) {
        Intent mIntent = new Intent().setClass(RuntimeEnvironment.getApplication(), RibbonActivity.class);
        // Passes the category enum under the same "ActivityMain" key RibbonServiceTest expects
        // from the home screen.
        mIntent.putExtra("ActivityMain", mRibbon);
        return Robolectric.buildActivity(RibbonActivity.class, mIntent).setup().get();
    }

    @Test
    public void listsACategoryInOrderAndARowOpensItsPageWithImageActions() throws Exception {
        // Personal ribbons are created in reverse order next to a unit ribbon, so the list must
        // filter and sort.
        mRibbon("PERSONAL", 2, "Purple Heart", "Medal", "Wounded in action");
        mRibbon("PERSONAL", 1, "Medal of Honor", "Medal", "Valor above and beyond");
        mRibbon("UNIT", 1, "Unit Citation", "Ribbon", "Unit heroism");
        RibbonActivity mActivity = mStart(Ribbon.PERSONAL);
        assertEquals(List.of("Medal of Honor", "Purple Heart"), mRows(mActivity, LIST, 2));

        // Row 1 is the Purple Heart; its page must show the stored type and achievement and load
        // its image within 10 seconds.
        View mPage = mOpen(mActivity, LIST, 1, RibbonMain.getFragmentTag());
        assertEquals("Purple Heart", mText(mPage, R.id.ribbon_title));
        assertEquals("Army", mText(mPage, R.id.ribbon_category));
        assertEquals("Medal", mText(mPage, R.id.ribbon_type));
        assertEquals("Wounded in action", mText(mPage, R.id.ribbon_achievement));
        assertTrue(Host.mRunUntil(() -> ((ImageView) mPage.findViewById(R.id.ribbon_image)).getDrawable() != null, 10000));
        mPageActions(mActivity, RibbonMain.getFragmentTag(), mImage.getString("name"));
    }

    @Test
    public void categoryMenuReloadsAnotherCategoryButNotTheOneShown() throws Exception {
        mRibbon("PERSONAL", 1, "Medal of Honor", "Medal", "Valor above and beyond");
        mRibbon("TRAINING", 2, "Drill Instructor", "Ribbon", "Drill duty");
        mRibbon("TRAINING", 1, "Basic Training", "Ribbon", "Basic training completed");
        RibbonActivity mActivity = mStart(Ribbon.PERSONAL);
        assertEquals(List.of("Medal of Honor"), mRows(mActivity, LIST, 1));
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Choosing the category already shown only reports it; Training then reloads with Basic
        // Training (order 1) first.
        mToolBar.getMenu().performIdentifierAction(R.id.personal, 0);
        assertTrue(shows(mActivity, R.string.category_selected));
        mToolBar.getMenu().performIdentifierAction(R.id.training, 0);
        assertEquals(List.of("Basic Training", "Drill Instructor"), mRows(mActivity, LIST, 2));
        assertEquals(mActivity.getString(R.string.training_title), mToolBar.getSubtitle().toString());
    }

    @Test
    public void emptyAndFailedQueriesStopTheSpinnerAndTellTheUser() throws Exception {
        // Only a unit ribbon exists, so the personal list is empty; the denied queries then use
        // the unit and campaign items.
        mRibbon("UNIT", 1, "Unit Citation", "Ribbon", "Unit heroism");
        RibbonActivity mActivity = mStart(Ribbon.PERSONAL);
        assertTrue(shows(mActivity, R.string.pull_to_refresh));
        assertEquals(List.of(), mRows(mActivity, LIST, 0));
        mFailTwice(mActivity, "FastRibbon", LIST, R.id.unit, R.id.campaign);
    }
}
