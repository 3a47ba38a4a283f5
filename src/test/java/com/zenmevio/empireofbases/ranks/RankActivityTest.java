/*
 * Seeds rows of the server's Ranks class, starts RankActivity on one branch and checks that its
 * list filters by OrderTitle, sorts by OrderNumber, opens a row's page in a pager and drives that
 * page's toolbar and Socialize bar. The static helpers work from fragment tags, view ids and a
 * class name rather than rank types, so RibbonActivityTest runs the same steps on ribbons. Each
 * test starts from an emptied class and one uploaded PNG that every seeded rank points at, so row
 * counts and the shared image name are exact.
 */
package com.zenmevio.empireofbases.ranks;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.socialize.entity.Entity;
import com.squareup.picasso.Callback;
import com.socialize.ui.comment.CommentActivity;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.host.HostMediaStore;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import org.json.JSONObject;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11, and the list and page steps RibbonActivityTest shares. */
public class RankActivityTest extends EmpireTest {

    /**
     * The File pointer JSON returned by the upload; mRank attaches it as File_GL on every rank,
     * and its "name" is what the Socialize entity key must end with.
     */
    private JSONObject mImage;

    @Before
    public void seed() throws Exception {
        // Emptying Ranks first keeps rows left by other tests out of the counted lists.
        Server.clear("Ranks");
        mImage = mImageFile("rank.png");
    }

    /** Uploads a small PNG and returns its File pointer. */
    public static JSONObject mImageFile(String mName) throws Exception {
        ByteArrayOutputStream mPng = new ByteArrayOutputStream();
        // An 8 by 8 RGB image encoded as PNG in memory gives the server real image bytes, so the
        // list and page image views have something to decode into a drawable.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", mPng);
        return Server.file(mName, mPng.toByteArray(), "image/png");
    }

    /**
     * OrderTitle carries the branch the activity filters on and OrderNumber the sort key; Category
     * is always "Enlisted", which the page test reads back.
     */
    private void mRank(String mBranch, int mOrder, String mTitle, String mAbbreviation, String mPayGrade) throws Exception {
        Server.create("Ranks", new JSONObject().put("OrderTitle", mBranch).put("OrderNumber", mOrder)
                .put("Title", mTitle).put("Category", "Enlisted").put("Abbreviation", mAbbreviation)
                .put("PayGrade", mPayGrade).put("File_GL", mImage));
    }

    /** Starts RankActivity as HomeMain does, with the branch in "ActivityMain". */
    private static RankActivity mStart(Rank mRank) {
        Intent mIntent = new Intent().setClass(RuntimeEnvironment.getApplication(), RankActivity.class);
        // The branch travels as a serializable enum extra under "ActivityMain", the same key
        // RankServiceTest expects the home screen to use.
        mIntent.putExtra("ActivityMain", mRank);
        // setup() drives the activity through creation and resume, so the list fragment exists
        // before the helpers look it up by tag.
        return Robolectric.buildActivity(RankActivity.class, mIntent).setup().get();
    }

    /** The titles of the list's rows once it shows the given number of them and the spinner stops. */
    public static List<String> mRows(FragmentActivity mActivity, String mTag, int mCount) {
        // The tag selects which ListFragment to read, so the same helper serves ranks and ribbons.
        ListFragment mList = (ListFragment) mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
        ListView mView = mList.getListView();
        SwipeRefreshLayout mRefresh = (SwipeRefreshLayout) mList.getView().findViewById(R.id.refresh);
        // All four conditions must hold together within 10 seconds: list visible, swipe spinner
        // stopped, and both adapter count and laid-out children equal to mCount; with mCount 0
        // this proves a finished empty result rather than a list still loading.
        assertTrue(Host.mRunUntil(() -> mView.getVisibility() == View.VISIBLE && !mRefresh.isRefreshing()
                && mView.getAdapter().getCount() == mCount && mView.getChildCount() == mCount, 10000));
        List<String> mTitles = new ArrayList<>();
        for (int i = 0; i < mCount; i++) {
            // Row i's title is read from its R.id.text view in display order, which is what the
            // tests compare against OrderNumber order.
            mTitles.add(((TextView) mView.getChildAt(i).findViewById(R.id.text)).getText().toString());
            ImageView mImage = (ImageView) mView.getChildAt(i).findViewById(R.id.image);
            // Each row must also finish loading its image within 10 seconds, or the helper fails
            // even when the titles match.
            assertTrue(Host.mRunUntil(() -> mImage.getDrawable() != null, 10000));
        }
        return mTitles;
    }

