package com.zenmevio.empireofbases.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseException;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.bases.BaseActivity;
import com.zenmevio.empireofbases.camo.Camo;
import com.zenmevio.empireofbases.camo.CamoDialog;
import com.zenmevio.empireofbases.dialogs.DeployDialog;
import com.zenmevio.empireofbases.dialogs.InternetDialog;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.news.NewsActivity;
import com.zenmevio.empireofbases.ranks.Rank;
import com.zenmevio.empireofbases.ranks.RankActivity;
import com.zenmevio.empireofbases.ranks.RankService;
import com.zenmevio.empireofbases.ribbons.Ribbon;
import com.zenmevio.empireofbases.ribbons.RibbonActivity;
import com.zenmevio.empireofbases.ribbons.RibbonService;
import com.zenmevio.empireofbases.settings.SettingsActivity;
import com.zenmevio.empireofbases.shader.GLExecute;
import com.zenmevio.empireofbases.shader.GLMaster;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.social.SocialActivity;
import com.zenmevio.empireofbases.state.StateHome;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;
import com.socialize.ShareUtils;
import com.socialize.entity.Entity;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

/**
 * Support-library fragment whose child fragment manager holds the ribbon and rank panels declared
 * in the home_main layout.
 */
public class HomeMain extends Fragment
{
    //Constants
    public static final String HOME_MAIN_TAG = "HomeMain Tag";
    /**
     * Key under which one pending service intent is kept in mStateBundle; a later put replaces the
     * earlier intent.
     */
    public static final String STATE_BUNDLE  = "StateBundle";
    //Handler constants
    private final int SELECT_MESSAGE         = 3;
    /**
     * The what codes read by mExecuteMessage; SELECT_MESSAGE carries the chosen home item in arg1.
     */
    private final int HIDE_RANK_MESSAGE      = 4;
    private final int HIDE_RIBBON_MESSAGE    = 5;
    /**
     * Milliseconds between handing a rank or ribbon result to the renderer and hiding that panel.
     */
    private final int HIDE_DELAY             = 1250;
    //Fragment constants
    private final int HOME_RIBBON = 0;
    /**
     * Indexes into mFragment, passed to mShowFragment and mHideFragment.
     */
    private final int HOME_RANK   = 1;
    //Data
    private static Bundle    mStateBundle;
    private IntentFilter     mFilter;
    private PowerManager     mPowerManager;
    /**
     * The service request in flight: a *_LOADING value while a service runs, an *_ERROR value
     * while an error waits for replay, NOT_LOADING once a result is applied; mExecuteState may
     * overwrite it from the stored intent.
     */
    private StateHome        mState;
    private ConnectivityManager mConnection;
    /**
     * True until the first ParseException; only that first error opens ErrorActivity, and later
     * ones show a crouton. Only onCreate sets it back to true.
     */
    private boolean          mShowError;
    /**
     * The toolbar menu now shown; both toolbar listeners branch on it, and mConfigureMenu inflates
     * from it.
     */
    private HomeMenu         mMenuStatus;
    /**
     * Home item chosen through SELECT_MESSAGE; -1 means nothing is pending, and mExecuteSelect
     * resets it to -1 after acting.
     */
    private int              mSelect;
    /**
     * The ribbon and rank child panels, filled by mCreateFragments after the layout is inflated.
     */
    private Fragment[]       mFragment;
    /**
     * Broadcast fired by the deploy alarm; both PendingIntent.getBroadcast calls use this same
     * intent and request code 0, so cancel matches the alarm that set armed.
     */
    private Intent           mDeployIntent;
    private Intent           mRankActivityIntent;
    private Intent           mRibbonActivityIntent;
    private Intent           mSettingsActivityIntent;
    private Intent           mSocialActivityIntent;
    private Intent           mBaseActivityIntent;
    private Intent           mErrorActivityIntent;
    private Intent           mNewsActivityIntent;
    /**
     * Opened when the user accepts the InternetDialog.
     */
    private Intent           mWifiSettingsActivity;
    /**
     * Reused for every service start, so each start overwrites the extras of the last one.
     */
    private Intent           mRibbonService;
    private Intent           mRankService;
    //Views
    private Toolbar          mToolBar;
    //Listeners
    private View.OnClickListener mBarClick;
    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mScreenClick;
    //OpenGL
    private GLSurfaceView    mSurface;
    private GLMaster         mMaster;
    private HomeLinkGL       mShaderLink;
    /**
     * Runs on the GL thread after onDestroyView queues it.
     */
    private Runnable         mFinalize;
    /**
     * Shared through the deploy menu's share item.
     */
    private Entity           mShareDeployEntity;
    //Handler
    private Handler          mHandler;
    //Refresh indicator
    private SwipeRefreshLayout mMain;

    private LocalBroadcastManager mManager;
    private HomeReceiver        mReceiver;

    public static HomeMain newInstance()
    {
        return new HomeMain();
    }

