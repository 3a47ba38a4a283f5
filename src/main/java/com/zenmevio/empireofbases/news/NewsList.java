/*
 * Shows military news in a swipe-to-refresh list. The list holds either a Parse query adapter or
 * one of fifteen tweet timeline adapters, chosen from the toolbar menu and tracked in
 * mNewsExecute. onCreate builds every listener and the message handler, onCreateView wires the
 * views and hides the two child news fragments, and onActivityCreated builds the adapters, so the
 * adapters exist only from that point on. onResume decides which child fragment to reveal and
 * installs the adapter for the current category when the list has none. Delayed handler messages
 * reveal the child fragments and re-check empty timelines, while a local broadcast receiver,
 * registered between onStart and onStop, passes special-news results back in.
 */
package com.zenmevio.empireofbases.news;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.ListFragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.DeleteCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.dialogs.NewsSendDialog;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.parse.FastNews;
import com.zenmevio.empireofbases.parse.FastSocial;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TimelineResult;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;
import com.twitter.sdk.android.tweetui.UserTimeline;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.TiltEffect;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

/**
 * Extends ListFragment, so the layout's list must use the id android.R.id.list, and setListAdapter
 * and getListView act on that JazzyListView.
 */
public class NewsList extends ListFragment{
    /**
     * Serves three roles: the fragment tag, the only action accepted by mIntentFilter, and, cut at
     * its first space, the source name passed to error tracking in mQueryError.
     */
    private static final String NEWS_LIST_TAG = "NewsList Fragment";
    private AdListener mAdListener;
    private AdView mAdvertisements;
    private DeleteCallback mDeleteListener;
    private JazzyListView mNewsList;
    /**
     * The Parse-backed adapter for the MILITARY_MOBILE category. It is the only adapter the
     * long-press handler deletes from, and the only one mQueryListener watches.
     */
    private NewsListAdapter mAdapterMilitaryMobile;
    private Callback<TimelineResult<Tweet>> mTwitterCallback;
    private ParseQueryAdapter.OnQueryLoadListener<FastNews> mQueryListener;
    private AdapterView.OnItemLongClickListener mFortisListener;
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
    private SwipeRefreshLayout mMain;
    private TweetTimelineListAdapter mAdapterStarsAndStripes;
    private TweetTimelineListAdapter mAdapterMilitaryDotCom;
    private TweetTimelineListAdapter mAdapterMilitaryTimes;
    private TweetTimelineListAdapter mAdapterAirForceTimes;
    private TweetTimelineListAdapter mAdapterArmyTimes;
    private TweetTimelineListAdapter mAdapterMarineCorpsTimes;
    private TweetTimelineListAdapter mAdapterNavyTimes;
    private TweetTimelineListAdapter mAdapterOfficialUSAF;
    private TweetTimelineListAdapter mAdapterOfficialUSArmy;
    private TweetTimelineListAdapter mAdapterOfficialUSCG;
    private TweetTimelineListAdapter mAdapterOfficialUSMC;
    private TweetTimelineListAdapter mAdapterOfficialUSNavy;
    private TweetTimelineListAdapter mAdapterOfficialUSNATO;
    private TweetTimelineListAdapter mAdapterOfficialDoD;
    private TweetTimelineListAdapter mAdapterDoDNews;
    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mToolBarClick;
    /**
     * Current category. It starts as MILITARY_MOBILE in onCreate and changes only in
     * mSwitchCategory, and it decides which adapter mSetAdapter, onRefresh and mSetSubTitle use.
     */
    private NewsCategory mNewsExecute;
    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalManager;
    private Runnable mStartListener;
    private Runnable mStopListener;
    /**
     * Set to true only in onCreate and cleared on the first Parse load error. The first error
     * therefore opens ErrorActivity, and each later one in this fragment instance only shows a
     * crouton.
     */
    private boolean mShowError;
    private Intent mErrorIntent;
    private NewsReceiver mReceiver;
    /**
     * Handler message codes. 1 reveals the breaking-news child, 2 reveals the special-news child
     * and 3 re-checks a timeline that was empty when it was installed.
     */
    private final int BREAKING_NEWS_MESSAGE = 1;
    private final int SPECIAL_NEWS_MESSAGE = 2;
    private final int NEWS_CHECK_MESSAGE = 3;
    /**
     * Delays in milliseconds for sendEmptyMessageDelayed: 1000 before a child fragment slides in,
     * and 3000 before an empty timeline is checked again.
     */
    private final int NEWS_DELAY = 1000;
    private final int NEWS_CHECK_DELAY = 3000;
    /**
     * Indexes into mNewsFragments; FRAGMENT_TOTAL sizes that array to two slots.
     */
    private final int FRAGMENT_BREAKING_NEWS = 0;
    private final int FRAGMENT_SPECIAL_NEWS = 1;
    private final int FRAGMENT_TOTAL = 2;
    /**
     * Filled in onCreateView from the layout. Slot 1 is always cast to NewsSpecial, so the
     * special_news_fragment in the layout must be of that type.
     */
    private Fragment[] mNewsFragments;
    private Handler mHandler;
    private Intent mSpecialService;
    private GetCallback<FastSocial> mGetCallback;
    private TiltEffect mEffect;
    /**
     * Copies the entries of mMainBundle into a new Bundle, so the fragment's arguments are a
     * separate map from the caller's bundle.
     */
    public static NewsList mNewInstance(Bundle mMainBundle) {
        Bundle mBundle = new Bundle();
        mBundle.putAll(mMainBundle);
        NewsList mNewsList = new NewsList();
        mNewsList.setArguments(mBundle);
        return mNewsList;
    }
    public static NewsList mNewInstance() {
        return new NewsList();
    }
    public static String getFragmentTag() {
        return NEWS_LIST_TAG;
    }
    /**
     * Android recreates fragments through this public no-argument constructor, so it must stay
     * even though the factories exist.
     */
    public NewsList() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both intents are created once and reused: mSpecialService starts NewsSpecialService and
        // mErrorIntent launches ErrorActivity.
        mSpecialService = new Intent();
        mErrorIntent = new Intent();
        mShowError = true;
        mEffect = new TiltEffect();
        mNewsExecute = NewsCategory.MILITARY_MOBILE;
        mNewsFragments = new Fragment[FRAGMENT_TOTAL];
        // Callbacks that NewsReceiver invokes. An error clears the special fragment's intent. A
        // success stores the received intent and schedules the slide-in 1000 ms later through
        // SPECIAL_NEWS_MESSAGE.
        NewsReceiverLink mNewsLink = new NewsReceiverLink() {
            @Override
            public void mSpecialError(Intent mIntent) {
                NewsSpecial mSpecial = (NewsSpecial) mNewsFragments[FRAGMENT_SPECIAL_NEWS];
                mSpecial.mClearIntent();
            }
            @Override
            public void mSpecialSuccess(Intent mIntent) {
                final NewsSpecial mSpecial = (NewsSpecial) mNewsFragments[FRAGMENT_SPECIAL_NEWS];
                mSpecial.mSetIntent(mIntent);
                mHandler.sendEmptyMessageDelayed(SPECIAL_NEWS_MESSAGE, NEWS_DELAY);
            }
        };
        // The receiver accepts only broadcasts whose action equals NEWS_LIST_TAG. It is registered
        // with mLocalManager in onStart and unregistered in onStop.
        mReceiver = new NewsReceiver(mNewsLink);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(NEWS_LIST_TAG);
        // Toolbar back arrow. If the manifest declares a parent activity, it navigates up to it;
        // otherwise it finishes the host activity.
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                Activity mActivity = getActivity();
                if(NavUtils.getParentActivityName(mActivity) != null) {
                    NavUtils.navigateUpFromSameTask(mActivity);
                } else {
                    mActivity.finish();
                }
            }
        };
        // Returns true for every item, including ids that mExecuteMenu ignores, so the toolbar
        // treats each click as handled.
        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                mExecuteMenu(mItem);
                return true;
            }
        };
        // Keeps the ad view collapsed (GONE) unless an ad has actually loaded, so a failed load
        // leaves no empty banner space.
        mAdListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int mErrorCode) {
                super.onAdFailedToLoad(mErrorCode);
                mAdvertisements.setVisibility(View.GONE);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdvertisements.setVisibility(View.VISIBLE);
            }
        };
        // Deleting is allowed only while the Parse adapter is in the list, and the clicked
        // position indexes mAdapterMilitaryMobile directly. mDeleteListener reports the outcome.
        // Both branches return true, which consumes the long press so no normal click follows it.
        mFortisListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int mPosition, long id) {
                if(mNewsList.getAdapter() instanceof NewsListAdapter) {
                    FastNews mData = mAdapterMilitaryMobile.getItem(mPosition);
                    mData.deleteInBackground(mDeleteListener);
                    return true;
                } else {
                    SupportMain.mDisplayCrouton(getActivity(), "Cannot Delete From Timeline", Style.ALERT);
                    return true;
                }
            }
        };
        // Attached in onResume and detached in onPause, so Parse load events update the UI only
        // while this fragment is resumed. onLoading starts the spinner and hides the list.
        // onLoaded splits into error, empty and success handlers, and each of them stops the
        // spinner and shows the list again.
        mQueryListener = new ParseQueryAdapter.OnQueryLoadListener<FastNews>() {
            @Override
            public void onLoading() {
                mSetRefresh(true);
                mNewsList.setVisibility(View.GONE);
            }
            @Override
            public void onLoaded(List<FastNews> list, Exception e) {
                if(e != null) {
                    mQueryError(e);
                } else if(list.isEmpty()) {
                    mQueryEmpty();
                } else {
                    mQuerySuccess();
                }
            }
        };
        // For MILITARY_MOBILE, loadObjects re-runs the Parse query, and mQueryListener drives the
        // spinner from there. Every other category, default included, casts the list's current
        // adapter to a timeline adapter and refreshes it, and mTwitterCallback restores the list
        // afterwards.
        mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                switch(mNewsExecute) {
                    case MILITARY_MOBILE:
                        mAdapterMilitaryMobile.loadObjects();
                        break;
                    default:
                    case STARS_AND_STRIPES:
                    case MILITARY_DOT_COM:
                    case MILITARY_TIMES:
                    case AIR_FORCE_TIMES:
                    case ARMY_TIMES:
                    case MARINE_CORPS_TIMES:
                    case NAVY_TIMES:
                    case OFFICIAL_USAF:
                    case OFFICIAL_USARMY:
                    case OFFICIAL_USCG:
                    case OFFICIAL_USMC:
                    case OFFICIAL_USNAVY:
                    case OFFICIAL_USNATO:
                    case OFFICIAL_DOD:
                    case DOD_NEWS:
                        mMain.setRefreshing(true);
                        mNewsList.setVisibility(View.GONE);
                        // The cast holds because mSetAdapter installs a timeline adapter for every
                        // category except MILITARY_MOBILE.
                        TweetTimelineListAdapter mAdapter = (TweetTimelineListAdapter) mNewsList.getAdapter();
                        mAdapter.refresh(mTwitterCallback);
                        break;
                }
            }
        };
        // Posted to mMain by mSetRefresh, so the spinner state changes on the view's message queue
        // rather than in the caller's stack.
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
        // Reports the deletion either way and appends the Parse message on failure. The list is
        // not reloaded here, so a removed row stays on screen until the next refresh.
        mDeleteListener = new DeleteCallback() {
            @Override
            public void done(ParseException e) {
                SupportMain.mDisplayCrouton(getActivity(), e == null ? "News Removed" : "News Not Removed: " + e.getMessage(), Style.ALERT);
            }
        };
        // Both outcomes stop the spinner and make the list visible again. Failure also prompts the
        // user to pull to refresh, but only while attached, because getString needs an attached
        // fragment.
        mTwitterCallback = new Callback<TimelineResult<Tweet>>() {
            @Override
            public void failure(TwitterException mTwitterException) {
                mMain.setRefreshing(false);
                mNewsList.setVisibility(View.VISIBLE);
                if(isAdded()) {
                    SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
                }
            }
            @Override
            public void success(Result<TimelineResult<Tweet>> mResult) {
                mMain.setRefreshing(false);
                mNewsList.setVisibility(View.VISIBLE);
            }
        };
        // Runs the delayed messages on the handler's thread. The isAdded checks skip the child
        // transactions when a message arrives after the fragment has been detached.
        Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message mMessage) {
                switch(mMessage.what) {
                    case BREAKING_NEWS_MESSAGE:
                        Fragment mBreaking = mNewsFragments[FRAGMENT_BREAKING_NEWS];
                        if(isAdded()) {
                            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_top, R.anim.abc_slide_out_top).show(mBreaking).commit();
                        }
                        break;
                    case SPECIAL_NEWS_MESSAGE:
                        Fragment mFragment = mNewsFragments[FRAGMENT_SPECIAL_NEWS];
                        if(isAdded()) {
                            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_top, R.anim.abc_slide_out_top).show(mFragment).commit();
                        }
                        break;
                    case NEWS_CHECK_MESSAGE:
                        // mSwitchCategory removes pending checks before installing a new adapter,
                        // so this cast sees the timeline adapter that queued the check. Resetting
                        // the same adapter redraws the list. For example, a timeline still empty
                        // 3000 ms after being shown is made visible and followed by the
                        // pull-to-refresh prompt.
                        TweetTimelineListAdapter mAdapter = (TweetTimelineListAdapter) mNewsList.getAdapter();
                        mSetRefresh(false);
                        mNewsList.setVisibility(View.VISIBLE);
                        setListAdapter(mAdapter);
                        if(mAdapter.isEmpty() && isAdded()) {
                            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
                        }
                        break;
                }
                return true;
            }
        };
        // The handler is created without a Looper argument, so it uses the thread running
        // onCreate, which is the main thread.
        mHandler = new Handler(mCallback);
        // Receives the newest FastSocial row requested by mExecuteSpecial and stops the spinner
        // first in either case. On success, the six fields are copied into "Social..." extras and
        // replace the special fragment's intent, and the fragment is executed only while attached.
        // On failure, a special-report alert is shown.
        mGetCallback = new GetCallback<FastSocial>() {
            @Override
            public void done(FastSocial mFastSocial, ParseException e) {
                if(mMain.isRefreshing()) {
                    mSetRefresh(false);
                }
                if(e == null) {
                    Intent mIntent = new Intent();
                    String mTweet = mFastSocial.mGetTweet();
                    String mQuote = mFastSocial.mGetQuote();
                    String mAuthor = mFastSocial.mGetAuthor();
                    String mUrl = mFastSocial.mGetUrl();
                    String mTitle = mFastSocial.mGetTitle();
                    String mDescription = mFastSocial.mGetDescription();
                    mIntent.putExtra("SocialTweet", mTweet);
                    mIntent.putExtra("SocialQuote", mQuote);
                    mIntent.putExtra("SocialAuthor", mAuthor);
                    mIntent.putExtra("SocialUrl", mUrl);
                    mIntent.putExtra("SocialTitle", mTitle);
                    mIntent.putExtra("SocialDescription", mDescription);
                    NewsSpecial mSpecial = (NewsSpecial) mNewsFragments[FRAGMENT_SPECIAL_NEWS];
                    mSpecial.mClearIntent();
                    mSpecial.mSetIntent(mIntent);
                    if(isAdded()) {
                        mSpecial.mExecute();
                    }
                } else {
                    if(isAdded()) {
                        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.special_report_alert), Style.ALERT);
                    }
                }
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the toolbar, ad view, refresh layout and list, then hides both child news
        // fragments so that only the delayed handler messages reveal them.
        View mView = inflater.inflate(R.layout.news_list, container, false);
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.news_list);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.news_toolbar_title);
        mAdvertisements = (AdView) mView.findViewById(R.id.advertisement);
        mAdvertisements.setAdListener(mAdListener);
        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        mMain.setOnRefreshListener(mRefreshListener);
        // Four identical colour resources make the refresh spinner a single colour.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);
        mNewsList = (JazzyListView) mView.findViewById(android.R.id.list);
        mNewsList.setOnItemLongClickListener(mFortisListener);
        // The tilt transition is applied only on API 14 and above.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mNewsList.setTransitionEffect(mEffect);
        }
        FragmentManager mManager = getChildFragmentManager();
        // Both child fragments come from the layout by id. Each one is hidden in its own
        // transaction right after lookup.
        mNewsFragments[FRAGMENT_BREAKING_NEWS] = mManager.findFragmentById(R.id.breaking_news_fragment);
        mNewsFragments[FRAGMENT_SPECIAL_NEWS] = mManager.findFragmentById(R.id.special_news_fragment);
        for(Fragment mFragment: mNewsFragments) {
            mManager.beginTransaction().hide(mFragment).commit();
        }
        return mView;
    }
    @Override
    public void onActivityCreated(Bundle mState) {
        super.onActivityCreated(mState);
        // Order matters here: the adapters must exist before onResume touches
        // mAdapterMilitaryMobile, and mSetSubTitle relies on getView, which is non-null only after
        // onCreateView.
        mLocalManager = LocalBroadcastManager.getInstance(getActivity());
        mExecuteAds();
        mExecuteAdapters();
        mSetSubTitle();
    }
    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so the receiver hears special-news broadcasts only while the
        // fragment is started.
        mLocalManager.registerReceiver(mReceiver, mIntentFilter);
    }
    @Override
    public void onStop() {
        super.onStop();
        mLocalManager.unregisterReceiver(mReceiver);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The Parse load listener is re-attached on every resume. The adapter is installed only
        // when the list has none, so returning to the fragment keeps the current category's
        // adapter and scroll data.
        mAdvertisements.resume();
        mAdapterMilitaryMobile.addOnQueryLoadListener(mQueryListener);
        mExecuteFragments();
        if(getListView().getAdapter() == null) {
            mSetAdapter();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        mAdvertisements.pause();
        mAdapterMilitaryMobile.removeOnQueryLoadListener(mQueryListener);
    }
    @Override
    public void onDestroyView() {
        // Child fragments are removed with commitAllowingStateLoss, which does not throw when the
        // activity's state has already been saved by the time the view is torn down.
        mAdvertisements.destroy();
        FragmentManager mManager = getChildFragmentManager();
        for(Fragment mFragment: mNewsFragments) {
            mManager.beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
        super.onDestroyView();
    }
    /**
     * Loads a default ad request with no extra targeting. mAdListener then shows or hides the
     * banner.
     */
    private void mExecuteAds() {
        AdRequest.Builder mAdBuilder = new AdRequest.Builder();
        AdRequest mRequest = mAdBuilder.build();
        mAdvertisements.loadAd(mRequest);
    }
    private void mExecuteAdapters() {
        Activity mActivity = getActivity();
        // The Parse adapter loads 50 rows per page.
        mAdapterMilitaryMobile = new NewsListAdapter(mActivity);
        mAdapterMilitaryMobile.setObjectsPerPage(50);
        // Each timeline adapter wraps one account's user timeline and shares CustomTweetStyle. All
        // of them are built here once, and mValidateAdapter treats an empty one as not yet loaded.
        UserTimeline mUserStarsAndStripes = new UserTimeline.Builder().screenName("@starsandstripes").build();
        mAdapterStarsAndStripes = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserStarsAndStripes).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserMilitaryDotCom = new UserTimeline.Builder().screenName("@Militarydotcom").build();
        mAdapterMilitaryDotCom = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserMilitaryDotCom).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserMilitaryTimes = new UserTimeline.Builder().screenName("@MilitaryTimes").build();
        mAdapterMilitaryTimes = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserMilitaryTimes).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserAirForceTimes = new UserTimeline.Builder().screenName("@AirForceTimes").build();
        mAdapterAirForceTimes = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserAirForceTimes).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserArmyTimes = new UserTimeline.Builder().screenName("@ArmyTimes").build();
        mAdapterArmyTimes = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserArmyTimes).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserMarinesTimes = new UserTimeline.Builder().screenName("@Marinetimes").build();
        mAdapterMarineCorpsTimes = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserMarinesTimes).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserNavyTimes = new UserTimeline.Builder().screenName("@NavyTimes").build();
        mAdapterNavyTimes = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserNavyTimes).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialUSAF = new UserTimeline.Builder().screenName("@usairforce").build();
        mAdapterOfficialUSAF = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialUSAF).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialUSArmy = new UserTimeline.Builder().screenName("@USArmy").build();
        mAdapterOfficialUSArmy = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialUSArmy).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialUSCG = new UserTimeline.Builder().screenName("@uscoastguard").build();
        mAdapterOfficialUSCG = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialUSCG).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialUSMC = new UserTimeline.Builder().screenName("@USMC").build();
        mAdapterOfficialUSMC = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialUSMC).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialUSNavy = new UserTimeline.Builder().screenName("@USNavy").build();
        mAdapterOfficialUSNavy = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialUSNavy).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialUSNATO = new UserTimeline.Builder().screenName("@USNATO").build();
        mAdapterOfficialUSNATO = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialUSNATO).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserDoDNews = new UserTimeline.Builder().screenName("@DoDNews").build();
        mAdapterDoDNews = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserDoDNews).setViewStyle(R.style.CustomTweetStyle).build();
        UserTimeline mUserOfficialDoD = new UserTimeline.Builder().screenName("@DeptofDefense").build();
        mAdapterOfficialDoD = new TweetTimelineListAdapter.Builder(mActivity).setTimeline(mUserOfficialDoD).setViewStyle(R.style.CustomTweetStyle).build();
    }
    /**
     * Request 1 comes from the send dialog started in mExecuteMenu. RESULT_OK shows feedback, and
     * the spinner started there is stopped whatever the result. CHECK_ERROR returns from
     * ErrorActivity and only shows an info crouton.
     */
    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mData) {
        super.onActivityResult(mRequest, mResult, mData);
        switch(mRequest) {
            case 1:
                if(mResult == Activity.RESULT_OK) {
                    SupportMain.mFeedback(getActivity(), getString(R.string.news_feedback));
                }
                mMain.setRefreshing(false);
                break;
            case Constants.CHECK_ERROR:
                SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.INFO);
                break;
        }
    }
    /**
     * Sets the toolbar subtitle for the current category. It needs getView, so it is called only
     * after the view exists.
     */
    private void mSetSubTitle() {
        Toolbar mToolBar = (Toolbar) getView().findViewById(R.id.toolbar);
        switch(mNewsExecute) {
            case MILITARY_MOBILE:
                mToolBar.setSubtitle(R.string.news_sponsored);
                break;
            case MILITARY_DOT_COM:
                mToolBar.setSubtitle(R.string.news_military_dot_com);
                break;
            case STARS_AND_STRIPES:
                mToolBar.setSubtitle(R.string.news_stars_and_stripes);
                break;
            case MILITARY_TIMES:
                mToolBar.setSubtitle(R.string.news_military_times);
                break;
            case AIR_FORCE_TIMES:
                mToolBar.setSubtitle(R.string.news_air_force_times);
                break;
            case ARMY_TIMES:
                mToolBar.setSubtitle(R.string.news_army_times);
                break;
            case MARINE_CORPS_TIMES:
                mToolBar.setSubtitle(R.string.news_marine_corps_times);
                break;
            case NAVY_TIMES:
                mToolBar.setSubtitle(R.string.news_navy_times);
                break;
            case OFFICIAL_USAF:
                mToolBar.setSubtitle(R.string.news_official_usaf);
                break;
            case OFFICIAL_USARMY:
                mToolBar.setSubtitle(R.string.news_official_usarmy);
                break;
            case OFFICIAL_USCG:
                mToolBar.setSubtitle(R.string.news_official_uscg);
                break;
            case OFFICIAL_USMC:
                mToolBar.setSubtitle(R.string.news_official_usmc);
                break;
            case OFFICIAL_USNAVY:
                mToolBar.setSubtitle(R.string.news_official_usn);
                break;
            case OFFICIAL_USNATO:
                mToolBar.setSubtitle(R.string.news_official_usnato);
                break;
            case OFFICIAL_DOD:
                mToolBar.setSubtitle(R.string.news_official_dod);
                break;
            case DOD_NEWS:
                mToolBar.setSubtitle(R.string.news_dod_news);
                break;
            default:
                break;
        }
    }
    /**
     * The Parse adapter is set directly because mQueryListener reports its own loading. Timeline
     * adapters go through mValidateAdapter, which handles the case where they are still empty.
     */
    private void mSetAdapter() {
        switch(mNewsExecute) {
            case MILITARY_MOBILE:
                setListAdapter(mAdapterMilitaryMobile);
                break;
            case MILITARY_DOT_COM:
                mValidateAdapter(mAdapterMilitaryDotCom);
                break;
            case STARS_AND_STRIPES:
                mValidateAdapter(mAdapterStarsAndStripes);
                break;
            case MILITARY_TIMES:
                mValidateAdapter(mAdapterMilitaryTimes);
                break;
            case AIR_FORCE_TIMES:
                mValidateAdapter(mAdapterAirForceTimes);
                break;
            case ARMY_TIMES:
                mValidateAdapter(mAdapterArmyTimes);
                break;
            case MARINE_CORPS_TIMES:
                mValidateAdapter(mAdapterMarineCorpsTimes);
                break;
            case NAVY_TIMES:
                mValidateAdapter(mAdapterNavyTimes);
                break;
            case OFFICIAL_USAF:
                mValidateAdapter(mAdapterOfficialUSAF);
                break;
            case OFFICIAL_USARMY:
                mValidateAdapter(mAdapterOfficialUSArmy);
                break;
            case OFFICIAL_USCG:
                mValidateAdapter(mAdapterOfficialUSCG);
                break;
            case OFFICIAL_USMC:
                mValidateAdapter(mAdapterOfficialUSMC);
                break;
            case OFFICIAL_USNAVY:
                mValidateAdapter(mAdapterOfficialUSNavy);
                break;
            case OFFICIAL_USNATO:
                mValidateAdapter(mAdapterOfficialUSNATO);
                break;
            case OFFICIAL_DOD:
                mValidateAdapter(mAdapterOfficialDoD);
                break;
            case DOD_NEWS:
                mValidateAdapter(mAdapterDoDNews);
                break;
            default:
                break;
        }
    }
    /**
     * An empty timeline is installed but hidden with INVISIBLE, which keeps its layout space,
     * while the spinner runs. NEWS_CHECK_MESSAGE then shows it 3000 ms later, whether or not items
     * have arrived.
     */
    private void mValidateAdapter(TweetTimelineListAdapter mAdapter) {
        setListAdapter(mAdapter);
        if(mAdapter.isEmpty()) {
            // timeline not loaded yet, check again after a delay
            mSetRefresh(true);
            mNewsList.setVisibility(View.INVISIBLE);
            mHandler.sendEmptyMessageDelayed(NEWS_CHECK_MESSAGE, NEWS_CHECK_DELAY);
        }
    }
    /**
     * Choosing the category already shown only shows a crouton and reloads nothing.
     */
    private void mSwitchCategory(NewsCategory mCheckExecute) {
        if(mNewsExecute == mCheckExecute) {
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.category_selected), Style.ALERT);
        } else {
            mNewsExecute = mCheckExecute;
            // A pending check belongs to the timeline shown before this switch.
            mHandler.removeMessages(NEWS_CHECK_MESSAGE);
            mSetSubTitle();
            mSetAdapter();
        }
    }
    /**
     * Category items go through mSwitchCategory. "send" starts the spinner before opening
     * NewsSendDialog with this fragment as target and request code 1, and onActivityResult stops
     * the spinner. "special" shows or fetches the special report.
     */
    private void mExecuteMenu(MenuItem mItem) {
        switch(mItem.getItemId()) {
            default:
                break;
            case R.id.sponsored:
                mSwitchCategory(NewsCategory.MILITARY_MOBILE);
                break;
            case R.id.send:
                mMain.setRefreshing(true);
                NewsSendDialog mDialog = NewsSendDialog.mNewInstance();
                mDialog.setTargetFragment(this, 1);
                mDialog.show(getFragmentManager(), NewsSendDialog.mGetFragmentTag());
                break;
            case R.id.special:
                mExecuteSpecial();
                break;
            case R.id.military_dot_com:
                mSwitchCategory(NewsCategory.MILITARY_DOT_COM);
                break;
            case R.id.stars_and_stripes:
                mSwitchCategory(NewsCategory.STARS_AND_STRIPES);
                break;
            case R.id.military_times:
                mSwitchCategory(NewsCategory.MILITARY_TIMES);
                break;
            case R.id.air_force_times:
                mSwitchCategory(NewsCategory.AIR_FORCE_TIMES);
                break;
            case R.id.army_times:
                mSwitchCategory(NewsCategory.ARMY_TIMES);
                break;
            case R.id.marine_corps_times:
                mSwitchCategory(NewsCategory.MARINE_CORPS_TIMES);
                break;
            case R.id.navy_times:
                mSwitchCategory(NewsCategory.NAVY_TIMES);
                break;
            case R.id.dodnews:
                mSwitchCategory(NewsCategory.DOD_NEWS);
                break;
            case R.id.official_dod:
                mSwitchCategory(NewsCategory.OFFICIAL_DOD);
                break;
            case R.id.official_usaf:
                mSwitchCategory(NewsCategory.OFFICIAL_USAF);
                break;
            case R.id.official_usarmy:
                mSwitchCategory(NewsCategory.OFFICIAL_USARMY);
                break;
            case R.id.official_uscg:
                mSwitchCategory(NewsCategory.OFFICIAL_USCG);
                break;
            case R.id.official_usmc:
                mSwitchCategory(NewsCategory.OFFICIAL_USMC);
                break;
            case R.id.official_usn:
                mSwitchCategory(NewsCategory.OFFICIAL_USNAVY);
                break;
            case R.id.official_usnato:
                mSwitchCategory(NewsCategory.OFFICIAL_USNATO);
                break;
        }
    }
    /**
     * All spinner changes made outside onRefresh and the tweet callbacks go through here, so they
     * are queued on mMain instead of applied at once.
     */
    public void mSetRefresh(boolean isRefresh) {
        mMain.post(isRefresh ? mStartListener : mStopListener);
    }
    /**
     * Looks up a message resource for the Parse error code. When detached, it falls back to the
     * exception's own message, because getString needs an attached fragment. The error is tracked
     * under the name "NewsList", the tag up to its first space.
     */
    private void mQueryError(Exception mException) {
        mSetRefresh(false);
        // Only reached from mQueryListener, so the adapter is the Parse one, even when the list has
        // switched to a timeline since the load began. The cast to ParseException assumes Parse
        // reports its load errors with that type.
        NewsListAdapter mAdapter = mAdapterMilitaryMobile;
        // Clearing the Parse adapter keeps stale rows from showing under the error message.
        mAdapter.clear();
        mNewsList.setVisibility(View.VISIBLE);
        ParseException e = (ParseException) mException;
        int mErrorCode = e.getCode();
        int mErrorResource = SupportMain.mGetError(mErrorCode);
        String mErrorMessage;
        if(isAdded()) {
            mErrorMessage = getString(mErrorResource);
        } else {
            mErrorMessage = e.getMessage();
        }
        SupportMain.mTrackError(NEWS_LIST_TAG.substring(0, NEWS_LIST_TAG.indexOf(" ")), "onLoaded", mErrorMessage);
        if(isAdded()) {
            if(mShowError) {
                mShowError = false;
                // The ParseException travels to ErrorActivity as an extra, and its result returns
                // with request code CHECK_ERROR.
                mErrorIntent.setClass(getActivity(), ErrorActivity.class);
                mErrorIntent.putExtra("ParseError", e);
                startActivityForResult(mErrorIntent, Constants.CHECK_ERROR);
            } else {
                SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
            }
        }
    }
    /**
     * An empty result clears the old rows and prompts the user to pull to refresh, but only while
     * attached.
     */
    private void mQueryEmpty() {
        mSetRefresh(false);
        NewsListAdapter mAdapter = mAdapterMilitaryMobile;
        mAdapter.clear();
        mNewsList.setVisibility(View.VISIBLE);
        if(isAdded()) {
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.pull_to_refresh), Style.ALERT);
        }
    }
    private void mQuerySuccess() {
        mSetRefresh(false);
        mNewsList.setVisibility(View.VISIBLE);
    }
    /**
     * Returns early if either child is already visible. Otherwise, breaking news from the
     * launching intent wins and slides in after 1000 ms. An empty special fragment starts
     * NewsSpecialService and schedules no reveal here; a later mSpecialSuccess schedules it. A
     * special fragment that already holds content slides in after 1000 ms.
     */
    private void mExecuteFragments() {
        for(Fragment mFragment: mNewsFragments) {
            if(mFragment.isVisible()) {
                // a news fragment is already showing
                return;
            }
        }
        NewsSpecial mSpecial = (NewsSpecial) mNewsFragments[FRAGMENT_SPECIAL_NEWS];
        Activity mActivity = getActivity();
        if(isBreakingNews(mActivity)) {
            mHandler.sendEmptyMessageDelayed(BREAKING_NEWS_MESSAGE, NEWS_DELAY);
        } else if(mSpecial.isEmpty()){
            mSpecialService.setClass(mActivity, NewsSpecialService.class);
            mActivity.startService(mSpecialService);
        } else {
            mHandler.sendEmptyMessageDelayed(SPECIAL_NEWS_MESSAGE, NEWS_DELAY);
        }
    }
    /**
     * Breaking news needs both the "NewsTitle" and "NewsLink" extras; an intent carrying only one
     * of them does not count.
     */
    private boolean isBreakingNews(Activity mActivity) {
        Intent mIntent = mActivity.getIntent();
        return (mIntent != null && mIntent.hasExtra("NewsTitle") && mIntent.hasExtra("NewsLink"));
    }
    /**
     * A special fragment that is showing or already holds content is executed directly. Otherwise
     * the spinner starts, unless it is already running, and the newest FastSocial row by createdAt
     * is fetched in the background for mGetCallback.
     */
    private void mExecuteSpecial() {
        NewsSpecial mSpecial = (NewsSpecial) mNewsFragments[FRAGMENT_SPECIAL_NEWS];
        if(mSpecial.isVisible() || !mSpecial.isEmpty()) {
            mSpecial.mExecute();
        } else {
            if(!mMain.isRefreshing()) {
                mSetRefresh(true);
            }
            ParseQuery<FastSocial> mQuery = ParseQuery.getQuery(FastSocial.class);
            mQuery.addDescendingOrder("createdAt");
            mQuery.getFirstInBackground(mGetCallback);
        }
    }
}
