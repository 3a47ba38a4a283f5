package com.zenmevio.empireofbases.ranks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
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

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RankActivityTest extends EmpireTest {

    private JSONObject mImage;

    @After
    public void clearCroutons() {
        // Crouton's queue is static: an alert left on an earlier test's activity would hold back
        // the next test's croutons.
        Crouton.cancelAllCroutons();
    }

    @Before
    public void seed() throws Exception {
        Server.clear("Ranks");
        mImage = mImageFile("rank.png");
    }

    /** Uploads a small PNG and returns its File pointer. */
    public static JSONObject mImageFile(String mName) throws Exception {
        ByteArrayOutputStream mPng = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", mPng);
        return Server.file(mName, mPng.toByteArray(), "image/png");
    }

    private void mRank(String mBranch, int mOrder, String mTitle, String mAbbreviation, String mPayGrade) throws Exception {
        Server.create("Ranks", new JSONObject().put("OrderTitle", mBranch).put("OrderNumber", mOrder)
                .put("Title", mTitle).put("Category", "Enlisted").put("Abbreviation", mAbbreviation)
                .put("PayGrade", mPayGrade).put("File_GL", mImage));
    }

    /** Starts RankActivity as HomeMain does, with the branch in "ActivityMain". */
    private static RankActivity mStart(Rank mRank) {
        Intent mIntent = new Intent().setClass(RuntimeEnvironment.getApplication(), RankActivity.class);
        mIntent.putExtra("ActivityMain", mRank);
        return Robolectric.buildActivity(RankActivity.class, mIntent).setup().get();
    }

    private static RankList mList(Activity mActivity) {
        return (RankList) ((RankActivity) mActivity).getSupportFragmentManager()
                .findFragmentByTag(RankList.getFragmentTag());
    }

    /** The titles of the list's rows once it shows the given number of them and the spinner stops. */
    private static List<String> mRows(RankList mList, int mCount) {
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

    static boolean mShows(View mView, String mText) {
        if (mView instanceof TextView && mText.contentEquals(((TextView) mView).getText())) {
            return true;
        }
        if (mView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) mView).getChildCount(); i++) {
                if (mShows(((ViewGroup) mView).getChildAt(i), mText)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void mCrouton(Activity mActivity, int mText) {
        String mMessage = mActivity.getString(mText);
        assertTrue(mMessage, Host.mRunUntil(() -> mShows(mActivity.getWindow().getDecorView(), mMessage), 5000));
    }

    public static void mHandled(String mAction, String mType, Uri mData) {
        ResolveInfo mInfo = new ResolveInfo();
        mInfo.activityInfo = new ActivityInfo();
        mInfo.activityInfo.packageName = "other.app";
        mInfo.activityInfo.name = "other.app.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(mAction).setDataAndType(mData, mType), mInfo);
    }

    /** Denies the public's finds on a class and returns the class-level permissions it had. */
    public static JSONObject mDenyFind(String mClass) throws Exception {
        JSONObject mOld = Server.json("GET", "schemas/" + mClass, null).getJSONObject("classLevelPermissions");
        JSONObject mDenied = new JSONObject(mOld.toString()).put("find", new JSONObject());
        Server.json("PUT", "schemas/" + mClass, new JSONObject().put("classLevelPermissions", mDenied));
        return mOld;
    }

    public static void mRestore(String mClass, JSONObject mPermissions) throws Exception {
        Server.json("PUT", "schemas/" + mClass, new JSONObject().put("classLevelPermissions", mPermissions));
    }

    /** The next activity started for a result, once the app has started one. */
    public static ShadowActivity.IntentForResult mStarted(Activity mActivity) {
        ShadowActivity mShadow = shadowOf(mActivity);
        assertTrue(Host.mRunUntil(() -> mShadow.peekNextStartedActivityForResult() != null, 10000));
        return mShadow.getNextStartedActivityForResult();
    }

    @Test
    public void listsABranchInOrderAndARowOpensItsPageWithImageActions() throws Exception {
        mRank("ARMY", 2, "Sergeant", "SGT", "E-5");
        mRank("ARMY", 1, "Private", "PVT", "E-1");
        mRank("NAVY", 1, "Seaman", "SN", "E-3");
        HostMediaStore mMedia = HostMediaStore.mInstall();
        mHandled(Intent.ACTION_SEND, "image/*", null);
        mHandled(Intent.ACTION_SEND, "text/plain", null);
        RankActivity mActivity = mStart(Rank.ARMY);
        ShadowActivity mShadow = shadowOf(mActivity);
        ListView mListView = mList(mActivity).getListView();
        assertEquals(List.of("Private", "Sergeant"), mRows(mList(mActivity), 2));
        assertTrue(Host.mRunUntil(() -> ((ImageView) mListView.getChildAt(1).findViewById(R.id.image)).getDrawable() != null, 10000));

        mListView.performItemClick(mListView.getChildAt(1), 1, mListView.getAdapter().getItemId(1));
        Host.mRun(500);
        Fragment mMain = mActivity.getSupportFragmentManager().findFragmentByTag(RankMain.getFragmentTag());
        ViewPager mPager = (ViewPager) mMain.getView().findViewById(R.id.pager);
        assertEquals(1, mPager.getCurrentItem());
        View mPage = mMain.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("Sergeant", ((TextView) mPage.findViewById(R.id.rank_title)).getText().toString());
        assertEquals("Enlisted", ((TextView) mPage.findViewById(R.id.rank_category)).getText().toString());
        assertEquals("SGT", ((TextView) mPage.findViewById(R.id.rank_abbreviation)).getText().toString());
        assertEquals("E-5", ((TextView) mPage.findViewById(R.id.rank_paygrade)).getText().toString());
        assertTrue(Host.mRunUntil(() -> ((ImageView) mPage.findViewById(R.id.rank_image)).getDrawable() != null, 10000));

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
    public void branchMenuReloadsAnotherBranchButNotTheOneShown() throws Exception {
        mRank("ARMY", 1, "Private", "PVT", "E-1");
        mRank("NAVY", 2, "Petty Officer", "PO3", "E-4");
        mRank("NAVY", 1, "Seaman", "SN", "E-3");
        RankActivity mActivity = mStart(Rank.ARMY);
        RankList mList = mList(mActivity);
        assertEquals(List.of("Private"), mRows(mList, 1));
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mToolBar.getMenu().performIdentifierAction(R.id.army, 0);
        mCrouton(mActivity, R.string.category_selected);
        mToolBar.getMenu().performIdentifierAction(R.id.navy, 0);
        assertEquals(List.of("Seaman", "Petty Officer"), mRows(mList, 2));
        assertEquals(mActivity.getString(R.string.navy_ranks_title), mToolBar.getSubtitle().toString());
    }

    @Test
    public void emptyAndFailedQueriesStopTheSpinnerAndTellTheUser() throws Exception {
        mRank("NAVY", 1, "Seaman", "SN", "E-3");
        RankActivity mActivity = mStart(Rank.ARMY);
        mCrouton(mActivity, R.string.pull_to_refresh);
        assertEquals(List.of(), mRows(mList(mActivity), 0));
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        JSONObject mPermissions = mDenyFind("Ranks");
        try {
            mToolBar.getMenu().performIdentifierAction(R.id.navy, 0);
            ShadowActivity.IntentForResult mError = mStarted(mActivity);
            assertEquals(ErrorActivity.class.getName(), mError.intent.getComponent().getClassName());
            assertEquals(119, ((ParseException) mError.intent.getSerializableExtra("ParseError")).getCode());
            assertEquals(List.of(), mRows(mList(mActivity), 0));
            mToolBar.getMenu().performIdentifierAction(R.id.marines, 0);
            mCrouton(mActivity, R.string.forbidden_operation);
            assertEquals(null, shadowOf(mActivity).getNextStartedActivityForResult());
            shadowOf(mActivity).receiveResult(mError.intent, Activity.RESULT_CANCELED, null);
            mCrouton(mActivity, R.string.pull_to_refresh);
        } finally {
            mRestore("Ranks", mPermissions);
        }
    }
}
