/*
 * Provides a form screen where a tweet id and four text fields are published as a special report.
 * Pressing send checks the form, loads the tweet by id, saves a FastSocial record built from the
 * tweet and the form fields, and after a save with no error sends a push notification. Each step
 * starts the next from its callback. The refresh spinner on mMain shows the whole chain as busy:
 * mExecute switches it on, and the step that ends the chain switches it off. A failed step ends
 * the chain and reports its error as an alert. Clear only empties the five fields.
 */
package com.zenmevio.empireofbases.fortis;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;
import com.parse.SendCallback;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastSocial;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

public class AppNewsSpecial extends Fragment
{
    /**
     * Returned by mGetFragmentTag for callers that add this fragment, and also used as the source
     * label when a push preparation error is tracked.
     */
    private static final String APP_NEWS_SOCIAL_TAG = "AppNewsSpecial Tag";

    private Toolbar.OnMenuItemClickListener mMenuClick;
    private SwipeRefreshLayout mMain;
    private Gson mGson;
    private SaveCallback mSaveCallback;
    private Callback<Tweet> mTweetCallback;
    /**
     * Bound in onCreateView. The tweet id is read when send is pressed, but the other four are
     * read only when the tweet arrives, so the saved values are whatever the fields hold at that
     * moment.
     */
    private EditText mTweet, mAuthor, mQuote, mTitle, mLink;
    private SendCallback mCallback;
    private ParsePush mPush;
    private JSONObject mMessage;
    private View.OnClickListener mToolBarClick;

    /**
     * Takes no arguments and sets no bundle, since everything the screen sends comes from the
     * form.
     */
    public static AppNewsSpecial mNewInstance()
    {
        return new AppNewsSpecial();
    }

