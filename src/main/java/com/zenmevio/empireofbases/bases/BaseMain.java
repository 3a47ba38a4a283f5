/*
 * Hosts a swipeable pager of base pages built from a list of bundles passed to newInstance,
 * together with a toolbar menu and a Socialize action bar that follows the selected page. onCreate
 * reads the arguments and builds the listeners and the adapter, and onCreateView inflates the
 * toolbar, Socialize bar and pager. onActivityCreated then wires these together and selects the
 * starting page, so the steps rely on that lifecycle order. The adapter records each live page
 * fragment by position, and the menu handler casts the current one to BasePageLink to read its
 * data or start its save and share actions. Calls, websites, navigation and base sharing go
 * through the hosting activity as BaseLink.
 */
package com.zenmevio.empireofbases.bases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ToxicBakery.viewpager.transforms.RotateDownTransformer;
import com.ToxicBakery.viewpager.transforms.RotateUpTransformer;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.ActionBarView;
import com.socialize.ui.comment.LinkifyCommentViewActionListener;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fragment paging through the base pages.
 * <p/>
 * Activities containing this fragment MUST implement the {@link BaseLink}
 * interface.
 */

public class BaseMain extends Fragment {

    // Fragment Tag
    private static final String BASE_MAIN_TAG = "BaseMain Tag";

    // Swipe controls
    private RotateUpTransformer mUpEffect;
    private RotateDownTransformer mDownEffect;
    /**
     * Picks one of the two rotate transformers each time the view is created, so the swipe
     * animation can differ between visits.
     */
    private Random mWhichEffect;

    // Socialize Controls
    private JSONObject mData;
    private ActionBarOptions mSocializeOptions;
    private LinkifyCommentViewActionListener mLinkListener;
    private ActionBarView mSocialize;

    // Pager Controls
    private ViewPagerAdapter mPagerAdapter;
    /**
     * Live page fragments keyed by pager position; instantiateItem fills it and destroyItem clears
     * it, so it holds only the pages the adapter currently keeps.
     */
    private SparseArray<Fragment> mRegisteredFragments;
    private ViewPager mPager;
    /**
     * Starting page index from the arguments, then kept equal to the selected page by the page
     * listener.
     */
    private int mPageToDisplay;
    /**
     * Page count, fixed in onCreate from the number of bundles.
     */
    private int mSwipeCount;

    // Base Navigate Link
    private BaseLink mBaseLink;

    // One bundle per base page
    private ArrayList<Bundle> mBaseBundles;

    // Listeners
    private ViewPager.OnPageChangeListener mPageListener;
    private View.OnClickListener mToolBarClick;
    private Toolbar.OnMenuItemClickListener mMenuClick;

    /**
     * Stores the page bundles and the starting index in the arguments so they come back with the
     * fragment; onCreate reads them under the same keys.
     */
    public static BaseMain newInstance(ArrayList<Bundle> theBundles, int theCurrentPager) {

        Bundle mBundle = new Bundle();

        mBundle.putParcelableArrayList("Bundles", theBundles);
        mBundle.putInt("BasePage", theCurrentPager);

        BaseMain mFragment = new BaseMain();
        mFragment.setArguments(mBundle);

        return mFragment;
    }

