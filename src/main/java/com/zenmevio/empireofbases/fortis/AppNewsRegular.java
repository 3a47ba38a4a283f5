/*
 * Collects tweet ids into a list, then fetches those tweets from Twitter and saves each one to
 * Parse as a FastNews object. The add button scans the text field for links and adds one row per
 * link, holding the link's last path segment. Tapping a row removes it, and the clear button
 * empties the list. The send action turns each row into a long, loads the tweets with TweetUtils,
 * and then stores each tweet's Gson JSON, author name, parsed date and id. All of them are saved
 * in one batch. mData and mListOfTweets are reused across sends and cleared at the start of each
 * one. The adapter outlives the view, so rows persist when the view is rebuilt.
 */
package com.zenmevio.empireofbases.fortis;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastNews;
import com.zenmevio.empireofbases.support.SupportMain;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.tweetui.TweetUtils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppNewsRegular extends ListFragment {

    private static final String APP_NEWS_TAG = "AppNews Tag";

    public static AppNewsRegular newInstance() {
        return new AppNewsRegular();
    }

    public static String getFragmentTag() {
        return APP_NEWS_TAG;
    }

    private SwipeRefreshLayout mMain;
    private AppNewsRegularAdapter mAdapter;
    private final String URL_REGEX = "\\(?\\b(https://|www[.])[-A-Za-z0-9+&amp;@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&amp;@#/%=~_()|]";

    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mToolBarClick;
    private View.OnClickListener mClickAdd;
    private View.OnClickListener mClickClear;

    private Callback<List<Tweet>> mTweetCallback;
    private SaveCallback mSaveCallback;
    private ArrayList<FastNews> mData;
    private Gson mGson;

    /**
     * Holds the numeric ids sent to Twitter. It is refilled from the rows on each send.
     */
    private List<Long> mListOfTweets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mData = new ArrayList<FastNews>();
        mGson = new Gson();
        mListOfTweets = new ArrayList<Long>();

        // Handle Callbacks
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        };
        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                mExecuteSend();
                return true;
            }
        };
        mClickAdd = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is looked up in the fragment's view at click time, so the text read is
                // whatever is typed at that moment.
                final EditText mTweetEdit = (EditText) getView().findViewById(R.id.main);
                final String mTweetInEdit = mTweetEdit.getText().toString().trim();

                // Identify links
                final Pattern p = Pattern.compile(URL_REGEX);
                final Matcher m = p.matcher(mTweetInEdit);

                // Each match adds its own row, so pasting three links adds three rows in order.
                // Text with no link adds nothing.
                while (m.find()) {
                    String urlStr = m.group();
                    if (urlStr.startsWith("(") && urlStr.endsWith(")")) {
                        urlStr = urlStr.substring(1, urlStr.length() - 1);
                    }

                    // Keeps the text after the last slash up to any query or fragment, e.g.
                    // ".../status/12345?s=20" gives "12345"; a link with no slash is kept whole.
                    final int mTweetIndex = urlStr.lastIndexOf("/") + 1;
                    final String mTweetNews = urlStr.substring(mTweetIndex).split("[?#]")[0];

                    // Add a new row
                    final AppNewsRow mNews = new AppNewsRow();
                    mNews.mSetTweet(mTweetNews);
                    mAdapter.add(mNews);
                }

                // The field is cleared whether or not any link was found.
                mTweetEdit.setText("");
            }
        };

        mClickClear = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties only the local list; nothing already uploaded is affected.
                mAdapter.clear();
            }
        };

        mSaveCallback = new SaveCallback() {
            @Override
            public void done(ParseException e) {

                if (e == null) {

                    // Ensure our fragment is attached otherwise it will CRASH!
                    if (isAdded()) {
                        SupportMain.mDisplayCrouton(getActivity(), "Tweets Successfully Uploaded!", Style.INFO);
                    }

                    // The list is cleared only after a successful upload. If the upload fails, the
                    // rows stay so the send can be repeated.
                    mMain.setRefreshing(false);
                    mAdapter.clear();

                } else {

                    mMain.setRefreshing(false);
                    final String mError = e.getMessage();
                    SupportMain.mTrackError("NewsMain", "Parse: Done", mError);

                    // Ensure our fragment is attached otherwise it will CRASH!
                    if (isAdded()) {
                        SupportMain.mDisplayCrouton(getActivity(), "Upload Error From Parse --- " + e.getMessage(), Style.ALERT);
                    }

                }
            }
        };

        mTweetCallback = new Callback<List<Tweet>>() {
            @Override
            public void failure(TwitterException e) {
                // The rows are left in place, so the same list can be sent again.
                mMain.setRefreshing(false);

                final String mError = e.getMessage();
                SupportMain.mTrackError("NewsMain", "Twitter: Failure", mError);
                SupportMain.mDisplayCrouton(getActivity(), "Error From Twitter: " + e.getMessage(), Style.ALERT);
            }

            @Override
            public void success(Result<List<Tweet>> mList) {
                // mData is reused between sends. Clearing it keeps the previous batch from being
                // saved a second time.
                mData.clear();

                for (final Tweet mTweet : mList.data) {

                    // Collect User Data --- Twitter
                    final User mUser = mTweet.user;
                    final String mName = mUser.name;

                    // Collect Tweet Data --- Twitter
                    final String mTweetJson = mGson.toJson(mTweet);
                    final long mTweetId = mTweet.id;

                    // Create Our Date
                    final String givenDateString = mTweet.createdAt;
                    // Locale.US lets the English day and month names in Twitter's date text parse
                    // on a device set to any language.
                    final SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
                    Date mTweetDate;
                    try {
                        mTweetDate = sdf.parse(givenDateString);
                    } catch (java.text.ParseException e) {
                        // A date that can't be parsed falls back to the current time, so one bad
                        // date doesn't stop the batch.
                        mTweetDate = Calendar.getInstance().getTime();
                    }

                    // Update Our Data Changes
                    final FastNews mNewsData = new FastNews();
                    mNewsData.mSetNews(mTweetJson);
                    mNewsData.mSetName(mName);
                    mNewsData.mSetDate(mTweetDate);
                    mNewsData.mSetId(mTweetId);
                    mData.add(mNewsData);
                }

                // The whole batch is saved in one call, and mSaveCallback runs once for all of it.
                FastNews.saveAllInBackground(mData, mSaveCallback);
            }
        };

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fortis_news_regular, container, false);

        // Toolbar
        final Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.news_regular);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.news_gl);

        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        final ImageButton mAdd = (ImageButton) mView.findViewById(R.id.add_button);
        final ImageButton mClear = (ImageButton) mView.findViewById(R.id.clear_button);

        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);
        mAdd.setOnClickListener(mClickAdd);
        mClear.setOnClickListener(mClickClear);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mConfigureList();
    }

    public void mConfigureList() {
        // onResume runs on every return to this fragment. An adapter is attached only when the
        // list has none. Reusing mAdapter brings back the rows after onCreateView builds a new
        // ListView, and a new adapter is created only the first time.
        if (getListView().getAdapter() == null) {
            if (mAdapter != null) {
                // Bring back the data
                setListAdapter(mAdapter);
            } else {
                // Start from scratch
                mAdapter = new AppNewsRegularAdapter(getActivity());
                setListAdapter(mAdapter);
            }
        }
    }

    private void mExecuteSend() {
        // Nothing is sent for an empty list, and the spinner is not started.
        if (mAdapter.isEmpty()) {
            SupportMain.mDisplayCrouton(getActivity(), "List Is Empty", Style.ALERT);
        } else {

            mMain.setRefreshing(true);
            mListOfTweets.clear();

            for (int mCount = 0; mCount < mAdapter.getCount(); mCount++) {
                final AppNewsRow mRow = mAdapter.getItem(mCount);

                final String mNewsTweet = mRow.mGetTweet();
                // A row whose text is not a whole number throws NumberFormatException here; the add
                // keeps only the digits of a status link.
                final long mTweetConversion = Long.valueOf(mNewsTweet);

                mListOfTweets.add(mTweetConversion);
            }

            // loadTweets runs asynchronously. Its result arrives in mTweetCallback, which then
            // starts the Parse save.
            TweetUtils.loadTweets(mListOfTweets, mTweetCallback);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Tapping a row deletes it, and ArrayAdapter.remove refreshes the list.
        final AppNewsRow mDeleteNews = mAdapter.getItem(position);
        mAdapter.remove(mDeleteNews);
    }

}
