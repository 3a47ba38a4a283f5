/*
 * Shows the rank rows of one Rank category in a pull-to-refresh list, loading them through a
 * RankListAdapter and reporting query progress through a single load listener. That listener
 * drives the SwipeRefreshLayout spinner and list visibility, then routes to error, empty or
 * success handling; the first error opens ErrorActivity and later ones show a crouton. The toolbar
 * menu changes the category and builds a new adapter, and tapping a row bundles the loaded rows
 * and replaces this fragment with a RankMain pager at that position. The listener is added again
 * in each onResume and removed in each onPause.
 */
package com.zenmevio.empireofbases.ranks;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.parse.FastRank;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.TiltEffect;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class RankList extends ListFragment {

    // Variables
    private Rank mRank;
    /**
     * Set true in onCreate and cleared by the first query error, so only that first error launches
     * ErrorActivity; any later error shows a crouton instead.
     */
    private boolean mShowError;
    private RankListAdapter mAdapter;
    /**
     * Refilled on each row tap with one Bundle per loaded row and handed to RankMain.
     */
    private ArrayList<Bundle> mMainBundles;
    private JazzyListView mList;
    /**
     * Reused for every error launch; its target class and ParseError extra are set just before it
     * is started.
     */
    private Intent mErrorIntent;
    private TiltEffect mEffect;
    private View.OnClickListener mToolBarClick;
    private Toolbar.OnMenuItemClickListener mMenuClick;
    /**
     * Posted to the refresh layout by setRefreshing to turn the spinner on or off.
     */
    private Runnable mStartListener, mStopListener;
    private ParseQueryAdapter.OnQueryLoadListener<FastRank> mQueryListener;
    private SwipeRefreshLayout mMain;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private AdView mAdvertisements;
    private AdListener mAdListener;

    // Finals
    private static final String RANK_LIST_TAG = "RankList Tag";

    /**
     * The category goes into the arguments under "ActivityMain", which onCreate reads back, so a
     * framework-recreated fragment keeps the same category.
     */
    public static RankList newInstance(Rank mRank) {
        // Bundle
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("ActivityMain", mRank);
        // Return
        RankList mList = new RankList();
        mList.setArguments(mBundle);
        return mList;
    }

    public static String getFragmentTag() {
        return RANK_LIST_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every listener is built once here, but they use mMain, mList and mAdvertisements, which
        // are assigned only in onCreateView, so none may fire before the view exists.
        super.onCreate(savedInstanceState);
        // Variables
        mRank = (Rank) getArguments().getSerializable("ActivityMain");
        mErrorIntent = new Intent();
        mShowError = true;
        mMainBundles = new ArrayList<>();
        mEffect = new TiltEffect();
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        };
        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                mExecuteMenu(mItem);
                return true;
            }
        };
        mStartListener = new Runnable() {
            @Override
            public void run() {
                mMain.setRefreshing(true);
            }
        };
        mStopListener = new Runnable() {
            @Override
            public void run() {
                mMain.setRefreshing(false);
            }
        };
        // onLoading hides the list while the spinner runs; each onLoaded outcome makes it visible
        // again.
        mQueryListener = new ParseQueryAdapter.OnQueryLoadListener<FastRank>() {
            @Override
            public void onLoading() {
                setRefreshing(true);
                mList.setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(List<FastRank> mData, Exception e) {
                // An exception wins over the data: mData is inspected only when e is null, and an
                // empty result is reported separately from success.
                if (e != null) {
                    mQueryError(e);
                } else if (mData.isEmpty()) {
                    mQueryEmpty();
                } else {
                    mQuerySuccess();
                }
            }
        };
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the current adapter's query, and the load listener then reports
                // the outcome.
                mAdapter.loadObjects();
            }
        };
        // The banner is hidden when no ad loads so it takes no space, and shown again once one
        // arrives.
        mAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdvertisements.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdvertisements.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate
        View mView = inflater.inflate(R.layout.rank_list, container, false);
        // List
        mList = (JazzyListView) mView.findViewById(android.R.id.list);
        // The tilt transition is applied only on API level 14 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mList.setTransitionEffect(mEffect);
        }
        // Swipe
        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        mMain.setOnRefreshListener(mRefreshListener);
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold,
                R.color.Gold, R.color.Gold);
        // Ads
        mAdvertisements = (AdView) mView.findViewById(R.id.advertisement);
        mAdvertisements.setAdListener(mAdListener);
        // ToolBar
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.rank_list);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.military_ranks);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first ad is requested here, after onCreateView has assigned mAdvertisements.
        super.onActivityCreated(savedInstanceState);
        // Ads
        mExecuteAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads
        mAdvertisements.resume();
        // Configure List
        mConfigureList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ads
        mAdvertisements.pause();
        // Stop QueryListener
        mAdapter.removeOnQueryLoadListener(mQueryListener);
    }

    @Override
    public void onDestroyView() {
        // Ad Manager
        mAdvertisements.destroy();
        super.onDestroyView();
    }

    private void mExecuteAds() {
        AdRequest.Builder mAdBuilder = new AdRequest.Builder();
        AdRequest mRequest = mAdBuilder.build();
        mAdvertisements.loadAd(mRequest);
    }

    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mData) {
        super.onActivityResult(mRequest, mResult, mData);
        switch (mRequest) {
            // Coming back from ErrorActivity only prompts the user to pull to refresh; no reload
            // starts on its own.
            case Constants.CHECK_ERROR:
                SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.INFO);
                break;
        }
    }

    public void mConfigureList() {
        // Generate Title
        mConfigureTitle();
        // Generate List
        if (getListView().getAdapter() != null) {
            mAdapter.addOnQueryLoadListener(mQueryListener);
        } else {
            mLoadList();
        }
    }

    /**
     * mRank has already been changed by mExecuteMenu, so this compares the new choice with the
     * loaded adapter case-insensitively; for example, with "ARMY" loaded and Army chosen again,
     * only an alert shows and the list stays.
     */
    public void mSwitchCategory() {
        if (!mAdapter.getCategory().equalsIgnoreCase(mRank.toString())) {
            // Generate Title
            mConfigureTitle();
            // Generate List
            mLoadList();
        } else {
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.category_selected), Style.ALERT);
        }
    }

    public void mConfigureTitle() {
        // Needs the fragment's view, so it can only run between onCreateView and onDestroyView.
        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        switch (mRank) {
            case AIRFORCE:
                mToolBar.setSubtitle(R.string.af_ranks_title);
                break;
            case ARMY:
                mToolBar.setSubtitle(R.string.army_ranks_title);
                break;
            case COASTGUARD:
                mToolBar.setSubtitle(R.string.coast_guard_ranks_title);
                break;
            case MARINES:
                mToolBar.setSubtitle(R.string.marines_ranks_title);
                break;
            case NAVY:
                mToolBar.setSubtitle(R.string.navy_ranks_title);
                break;
            // Any value not matched above falls back to the Air Force subtitle.
            default:
                mToolBar.setSubtitle(R.string.af_ranks_title);
                break;
        }
    }

    public void setRefreshing(boolean isRefresh) {
        // The spinner change is posted to the refresh layout's queue instead of being applied
        // directly.
        mMain.post(isRefresh ? mStartListener : mStopListener);
    }

    private void mQueryError(Exception mError) {
        setRefreshing(false);
        // Clearing the adapter leaves an empty, visible list after a failed load.
        mAdapter.clear();
        mList.setVisibility(View.VISIBLE);
        // Default Error Message
        ParseException e = (ParseException) mError;
        int mErrorCode = e.getCode();
        // The error code maps to a string resource, which is resolved only while attached; when
        // detached the exception's own message is used instead.
        int mErrorResource = SupportMain.mGetError(mErrorCode);
        String mErrorMessage;
        if (isAdded()) {
            mErrorMessage = getString(mErrorResource);
        } else {
            mErrorMessage = e.getMessage();
        }
        // Track Error
        SupportMain.mTrackError("RankList", "onLoaded", mErrorMessage);
        if (isAdded()) {
            if (mShowError) {
                mShowError = false;
                mErrorIntent.setClass(getActivity(), ErrorActivity.class);
                mErrorIntent.putExtra("ParseError", e);
                startActivityForResult(mErrorIntent, Constants.CHECK_ERROR);
            } else {
                // Crouton it
                SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
            }
        }
    }

    private void mQueryEmpty() {
        setRefreshing(false);
        // An empty result clears the list and asks the user to pull to refresh.
        mAdapter.clear();
        mList.setVisibility(View.VISIBLE);
        //return no data
        if (isAdded()) {
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
        }
    }

    private void mQuerySuccess() {
        setRefreshing(false);
        mList.setVisibility(View.VISIBLE);
    }

    /**
     * Each category gets a new adapter, because an adapter's query is fixed when it is built.
     */
    private void mLoadList() {
        // Set our custom list adapter to display
        // the objects from Parse
        mAdapter = new RankListAdapter(getActivity(), mRank);
        // Rows are fetched 40 per page.
        mAdapter.setObjectsPerPage(40);
        mAdapter.addOnQueryLoadListener(mQueryListener);
        setListAdapter(mAdapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int mPosition, long id) {
        // Every row, not just the tapped one, is bundled so RankMain gets the whole list plus the
        // tapped position; the transaction replaces this fragment and adds it to the back stack,
        // so Back returns here, with the four animations used for enter, exit, pop-enter and
        // pop-exit.
        super.onListItemClick(l, v, mPosition, id);
        // Indexes rows from 0 and stops at the first index for which getItem returns null; with
        // three loaded rows, indices 0 to 2 become bundles.
        int mCount = 0;
        // Clear Old
        mMainBundles.clear();
        // Get Data
        while (mAdapter.getItem(mCount) != null) {
            // Item
            FastRank mRanks = mAdapter.getItem(mCount);
            // File
            ParseFile mFile = mRanks.mGetGLFile();
            // Bundle
            Bundle mBundle = new Bundle();
            mBundle.putString("Title", mRanks.getTitle());
            mBundle.putString("Category", mRanks.getCategory());
            mBundle.putString("PayGrade", mRanks.getPayGrade());
            mBundle.putString("Abbreviation", mRanks.getAbbreviation());
            mBundle.putString("Link", mFile.getUrl());
            mMainBundles.add(mBundle);
            // Count
            ++mCount;
        }
        // Fragment Transaction
        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, RankMain.newInstance(mMainBundles, mPosition),
                        RankMain.getFragmentTag())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Sets mRank before mSwitchCategory compares it; item ids not listed leave mRank unchanged and
     * do nothing.
     */
    private void mExecuteMenu(MenuItem mItem) {
        switch (mItem.getItemId()) {
            case R.id.army:
                mRank = Rank.ARMY;
                mSwitchCategory();
                break;
            case R.id.marines:
                mRank = Rank.MARINES;
                mSwitchCategory();
                break;
            case R.id.navy:
                mRank = Rank.NAVY;
                mSwitchCategory();
                break;
            case R.id.airforce:
                mRank = Rank.AIRFORCE;
                mSwitchCategory();
                break;
            case R.id.coastguard:
                mRank = Rank.COASTGUARD;
                mSwitchCategory();
                break;
        }
    }
}