    public static String getFragmentTag(){
        return BASE_MAIN_TAG;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle mBundle = getArguments();

        mBaseBundles = new ArrayList<>();
        mSocializeOptions = new ActionBarOptions();
        mLinkListener = new LinkifyCommentViewActionListener();
        mData = new JSONObject();


        // Each element is cast back to Bundle, which holds because newInstance stores a list of
        // Bundles.
        ArrayList<Parcelable> mParcelToBundle = new ArrayList<>();
        mParcelToBundle.addAll(mBundle.getParcelableArrayList("Bundles"));

        for (Parcelable mParcel : mParcelToBundle) {

            Bundle mBundleMain = (Bundle) mParcel;

            mBaseBundles.add(mBundleMain);
        }

        // init our Swipe Effects
        mDownEffect = new RotateDownTransformer();
        mUpEffect = new RotateUpTransformer();

        // init our Random Swipe pane selection.
        mWhichEffect = new Random();

        // init our Swipe Pane
        mPageToDisplay = mBundle.getInt("BasePage");
        mSwipeCount = mBaseBundles.size();

        // init our Pager Adapter
        mRegisteredFragments = new SparseArray<>();
        // The child fragment manager nests the page fragments inside this fragment, so they follow
        // its lifecycle.
        mPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

        // Toolbar Controls
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops the back stack, returning to the fragment shown before this
                // one.
                getFragmentManager().popBackStack();
            }
        };

        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem theItem) {

                mExecuteMenu(theItem);
                // Returning true marks every item click as handled, including ids that
                // mExecuteMenu does not match.
                return true;
            }
        };

        mPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

            @Override
            public void onPageScrollStateChanged(int state){}

            @Override
            public void onPageSelected(int position) {

                // Points the toolbar subtitle and the Socialize entity at the newly selected base.
                // The same mData object is reused for every page, so each put replaces the
                // previous page's value under the same three keys.
                Bundle mBundle = mBaseBundles.get(position);

                String mShortName = mBundle.getString("BaseNameShort");
                String mFullName = mBundle.getString("BaseNameFull");
                String mBaseImage = mBundle.getString("BaseEmblem");
                String mBaseWebsite = mBundle.getString("BaseWebsite");

                // getView() is null if this runs before the view is created or after it is
                // destroyed, hence the check.
                View mView = getView();

                // Set the toolbar subtitle to the base name
                if (mView != null) {

                    Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
                    mToolBar.setSubtitle(mShortName);
                }

                mPageToDisplay = position;

                try {
                    // Send Title.
                    mData.put("szsd_title", mFullName);

                    // Send website link.
                    mData.put("szsd_description", mBaseWebsite);

                    // Display the Emblem
                    mData.put("szsd_thumb", mBaseImage);

                    // The entity is keyed by the emblem URL and named with the short name; refresh
                    // redraws the bar for it.
                    Entity mEntity = Entity.newInstance(mBaseImage, mShortName);
                    mEntity.setMetaData(mData.toString());
                    mSocialize.setEntity(mEntity);
                    mSocialize.refresh();

                } catch (JSONException e) {

                    // If building the metadata throws, the entity is still set without metadata,
                    // so the bar keeps following the page.
                    Entity mEntity = Entity.newInstance(mBaseImage, mShortName);
                    mSocialize.setEntity(mEntity);
                    mSocialize.refresh();
                }
                // Repeats the target setting from getItem for the selected page; a page not yet
                // instantiated is skipped here and gets its target when getItem creates it.
                Fragment mFragment = mRegisteredFragments.get(position);

                if (mFragment != null) {
                    mFragment.setTargetFragment(BaseMain.this, 1);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.base_main, container, false);

        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.base_main);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.military_bases);

        mSocialize = (ActionBarView) mView.findViewById(R.id.socialize);
        mSocialize.setOnCommentViewActionListener(mLinkListener);

        mPager = (ViewPager) mView.findViewById(R.id.pager);
        mPager.setPageTransformer(true, mWhichEffect.nextBoolean() ? mUpEffect : mDownEffect);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Colors for the Socialize bar
        Activity mActivity = getActivity();

        int mGold = ContextCompat.getColor(mActivity,R.color.Gold);
        int mGray = ContextCompat.getColor(mActivity,R.color.Gray);
        int mDark = ContextCompat.getColor(mActivity,R.color.app_theme);

        mSocializeOptions.setStrokeColor(mGray);
        mSocializeOptions.setAccentColor(mGold);
        mSocializeOptions.setFillColor(mDark);
        mSocializeOptions.setBackgroundColor(mDark);


        // Set the Socialize View
        mSocialize.setActionBarOptions(mSocializeOptions);

        // add the page swipe controls
        mPager.addOnPageChangeListener(mPageListener);

        // init our Pager
        mPager.setAdapter(mPagerAdapter);

        // ViewPager does not fire onPageSelected when asked for the page it already shows, and a
        // new pager starts at 0. For page 0 the listener is therefore called directly to set the
        // subtitle and Socialize entity. Any other index reaches the listener through
        // setCurrentItem; for example, start page 3 leads to setCurrentItem(3) and then
        // onPageSelected(3).
        if (mPageToDisplay == 0){
            mPageListener.onPageSelected(0);
        }

        else {
            mPager.setCurrentItem(mPageToDisplay);
        }

        // where we send Base classes when navigating
        mBaseLink = (BaseLink) getActivity();

    }

    @Override
    public void onDestroyView(){
        mBaseLink = null;
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Open the options menu on success, otherwise the share menu
        int mMenuResult = resultCode == Activity.RESULT_OK ? R.id.options : R.id.share;

        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        mToolBar.getMenu().performIdentifierAction(mMenuResult, 0);
    }


    /**
     * Dispatches toolbar menu items. Most items act on the page fragment currently shown, which is
     * looked up in mRegisteredFragments by the pager's current index and cast to BasePageLink, so
     * every page fragment must implement that interface.
     */
    private void mExecuteMenu(MenuItem theItem) {

        switch (theItem.getItemId()){


            case R.id.refresh:

                BasePageLink mPage;
                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mPage.mRefresh();

                break;

            case R.id.call:
                // The call is made through the activity
                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mBaseLink.mPhoneCall(mPage.mGetPhoneNumber());

                break;

            case R.id.website:

                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mBaseLink.mWebsite(mPage.mGetWebsite());

                break;

            case R.id.navigate:
                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());

                // The array holds the latitude at index 0 and the longitude at index 1, the order
                // mNavigate takes.
                double[] mCoordinates = mPage.mGetNavigation();

                mBaseLink.mNavigate(mCoordinates[0],mCoordinates[1]);
                break;

            case R.id.map_settings:

                // Replaces the whole container with BaseSettings and adds the step to the back
                // stack, so Back returns to this pager with the last two animations played on the
                // pop.
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.container, BaseSettings.newInstance(), BaseSettings.getFragmentTag())
                        .addToBackStack(null)
                        .commit();

                break;

            case R.id.save_emblem:

                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mPage.mSaveEmblem();

                break;

            case R.id.share_emblem:

                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mPage.mShareEmblem();

                break;

            case R.id.save_map:
                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mPage.mSaveSnapShot();

                break;

            case R.id.share_map:

                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                mPage.mShareSnapShot();

                break;

            case R.id.share_base:

                mPage = (BasePageLink) mRegisteredFragments.get(mPager.getCurrentItem());
                String mName = mPage.mGetTitle();
                String mWebsite = mPage.mGetWebsite();

                mBaseLink.mShareBase(mName,mWebsite);

                break;

            case R.id.share_app:

                SupportMain.mShareApp(getActivity());

                break;

            case R.id.rate_app:

                SupportMain.mRateApp(getActivity());

                break;
        }
    }


    /**
     * Creates a BasePage from each bundle on demand. As a FragmentStatePagerAdapter it destroys
     * pages that leave the offscreen range and saves their state, which is why instantiateItem and
     * destroyItem keep mRegisteredFragments in step.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {

            // Tells the pager that existing pages never move or vanish, so a data change notice
            // keeps the current fragments.
            return POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            mRegisteredFragments.remove(position);
            super.destroyItem(container,position,object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position){
            // super returns either a fragment restored from saved state or a new one from getItem;
            // recording it here covers both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mRegisteredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {

            Bundle mBundle = mBaseBundles.get(position);

            Fragment mFragment = BasePage.newInstance(mBundle);

            // Each new page gets this fragment as its target with request code 1, the same pairing
            // onPageSelected sets again.
            mFragment.setTargetFragment(BaseMain.this, 1);

            return mFragment;
        }

        @Override
        public int getCount() {
            // Fixed bundle count from onCreate; the page list never grows or shrinks while the
            // fragment lives.
            return mSwipeCount;
        }
    }
}