    /** Taps a row and returns the view of the pager's current page. */
    public static View mOpen(FragmentActivity mActivity, String mListTag, int mRow, String mMainTag) {
        ListView mView = ((ListFragment) mActivity.getSupportFragmentManager().findFragmentByTag(mListTag)).getListView();
        // The item id comes from the adapter so the click carries the same id a real tap would.
        mView.performItemClick(mView.getChildAt(mRow), mRow, mView.getAdapter().getItemId(mRow));
        // Half a second of looper time lets the click switch fragments and the pager settle before
        // it is inspected.
        Host.mRun(500);
        Fragment mMain = mActivity.getSupportFragmentManager().findFragmentByTag(mMainTag);
        ViewPager mPager = (ViewPager) mMain.getView().findViewById(R.id.pager);
        // The pager must land on the tapped row's index, e.g. row 1 opens page 1.
        assertEquals(mRow, mPager.getCurrentItem());
        // The page is taken by the same index from the main fragment's child fragments, which
        // relies on their list order matching page order.
        return mMain.getChildFragmentManager().getFragments().get(mRow).getView();
    }

    public static String mText(View mView, int mId) {
        return ((TextView) mView.findViewById(mId)).getText().toString();
    }

    /**
     * From the page's toolbar: save image (MediaStore), share image (MediaStore, ACTION_SEND, the
     * result deletes the shared row), share app, rate app; then the Socialize bar's entity. Once
     * the image has failed to load, save and share only alert.
     */
    public static void mPageActions(FragmentActivity mActivity, String mMainTag, String mImageName) throws Exception {
        // Installs the fake MediaStore whose stored bytes are read back below through mGetData.
        HostMediaStore mMedia = HostMediaStore.mInstall();
        Uri mStore = Uri.parse(mActivity.getString(R.string.app_mobilesite_google));
        // Registers handlers for sending an image, sending text and viewing https links so the
        // share and rate intents resolve.
        mInstall(new IntentFilter(Intent.ACTION_SEND, "image/*"), new IntentFilter(Intent.ACTION_SEND, "text/plain"),
                mFilter(Intent.ACTION_VIEW, "https"));
        ShadowActivity mShadow = shadowOf(mActivity);
        View mMain = mActivity.getSupportFragmentManager().findFragmentByTag(mMainTag).getView();
        Toolbar mToolBar = (Toolbar) mMain.findViewById(R.id.toolbar);

        // Saving must show the saving crouton and leave exactly one row in external images.
        mToolBar.getMenu().performIdentifierAction(R.id.save_image, 0);
        assertTrue(shows(mActivity, R.string.saving_image));
        try (Cursor mSaved = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, mSaved.getCount());
        }
        mToolBar.getMenu().performIdentifierAction(R.id.share_image, 0);
        // Sharing starts a chooser for result with request code 1001; the real ACTION_SEND is
        // wrapped in its EXTRA_INTENT.
        ShadowActivity.IntentForResult mChooser = mShadow.getNextStartedActivityForResult();
        assertEquals(1001, mChooser.requestCode);
        Intent mShare = mChooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mShare.getAction());
        Uri mShared = mShare.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri must point at non-empty stored image data.
        assertTrue(mMedia.mGetData(mShared).length > 0);
        // Delivering RESULT_OK for the chooser makes the activity delete the shared row, which the
        // next query confirms by finding zero rows.
        mShadow.receiveResult(mChooser.intent, Activity.RESULT_OK, null);
        try (Cursor mLeft = mActivity.getContentResolver().query(mShared, null, null, null, null)) {
            assertEquals(0, mLeft.getCount());
        }

        // Clears everything queued so far so the next two reads see only the share-app and
        // rate-app intents.
        mShadow.clearNextStartedActivities();
        mToolBar.getMenu().performIdentifierAction(R.id.share_app, 0);
        assertEquals(Intent.ACTION_SEND, mShadow.getNextStartedActivity().getAction());
        mToolBar.getMenu().performIdentifierAction(R.id.rate_app, 0);
        assertEquals(mStore, mShadow.getNextStartedActivity().getData());

        // Clicking the Socialize bar opens CommentActivity; the entity key is a Uri whose last
        // path segment must equal the uploaded file's name.
        mMain.findViewById(R.id.socialize).performClick();
        Intent mComments = mShadow.getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), mComments.getComponent().getClassName());
        Entity mEntity = (Entity) mComments.getSerializableExtra("socialize.entity");
        assertEquals(mImageName, Uri.parse(mEntity.getKey()).getLastPathSegment());

        // The shown page's fragment is also a Picasso Callback; calling onError on it fakes a
        // failed image load.
        Fragment mPages = mActivity.getSupportFragmentManager().findFragmentByTag(mMainTag);
        int mShown = ((ViewPager) mMain.findViewById(R.id.pager)).getCurrentItem();
        ((Callback) mPages.getChildFragmentManager().getFragments().get(mShown)).onError();
        mShadow.clearNextStartedActivities();
        // After the failure, save and share each only show image_failed_alert; clearing croutons
        // before each tap makes the check see a fresh one.
        for (int mItem : new int[]{R.id.save_image, R.id.share_image}) {
            Crouton.clearCroutonsForActivity(mActivity);
            mToolBar.getMenu().performIdentifierAction(mItem, 0);
            assertTrue(shows(mActivity, R.string.image_failed_alert));
        }
        // Neither failed action may start an activity.
        assertNull(mShadow.getNextStartedActivity());
    }

    /**
     * With the public's finds on the class denied, picks one menu item (ErrorActivity with the
     * ParseException opens), then another (only a crouton), then returns from ErrorActivity.
     */
    public static void mFailTwice(FragmentActivity mActivity, String mClass, String mTag, int mFirst, int mSecond) throws Exception {
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Reads the class-level permissions from the server schema so they can be put back
        // afterwards.
        JSONObject mOld = Server.json("GET", "schemas/" + mClass, null).getJSONObject("classLevelPermissions");
        // Copying through a string keeps mOld untouched; an empty find object in Parse's
        // class-level permission format grants finds to nobody.
        JSONObject mDenied = new JSONObject(mOld.toString()).put("find", new JSONObject());
        Server.json("PUT", "schemas/" + mClass, new JSONObject().put("classLevelPermissions", mDenied));
        // The finally block restores the old permissions even when an assertion fails, so later
        // tests can still query the class.
        try {
            mToolBar.getMenu().performIdentifierAction(mFirst, 0);
            ShadowActivity mShadow = shadowOf(mActivity);
            // The first failed query opens ErrorActivity for result; the 10 second wait covers the
            // asynchronous query.
            assertTrue(Host.mRunUntil(() -> mShadow.peekNextStartedActivityForResult() != null, 10000));
            Intent mError = mShadow.getNextStartedActivityForResult().intent;
            assertEquals(ErrorActivity.class.getName(), mError.getComponent().getClassName());
            // The ParseException rides in the "ParseError" extra and must carry
            // OPERATION_FORBIDDEN.
            assertEquals(ParseException.OPERATION_FORBIDDEN, ((ParseException) mError.getSerializableExtra("ParseError")).getCode());
            // The failed query also leaves the list empty with its spinner stopped.
            assertEquals(List.of(), mRows(mActivity, mTag, 0));
            // A second failure while ErrorActivity is still open shows only the
            // forbidden_operation crouton and starts no second screen.
            mToolBar.getMenu().performIdentifierAction(mSecond, 0);
            assertTrue(shows(mActivity, R.string.forbidden_operation));
            assertNull(mShadow.getNextStartedActivityForResult());
            // Cancelling ErrorActivity returns to the list, which then prompts the user to pull to
            // refresh.
            mShadow.receiveResult(mError, Activity.RESULT_CANCELED, null);
            assertTrue(shows(mActivity, R.string.pull_to_refresh));
        } finally {
            Server.json("PUT", "schemas/" + mClass, new JSONObject().put("classLevelPermissions", mOld));
        }
    }

    @Test
    public void listsABranchInOrderAndARowOpensItsPageWithImageActions() throws Exception {
        // Army rows are created out of order beside a navy row, so the list must both filter by
        // branch and sort by OrderNumber.
        mRank("ARMY", 2, "Sergeant", "SGT", "E-5");
        mRank("ARMY", 1, "Private", "PVT", "E-1");
        mRank("NAVY", 1, "Seaman", "SN", "E-3");
        RankActivity mActivity = mStart(Rank.ARMY);
        assertEquals(List.of("Private", "Sergeant"), mRows(mActivity, RankList.getFragmentTag(), 2));

        // Opening row 1, the Sergeant, checks the page fields against what mRank stored.
        View mPage = mOpen(mActivity, RankList.getFragmentTag(), 1, RankMain.getFragmentTag());
        assertEquals("Sergeant", mText(mPage, R.id.rank_title));
        assertEquals("Enlisted", mText(mPage, R.id.rank_category));
        assertEquals("SGT", mText(mPage, R.id.rank_abbreviation));
        assertEquals("E-5", mText(mPage, R.id.rank_paygrade));
        assertTrue(Host.mRunUntil(() -> ((ImageView) mPage.findViewById(R.id.rank_image)).getDrawable() != null, 10000));
        mPageActions(mActivity, RankMain.getFragmentTag(), mImage.getString("name"));
    }

    @Test
    public void branchMenuReloadsAnotherBranchButNotTheOneShown() throws Exception {
        mRank("ARMY", 1, "Private", "PVT", "E-1");
        mRank("NAVY", 2, "Petty Officer", "PO3", "E-4");
        mRank("NAVY", 1, "Seaman", "SN", "E-3");
        RankActivity mActivity = mStart(Rank.ARMY);
        assertEquals(List.of("Private"), mRows(mActivity, RankList.getFragmentTag(), 1));
        Toolbar mToolBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        // Picking the branch already shown only reports that it is selected.
        mToolBar.getMenu().performIdentifierAction(R.id.army, 0);
        assertTrue(shows(mActivity, R.string.category_selected));
        // Picking another branch reloads the list, Seaman (order 1) before Petty Officer (order
        // 2), and changes the toolbar subtitle.
        mToolBar.getMenu().performIdentifierAction(R.id.navy, 0);
        assertEquals(List.of("Seaman", "Petty Officer"), mRows(mActivity, RankList.getFragmentTag(), 2));
        assertEquals(mActivity.getString(R.string.navy_ranks_title), mToolBar.getSubtitle().toString());
    }

    @Test
    public void emptyAndFailedQueriesStopTheSpinnerAndTellTheUser() throws Exception {
        // Only a navy rank exists, so the army list comes back empty and shows the pull-to-refresh
        // prompt.
        mRank("NAVY", 1, "Seaman", "SN", "E-3");
        RankActivity mActivity = mStart(Rank.ARMY);
        assertTrue(shows(mActivity, R.string.pull_to_refresh));
        assertEquals(List.of(), mRows(mActivity, RankList.getFragmentTag(), 0));
        // Navy then Marines are the two menu items used for the denied queries.
        mFailTwice(mActivity, "Ranks", RankList.getFragmentTag(), R.id.navy, R.id.marines);
    }
}
