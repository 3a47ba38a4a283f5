package com.zenmevio.empireofbases.ribbons;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.socialize.entity.Entity;
import com.socialize.ui.comment.CommentActivity;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.host.HostMediaStore;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static com.zenmevio.empireofbases.ranks.RankActivityTest.mCrouton;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mDenyFind;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mHandled;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mImageFile;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mRestore;
import static com.zenmevio.empireofbases.ranks.RankActivityTest.mStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RibbonActivityTest extends EmpireTest {

    private JSONObject mImage;

    @After
    public void clearCroutons() {
        Crouton.cancelAllCroutons();
    }

    @Before
    public void seed() throws Exception {
        Server.clear("FastRibbon");
        mImage = mImageFile("ribbon.png");
    }

    private void mRibbon(String mCategory, int mOrder, String mTitle, String mType, String mAchievement) throws Exception {
        Server.create("FastRibbon", new JSONObject().put("OrderTitle", mCategory).put("OrderNumber", mOrder)
                .put("Title", mTitle).put("Category", "Army").put("Type", mType)
                .put("Achievement", mAchievement).put("File_GL", mImage));
    }

    /** Starts RibbonActivity as HomeMain does, with the category in "ActivityMain". */
    private static RibbonActivity mStart(Ribbon mRibbon) {
        Intent mIntent = new Intent().setClass(RuntimeEnvironment.getApplication(), RibbonActivity.class);
        mIntent.putExtra("ActivityMain", mRibbon);
        return Robolectric.buildActivity(RibbonActivity.class, mIntent).setup().get();
    }

    private static RibbonList mList(RibbonActivity mActivity) {
        return (RibbonList) mActivity.getSupportFragmentManager().findFragmentByTag(RibbonList.getFragmentTag());
    }

    /** The titles of the list's rows once it shows the given number of them and the spinner stops. */
    private static List<String> mRows(RibbonList mList, int mCount) {
        ListView mView = mList.getListView();
        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout) mList.getView().findViewById(R.id.refresh);
        assertTrue(Host.mRunUntil(() -> mView.getVisibility() == View.VISIBLE && !mRefresh.isRefreshing()
                && mView.getAdapter().getCount() == mCount && mView.getChildCount() == mCount, 10000));
        List<String> mTitles = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            mTitles.add(((TextView) mView.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return mTitles;
    }

    @Test
    public void listsACategoryInOrderAndARowOpensItsPageWithImageActions() throws Exception {
        mRibbon("PERSONAL", 2, "Purple Heart", "Medal", "Wounded in action");
        mRibbon("PERSONAL", 1, "Medal of Honor", "Medal", "Valor above and beyond");
        mRibbon("UNIT", 1, "Unit Citation", "Ribbon", "Unit heroism");
        HostMediaStore mMedia = HostMediaStore.mInstall();
        mHandled(Intent.ACTION_SEND, "image/*", null);
        mHandled(Intent.ACTION_SEND, "text/plain", null);
        RibbonActivity mActivity = mStart(Ribbon.PERSONAL);
        ShadowActivity mShadow = shadowOf(mActivity);
        ListView mListView = mList(mActivity).getListView();
        assertEquals(List.of("Medal of Honor", "Purple Heart"), mRows(mList(mActivity), 2));
        assertTrue(Host.mRunUntil(() -> ((ImageView) mListView.getChildAt(1).findViewById(R.id.image)).getDrawable() != null, 10000));

        mListView.performItemClick(mListView.getChildAt(1), 1, mListView.getAdapter().getItemId(1));
        Host.mRun(500);
        Fragment mMain = mActivity.getSupportFragmentManager().findFragmentByTag(RibbonMain.getFragmentTag());
        ViewPager mPager = (ViewPager) mMain.getView().findViewById(R.id.pager);
        assertEquals(1, mPager.getCurrentItem());
        View mPage = mMain.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("Purple Heart", ((TextView) mPage.findViewById(R.id.ribbon_title)).getText().toString());
        assertEquals("Army", ((TextView) mPage.findViewById(R.id.ribbon_category)).getText().toString());
        assertEquals("Medal", ((TextView) mPage.findViewById(R.id.ribbon_type)).getText().toString());
        assertEquals("Wounded in action", ((TextView) mPage.findViewById(R.id.ribbon_achievement)).getText().toString());
        assertTrue(Host.mRunUntil(() -> ((ImageView) mPage.findViewById(R.id.ribbon_image)).getDrawable() != null, 10000));

        Toolbar mToolBar = (Toolbar) mMain.getView().findViewById(R.id.toolbar);
        mToolBar.getMenu().performIdentifierAction(R.id.save_image, 0);
        mCrouton(mActivity, R.string.saving_image);
        ContentResolver mResolver = mActivity.getContentResolver();
        try (Cursor mSaved = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, mSaved.getCount());
        }
        mToolBar.getMenu().performIdentifierAction(R.id.share_image, 0);
        ShadowActivity.IntentForResult mChooser = mShadow.getNextStartedActivityForResult();
        assertEquals(1001, mChooser.requestCode);
        Intent mShare = mChooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mShare.getAction());
        Uri mShared = mShare.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(mMedia.mGetData(mShared).length > 0);
        mShadow.receiveResult(mChooser.intent, Activity.RESULT_OK, null);
        try (Cursor mLeft = mResolver.query(mShared, null, null, null, null)) {
            assertEquals(0, mLeft.getCount());
        }

        mToolBar.getMenu().performIdentifierAction(R.id.share_app, 0);
        assertEquals(Intent.ACTION_SEND, mShadow.getNextStartedActivity().getAction());
        Uri mStore = Uri.parse(mActivity.getString(R.string.app_mobilesite_google));
        mHandled(Intent.ACTION_VIEW, null, mStore);
        mToolBar.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals(mStore, mShadow.getNextStartedActivity().getData());

        mMain.getView().findViewById(R.id.socialize).performClick();
        Intent mComments = mShadow.getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), mComments.getComponent().getClassName());
        Entity mEntity = (Entity) mComments.getSerializableExtra("socialize.entity");
        assertEquals(mImage.getString("name"), Uri.parse(mEntity.getKey()).getLastPathSegment());
    }

    @Test
    public void categoryMenuReloadsAnotherCategoryButNotTheOneShown() throws Exception {
        mRibbon("PERSONAL", 1, "Medal of Honor", "Medal", "Valor above and beyond");
        mRibbon("TRAINING", 2, "Drill Instructor", "Ribbon", "Drill duty");
        mRibbon("TRAINING", 1, "Basic Training", "Ribbon", "Basic training completed");
        RibbonActivity mActivity = mStart(Ribbon.PERSONAL);
        RibbonList mList = mList(mActivity);
        assertEquals(List.of("Medal of Honor"), mRows(mList, 1));
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolBar.getMenu().performIdentifierAction(R.id.personal, 0);
        mCrouton(mActivity, R.string.category_selected);
        mToolBar.getMenu().performIdentifierAction(R.id.training, 0);
        assertEquals(List.of("Basic Training", "Drill Instructor"), mRows(mList, 2));
        assertEquals(mActivity.getString(R.string.training_title), mToolBar.getSubtitle().toString());
    }

    @Test
    public void emptyAndFailedQueriesStopTheSpinnerAndTellTheUser() throws Exception {
        mRibbon("UNIT", 1, "Unit Citation", "Ribbon", "Unit heroism");
        RibbonActivity mActivity = mStart(Ribbon.PERSONAL);
        mCrouton(mActivity, R.string.pull_to_refresh);
        assertEquals(List.of(), mRows(mList(mActivity), 0));
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        JSONObject mPermissions = mDenyFind("FastRibbon");
        try {
            mToolBar.getMenu().performIdentifierAction(R.id.unit, 0);
            ShadowActivity.IntentForResult mError = mStarted(mActivity);
            assertEquals(ErrorActivity.class.getName(), mError.intent.getComponent().getClassName());
            assertEquals(119, ((ParseException) mError.intent.getSerializableExtra("ParseError")).getCode());
            assertEquals(List.of(), mRows(mList(mActivity), 0));
            mToolBar.getMenu().performIdentifierAction(R.id.campaign, 0);
            mCrouton(mActivity, R.string.forbidden_operation);
            assertEquals(null, shadowOf(mActivity).getNextStartedActivityForResult());
            shadowOf(mActivity).receiveResult(mError.intent, Activity.RESULT_CANCELED, null);
            mCrouton(mActivity, R.string.pull_to_refresh);
        } finally {
            mRestore("FastRibbon", mPermissions);
        }
    }
}