    public static String mGetFragmentTag()
    {
        return APP_NEWS_SOCIAL_TAG;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The callbacks below are built before any view exists. They refer to mMain and the fields
        // only when they fire, which can happen only after onCreateView has bound them and send
        // was pressed.
        mGson = new Gson();
        mPush = new ParsePush();
        mMessage = new JSONObject();
        mToolBarClick = new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // The back arrow pops this fragment off the back stack instead of finishing the
                // activity.
                getFragmentManager().popBackStack();
            }
        };
        mMenuClick = new Toolbar.OnMenuItemClickListener()
        {
            @Override public boolean onMenuItemClick(MenuItem mItem)
            {
                mExecuteMenu(mItem);
                // Returning true marks every menu item as handled, including ids that mExecuteMenu
                // ignores.
                return true;
            }
        };
        // Second step of the chain, started by TweetUtils.loadTweet in mExecute.
        mTweetCallback = new Callback<Tweet>()
        {
            @Override public void success(Result<Tweet> mResult)
            {
                Tweet mMainTweet = mResult.data;
                User mUser = mMainTweet.user;
                String mNewsName = mUser.name;
                // The whole tweet model is serialized to JSON with Gson and stored with the user
                // name and tweet text, which are also kept as separate fields.
                String mNewsJson = mGson.toJson(mMainTweet);
                String mNewsDescription = mMainTweet.text;
                String mNewsAuthor = mAuthor.getText().toString().trim();
                String mNewsQuote = mQuote.getText().toString().trim();
                String mNewsTitle = mTitle.getText().toString().trim();
                String mNewsLink = mLink.getText().toString().trim();
                FastSocial mSocial = new FastSocial();
                mSocial.mSetName(mNewsName);
                mSocial.mSetTweet(mNewsJson);
                mSocial.mSetAuthor(mNewsAuthor);
                mSocial.mSetQuote(mNewsQuote);
                mSocial.mSetDescription(mNewsDescription);
                mSocial.mSetTitle(mNewsTitle);
                mSocial.mSetUrl(mNewsLink);
                // Hands off to mSaveCallback, so the spinner stays on until the save or the push
                // ends the chain.
                mSocial.saveInBackground(mSaveCallback);
            }
            @Override public void failure(TwitterException e)
            {
                // The spinner is stopped even when the fragment is no longer attached; only the
                // alert needs an activity.
                mMain.setRefreshing(false);
                if (isAdded())
                {
                    SupportMain.mDisplayCrouton(getActivity(), e.getMessage(), Style.ALERT);
                }
            }
        };
        // Third step. Only a save with no exception leads to mExecutePush, so a failed save sends
        // no notification.
        mSaveCallback = new SaveCallback()
        {
            @Override public void done(ParseException e)
            {
                if (e == null)
                {
                    mExecutePush();
                }
                else if (isAdded())
                {
                    mMain.setRefreshing(false);
                    SupportMain.mDisplayCrouton(getActivity(), "Error Saving: " + e.getMessage(), Style.ALERT);
                }
            }
        };
        // Last step. It runs for both push results, so the spinner always stops here. Push errors
        // also go to error tracking before the alert.
        mCallback = new SendCallback()
        {
            @Override public void done(ParseException e)
            {
                mMain.setRefreshing(false);
                if (isAdded())
                {
                    if (e == null)
                    {
                        SupportMain.mDisplayCrouton(getActivity(), "Special Report - Success", Style.CONFIRM);
                    }
                    else
                    {
                        String mErrorMessage = e.getMessage();
                        SupportMain.mTrackError("AppNewsSpecial", "done", mErrorMessage);
                        SupportMain.mDisplayCrouton(getActivity(), "Error Sending Push: " + mErrorMessage, Style.ALERT);
                    }
                }
            }
        };
    }
    /**
     * Inflates the form and wires the toolbar. The view fields are reassigned each time the view
     * is created, and the callbacks from onCreate read the latest ones.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.fortis_news_social, container, false);
        Toolbar mToolBar = (Toolbar)mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.news_social);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.special_news_title);
        mMain = (SwipeRefreshLayout)mView.findViewById(R.id.refresh);
        // Passing the same colour four times gives the refresh animation a single colour.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);
        mTweet = (EditText)mView.findViewById(R.id.social_news_tweet);
        mAuthor = (EditText)mView.findViewById(R.id.social_news_author);
        mQuote = (EditText)mView.findViewById(R.id.social_news_quote);
        mTitle = (EditText)mView.findViewById(R.id.social_news_title);
        mLink = (EditText)mView.findViewById(R.id.social_news_website);
        return mView;
    }

    /**
     * Routes toolbar menu ids. Any id other than send or clear does nothing.
     */
    private void mExecuteMenu(MenuItem mItem)
    {
        switch(mItem.getItemId())
        {
            case R.id.send:
                mExecute();
                break;
            case R.id.clear:
                mClear();
                break;
        }
    }

    /**
     * All five fields must be non-blank before anything is sent. The tweet field must then parse
     * as a long; input such as "12a" stops the spinner and gives an alert instead.
     */
    private void mExecute()
    {
        if (isEmpty())
        {
            SupportMain.mDisplayCrouton(getActivity(), "All Fields Are Mandatory", Style.ALERT);
        }
        else
        {
            // The spinner goes on before the id is parsed, so every exit after this line has to
            // turn it off again, as the catch below does.
            mMain.setRefreshing(true);
            String mNewsTweet = mTweet.getText().toString().trim();
            try
            {
                long mTweetId = Long.valueOf(mNewsTweet);
                // Asynchronous: the result or the error arrives later in mTweetCallback.
                TweetUtils.loadTweet(mTweetId, mTweetCallback);
            }
            catch (NumberFormatException e)
            {
                mMain.setRefreshing(false);
                SupportMain.mDisplayCrouton(getActivity(), "Tweet Must Be A Number", Style.ALERT);
            }
        }
    }

    /**
     * mMessage and mPush are created once in onCreate, so a second send writes its keys over the
     * earlier ones on the same objects. Strings come from the form's context, so the push still
     * goes out when the user has left the screen during the save.
     */
    private void mExecutePush()
    {
        // The trimmed title becomes the format argument of alert_message_special_news. The push
        // title is a fixed string resource.
        String mMainMessage = mTitle.getText().toString().trim();
        Context mContext = mTitle.getContext();
        String mPushTitle = mContext.getString(R.string.alert_title_special_news);
        String mPushMessage = mContext.getString(R.string.alert_message_special_news, mMainMessage);
        // The app's version code goes into the payload under VersionCode, next to the title and
        // message.
        int mPushVersion = SupportMain.mGetVersion(mContext);
        try
        {
            mMessage.put("action", "com.zenmevio.empireofbases.NOTIFICATION_SPECIAL_REPORT");
            mMessage.put("customTitle", mPushTitle);
            mMessage.put("customMessage", mPushMessage);
            mMessage.put("VersionCode", mPushVersion);
            mPush.setData(mMessage);
            // The push expires after Constants.NOTIFICATION_INTERVAL. The send result is delivered
            // to mCallback.
            mPush.setExpirationTimeInterval(Constants.NOTIFICATION_INTERVAL);
            mPush.sendInBackground(mCallback);
        }
        catch (JSONException e)
        {
            // A payload that cannot be built ends the chain here. The record has already been
            // saved, but no push is sent.
            String mErrorMessage = "JSON Exception: " + e.getMessage();
            SupportMain.mTrackError(APP_NEWS_SOCIAL_TAG, "mExecutePush", mErrorMessage);
            mMain.setRefreshing(false);
            SupportMain.mDisplayCrouton(getActivity(), "Error Preparing Push: " + mErrorMessage, Style.ALERT);
        }
    }

    /**
     * Returns true when any one of the five trimmed values is empty. For example, an author of "
     * " trims to "" and blocks the send.
     */
    private boolean isEmpty()
    {
        String mNewsTweet = mTweet.getText().toString().trim();
        String mNewsAuthor = mAuthor.getText().toString().trim();
        String mNewsQuote = mQuote.getText().toString().trim();
        String mNewsTitle = mTitle.getText().toString().trim();
        String mNewsLink = mLink.getText().toString().trim();
        return mNewsTweet.isEmpty() || mNewsAuthor.isEmpty() || mNewsQuote.isEmpty() || mNewsTitle.isEmpty() || mNewsLink.isEmpty();
    }

    /**
     * Only empties the fields. A send already in progress keeps running and reads the emptied
     * fields if the tweet has not arrived yet.
     */
    private void mClear()
    {
        mTweet.setText("");
        mAuthor.setText("");
        mQuote.setText("");
        mTitle.setText("");
        mLink.setText("");
    }
}
