/*
 * Shows a swipeable set of ribbon pages, one RibbonPage per argument bundle, with a toolbar and a
 * Socialize action bar that follow the selected page. newInstance packs the bundle list and the
 * starting page into arguments. onCreate unpacks them and builds the listeners and adapter, and
 * onCreateView wires the toolbar and picks a page transformer. onActivityCreated then styles the
 * action bar, attaches the adapter and selects the starting page. mRegisteredFragments tracks the
 * pages the adapter currently holds, so toolbar actions can reach the visible page, and a page
 * calls back through its target fragment to reopen the toolbar's share item.
 */
package com.zenmevio.empireofbases.ribbons;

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

public class RibbonMain extends Fragment {

    /**
     * Index of the selected page; it starts as the BasePage argument and is updated on every page
     * selection.
     */
    private int mPageToDisplay;
    /**
     * Page count reported by the adapter, fixed at the size of the bundle list when the fragment
     * is created.
     */
    private int mSwipeCount;
    private static final String RIBBON_MAIN_TAG = "RibbonMain Tag";
    private ViewPager mPager;
    private ViewPagerAdapter mPagerAdapter;
    private ArrayList<Parcelable> mBundleList;
    private ViewPager.OnPageChangeListener mPageListener;
    private RotateDownTransformer mDownEffect;
    private RotateUpTransformer mUpEffect;
    private Random mWhichEffect;
    /**
     * Pages keyed by adapter position, filled in instantiateItem and cleared in destroyItem, so it
     * holds only pages the adapter currently has; a lookup for any other position returns null.
     */
    private SparseArray<Fragment> mRegisteredFragments;

    //Socialize
    private ActionBarView mSocialize;
    private ActionBarOptions mSocializeOptions;
    private LinkifyCommentViewActionListener mLinkListener;
    private JSONObject mData;

    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mToolBarClick;

    /**
     * The bundles are stored under "Bundles" and the starting index under "BasePage"; onCreate
     * reads both keys back, so the fragment is expected to be built through this factory.
     */
    public static RibbonMain newInstance(ArrayList<Bundle> mBundles, int mWhichPage) {

        Bundle mBundle = new Bundle();
        mBundle.putParcelableArrayList("Bundles", mBundles);
        mBundle.putInt("BasePage", mWhichPage);
        RibbonMain mMain = new RibbonMain();
        mMain.setArguments(mBundle);
        return mMain;
    }

