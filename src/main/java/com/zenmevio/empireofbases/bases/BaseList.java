package com.zenmevio.empireofbases.bases;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ListFragment;
import android.support.v4.content.ContextCompat;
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
import com.parse.ParseGeoPoint;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.TiltEffect;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment listing the military bases of the selected category. It loads the bases
 * through Parse and opens the selected base in the base pager.
 * <p/>
 */
public class BaseList extends ListFragment {

    /**
     * The fragment tag
     */
    public static final String BASE_LIST_TAG = "BaseListTag";

    /**
     * The constant for the Google Maps permission check
     */
    private final int MARSHMELLOW_GOOGLE_MAPS = 234;

    /**
     * The transition effect for the list view
     */
    private TiltEffect mEffect;

    /**
     * The swipe refresh layout
     */
    private SwipeRefreshLayout mMain;

    /**
     * The custom list view, from the Jazzy library. Used to produce transition effects
     */
    private JazzyListView mList;

    /**
     * Advertisement object, used to display an ad banner
     */
    private AdView mAdvertisements;

    /**
     * The base category of the app.
     */
    private Base mBase;

    /**
     * An array which stores the Bundle objects that correspond to each base
     */
    private ArrayList<Bundle> mMainBundles;

    /**
     * The custom adapter which provides all the necessary information associated with the category
     */
    private BaseListAdapter mBaseListAdapter;

    /**
     * An intent to direct the user to the ErrorActivity
     */
    private Intent mErrorIntent;

    /**
     * Boolean toggle which decides if the error screen should be shown or not
     */
    private boolean mShowError;

    /**
     * The position of the tapped row, kept for the pager while permissions are requested
     */
    private int mPosition;

    /**
     * Simple click listener for the toolbar. Clicking the back arrow finishes the activity.
     */
    private View.OnClickListener mToolBarClick;

    /**
     * Menu click listener for the toolbar. This sets the category whenever an item
     * is selected.
     */
    private Toolbar.OnMenuItemClickListener mMenuClick;

    /**
     * Ads listener for the ad fragment
     */
    private AdListener mAdListener;

    /**
     * Start runnable for refresh
     */
    private Runnable mStartListener;

    /**
     * Stop runnable for refresh
     */
    private Runnable mStopListener;

    /**
     * Listening for loaded files to the list
     */
    private ParseQueryAdapter.OnQueryLoadListener<FastBase> mQueryListener;

    /**
     * Refresh listener for the SwipeLayout
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;

    /**
     * The default do nothing constructor
     */
    public BaseList() {
    }

    /**
     * Mock constructor for the class
     *
     * @return a new instance of the BaseList class
     */
    public static BaseList newInstance() {

        return new BaseList();
    }

