package com.zenmevio.empireofbases.ribbons;

import android.app.Activity;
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
import com.zenmevio.empireofbases.parse.FastRibbon;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.TiltEffect;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * Main ListView fragment for managing and displaying military ribbons.
 */
public class RibbonList extends ListFragment {

    //Tags for fragment managing.
    private static final String RIBBON_LIST_TAG = "RibbonList Tag";

    //Declaration of variables to be used across the class.
    private Ribbon mRibbon;
    /**
     * This is a single Intent reused for the error screen, so extras from an earlier error are
     * overwritten by the next put.
     */
    private Intent mErrorIntent;
    private SwipeRefreshLayout mMain;
    private JazzyListView mList;
    private AdView mAdvertisements;
    private RibbonListAdapter mAdapter;
    private TiltEffect mEffect;
    private ArrayList<Bundle> mMainBundles;
    /**
     * Only the first query error opens the full error screen; later errors show just a crouton.
     */
    private boolean mShowError;

    private View.OnClickListener mToolBarClick;
    private Toolbar.OnMenuItemClickListener mMenuClick;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private AdListener mAdListener;
    private Runnable mStartListener;
    private Runnable mStopListener;
    private ParseQueryAdapter.OnQueryLoadListener<FastRibbon> mQueryListener;

    //Creates a new instance of the RibbonList.
    public static RibbonList newInstance(Ribbon mRibbon) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("ActivityMain", mRibbon);
        RibbonList mRibbonList = new RibbonList();
        mRibbonList.setArguments(mBundle);
        return mRibbonList;
    }

    //Returns the tag for this fragment.
    public static String getFragmentTag() {
        return RIBBON_LIST_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Retrieving information passed from code calling this fragment.
        mRibbon = (Ribbon) getArguments().getSerializable("ActivityMain");
        mErrorIntent = new Intent();
        mShowError = true;

        //Initializing the custom transition effect for the ListView.
        mEffect = new TiltEffect();

        //Initializing the ArrayList of Bundles.
        mMainBundles = new ArrayList<Bundle>();

        //Initializing listeners for the title bar on the screen.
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

        //Initializing a listener for refreshing the list view.
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloading goes through the current adapter; mAdapter must exist, which
                // mConfigureList ensures in onResume.
                mAdapter.loadObjects();
            }
        };

        //Initializing listeners for the advertisements.
        mAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // The banner takes no space until an ad actually loads.
                mAdvertisements.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdvertisements.setVisibility(View.VISIBLE);
            }
        };
        mStartListener = new Runnable() {
            @Override
            public void run() {
                // These run through mMain.post so the spinner is set once the view is laid out; an
                // immediate call may not show.
                mMain.setRefreshing(true);
            }
        };
        mStopListener = new Runnable() {
            @Override
            public void run() {
                mMain.setRefreshing(false);
            }
        };
        // This listener is attached in onResume and removed in onPause, so results arriving while
        // paused are ignored.
        mQueryListener = new ParseQueryAdapter.OnQueryLoadListener<FastRibbon>() {
            @Override
            public void onLoading() {
                setRefreshing(true);
                mList.setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(List<FastRibbon> mData, Exception e) {

                // An error wins over the data, and an empty list is handled apart from a good one
                // so the user is told to pull to refresh.
                if (e != null) {
                    mQueryError(e);
                } else if (mData.isEmpty()) {
                    mQueryEmpty();
                } else {
                    mQuerySuccess();
                }
            }
        };
    }

    //Method on creation of the View of this fragment.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.ribbon_list, container, false);

        //Accessing the view for this fragment.
        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        mMain.setOnRefreshListener(mRefreshListener);
        // All four colours are the same resource, so the spinner stays a single colour.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);

        //Setup the ListView with the Custom Jazzy Library.
        mList = (JazzyListView) mView.findViewById(android.R.id.list);

        //If this is Ice Cream Sandwich or higher supply animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // The tilt effect is only set from Ice Cream Sandwich on; older devices get a plain
            // list.
            mList.setTransitionEffect(mEffect);
        }

        //Accessing the View for the Advertisements.
        mAdvertisements = (AdView) mView.findViewById(R.id.advertisement);
        mAdvertisements.setAdListener(mAdListener);

        //Initializing the Toolbar of the View.
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.ribbon_list);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.military_ribbons);

        return mView;
    }

    //Method on completion of creating the View of this fragment.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Preparing the View to handle advertisements.
        mExecuteAds();
    }

    @Override
    public void onResume() {
        // mConfigureList runs on every resume, reattaching the query listener removed in onPause
        // instead of reloading the list.
        super.onResume();

        //Continuing to run the advertisements.
        mAdvertisements.resume();

        //Configuring the list for the category associated with this fragment.
        mConfigureList();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Stop all loading of advertisements.
        mAdvertisements.pause();
        // This only removes the listener; a query already running goes on but its result is not
        // delivered here.
        mAdapter.removeOnQueryLoadListener(mQueryListener);
    }

    @Override
    public void onDestroyView() {

        //Stop advertisements, if they were made.
        mAdvertisements.destroy();
        super.onDestroyView();
    }

    //Method loading advertisements into the view.
    private void mExecuteAds() {
        //Request a new set of advertisements.
        AdRequest.Builder mAdBuilder = new AdRequest.Builder();
        AdRequest mRequest = mAdBuilder.build();
        mAdvertisements.loadAd(mRequest);
    }

    //Method for handling the results after creating another Activity on top of this one (e.g. error page.)
    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mData) {
        super.onActivityResult(mRequest, mResult, mData);
        switch (mRequest) {
            // Code 1003 is the error screen launched from mQueryError; coming back from it shows
            // the pull-to-refresh hint.
            case Constants.CHECK_ERROR:
                SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.INFO);
            default:
                break;
        }
    }

    /**
     * Method called to configure the ListView for this fragment.
     */
    public void mConfigureList() {
        mConfigureTitle();
        // An existing adapter means the list is already loaded, so only the listener is attached
        // again; a new adapter would query the server again.
        if (getListView().getAdapter() != null) {
            mAdapter.addOnQueryLoadListener(mQueryListener);
        } else {
            mLoadList();
        }
    }

    /**
     * Method called whenever switching to a new category.
     */
    public void mSwitchCategory() {
        // Picking the category already shown only warns the user and does not query again.
        if (mAdapter.getCategory().equalsIgnoreCase(mRibbon.toString())) {
            Activity mMainActivity = getActivity();
            String mCategory = getString(R.string.category_selected);
            SupportMain.mDisplayCrouton(mMainActivity, mCategory, Style.ALERT);
        } else {
            mConfigureTitle();
            // The old adapter's late result must not reach the list of the new category.
            mAdapter.removeOnQueryLoadListener(mQueryListener);
            mLoadList();
        }
    }

    /**
     * Configures the title for this fragment.
     */
    public void mConfigureTitle() {
        // This needs the view created; called before onCreateView, getView() is null.
        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        // The subtitle follows mRibbon, so the menu handler has to set mRibbon before this runs.
        switch (mRibbon) {
            case PERSONAL:
                mToolBar.setSubtitle(R.string.personal_title);
                break;
            case UNIT:
                mToolBar.setSubtitle(R.string.unit_title);
                break;
            case CAMPAIGN:
                mToolBar.setSubtitle(R.string.campaign_title);
                break;
            case SERVICE:
                mToolBar.setSubtitle(R.string.service_title);
                break;
            case TRAINING:
                mToolBar.setSubtitle(R.string.training_title);
                break;
            case MARKSMANSHIP:
                mToolBar.setSubtitle(R.string.marksmanship_title);
                break;
            default:
                break;
        }
    }

    /**
     * Handler for determining whether data is being refreshed.
     */
    public void setRefreshing(boolean mRefresh) {
        // The state is posted rather than set directly so it takes effect after any pending
        // layout.
        mMain.post(mRefresh ? mStartListener : mStopListener);
    }

    /**
     * Method to switch over to a new user selected set of objects to display.
     */
    public void mLoadList() {
        // A new adapter is built for each category because its query is fixed when it is
        // constructed.
        mAdapter = new RibbonListAdapter(getActivity(), mRibbon);
        // The page size is 100 rows per query page.
        mAdapter.setObjectsPerPage(100);
        mAdapter.addOnQueryLoadListener(mQueryListener);
        setListAdapter(mAdapter);
    }

    /**
     * Method to determine what to do when user selects an item on the list.
     */
    @Override
    public void onListItemClick(ListView l, View v, int mPosition, long id) {
        super.onListItemClick(l, v, mPosition, id);
        mExecuteList(mPosition);
    }

    /**
     * Function for managing selection of items within the list view.
     */
    private void mExecuteList(int mPosition) {

        //Clear main Bundles and iterate through each object in adapter.
        mMainBundles.clear();
        // The loop goes until getItem returns null, so it covers only the rows loaded so far;
        // every row must have a GL file or getUrl fails on null.
        for (int mCount = 0; mAdapter.getItem(mCount) != null; mCount++) {
            // This local hides the mRibbon field and holds the row object, not the selected
            // category.
            FastRibbon mRibbon = mAdapter.getItem(mCount);
            ParseFile mFile = mRibbon.mGetGLFile();
            Bundle mBundle = new Bundle();
            mBundle.putString("Title", mRibbon.getTitle());
            mBundle.putString("Category", mRibbon.getCategory());
            mBundle.putString("Type", mRibbon.getType());
            mBundle.putString("Achievement", mRibbon.getAchievement());
            // Each row becomes a Bundle, and the whole list goes to RibbonMain with the tapped
            // position so it can page through every loaded ribbon.
            mBundle.putString("File_GL", mFile.getUrl());
            mMainBundles.add(mBundle);
        }

        //Replace fragment container on screen with this information.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, RibbonMain.newInstance(mMainBundles, mPosition),
                        RibbonMain.getFragmentTag()).addToBackStack(null).commit();
    }

    /**
     * Function to execute menu selections.
     */
    private void mExecuteMenu(MenuItem mItem) {
        int mSelected = mItem.getItemId();
        switch (mSelected) {
            case R.id.personal:
                mRibbon = Ribbon.PERSONAL;
                mSwitchCategory();
                break;
            case R.id.unit:
                mRibbon = Ribbon.UNIT;
                mSwitchCategory();
                break;
            case R.id.service:
                mRibbon = Ribbon.SERVICE;
                mSwitchCategory();
                break;
            case R.id.campaign:
                mRibbon = Ribbon.CAMPAIGN;
                mSwitchCategory();
                break;
            case R.id.training:
                mRibbon = Ribbon.TRAINING;
                mSwitchCategory();
                break;
            case R.id.marksmanship:
                mRibbon = Ribbon.MARKSMANSHIP;
                mSwitchCategory();
                break;
            default:
                break;
        }
    }

    /**
     * Method to execute when an error is received while querying.
     */
    private void mQueryError(Exception mError) {
        setRefreshing(false);
        mAdapter.clear();
        mList.setVisibility(View.VISIBLE);

        //Read the error code to find the matching message resource.
        ParseException e = (ParseException) mError;
        int mErrorCode = e.getCode();
        int mErrorResource = SupportMain.mGetError(mErrorCode);

        //If fragment attached to Activity, get resource and store.
        String mErrorMessage;
        // getString needs an attached fragment, so when detached the raw exception message is used
        // instead.
        if (isAdded()) {
            mErrorMessage = getString(mErrorResource);
        } else {
            mErrorMessage = e.getMessage();
        }

        //Track the error.
        SupportMain.mTrackError("RibbonList", "onLoaded", mErrorMessage);

        //If added to main Activity, continue with error actions.
        if (isAdded()) {
            if (mShowError) {
                // The flag is cleared before launch, so only the first failure in this fragment's
                // life opens ErrorActivity.
                mShowError = false;
                mErrorIntent.setClass(getActivity(), ErrorActivity.class);
                mErrorIntent.putExtra("ParseError", e);
                // The result comes back as request 1003 in onActivityResult.
                startActivityForResult(mErrorIntent, Constants.CHECK_ERROR);
            } else {
                SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
            }
        }
    }

    /**
     * Method executed when no items returned from query.
     */
    private void mQueryEmpty() {
        setRefreshing(false);
        mAdapter.clear();
        mList.setVisibility(View.VISIBLE);

        //Post crouton to screen alerting to this event.
        if (isAdded()) {
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
        }
    }

    /**
     * Method run after a successful query is complete.
     */
    private void mQuerySuccess() {
        setRefreshing(false);
        mList.setVisibility(View.VISIBLE);
    }
}
