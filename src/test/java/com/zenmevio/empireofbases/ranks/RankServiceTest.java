/*
 * Drives the home screen through its ranks page after seeding 25 Air Force and 30 Army rank rows
 * with raw images: choosing ranks shows the first Air Force texture, choosing Army shows its first
 * texture, the list menu starts RankActivity with Rank.ARMY, and going back home leaves ARMY_1
 * remembered in Support's data. The other tests count the images RankService sends per branch and
 * check that a server error opens the error screen.
 */
package com.zenmevio.empireofbases.ranks;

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

public class RankServiceTest extends HomeScreen {

    @Before
    public void seedRanks() throws Exception {
        Server.clear("Ranks");
        mSeed("Ranks", "AIRFORCE", 25, R.raw.home_rank);
        mSeed("Ranks", "ARMY", 30, R.raw.home_base);
    }

    @Test
    public void ranksShowOnHomeBurnToABranchListItAndComeBackRemembered() throws Exception {
        mStart();
        mChoose(R.id.ranks);
        mAwaitPage(GLTextures.AIRFORCE_1, GLExecute.RANK);
        assertEquals(mActivity.getString(R.string.military_ranks), mToolbar.getSubtitle());

        mChoose(R.id.army);
        mAwaitPage(GLTextures.ARMY_1, GLExecute.RANK);
        mChoose(R.id.list_menu);
        Intent mList = mNextActivity();
        assertEquals(RankActivity.class.getName(), mList.getComponent().getClassName());
        assertEquals(Rank.ARMY, mList.getSerializableExtra("ActivityMain"));

        mActivity.onBackPressed();
        mAwait(GLExecute.HOME, R.id.options);
        assertEquals(GLTextures.ARMY_1, Support.mGetData().mGetRank());
    }

    @Test
    public void aSecondBranchHandledByTheSameServiceSendsOnlyItsOwnImages() {
        List<List<String>> mSent = mHandleTwice(RankService.class, EmpireBroadcast.RANKS_INITIALIZE, GLTextures.AIRFORCE_1, GLTextures.ARMY_1);
        // The expected counts are one below the 25 and 30 rows that seedRanks creates for these
        // branches.
        assertEquals(24, mSent.get(0).size());
        assertEquals(29, mSent.get(1).size());
    }

    @Test
    public void aServerErrorOpensTheErrorScreen() throws Exception {
        mAssertErrorScreen("Ranks", R.id.ranks);
    }
}