    /**
     * Gets a master String representation of the tag
     *
     * @return A tag that calls the fragment
     */
    public static String getFragmentTag() {

        return BASE_LIST_TAG;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The category starts as the one persisted in onPause, so the list reopens where the user
        // left it.
        mBase = Support.mGetData()
                .mGetLastBase();

        mErrorIntent = new Intent();
        // The error screen is shown at most once per fragment instance; later Parse errors only
        // show a crouton.
        mShowError = true;

        mEffect = new TiltEffect();

        mMainBundles = new ArrayList<>();

        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().finish();
            }
        };

        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {

                // Each branch item updates the category before mSwitchBranches, which compares it
                // against the adapter's current category.
                switch (mItem.getItemId()) {

                    case R.id.air_force:
                        mBase = Base.AIR_FORCE;
                        mSwitchBranches();
                        break;
                    case R.id.army:
                        mBase = Base.ARMY;
                        mSwitchBranches();
                        break;
                    case R.id.joint:
                        mBase = Base.JOINT;
                        mSwitchBranches();
                        break;
                    case R.id.marines:
                        mBase = Base.MARINES;
                        mSwitchBranches();
                        break;
                    case R.id.navy:
                        mBase = Base.NAVY;
                        mSwitchBranches();
                        break;
                    default:
                        break;
                }

                // The click is reported as handled for every item, including unknown ones.
                return true;
            }
        };

        mAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // The banner is hidden when loading fails and shown only once an ad arrives.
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

                mMain.setRefreshing(true);
            }
        };

        mStopListener = new Runnable() {
            @Override
            public void run() {

                mMain.setRefreshing(false);
            }
        };

        mQueryListener = new ParseQueryAdapter.OnQueryLoadListener<FastBase>() {
            // The list is hidden while a query runs and shown again by each of the three result
            // handlers.
            @Override
            public void onLoading() {

                setRefreshing(true);

                // Hide the list view
                mList.setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(List<FastBase> mData, Exception e) {

                if (e != null) {

                    mQueryError(e);
                } else {

                    if (mData.isEmpty()) {

                        mQueryEmpty();
                    } else {

                        mQuerySuccess();
                    }
                }
            }
        };

        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull reloads the current adapter's query without changing category.
                mBaseListAdapter.loadObjects();
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.base_list, container, false);

        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.base_refresh);
        mMain.setOnRefreshListener(mRefreshListener);
        // All four progress colours are the same, giving a single-colour spinner.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);

        mList = (JazzyListView) mView.findViewById(android.R.id.list);

        // The tilt effect is applied only on Ice Cream Sandwich and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            mList.setTransitionEffect(mEffect);
        }

        mAdvertisements = (AdView) mView.findViewById(R.id.advertisement);
        mAdvertisements.setAdListener(mAdListener);

        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);

        mToolBar.inflateMenu(R.menu.base_list);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.military_bases);

        return mView;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mExecuteAds();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        // Ads and the query listener are paired with onPause, which pauses the ad and detaches the
        // listener.
        mAdvertisements.resume();

        mConfigureAdapter();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        mAdvertisements.pause();

        mBaseListAdapter.removeOnQueryLoadListener(mQueryListener);

        Support mSupport = Support.mGetData();

        // The current category is saved on every pause so onCreate can restore it.
        mSupport.mSetLastBase(mBase);
        mSupport.mPersist();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {

        mAdvertisements.destroy();
        super.onDestroyView();
    }

    /**
     * Just call the ads
     */
    private void mExecuteAds() {

        AdRequest.Builder mAdBuilder = new AdRequest.Builder();

        AdRequest mRequest = mAdBuilder.build();

        mAdvertisements.loadAd(mRequest);
    }

    /**
     * Configures the category adapter.
     */
    public void mConfigureAdapter() {

        // An adapter is already set, so just reattach the listener
        if (getListView().getAdapter() != null) {

            mBaseListAdapter.addOnQueryLoadListener(mQueryListener);

            mConfigureTitle();
        } else {

            // No adapter yet, load the list
            mLoadList();
        }
    }

    /**
     * Switches between the application categories
     */
    public void mSwitchBranches() {

        // Selecting the category already shown shows an alert rather than reloading.
        if (mBaseListAdapter.getCategory()
                .equalsIgnoreCase(mBase.toString())) {

            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.category_selected), Style.ALERT);
        } else {

            mLoadList();
        }
    }

    /**
     * Simple configuration for the Toolbar title based off of category
     */
    public void mConfigureTitle() {

        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);

        switch (mBase) {
            case AIR_FORCE:
                mToolBar.setSubtitle(R.string.bases_af_title);
                break;
            case ARMY:
                mToolBar.setSubtitle(R.string.bases_army_title);
                break;
            case JOINT:
                mToolBar.setSubtitle(R.string.bases_joint_title);
                break;
            case MARINES:
                mToolBar.setSubtitle(R.string.bases_marine_title);
                break;
            case NAVY:
                mToolBar.setSubtitle(R.string.bases_navy_title);
                break;
            default:
                break;
        }
    }

    /**
     * Method which compacts the start/stop refresh logic
     *
     * @param isRefresh
     *         Whether the refresh indicator should be shown
     */
    public void setRefreshing(boolean isRefresh) {

        // Posting to the layout defers the indicator change until the view is ready.
        mMain.post(isRefresh ? mStartListener : mStopListener);
    }

    /**
     * Loads the list of bases for the current category
     */
    public void mLoadList() {

        mConfigureTitle();

        // A new adapter is created for each load, so the query is bound to the category at this
        // point.
        mBaseListAdapter = new BaseListAdapter(getActivity(), mBase);

        // A page holds up to 90 bases.
        mBaseListAdapter.setObjectsPerPage(90);
        mBaseListAdapter.addOnQueryLoadListener(mQueryListener);

        setListAdapter(mBaseListAdapter);
    }

    /**
     * Opens the selected base once the required permissions are granted
     */
    @Override
    public void onListItemClick(ListView l, View v, int mPosition, long id) {
        super.onListItemClick(l, v, mPosition, id);

        // When permissions are missing, a request is sent and the tapped position is kept; the
        // result handler opens the pager on it.
        this.mPosition = mPosition;
        if (mPermissionsGranted()) {
            mExecuteBase(mPosition);
        }
    }

    /**
     * Called on list item click, bundles each individual base fragment and
     * prepares the list, sending it to the viewpager
     *
     * @param mPosition
     */
    private void mExecuteBase(int mPosition) {

        // Every row loaded so far is bundled, not just the clicked one, so the pager can swipe
        // across the whole list; mPosition picks the starting page.
        int mCount = 0;

        mMainBundles.clear();

        // The loop walks rows until getItem returns null, so it relies on that call returning null
        // past the end.
        while (mBaseListAdapter.getItem(mCount) != null) {

            FastBase mBase = mBaseListAdapter.getItem(mCount);

            ParseFile mFile = mBase.getEmblem();
            ParseGeoPoint mPoint = mBase.getLocation();

            Bundle mBundle = new Bundle();

            // Every base needs an emblem file and a location, since both are read without null
            // checks.
            mBundle.putString("BaseEmblem", mFile.getUrl());

            mBundle.putString("BaseNameFull", mBase.getFullName());

            mBundle.putString("BaseNameShort", mBase.getShortName());

            mBundle.putString("BasePhoneNumber", mBase.getPhone());

            mBundle.putString("BaseWebsite", mBase.getWebsite());

            mBundle.putDouble("BaseLatitude", mPoint.getLatitude());
            mBundle.putDouble("BaseLongitude", mPoint.getLongitude());

            mBundle.putInt("BaseMapZoom", mBase.getBaseZoom());

            mMainBundles.add(mBundle);

            mCount = mCount + 1;
        }

        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, BaseMain.newInstance(mMainBundles, mPosition),
                        BaseMain.getFragmentTag())
                .addToBackStack(null)
                .commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mData) {
        super.onActivityResult(mRequest, mResult, mData);

        switch (mRequest) {
            case Constants.CHECK_ERROR:
                SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.INFO);
                break;
            default:
                break;
        }
    }

    /**
     * Simple method which is executed, in order to configure the user interface
     * in the event of a Parse error
     *
     * @param mError
     */
    private void mQueryError(Exception mError) {

        setRefreshing(false);
        mBaseListAdapter.clear();
        mList.setVisibility(View.VISIBLE);

        // The cast assumes the query failure is always a ParseException.
        ParseException e = (ParseException) mError;

        int mErrorCode = e.getCode();
        int mErrorResource = SupportMain.mGetError(mErrorCode);

        String mErrorMessage;
        // Resources are only read while attached; a detached fragment falls back to the
        // exception's own message.
        if (isAdded()) {

            mErrorMessage = getString(mErrorResource);
        } else {

            mErrorMessage = e.getMessage();
        }

        SupportMain.mTrackError("BaseList", "onLoaded", mErrorMessage);

        if (isAdded()) {

            if (mShowError) {

                mShowError = false;
                mErrorIntent.setClass(getActivity(), ErrorActivity.class);
                mErrorIntent.putExtra("ParseError", e);
                // Request code 1003 returns to onActivityResult, which prompts the user to pull to
                // refresh.
                startActivityForResult(mErrorIntent, Constants.CHECK_ERROR);
            } else {

                SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
            }
        }
    }

    /**
     * Simple method which is executed in the event of an empty result from the
     * Parse call.
     */
    private void mQueryEmpty() {

        setRefreshing(false);
        mBaseListAdapter.clear();
        mList.setVisibility(View.VISIBLE);

        if (isAdded()) {

            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
        }
    }

    /**
     * Simple method which is executed on the event of a Parse response with
     * no error and a (presumably) valid result.
     */
    private void mQuerySuccess() {

        setRefreshing(false);

        // Show the list view
        mList.setVisibility(View.VISIBLE);
    }

    /**
     * Simple method which checks for API permission for Maps
     *
     * @return Boolean for permission result
     */
    private boolean mPermissionsGranted() {

        boolean mGranted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Cache and check for permissions
            Activity mActivity = getActivity();
            int mLocationResult = ContextCompat.checkSelfPermission(mActivity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION);

            int mWriteResult = ContextCompat.checkSelfPermission(mActivity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Both fine location and external storage write must be granted before the pager
            // opens.
            if (mLocationResult != PackageManager.PERMISSION_GRANTED ||
                    mWriteResult != PackageManager.PERMISSION_GRANTED) {

                String[] mPermissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                requestPermissions(mPermissions,
                        MARSHMELLOW_GOOGLE_MAPS);

                mGranted = false;
            }
        }

        return mGranted;
    }

    /**
     * Simple method which checks and launches the permission check for API Maps
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check request
        switch (requestCode) {

            // Permissions
            case MARSHMELLOW_GOOGLE_MAPS:
                // See if the check passed
                boolean mSuccess = true;
                // Any single denial fails the whole request; an empty result array counts as
                // success.
                for (int i : grantResults) {

                    if (i == PackageManager.PERMISSION_DENIED) {

                        mSuccess = false;
                        break;
                    }
                }

                // Open the base pager
                if (mSuccess) {

                    // The pager opens on the tapped position kept across the permission request.
                    mExecuteBase(mPosition);
                } else {

                    SupportMain.mDisplayCrouton(getActivity(), getString(R.string.permissions_alert), Style.ALERT);
                }
                break;
            default:
                break;
        }
    }
}