    //Tag to be used for FragmentManager
    public static String getFragmentTag() {
        return RIBBON_MAIN_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle mBundle = this.getArguments();
        mBundleList = new ArrayList<>();
        // Copies the argument list into a list this fragment owns; the adapter and the page
        // listener both index into it by page position.
        mBundleList.addAll(mBundle.<Parcelable>getParcelableArrayList("Bundles"));

        //Page animations
        mDownEffect = new RotateDownTransformer();
        mUpEffect = new RotateUpTransformer();
        mWhichEffect = new Random();

        //Socialize
        mSocializeOptions = new ActionBarOptions();
        mLinkListener = new LinkifyCommentViewActionListener();
        mData = new JSONObject();

        mPageToDisplay = mBundle.getInt("BasePage");
        mSwipeCount = mBundleList.size();
        mRegisteredFragments = new SparseArray<>();
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mPagerAdapter = new ViewPagerAdapter(this.getChildFragmentManager());

        //Toolbar Listeners
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                // The navigation arrow pops the back stack of the manager that holds this
                // fragment.
                getFragmentManager().popBackStack();
            }
        };

        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                mExecuteMenu(mItem);
                // Returning true marks every menu click as handled, including ids that
                // mExecuteMenu ignores.
                return true;
            }
        };

        //Page swiping
        mPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int mPage) {

                // The position maps directly onto the bundle list, so page 2 reads the third
                // bundle's Title, Achievement and File_GL.
                Bundle mBundle = (Bundle) mBundleList.get(mPage);
                String mTitle = mBundle.getString("Title");
                String mDescription = mBundle.getString("Achievement");
                String mImage = mBundle.getString("File_GL");

                Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
                mToolBar.setSubtitle(mTitle);
                mPageToDisplay = mPage;

                //Socialize entity
                try {
                    // mData is reused across selections; these three puts overwrite the same keys
                    // each time, so the metadata reflects the current page.
                    mData.put("szsd_title", mTitle);
                    mData.put("szsd_description", mDescription);
                    mData.put("szsd_thumb", mImage);

                    Entity mEntity = Entity.newInstance(mImage, mTitle);
                    mEntity.setMetaData(mData.toString());
                    mSocialize.setEntity(mEntity);
                    mSocialize.refresh();
                } catch (JSONException e) {
                    // If building the metadata fails, the entity is still set and refreshed, only
                    // without metadata.
                    Entity mEntity = Entity.newInstance(mImage, mTitle);
                    mSocialize.setEntity(mEntity);
                    mSocialize.refresh();
                }

                // Points the page at this fragment again so its tap reaches onActivityResult; a
                // page not yet instantiated is skipped.
                Fragment mFragment = mRegisteredFragments.get(mPage);
                if (mFragment != null) {

                    mFragment.setTargetFragment(RibbonMain.this, 1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.ribbon_main, container, false);

        //Toolbar
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.ribbon_main);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.military_ribbons);

        mSocialize = (ActionBarView) mView.findViewById(R.id.socialize);
        mSocialize.setOnCommentViewActionListener(mLinkListener);

        mPager = (ViewPager) mView.findViewById(R.id.pager);
        // One transformer is drawn at random per view creation and is used for every swipe until
        // the view is rebuilt.
        mPager.setPageTransformer(true, mWhichEffect.nextBoolean() ? mUpEffect : mDownEffect);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        //Colors
        Activity mActivity = getActivity();
        int GOLD = ContextCompat.getColor(mActivity, R.color.Gold);
        int GRAY = ContextCompat.getColor(mActivity, R.color.Gray);
        int APP_THEME = ContextCompat.getColor(mActivity, R.color.app_theme);

        mSocializeOptions.setStrokeColor(GRAY);
        mSocializeOptions.setAccentColor(GOLD);
        mSocializeOptions.setFillColor(APP_THEME);
        mSocializeOptions.setBackgroundColor(APP_THEME);
        mSocialize.setActionBarOptions(mSocializeOptions);

        //Pager
        mPager.addOnPageChangeListener(mPageListener);
        // The listener is added before the adapter and the selection below, so that selection is
        // seen.
        mPager.setAdapter(mPagerAdapter);

        // For page 0 the listener is called by hand, because setCurrentItem on the item the pager
        // already shows does not fire onPageSelected, and the subtitle and action bar would stay
        // unset. Any other page fires it through setCurrentItem.
        if (mPageToDisplay == 0) {
            mPageListener.onPageSelected(0);
        } else {
            mPager.setCurrentItem(mPageToDisplay);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        // Reached when a RibbonPage forwards a tap on its loaded image; the codes and intent are
        // ignored, and the toolbar's share item is performed as if it had been chosen.
        mToolBar.getMenu().performIdentifierAction(R.id.share, 0);
    }

    /**
     * Dispatches toolbar items: the app-wide share and rate items go to SupportMain, while save
     * and share image go to the page at the pager's current position, looked up in
     * mRegisteredFragments.
     */
    private void mExecuteMenu(MenuItem mItem) {

        switch (mItem.getItemId()) {

            case R.id.share_app:

                SupportMain.mShareApp(getActivity());
                break;

            case R.id.rate_app:

                SupportMain.mRateApp(getActivity());
                break;

            case R.id.save_image:

                // The current item is looked up by position; RibbonPage itself shows an alert
                // instead of saving when its image has not loaded.
                RibbonPage mSavePage = (RibbonPage) mRegisteredFragments.get(mPager.getCurrentItem());
                mSavePage.mSaveRibbon();
                break;

            case R.id.share_image:

                RibbonPage mSharePage = (RibbonPage) mRegisteredFragments.get(mPager.getCurrentItem());
                mSharePage.mShareRibbon();
                break;

            default:
                break;
        }
    }

    /**
     * A state-saving pager adapter over mBundleList that also records each live page in
     * mRegisteredFragments.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int mPosition) {

            // Each page gets its bundle copied into its arguments and this fragment as its target,
            // with request code 1.
            Fragment mFragment = RibbonPage.newInstance(mBundleList.get(mPosition));
            mFragment.setTargetFragment(RibbonMain.this, 1);
            return mFragment;
        }

        @Override
        public int getCount() {
            return mSwipeCount;
        }

        @Override
        public int getItemPosition(Object object) {

            // Every page keeps its position, so a data-set change never removes or moves pages.
            return POSITION_UNCHANGED;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // The entry is removed before the superclass destroys the page, so the map does not
            // point at a destroyed page.
            mRegisteredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Fragment mFragment = (Fragment) super.instantiateItem(container, position);
            // instantiateItem runs both for new pages and for pages restored from saved state, so
            // the map is filled even when getItem was not called.
            mRegisteredFragments.put(position, mFragment);
            return mFragment;
        }
    }
}
