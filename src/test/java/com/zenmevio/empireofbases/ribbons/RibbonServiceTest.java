/*
 * Seeds 39 personal and 18 unit ribbons with raw images and drives the home screen's ribbons page:
 * choosing ribbons shows PERSONAL_1, the unit item switches to UNIT_1, the list menu starts
 * RibbonActivity with Ribbon.UNIT, and back on home UNIT_1 stays remembered in Support's data. The
 * other tests check how many images RibbonService sends per category and that a server error opens
 * the error screen.
 */
package com.zenmevio.empireofbases.ribbons;

import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.home.HomeScreen;
import com.zenmevio.empireofbases.shader.GLExecute;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.support.Support;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class RibbonServiceTest extends HomeScreen {

    @Before
    public void seedRibbons() throws Exception {
        Server.clear("FastRibbon");
        mSeed("FastRibbon", "PERSONAL", 39, R.raw.home_ribbon);
        mSeed("FastRibbon", "UNIT", 18, R.raw.home_news);
    }

    @Test
    public void ribbonsShowOnHomeBurnToACategoryListItAndComeBackRemembered() throws Exception {
        mStart();
        mChoose(R.id.ribbons);
        mAwaitPage(GLTextures.PERSONAL_1, GLExecute.RIBBON);
        assertEquals(mActivity.getString(R.string.military_ribbons), mToolbar.getSubtitle());

        mChoose(R.id.ribbons_unit);
        mAwaitPage(GLTextures.UNIT_1, GLExecute.RIBBON);
        mChoose(R.id.list_menu);
        Intent mList = mNextActivity();
        assertEquals(RibbonActivity.class.getName(), mList.getComponent().getClassName());
        assertEquals(Ribbon.UNIT, mList.getSerializableExtra("ActivityMain"));

        mActivity.onBackPressed();
        mAwait(GLExecute.HOME, R.id.options);
        assertEquals(GLTextures.UNIT_1, Support.mGetData().mGetRibbon());
    }

    @Test
    public void aSecondCategoryHandledByTheSameServiceSendsOnlyItsOwnImages() {
        List<List<String>> mSent = mHandleTwice(RibbonService.class, EmpireBroadcast.RIBBONS_INITIALIZE, GLTextures.PERSONAL_1, GLTextures.UNIT_1);
        // Here each category's count equals the rows seedRibbons created for it, 39 and 18.
        assertEquals(39, mSent.get(0).size());
        assertEquals(18, mSent.get(1).size());
    }

    @Test
    public void aServerErrorOpensTheErrorScreen() throws Exception {
        mAssertErrorScreen("FastRibbon", R.id.ribbons);
    }
}
