/*
 * Shows one featured post as an embedded tweet, a quote with its author, and a Socialize action
 * bar tied to the post's URL. onCreate reads the post fields from the intent kept in the arguments
 * and builds the toolbar, menu and card listeners once. onCreateView inflates the layout and fills
 * it from those fields. The select menu item opens a picker for a result, and onActivityResult
 * passes an accepted pick to mExecuteSelection, which overwrites the same fields and redraws the
 * existing view in place. After the settings screen returns, the Parse installation's channels are
 * removed when notifications are off.
 */
package com.zenmevio.empireofbases.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.parse.ParseInstallation;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.socialize.UserUtils;
import com.socialize.entity.Entity;
import com.socialize.entity.User;
import com.socialize.error.SocializeException;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.ActionBarView;
import com.socialize.ui.comment.LinkifyCommentViewActionListener;
import com.socialize.ui.profile.ProfileActivity;
import com.socialize.ui.profile.UserSettings;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsSpecialMain extends Fragment {

    /**
     * Only read by mGetTag, so callers can look this fragment up by a fixed tag; nothing in this
     * class logs with it.
     */
    private static final String TAG = "NewsSpecialMain Tag";

    /**
     * Matched against the request code in onActivityResult. Both request codes are switch case
     * labels there, so they must be distinct constants or the class will not compile.
     */
    public static final int SELECT_REQUEST = 1;

    private ActionBarOptions mSocializeOptions;
    private ActionBarView mSocialize;
    private LinkifyCommentViewActionListener mLinkListener;
    /**
     * One object is reused for every entity. Each put replaces the same three keys, so the
     * metadata built after a selection carries only the new post's values.
     */
    private JSONObject mData;

    /**
     * These three intents are created once in onCreate and reused on each click, and every use
     * overwrites the class, data or extras it needs.
     */
    private Intent mQuoteIntent;
    private Intent mSelectIntent;
    private Intent mSettingsIntent;

    private Gson mGson;

    /**
     * Raw tweet JSON that Gson turns into a Tweet; all six fields are replaced together by
     * mExecuteSelection.
     */
    private String mTweet;
    private String mQuote;
    private String mAuthor;
    private String mTitle;
    private String mDescription;
    private String mUrl;

    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mToolBarClick;
    private View.OnClickListener mLinkClick;

    /**
     * The intent is wrapped in the arguments bundle so that the platform restores it when it
     * recreates the fragment; onCreate reads it back under the same "SpecialExtra" key, and is the
     * only reader of it. A selected post replaces it there.
     */
    public static NewsSpecialMain mNewInstance(Intent mIntent) {

        Bundle mBundle = new Bundle();
        mBundle.putParcelable("SpecialExtra", mIntent);

        NewsSpecialMain mSocial = new NewsSpecialMain();
        mSocial.setArguments(mBundle);

        return mSocial;
    }

    public static String mGetTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle mSavedState) {
        super.onCreate(mSavedState);

        mGson = new Gson();
        mSocializeOptions = new ActionBarOptions();
        mLinkListener = new LinkifyCommentViewActionListener();
        mData = new JSONObject();

        // Requires creation through mNewInstance with a non-null intent. Otherwise getArguments()
        // or the parcelable is null and the getStringExtra calls below throw. A missing extra just
        // leaves that field null.
        Intent mIntent = getArguments().getParcelable("SpecialExtra");

        mTweet = mIntent.getStringExtra("SocialTweet");
        mQuote = mIntent.getStringExtra("SocialQuote");
        mAuthor = mIntent.getStringExtra("SocialAuthor");
        mTitle = mIntent.getStringExtra("SocialTitle");
        mDescription = mIntent.getStringExtra("SocialDescription");
        mUrl = mIntent.getStringExtra("SocialUrl");

        mQuoteIntent = new Intent();
        mSelectIntent = new Intent();
        mSettingsIntent = new Intent();

        // Goes up to the parent activity declared for the host activity when one exists; without
        // one the host activity is simply finished.
        mToolBarClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity mActivity = getActivity();
                String mParent = NavUtils.getParentActivityName(mActivity);

                if (mParent != null) {
                    NavUtils.navigateUpFromSameTask(mActivity);
                } else {
                    mActivity.finish();
                }
            }
        };

        mMenuClick = new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem mItem) {

                Activity mActivity = getActivity();

                // Any other item id falls through, and true is still returned, so every menu click
                // counts as handled.
                switch (mItem.getItemId()) {

                    case R.id.user_profile:

                        try {

                            // Both calls can throw SocializeException. The catch shows an alert
                            // crouton instead of opening the profile.
                            User user = UserUtils.getCurrentUser(mActivity);
                            UserUtils.showUserProfile(mActivity, user);

                        } catch (SocializeException error) {

                            String ERROR = getString(R.string.user_profile_alert);
                            SupportMain.mDisplayCrouton(mActivity, ERROR, Style.ALERT);
                        }
                        break;

                    case R.id.user_settings:

                        try {

                            User mUser = UserUtils.getCurrentUser(mActivity);
                            // The numeric id is sent as a string extra. ProfileActivity receives
                            // it under the key "socialize.user.id".
                            Long mUserId = mUser.getId();

                            mSettingsIntent.setClass(getActivity(),
                                    ProfileActivity.class);
                            mSettingsIntent.putExtra("socialize.user.id",
                                    mUserId.toString());

                            /* Request code for the user settings screen */
                            startActivityForResult(mSettingsIntent, Constants.SOCIALIZE_SETTINGS_REQUEST);

                        } catch (SocializeException error) {

                            String ERROR = getString(R.string.user_settings_alert);
                            SupportMain.mDisplayCrouton(mActivity, ERROR, Style.ALERT);
                        }
                        break;

                    case R.id.select:

                        mSelectIntent.setClass(mActivity, NewsSelectActivity.class);
                        mSelectIntent.putExtra("SocialUrl", mUrl);
                        // Started from the fragment rather than the activity, so the result comes
                        // back to this fragment's onActivityResult with SELECT_REQUEST.
                        startActivityForResult(mSelectIntent, SELECT_REQUEST);
                        break;
                }
                return true;
            }
        };

        mLinkClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Activity mActivity = getActivity();

                // The URL is parsed on each click, not once, so after a selection the card opens
                // the newly selected post.
                mQuoteIntent.setData(Uri.parse(mUrl));

                // resolveActivity returns null when no installed app can handle the intent.
                // Checking first shows an alert instead of letting startActivity throw.
                if (mQuoteIntent.resolveActivity(mActivity.getPackageManager()) == null) {

                    SupportMain.mDisplayCrouton(mActivity, getString(R.string.website_alert),
                            Style.ALERT);

                } else {

                    startActivity(mQuoteIntent);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer,
                             Bundle mSavedState) {

        /* Inflate the layout for this fragment */
        View mView = mInflater.inflate(R.layout.news_special_main,
                mContainer, false);

        /* Get the toolbar */
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        // The listeners attached below were built in onCreate, which always runs before
        // onCreateView.
        mToolBar.inflateMenu(R.menu.social_main);
        mToolBar.setTitle(R.string.social_title);
        mToolBar.setSubtitle(R.string.social_subtitle);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);

        /* Get the card */
        CardView mCard = (CardView) mView.findViewById(R.id.card);
        mCard.setOnClickListener(mLinkClick);

        /* Parse the tweet */
        Tweet mTweetMain = mGson.fromJson(mTweet, Tweet.class);

        /* Set the tweet */
        TweetView mTweetView = new TweetView(mView.getContext(), mTweetMain,
                R.style.CustomTweetStyle);

        /* Add the tweet to the holder */
        FrameLayout mTweetHolder = (FrameLayout) mView.findViewById(R.id.tweet_holder);
        // The view was just inflated, so the holder starts empty here; mExecuteSelection has to
        // clear it first.
        mTweetHolder.addView(mTweetView);

        /* Get the quote */
        TextView mQuoteText = (TextView) mView.findViewById(R.id.social_quote);
        mQuoteText.setText(mQuote);

        /* Get the author */
        TextView mAuthorText = (TextView) mView.findViewById(R.id.social_author);
        mAuthorText.setText(mAuthor);

        /* Get the socialize action bar */
        mSocialize = (ActionBarView) mView.findViewById(R.id.socialize);

        Context mContext = mView.getContext();

        // The colors are resolved against the view's context, so they follow that context's theme
        // and resources.
        int GOLD = ContextCompat.getColor(mContext, R.color.Gold);
        int GRAY = ContextCompat.getColor(mContext, R.color.Gray);
        int APP_THEME = ContextCompat.getColor(mContext, R.color.app_theme);

        /* Configure the colors */
        mSocializeOptions.setStrokeColor(GRAY);
        mSocializeOptions.setAccentColor(GOLD);
        mSocializeOptions.setFillColor(APP_THEME);
        mSocializeOptions.setBackgroundColor(APP_THEME);
        // Options are applied before the entity is set, so the bar is styled when it first loads
        // the entity.
        mSocialize.setActionBarOptions(mSocializeOptions);
        mSocialize.setOnCommentViewActionListener(mLinkListener);

        // JSONObject.put throws JSONException, and the catch still binds an entity keyed by the
        // URL and title, just without the metadata string.
        try {

            /* Add some meta data to the entity */
            mData.put("szsd_title", mTitle);
            mData.put("szsd_description", mDescription);
            mData.put("szsd_thumb", mUrl);

            /* Structure the entity */
            Entity mEntity = Entity.newInstance(mUrl, mTitle);
            mEntity.setMetaData(mData.toString());
            mSocialize.setEntity(mEntity);

        } catch (JSONException mError) {

            /* Structure the entity without the meta data */
            Entity mEntity = Entity.newInstance(mUrl, mTitle);
            mSocialize.setEntity(mEntity);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle mSavedState) {
        super.onActivityCreated(mSavedState);
    }

    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mIntent) {
        super.onActivityResult(mRequest, mResult, mIntent);

        switch (mRequest) {

            case SELECT_REQUEST:

                // A cancelled or failed pick leaves the current post and view unchanged.
                if (mResult == Activity.RESULT_OK) {

                    mExecuteSelection(mIntent);
                }
                break;

            case Constants.SOCIALIZE_SETTINGS_REQUEST:

                try {

                    // This runs whatever result code the settings screen returned, since the
                    // user's saved settings are read back directly.
                    UserSettings mSettings = UserUtils.getUserSettings(getContext());
                    boolean mNotifications = mSettings.isNotificationsEnabled();

                    if (!mNotifications) {

                        ParseInstallation mInstall = ParseInstallation.getCurrentInstallation();
                        // Dropping the channels key unsubscribes the device from its push
                        // channels. saveEventually queues the save so it can be sent later if it
                        // fails now.
                        mInstall.remove("channels");
                        mInstall.saveEventually();
                    }

                } catch (SocializeException error) {

                    /* Do nothing */
                }
                break;
        }
    }

    /**
     * Mirrors onCreateView for a new post. It depends on getView() being non-null and on
     * mSocialize already being set, so it only works once the view exists.
     */
    private void mExecuteSelection(Intent mIntent) {

        String mSelectTweet = mIntent.getStringExtra("SocialTweet");
        String mSelectQuote = mIntent.getStringExtra("SocialQuote");
        String mSelectAuthor = mIntent.getStringExtra("SocialAuthor");
        String mSelectTitle = mIntent.getStringExtra("SocialTitle");
        String mSelectDescription = mIntent.getStringExtra("SocialDescription");
        String mSelectUrl = mIntent.getStringExtra("SocialUrl");

        mTweet = mSelectTweet;
        mTitle = mSelectTitle;
        mDescription = mSelectDescription;
        mUrl = mSelectUrl;
        mAuthor = mSelectAuthor;
        mQuote = mSelectQuote;
        // Kept as the arguments, so a recreated fragment shows the selected post.
        getArguments().putParcelable("SpecialExtra", mIntent);

        View mView = getView();

        /* Parse the tweet */
        Tweet mTweetMain = mGson.fromJson(mTweet, Tweet.class);

        /* Set the tweet */
        TweetView mTweetView = new TweetView(mView.getContext(), mTweetMain,
                R.style.CustomTweetStyle);

        /* Add the tweet to the holder */
        FrameLayout mTweetHolder = (FrameLayout) mView.findViewById(R.id.tweet_holder);
        // Without this, each selection would stack another TweetView under the old one.
        mTweetHolder.removeAllViews();
        mTweetHolder.addView(mTweetView);

        /* Get the quote */
        TextView mQuoteText = (TextView) mView.findViewById(R.id.social_quote);
        mQuoteText.setText(mQuote);

        /* Get the author */
        TextView mAuthorText = (TextView) mView.findViewById(R.id.social_author);
        mAuthorText.setText(mAuthor);

        // Same metadata and fallback steps as in onCreateView, now applied to the selected post's
        // fields.
        try {

            /* Add some meta data to the entity */
            mData.put("szsd_title", mTitle);
            mData.put("szsd_description", mDescription);
            mData.put("szsd_thumb", mUrl);

            /* Structure the entity */
            Entity mEntity = Entity.newInstance(mUrl, mTitle);
            mEntity.setMetaData(mData.toString());
            mSocialize.setEntity(mEntity);

        } catch (JSONException mError) {

            /* Structure the entity without the meta data */
            Entity mEntity = Entity.newInstance(mUrl, mTitle);
            mSocialize.setEntity(mEntity);
        }

        // Setting a new entity is followed by refresh so the bar reloads its data for the selected
        // URL instead of showing the previous post's.
        mSocialize.refresh();
    }
}