    public static String getFragmentTag()
    {
        return HOME_MAIN_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Builds every listener, intent and callback up front. Views do not exist yet, so code
        // here that touches mToolBar, mMain or mSurface runs only when those callbacks fire later.
        super.onCreate(savedInstanceState);

        //Store menu status
        mMenuStatus = HomeMenu.LOADING;
        //Create state
        mStateBundle = new Bundle();
        //Create execution state
        mState = StateHome.NOT_LOADING;
        //Create classes for sharing deploy status
        String KEY = getString(R.string.deployment_social_key);
        String TITLE = getString(R.string.deployment_social_title);
        // Entity built from the localized key and title and handed to ShareUtils.showShareDialog
        // by the deploy share item.
        mShareDeployEntity = Entity.newInstance(KEY, TITLE);
        //Initialize Intents
        mDeployIntent = new Intent();
        // The alarm set in mExecuteDeploy broadcasts this action at the deployment end time.
        mDeployIntent.setAction("com.zenmevio.empireofbases.END_DEPLOY");
        mRankActivityIntent = new Intent();
        mRibbonActivityIntent = new Intent();
        mSettingsActivityIntent = new Intent();
        mSocialActivityIntent = new Intent();
        mBaseActivityIntent = new Intent();
        mNewsActivityIntent = new Intent();
        mErrorActivityIntent = new Intent();
        // System Wi-Fi settings screen.
        mWifiSettingsActivity = new Intent(Settings.ACTION_WIFI_SETTINGS);
        mRibbonService = new Intent();
        mRankService = new Intent();
        //Set default value of mSelect
        mSelect = -1;
        //Set status of error display
        mShowError = true;
        //Intialize Fragments
        mFragment = new Fragment[2];
        //Handle toolbar events
        mBarClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The navigation arrow leaves the current scene for home. MAIN and LOADING have no
                // case here, so a tap in those menus does nothing; MAIN also hides the arrow.
                switch(mMenuStatus)
                {
                    case RANKS:
                        mMaster.mSetTransition(GLExecute.RANK_TO_HOME);
                        break;
                    case RIBBONS:
                        mMaster.mSetTransition(GLExecute.RIBBON_TO_HOME);
                        break;
                    case DEPLOY:
                        // Leaving the deploy scene depends on the renderer: DEPLOY_MAIN uses the
                        // deploy-aware transition, DEPLOY_NOT_SET and DEPLOY_CLEAR use the plain
                        // one, and any other state, such as a transition still running, only shows
                        // the loading notice.
                        switch(mMaster.mGetState())
                        {
                            case DEPLOY_NOT_SET:
                            case DEPLOY_CLEAR:
                                mMaster.mSetTransition(GLExecute.DEPLOY_TO_HOME);
                                break;
                            case DEPLOY_MAIN:
                                mMaster.mSetTransitionWithDeploy(GLExecute.DEPLOY_TO_HOME);
                                break;
                            default:
                                String mLoading = getString(R.string.loading_title);
                                SupportMain.mDisplayCrouton(getActivity(), mLoading, Style.INFO);
                        }
                }
            }
        };
        //Handle menu item click
        mMenuClick = new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem mItem)
            {
                // Sends the item to the handler for the menu on screen; LOADING has no handler,
                // and the click is always reported as consumed.
                switch(mMenuStatus)
                {
                    case RANKS:
                        mRankMenu(mItem);
                        break;
                    case RIBBONS:
                        mRibbonMenu(mItem);
                        break;
                    case DEPLOY:
                        mDeployMenu(mItem);
                        break;
                    case MAIN:
                        mMainMenu(mItem);
                        break;
                }
                return true;
            }
        };
        //Event queued on the GL thread when the view is destroyed
        mFinalize = new Runnable()
        {
            @Override
            public void run()
            {
            }
        };
        //Handle Screen touch events
        mScreenClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mExecuteScreen();
            }
        };
        //Create object that will host all the links needed by the OpenGL Code
        mShaderLink = new HomeLinkGL()
        {
            // Callbacks the renderer uses to reach the fragment; most of them use getActivity() or
            // views, so they need the fragment to be attached with its view created.
            @Override
            public Context mGetContext()
            {
                return getActivity();
            }

            @Override
            public void mSetRefreshIndicator(boolean mRefresh)
            {
                // Shows or hides the SwipeRefreshLayout spinner.
                mMain.setRefreshing(mRefresh);
            }

            @Override
            public void mSetMenu(HomeMenu mMenu)
            {
                //Check to see if fragment is attached and if current subtitle == loading
                if(!(mMenu == mMenuStatus && isAdded()) || mToolBar.getSubtitle() == null || !(((String) mToolBar.getSubtitle()).equalsIgnoreCase(getString(R.string.loading_title))))
                {
                    Log.d("Military", "Menu == " + mMenu);
                    Log.d("Military", "MenuStatus == " + mMenuStatus);
                    mMenuStatus = mMenu;
                    mConfigureMenu();
                }
            }

            @Override
            public void mExecuteRibbons(EmpireBroadcast mEmpire, GLTextures mTexture)
            {
                //Abort loading if display is active
                boolean mAbortExecute = mMaster.mAbortRibbonService(mTexture);
                if(mAbortExecute)
                    SupportMain.mDisplayCrouton(getActivity(), getString(R.string.category_selected), Style.ALERT);
                else
                {
                    //Set progress indicator
                    mMain.setRefreshing(true);
                    // The state is set before the service starts, so an onResume that runs before
                    // the result arrives brings back the spinner and loading menu through
                    // mExecuteState.
                    mState = StateHome.RIBBONS_LOADING;

                    //Set menu to loading
                    mSetMenu(HomeMenu.LOADING);
                    //Start background service
                    mRibbonService.putExtra("ServiceStatus", mEmpire);
                    // The result callbacks read the category back under the same ServiceMain key.
                    mRibbonService.putExtra("ServiceMain", mTexture);
                    mRibbonService.setClass(getActivity(), RibbonService.class);
                    getActivity().startService(mRibbonService);
                    //Load ribbon fragment
                    mShowFragment(HOME_RIBBON);
                }
            }

            @Override
            public void mExecuteRanks(EmpireBroadcast mEmpire, GLTextures mTexture)
            {
                //Abort loading if display is active
                boolean mAbortExecute = mMaster.mAbortRankService(mTexture);
                // Same sequence as mExecuteRibbons, using the rank service, the RANKS_LOADING
                // state and the rank panel.
                if(mAbortExecute)
                    SupportMain.mDisplayCrouton(getActivity(), getString(R.string.category_selected), Style.ALERT);
                else
                {
                    //Set progress indicator
                    mState = StateHome.RANKS_LOADING;
                    mMain.setRefreshing(true);
                    //Set menu to loading
                    mSetMenu(HomeMenu.LOADING);
                    //Start background service
                    mRankService.putExtra("ServiceStatus", mEmpire);
                    mRankService.putExtra("ServiceMain", mTexture);
                    mRankService.setClass(getActivity(), RankService.class);
                    getActivity().startService(mRankService);
                    //Load the rank fragment
                    mShowFragment(HOME_RANK);
                }
            }

            @Override
            public void mFinalizeRanks(GLTextures mTexture)
            {
                // Saves the rank category so that the next HOME_RANK selection in mExecuteSelect
                // reopens it through mGetRank.
                Support mSupport = Support.mGetData();
                mSupport.mSetRank(mTexture);
                mSupport.mPersist();
            }

            @Override
            public void mFinalizeRibbons(GLTextures mTexture)
            {
                // Saves the ribbon category so that the next HOME_RIBBON selection reopens it
                // through mGetRibbon.
                Support mSupport = Support.mGetData();
                mSupport.mSetRibbon(mTexture);
                mSupport.mPersist();
            }

            @Override
            public void mExecuteDeploy(long mStart, long mEnd)
            {
                // The cancel drops any alarm armed for an equal PendingIntent before the new one
                // is set, so deploying again moves the single alarm to the new end time instead of
                // adding a second one. RTC_WAKEUP reads mEnd as wall-clock milliseconds and wakes
                // the device.
                AlarmManager mAlarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                PendingIntent mPendingIntent = PendingIntent.getBroadcast(getActivity(), 0, mDeployIntent, 0);
                mAlarm.cancel(mPendingIntent);
                mAlarm.set(AlarmManager.RTC_WAKEUP, mEnd, mPendingIntent);
                //Set start and end deploy values
                Support mSupport = Support.mGetData();
                // Start and end are persisted so that a later session can rebuild the deployment.
                mSupport.mSetDeployStart(mStart);
                mSupport.mSetDeployEnd(mEnd);
                mSupport.mPersist();
            }

            @Override
            public void mFinalizeDeploy()
            {
                //Reset deployment
                Support mSupport = Support.mGetData();
                // Clears the stored deployment first, then cancels its alarm, so no notice fires
                // for a deployment that has been reset.
                mSupport.mResetDeploy();
                //Persist data
                mSupport.mPersist();
                //Cancel further deployment notices
                AlarmManager mAlarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // Built with the same context, request code and intent as in mExecuteDeploy, so
                // this PendingIntent matches the armed one.
                PendingIntent mPendingIntent = PendingIntent.getBroadcast(getActivity(), 0, mDeployIntent, 0);
                mAlarm.cancel(mPendingIntent);
            }

            @Override
            public void mExecuteSelect()
            {
                //Start Activity based on value of Select
                switch(mSelect)
                {
                    case Constants.HOME_BASE:
                        //Start the base activity
                        mBaseActivityIntent.setClass(getActivity(), BaseActivity.class);
                        startActivity(mBaseActivityIntent);
                        break;
                    case Constants.HOME_DEPLOY:
                        //Start deploy shader
                        mMaster.mSetTransition(GLExecute.HOME_TO_DEPLOY);
                        break;
                    case Constants.HOME_RANK:
                        //Start the rank execution sequence
                        Support mRankSupport = Support.mGetData();
                        GLTextures mRankTexture = mRankSupport.mGetRank();
                        mExecuteRanks(EmpireBroadcast.RANKS_INITIALIZE, mRankTexture);
                        break;
                    case Constants.HOME_RIBBON:
                        //Start the ribbon execution sequence
                        Support mSupport = Support.mGetData();
                        GLTextures mTexture = mSupport.mGetRibbon();
                        mExecuteRibbons(EmpireBroadcast.RIBBONS_INITIALIZE, mTexture);
                        break;
                    case Constants.HOME_NEWS:
                        mNewsActivityIntent.setClass(getActivity(), NewsActivity.class);
                        startActivity(mNewsActivityIntent);
                        break;
                    case Constants.HOME_SOCIAL:
                        mSocialActivityIntent.setClass(getActivity(), SocialActivity.class);
                        startActivity(mSocialActivityIntent);
                        break;
                }
                // Reset so that a later call with no new selection does nothing.
                mSelect = -1;
            }

            @Override
            public int mGetSelect()
            {
                return mSelect;
            }
        };
        //Create the renderer
        mMaster = new GLMaster();
        //Set up object links
        mMaster.mSetLink(mShaderLink);

        //Create Handler
        Handler.Callback mCallback = new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message mMessage)
            {
                mExecuteMessage(mMessage);
                return true;
            }
        };

        // Created in onCreate without a Looper argument, so it uses the thread running onCreate,
        // and its messages are handled there.
        mHandler = new Handler(mCallback);

        // Callbacks for service results; the HomeReceiver built from them below is the only
        // receiver registered here.
        HomeLinkMain mHomeLink = new HomeLinkMain()
        {
            @Override
            public void mRibbonsBurn(Intent mIntent)
            {
                // The Bundles list and the ServiceMain category go to the renderer with
                // RIBBON_BURN. The panel hide is then scheduled, and the loading state cleared.
                // Unlike the error path, this runs whether or not the fragment is attached; the
                // delayed hide checks isAdded itself.
                ArrayList<String> mRibbonBurn = mIntent.getStringArrayListExtra("Bundles");
                GLTextures mCategoryBurn = (GLTextures) mIntent.getSerializableExtra("ServiceMain");
                mMaster.mSetTransitionWithData(mRibbonBurn, mCategoryBurn, GLExecute.RIBBON_BURN);
                mHandler.sendEmptyMessageDelayed(HIDE_RIBBON_MESSAGE, HIDE_DELAY);
                mState = StateHome.NOT_LOADING;
            }

            @Override
            public void mRibbonsInitialize(Intent mIntent)
            {
                ArrayList<String> mRibbonInitial = mIntent.getStringArrayListExtra("Bundles");
                GLTextures mCategoryInitial = (GLTextures) mIntent.getSerializableExtra("ServiceMain");
                // Same as mRibbonsBurn but with the HOME_TO_RIBBON transition.
                mMaster.mSetTransitionWithData(mRibbonInitial, mCategoryInitial, GLExecute.HOME_TO_RIBBON);
                mHandler.sendEmptyMessageDelayed(HIDE_RIBBON_MESSAGE, HIDE_DELAY);
                mState = StateHome.NOT_LOADING;
            }

            @Override
            public void mRibbonsError(Intent mIntent)
            {
                GLExecute mErrorState = mMaster.mGetState();
                HomeMenu mMenu;

                // If the renderer is already showing ribbons, the user stays on the ribbons menu;
                // from any other state the menu falls back to MAIN.
                if (mErrorState == GLExecute.RIBBON)
                    mMenu = HomeMenu.RIBBONS;
                else
                    mMenu = HomeMenu.MAIN;

                mMain.setRefreshing(false);
                // While detached, mState stays RIBBONS_ERROR and the intent is parked in
                // mStateBundle; on the next onResume, mExecuteState rereads the state from the
                // intent's ServiceStatus and shows the alert then.
                mState = StateHome.RIBBONS_ERROR;
                //If fragment is added exit here and process now otherwise save bundle
                if (isAdded())
                {
                    mState = StateHome.NOT_LOADING;
                    mShaderLink.mSetMenu(mMenu);
                    mHideFragment(HOME_RIBBON);

                    // A ServiceError extra holds a ParseException, routed through mExecuteError;
                    // without it the generic ribbon alert is shown.
                    if (mIntent.hasExtra("ServiceError"))
                    {
                        ParseException e = (ParseException) mIntent.getSerializableExtra("ServiceError");
                        mExecuteError(e);
                    }
                    else
                        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.ribbon_alert), Style.ALERT);
                }
                else
                    mStateBundle.putParcelable(STATE_BUNDLE, mIntent);
            }

            @Override
            public void mRanksBurn(Intent mIntent)
            {
                ArrayList<String> mRankBurn = mIntent.getStringArrayListExtra("Bundles");
                GLTextures mRankBurnCategory = (GLTextures) mIntent.getSerializableExtra("ServiceMain");
                // Rank counterpart of mRibbonsBurn, using RANK_BURN and the rank panel.
                mMaster.mSetTransitionWithData(mRankBurn, mRankBurnCategory, GLExecute.RANK_BURN);
                mHandler.sendEmptyMessageDelayed(HIDE_RANK_MESSAGE, HIDE_DELAY);
                mState = StateHome.NOT_LOADING;
            }

            @Override
            public void mRanksInitialize(Intent mIntent)
            {
                ArrayList<String> mRankInitial = mIntent.getStringArrayListExtra("Bundles");
                GLTextures mRankCategory = (GLTextures) mIntent.getSerializableExtra("ServiceMain");
                // Rank counterpart of mRibbonsInitialize, using HOME_TO_RANK.
                mMaster.mSetTransitionWithData(mRankInitial, mRankCategory, GLExecute.HOME_TO_RANK);
                mHandler.sendEmptyMessageDelayed(HIDE_RANK_MESSAGE, HIDE_DELAY);
                mState = StateHome.NOT_LOADING;
            }

            @Override
            public void mRanksError(Intent mIntent)
            {
                GLExecute mRankState = mMaster.mGetState();
                HomeMenu mRankMenu;

                // Same menu choice and detached handling as mRibbonsError, for the rank scene,
                // rank panel and rank alert.
                if (mRankState == GLExecute.RANK)
                    mRankMenu = HomeMenu.RANKS;
                else
                    mRankMenu = HomeMenu.MAIN;

                mMain.setRefreshing(false);
                mState = StateHome.RANKS_ERROR;

                if (isAdded())
                {
                    mState = StateHome.NOT_LOADING;
                    mShaderLink.mSetMenu(mRankMenu);
                    mHideFragment(HOME_RANK);

                    if (mIntent.hasExtra("ServiceError"))
                    {
                        ParseException e = (ParseException) mIntent.getSerializableExtra("ServiceError");
                        mExecuteError(e);
                    }
                    else
                        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.rank_alert), Style.ALERT);
                }
                else
                    mStateBundle.putParcelable(STATE_BUNDLE, mIntent);
            }
        };

        // Registered in onStart and unregistered in onStop, so it receives no broadcasts while the
        // fragment is stopped.
        mReceiver = new HomeReceiver(mHomeLink);
        mFilter = new IntentFilter();
        // Only local broadcasts with the HOME_MAIN_TAG action reach the receiver.
        mFilter.addAction(HOME_MAIN_TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate the main view
        View mView = inflater.inflate(R.layout.home_main, container, false);
        //Setup GLSurfaceView
        mSurface = (GLSurfaceView) mView.findViewById(R.id.gl_surface);
        // GLSurfaceView needs the client version and config chooser before setRenderer, which
        // onActivityCreated calls once this view exists.
        mSurface.setEGLContextClientVersion(2);
        // RGBA at 8 bits each, a 16-bit depth buffer and no stencil.
        mSurface.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        //Handle screen clicks
        mSurface.setOnClickListener(mScreenClick);
        //Initialize the refresh
        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        // The same color for all four slots gives the spinner a single gold color.
        // mCreateFragments runs after inflation, because the panels are declared in this layout.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);
        //Setup the toolbar
        mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        //Create the fragments
        mCreateFragments();
        //Return view to caller
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Activity mActivity = getActivity();
        //Get an instance of the LocalBroadcastManager
        mManager = LocalBroadcastManager.getInstance(mActivity);
        // PowerManager is read in onStop; setRenderer, which starts the GL rendering thread, runs
        // last because mMaster already holds its link.
        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        //Get the instance of the ConnectivityManager
        mConnection = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        //Configure the render for the Sufrace view
        mSurface.setRenderer(mMaster);
    }

    @Override
    public void onStart()
    {
        // Paired with the unregister in onStop, so the receiver is registered only between those
        // two calls.
        super.onStart();
        //Register the broadcast receiver
        mManager.registerReceiver(mReceiver, mFilter);
    }

    @Override
    public void onStop()
    {
        // Tells the renderer whether the screen was still on when the fragment stopped.
        super.onStop();

        //Unregister the broadcast receiver
        mManager.unregisterReceiver(mReceiver);
        //Set state for the screen
        mMaster.mSetScreenState(mPowerManager.isScreenOn());
    }

    @Override
    public void onResume() {
        // Order matters: the surface resumes first, then any parked result is replayed through
        // mExecuteState, then both panels are hidden, even in a loading state.
        super.onResume();
        //Start resume on surfaceview
        mSurface.onResume();
        //Set transition table based upon state values
        mExecuteState();
        //Make sure fragments are hidden
        mHideFragments();
    }

    @Override
    public void onPause() {
        // GLSurfaceView must be paused and resumed along with its host.
        super.onPause();
        //Start on pause on Surface
        mSurface.onPause();
    }

    @Override
    public void onDestroyView()
    {
        //Queue finalize event on the GL thread
        mSurface.queueEvent(mFinalize);
        //Destroy fragments
        mDestroyFragments();
        //Call Parent
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mIntent)
    {
        // Dialogs opened with setTargetFragment(this, ...) report here, and the request code says
        // which dialog answered.
        super.onActivityResult(mRequest, mResult, mIntent);

        switch(mRequest)
        {
            case InternetDialog.INTERNET_DIALOG_REQUEST:
                // Accepting the no-internet dialog opens the Wi-Fi settings screen.
                if(mResult == Activity.RESULT_OK)
                    startActivity(mWifiSettingsActivity);
                break;
            case DeployDialog.DEPLOY_DIALOG_REQUEST:
                if(mResult == Activity.RESULT_OK)
                    mResultDeployDialog(mIntent);
                break;
            case CamoDialog.CAMO_DIALOG_REQUEST:
                if(mResult == Activity.RESULT_OK)
                {
                    // The chosen camo and its Url extra go to the renderer as a texture
                    // transition.
                    Camo mCamo = (Camo) mIntent.getSerializableExtra("Type");
                    GLTextures mTexture = GLTextures.mCamoToTexture(mCamo);
                    String mCamoUrl = mIntent.getStringExtra("Url");
                    mMaster.mSetTransitionWithCamo(mTexture, mCamoUrl);
                }
                break;
        }
    }

    private void mResultDeployDialog(Intent mIntent)
    {
        // Missing time extras read as 0.
        long mStartTime = mIntent.getLongExtra("DeployStart", 0L);
        long mEndTime = mIntent.getLongExtra("DeployEnd", 0L);
        String mDeployMessage = mIntent.getStringExtra("DeployMessage");

        //Start deploy based upon GLState
        switch(mMaster.mGetState())
        {
            case DEPLOY_NOT_SET:
            case DEPLOY_CLEAR:
                //Update time items and set shader state
                mShaderLink.mExecuteDeploy(mStartTime, mEndTime);
                //Deploy hasn't loaded yet so just set it
                SupportMain.mDisplayCrouton(getActivity(), mDeployMessage, Style.INFO);
                mMaster.mSetTransition(GLExecute.DEPLOY_SET);
                break;
            case DEPLOY_MAIN:
                //Update time items and set shader state
                mShaderLink.mExecuteDeploy(mStartTime, mEndTime);
                //If Deployment is active then update message
                SupportMain.mDisplayCrouton(getActivity(), mDeployMessage, Style.INFO);
                mMaster.mSetTransitionWithDeploy(GLExecute.DEPLOY_SET);
                break;
            default:
                SupportMain.mDisplayCrouton(getActivity(), getString(R.string.loading_title), Style.ALERT);
        }
    }

    /**
     * Runs on mHandler's thread; the hide messages arrive HIDE_DELAY and the selection 400 ms
     * after being posted.
     */
    private void mExecuteMessage(Message mMessage)
    {
        switch(mMessage.what)
        {
            // Guarded because the delayed hide can arrive after the fragment is detached.
            case HIDE_RANK_MESSAGE:
                //Hide the rank fragment
                if(isAdded())
                    mHideFragment(HOME_RANK);
                break;
            case HIDE_RIBBON_MESSAGE:
                //Hide the ribbon fragment
                if(isAdded())
                    mHideFragment(HOME_RIBBON);
                break;
            case SELECT_MESSAGE:
                // Stored so that mGetSelect and mExecuteSelect can read it once the HOME_SELECTION
                // transition is requested. Example: tapping ranks stores Constants.HOME_RANK here.
                mSelect = mMessage.arg1;
                //Start the selection transition
                mMaster.mSetTransition(GLExecute.HOME_SELECTION);
                break;
        }
    }

    private void mExecuteError(ParseException e)
    {
        // The first error in this fragment's life opens ErrorActivity with the exception. Later
        // errors show a crouton whose text SupportMain.mGetError picks from the Parse error code.
        if(mShowError)
        {
            //Start Error Activity on first error
            mShowError = false;
            mErrorActivityIntent.setClass(getActivity(), ErrorActivity.class);
            mErrorActivityIntent.putExtra("ParseError", e);
            startActivity(mErrorActivityIntent);
        } //Otherwise display error message
        else
        {
            int mErrorResource = SupportMain.mGetError(e.getCode());
            String mErrorMessage = getString(mErrorResource);
            SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
        }
    }

    //Menu code
    public void mConfigureMenu() {

        // Toolbar.inflateMenu adds to the existing menu, so the old items are cleared first to
        // avoid duplicates.
        Menu mMainMenu = mToolBar.getMenu();
        if (mMainMenu != null)
            mMainMenu.clear();

        // Each scene sets its own menu, subtitle and arrow. LOADING sets no listeners, so the
        // previous ones stay attached; its subtitle is the loading title that mSetMenu checks.
        switch (mMenuStatus) {
            case RANKS:
                mToolBar.inflateMenu(R.menu.gl_rank);
                mToolBar.setNavigationIcon(R.drawable.ab_arrow);
                mToolBar.setTitle(R.string.app_name);
                mToolBar.setSubtitle(R.string.military_ranks);
                mToolBar.setOnMenuItemClickListener(mMenuClick);
                mToolBar.setNavigationOnClickListener(mBarClick);
                break;
            case RIBBONS:
                mToolBar.inflateMenu(R.menu.gl_ribbon);
                mToolBar.setNavigationIcon(R.drawable.ab_arrow);
                mToolBar.setTitle(R.string.app_name);
                mToolBar.setSubtitle(R.string.military_ribbons);
                mToolBar.setOnMenuItemClickListener(mMenuClick);
                mToolBar.setNavigationOnClickListener(mBarClick);
                break;
            case DEPLOY:
                mToolBar.inflateMenu(R.menu.gl_deploy);
                mToolBar.setNavigationIcon(R.drawable.ab_arrow);
                mToolBar.setTitle(R.string.app_name);
                mToolBar.setSubtitle(R.string.deploy_title);
                mToolBar.setOnMenuItemClickListener(mMenuClick);
                mToolBar.setNavigationOnClickListener(mBarClick);
                break;
            case MAIN:
                mToolBar.inflateMenu(R.menu.gl_main);
                // A null icon hides the navigation arrow, so mBarClick cannot be reached from the
                // main menu.
                mToolBar.setNavigationIcon(null);
                mToolBar.setTitle(R.string.app_name);
                mToolBar.setSubtitle(R.string.app_motto);
                //Set Toolbar listeners
                mToolBar.setOnMenuItemClickListener(mMenuClick);
                mToolBar.setNavigationOnClickListener(mBarClick);
                break;
            case LOADING:
                mToolBar.inflateMenu(R.menu.gl_loading);
                mToolBar.setNavigationIcon(null);
                mToolBar.setTitle(R.string.app_name);
                mToolBar.setSubtitle(R.string.loading_title);
                break;
        }
    }

    public void mMainMenu(MenuItem item) {
        // mSelection stays -1 for items handled directly here (camouflage, share, rate, settings,
        // feedback) and for blocked ones.
        int mSelection = -1;

        switch (item.getItemId()) {
            case R.id.bases:
                mSelection = Constants.HOME_BASE;
                break;
            case R.id.deploy:
                mSelection = Constants.HOME_DEPLOY;
                break;
            case R.id.ribbons:
                // When offline, mOnline has already shown the InternetDialog, so no selection is
                // posted.
                if (mOnline(R.string.internet_military_ribbons))
                    mSelection = Constants.HOME_RIBBON;
                else
                    mSelection = -1;
                break;
            case R.id.ranks:
                if (mOnline(R.string.internet_military_ranks))
                    mSelection = Constants.HOME_RANK;
                else
                    mSelection = -1;
                break;
            case R.id.camouflages:
                // The current camo preselects the dialog, and its answer returns through
                // onActivityResult with CAMO_DIALOG_REQUEST.
                GLTextures mCurrentCamo = mMaster.mGetCurrentCamo();
                CamoDialog mDialog = CamoDialog.mNewInstance(mCurrentCamo);
                mDialog.setTargetFragment(this, CamoDialog.CAMO_DIALOG_REQUEST);
                mDialog.show(getFragmentManager(), "CamoDialog Tag");
                break;
            case R.id.share_app:
                SupportMain.mShareApp(getActivity());
                break;
            case R.id.rate_app:
                SupportMain.mRateApp(getActivity());
                break;
            case R.id.social:
                mSelection = Constants.HOME_SOCIAL;
                break;
            case R.id.settings:
                mSettingsActivityIntent.setClass(getActivity(), SettingsActivity.class);
                startActivity(mSettingsActivityIntent);
                break;
            case R.id.news:
                mSelection = Constants.HOME_NEWS;
                break;
            case R.id.feedback:
                SupportMain.mFeedback(getActivity(), getString(R.string.feedback_gl));
                break;
            default:
                mSelection = -1;
                break;
        }

        // A selection is sent as SELECT_MESSAGE with the code in arg1. Example: ranks while online
        // gives HOME_RANK, and 400 ms later mExecuteMessage stores it and requests HOME_SELECTION.
        if (mSelection != -1) {
            Message mMessage = mHandler.obtainMessage();
            mMessage.what = SELECT_MESSAGE;
            mMessage.arg1 = mSelection;
            mHandler.sendMessageDelayed(mMessage, 400L);
        }
    }

    public void mDeployMenu(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.deploy_deploy:
                // The dialog's answer comes back through onActivityResult to mResultDeployDialog.
                DeployDialog mDialog = DeployDialog.mNewInstance();
                mDialog.setTargetFragment(this, DeployDialog.DEPLOY_DIALOG_REQUEST);
                mDialog.show(getFragmentManager(), "DeployDialog Tag");
                break;
            case R.id.deploy_clear:
                // Clearing only works while a deployment is shown: the alarm and stored times are
                // reset before the clear transition. In any other state only the alert appears.
                if (mMaster.mGetState() == GLExecute.DEPLOY_MAIN) {
                    //Shutdown Notification service alarm
                    mShaderLink.mFinalizeDeploy();
                    //Set transition
                    mMaster.mSetTransitionWithDeploy(GLExecute.DEPLOY_CLEAR);
                } else {
                    String mInvalidClear = getString(R.string.deploy_clear_alert);
                    SupportMain.mDisplayCrouton(getActivity(), mInvalidClear, Style.ALERT);
                }
                break;
            case R.id.deploy_share:
                ShareUtils.showShareDialog(getActivity(), mShareDeployEntity);
                break;
        }
    }

    public void mRibbonMenu(MenuItem item) {

        // Each category item asks for the first texture of that category with RIBBONS_BURN;
        // mExecuteRibbons refuses if that category is already shown.
        switch (item.getItemId()) {
            case R.id.ribbons_personal:
                mShaderLink.mExecuteRibbons(EmpireBroadcast.RIBBONS_BURN, GLTextures.PERSONAL_1);
                break;
            case R.id.ribbons_unit:
                mShaderLink.mExecuteRibbons(EmpireBroadcast.RIBBONS_BURN, GLTextures.UNIT_1);
                break;
            case R.id.ribbons_service:
                mShaderLink.mExecuteRibbons(EmpireBroadcast.RIBBONS_BURN, GLTextures.SERVICE_1);
                break;
            case R.id.ribbons_campaign:
                mShaderLink.mExecuteRibbons(EmpireBroadcast.RIBBONS_BURN, GLTextures.CAMPAIGN_1);
                break;
            case R.id.ribbons_training:
                mShaderLink.mExecuteRibbons(EmpireBroadcast.RIBBONS_BURN, GLTextures.TRAINING_1);
                break;
            case R.id.ribbons_marksmanship:
                mShaderLink.mExecuteRibbons(EmpireBroadcast.RIBBONS_BURN, GLTextures.MARKSMAN_1);
                break;
            case R.id.ribbon_next:
                //Start ribbon dissolve
                mMaster.mSetTransition(GLExecute.RIBBON_DISSOLVE);
                break;
            case R.id.list_menu:
                // Opens RibbonActivity with the ribbon behind the texture the renderer is showing
                // now.
                GLTextures mTexture = mMaster.mGetCurrent();
                Ribbon mRibbon = GLTextures.mTextureToRibbon(mTexture);
                mRibbonActivityIntent.setClass(getActivity(), RibbonActivity.class);
                mRibbonActivityIntent.putExtra("ActivityMain", mRibbon);
                startActivity(mRibbonActivityIntent);
                break;
        }
    }

    public void mRankMenu(MenuItem item) {
        // Rank counterpart of mRibbonMenu: service-category items, next, and a details list for
        // the current texture.
        switch (item.getItemId()) {
            case R.id.army:
                mShaderLink.mExecuteRanks(EmpireBroadcast.RANKS_BURN, GLTextures.ARMY_1);
                break;
            case R.id.marines:
                mShaderLink.mExecuteRanks(EmpireBroadcast.RANKS_BURN, GLTextures.MARINES_1);
                break;
            case R.id.navy:
                mShaderLink.mExecuteRanks(EmpireBroadcast.RANKS_BURN, GLTextures.NAVY_1);
                break;
            case R.id.airforce:
                mShaderLink.mExecuteRanks(EmpireBroadcast.RANKS_BURN, GLTextures.AIRFORCE_1);
                break;
            case R.id.coastguard:
                mShaderLink.mExecuteRanks(EmpireBroadcast.RANKS_BURN, GLTextures.COASTGUARD_1);
                break;
            case R.id.next_menu:
                //Start rank dissolve
                mMaster.mSetTransition(GLExecute.RANK_DISSOLVE);
                break;
            case R.id.list_menu:
                GLTextures mTexture = mMaster.mGetCurrent();
                Rank mRank = GLTextures.mTextureToRank(mTexture);
                mRankActivityIntent.setClass(getActivity(), RankActivity.class);
                mRankActivityIntent.putExtra("ActivityMain", mRank);
                startActivity(mRankActivityIntent);
                break;
        }
    }

    /**
     * Returns false only on the home scene, leaving the back press to the caller. Every other
     * state consumes it: scenes go back home, and mid-transition states show the loading notice.
     * Example: RANK requests RANK_TO_HOME and returns true.
     */
    public boolean mExecuteBackPressed() {
        //Return value
        boolean mHandleBack = true;
        //Behavior depends on GLExecute value
        switch (mMaster.mGetState()) {
            case DEPLOY_NOT_SET:
            case DEPLOY_CLEAR:
                mMaster.mSetTransition(GLExecute.DEPLOY_TO_HOME);
                break;
            case DEPLOY_MAIN:
                mMaster.mSetTransitionWithDeploy(GLExecute.DEPLOY_TO_HOME);
                break;
            case HOME:
                mHandleBack = false;
                break;
            case RIBBON:
                mMaster.mSetTransition(GLExecute.RIBBON_TO_HOME);
                break;
            case RANK:
                mMaster.mSetTransition(GLExecute.RANK_TO_HOME);
                break;
            default:
                String mLoading = getString(R.string.loading_title);
                SupportMain.mDisplayCrouton(getActivity(), mLoading, Style.INFO);
        }
        return mHandleBack;
    }

    /**
     * A tap on the GL surface acts on the scene shown: any deploy state opens the deploy dialog,
     * ranks and ribbons open details, home opens the options menu, and other states point the user
     * to the toolbar.
     */
    private void mExecuteScreen() {
        //Behavior depends upon GLExecute value
        GLExecute mState = mMaster.mGetState();

        switch (mState) {
            case DEPLOY_NOT_SET:
            case DEPLOY_CLEAR:
            case DEPLOY_MAIN:
                DeployDialog mDialog = DeployDialog.mNewInstance();
                mDialog.setTargetFragment(this, DeployDialog.DEPLOY_DIALOG_REQUEST);
                mDialog.show(getFragmentManager(), "DeployDialog Tag");
                break;
            case HOME:
                // Opens the toolbar item with id options as if it had been tapped.
                mToolBar.getMenu().performIdentifierAction(R.id.options, 0);
                break;
            case RANK:

                GLTextures mRankTexture = mMaster.mGetCurrent();
                Rank mRank = GLTextures.mTextureToRank(mRankTexture);
                mRankActivityIntent.setClass(getActivity(), RankActivity.class);
                mRankActivityIntent.putExtra("ActivityMain", mRank);
                startActivity(mRankActivityIntent);
                break;
            case RIBBON:

                GLTextures mTexture = mMaster.mGetCurrent();
                Ribbon mRibbon = GLTextures.mTextureToRibbon(mTexture);
                mRibbonActivityIntent.setClass(getActivity(), RibbonActivity.class);
                mRibbonActivityIntent.putExtra("ActivityMain", mRibbon);
                startActivity(mRibbonActivityIntent);
                break;
            default:
                SupportMain.mDisplayCrouton(getActivity(), getString(R.string.use_toolbar), Style.INFO);
        }
    }

    private boolean mOnline(int mMessageResource) {
        // getActiveNetworkInfo gives null when no network is active, which counts as offline. The
        // dialog's answer returns through onActivityResult with INTERNET_DIALOG_REQUEST.
        boolean mAvailable = false;
        //Check to see if device is connected
        NetworkInfo mNetwork = mConnection.getActiveNetworkInfo();
        boolean mConnected = (mNetwork != null && mNetwork.isConnected());
        //Show dialog if not
        if (!mConnected) {
            String mMessage = getString(mMessageResource);
            //Show alert dialog is there is no internet connection
            InternetDialog mDialog = InternetDialog.mNewInstance(mMessage);
            mDialog.setTargetFragment(this, InternetDialog.INTERNET_DIALOG_REQUEST);
            mDialog.show(getFragmentManager(), InternetDialog.mGetFragmentTag());
        } else
            mAvailable = true;

        return mAvailable;
    }

    //Fragment code

    private void mCreateFragments()
    {
        //Set instances of the fragments
        FragmentManager mManager = getChildFragmentManager();
        // The panels are looked up by id in the child fragment manager, so this must run after the
        // home_main layout is inflated.
        mFragment[HOME_RIBBON] = mManager.findFragmentById(R.id.home_ribbon);
        mFragment[HOME_RANK] = mManager.findFragmentById(R.id.home_rank);
    }

    private void mHideFragments()
    {
        FragmentManager mManager = getChildFragmentManager();
        // Each panel is hidden in its own transaction.
        for(Fragment mFragments : mFragment)
            mManager.beginTransaction().hide(mFragments).commit();
    }

    private void mDestroyFragments()
    {
        FragmentManager mManager = getChildFragmentManager();
        // Each panel is removed in its own transaction; commitAllowingStateLoss tolerates running
        // after state is saved.
        for(Fragment mMain : mFragment)
            mManager.beginTransaction().remove(mMain).commitAllowingStateLoss();
    }

    private void mHideFragment(int mHide)
    {
        Fragment mMain = mFragment[mHide];
        // Only a visible, added panel is hidden, so repeated hide requests are no-ops.
        // commitAllowingStateLoss covers delayed handler calls that land after state is saved.
        if(mMain.isVisible() && mMain.isAdded())
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom).hide(mMain).commitAllowingStateLoss();
    }

    private void mShowFragment(int mShow)
    {
        Fragment mMain = mFragment[mShow];
        // Shows the panel only when it is not already visible, using a plain commit.
        if(!mMain.isVisible())
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom).show(mMain).commit();
    }

    //StateBundle code
    public static void mSetState(Intent mIntent)
    {
        // Static entry that parks an intent for replay at the next onResume, replacing any parked
        // one. It needs onCreate to have created mStateBundle.
        mStateBundle.putParcelable(STATE_BUNDLE, mIntent);
    }

    /**
     * When an intent is parked, its ServiceStatus decides mState; otherwise the in-memory mState
     * is used. The bundle is cleared after any branch, so each parked intent is replayed only
     * once.
     */
    private void mExecuteState()
    {
        //If state isn't empty then set transitions values based on current state
        if(!mStateBundle.isEmpty())
        {
            //Get intent value to process state
            Intent mIntent = mStateBundle.getParcelable(STATE_BUNDLE);
            //Get current status of service broadcast
            EmpireBroadcast mMain = (EmpireBroadcast) mIntent.getSerializableExtra("ServiceStatus");
            //Figure out state of execution
            mState = mProcessState(mMain);
        }
        //Process transitions
        switch(mState)
        {
            case RANKS_LOADING:
            case RIBBONS_LOADING:
                // No result yet, so the spinner and loading menu come back after the view is
                // rebuilt.
                mMain.setRefreshing(true);
                mShaderLink.mSetMenu(HomeMenu.LOADING);
                break;
            case RANKS_BURN:
            case RIBBONS_BURN:
                // BURN and INITIALIZE states only come from mProcessState, so a parked intent is
                // always present here. Its Bundles list and category go to the renderer.
                Intent mBurnIntent = mStateBundle.getParcelable(STATE_BUNDLE);
                ArrayList<String> mBurnList = mBurnIntent.getStringArrayListExtra("Bundles");
                GLTextures mBurnCategory = (GLTextures) mBurnIntent.getSerializableExtra("ServiceMain");
                // Example: RANKS_BURN gives RANK_BURN, and RIBBONS_BURN gives RIBBON_BURN.
                GLExecute execute = (mState == StateHome.RANKS_BURN) ? GLExecute.RANK_BURN : GLExecute.RIBBON_BURN;
                mMaster.mSetTransitionWithData(mBurnList, mBurnCategory, execute);
                mState = StateHome.NOT_LOADING;
                break;
            case RANKS_INITIALIZE:
            case RIBBONS_INITIALIZE:
                Intent mInitialIntent = mStateBundle.getParcelable(STATE_BUNDLE);
                ArrayList<String> mInitialList = mInitialIntent.getStringArrayListExtra("Bundles");
                GLTextures mInitialCategory = (GLTextures) mInitialIntent.getSerializableExtra("ServiceMain");
                // The execute variable is declared in the case above; all cases of a switch share
                // one scope, so here it is only assigned.
                execute = (mState == StateHome.RANKS_INITIALIZE) ? GLExecute.HOME_TO_RANK : GLExecute.HOME_TO_RIBBON;
                mMaster.mSetTransitionWithData(mInitialList, mInitialCategory, execute);
                mState = StateHome.NOT_LOADING;
                break;
            case RANKS_ERROR:
            case RIBBONS_ERROR:
                //Keep the error state for picking the alert after the reset
                StateHome mErrorState = mState;
                Intent mErrorIntent = mStateBundle.getParcelable(STATE_BUNDLE);
                GLExecute mErrorExecute = mMaster.mGetState();
                HomeMenu mMenu;

                // Both scenes are checked, since either service may have failed. Example: a rank
                // error while the ribbon scene is shown returns to the ribbons menu.
                if (mErrorExecute == GLExecute.RANK)
                    mMenu = HomeMenu.RANKS;
                else if (mErrorExecute == GLExecute.RIBBON)
                    mMenu = HomeMenu.RIBBONS;
                else
                    mMenu = HomeMenu.MAIN;

                mMain.setRefreshing(false);
                mShaderLink.mSetMenu(mMenu);
                mState = StateHome.NOT_LOADING;

                // The ParseException path goes through mExecuteError; otherwise the saved error
                // state picks between the rank alert and the ribbon alert.
                if (mErrorIntent.hasExtra("ServiceError"))
                {
                    ParseException e = (ParseException) mErrorIntent.getSerializableExtra("ServiceError");
                    mExecuteError(e);
                }
                else
                {
                    SupportMain.mDisplayCrouton(getActivity(), getString((mErrorState == StateHome.RANKS_ERROR) ? R.string.rank_alert : R.string.ribbon_alert), Style.ALERT);
                }
                break;
        }
        //Clear state bundle
        mStateBundle.clear();
    }

    private StateHome mProcessState(EmpireBroadcast mMain)
    {
        StateHome mHome;
        //Map the broadcast status to a home state, otherwise return StateHome.NOT_LOADING
        switch(mMain)
        {
            case RIBBONS_NOT_RETRIEVED:
                mHome = StateHome.RIBBONS_ERROR;
                break;
            case RIBBONS_INITIALIZE:
                mHome = StateHome.RIBBONS_INITIALIZE;
                break;
            case RIBBONS_BURN:
                mHome = StateHome.RIBBONS_BURN;
                break;
            case RANKS_NOT_RETRIEVED:
                mHome = StateHome.RANKS_ERROR;
                break;
            case RANKS_INITIALIZE:
                mHome = StateHome.RANKS_INITIALIZE;
                break;
            case RANKS_BURN:
                mHome = StateHome.RANKS_BURN;
                break;
            default:
                mHome = StateHome.NOT_LOADING;
        }
        return mHome;
    }
}
