/*
 * Lets a user send a breaking-news push notification through Parse. The user enters a title and a
 * link. The send action rejects the input if either is blank, and otherwise builds a JSON payload
 * with an action string, the titles, the link and the app version code. It sets an expiration and
 * sends the push in the background. The shared SendCallback stops the spinner and, on success,
 * clears both fields. The clear action also empties the fields, and the navigation arrow pops the
 * back stack.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SendCallback;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONException;
import org.json.JSONObject;

public class AppNewsBreaking extends Fragment {
    /**
     * This empty string is used to reset both text fields.
     */
    private final String CLEAR = "";
    private static final String APP_NEWS_BREAKING_TAG = "AppNewsBreaking Tag";

    public static AppNewsBreaking mNewInstance() {
        return new AppNewsBreaking();
    }

    public static String mGetFragmentTag() {
        return AppNewsBreaking.APP_NEWS_BREAKING_TAG;
    }

    private EditText mTitle;
    private EditText mLink;

    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mToolBarClick;

    private SwipeRefreshLayout mMain;
    private SendCallback mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle Callbacks
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the fragment that was on screen before this one.
                getFragmentManager().popBackStack();
            }
        };
        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                mExecuteMenu(mItem);
                return true;
            }
        };

        // One callback is built here and reused for every send. It uses mMain, mTitle and mLink,
        // which are only set in onCreateView.
        mCallback = new SendCallback() {
            @Override
            public void done(ParseException e) {
                // The spinner is stopped in both the success and the failure case.
                mMain.setRefreshing(false);

                if (e == null) {
                    // Reset Fields
                    mTitle.setText(CLEAR);
                    mLink.setText(CLEAR);

                    // Ensure our fragment is attached otherwise it will CRASH!
                    if (isAdded()) {
                        SupportMain.mDisplayCrouton(getActivity(), "Push Sent!", Style.INFO);
                    }
                } else {
                    final String mErrorMessage = e.getMessage();
                    // The error is tracked even when the fragment is detached; only the crouton
                    // needs an attached activity.
                    SupportMain.mTrackError("AppNewsBreaking", "done", mErrorMessage);
                    // Ensure our fragment is attached otherwise it will CRASH!
                    if (isAdded()) {
                        SupportMain.mDisplayCrouton(getActivity(), "Error Sending Push: " + mErrorMessage, Style.ALERT);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.fortis_news_breaking, container, false);

        final Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.news_breaking);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.news_gl);

        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);

        mTitle = (EditText) mView.findViewById(R.id.breaking_news_title);
        mLink = (EditText) mView.findViewById(R.id.breaking_news_link);

        return mView;
    }

    private void mExecuteMenu(MenuItem mItem) {
        // Menu ids other than send and clear are ignored.
        switch (mItem.getItemId()) {
            case R.id.send:
                mExecuteSend();
                break;
            case R.id.clear:
                mTitle.setText(CLEAR);
                mLink.setText(CLEAR);
                break;
        }
    }

    private void mExecuteSend() {
        // Assignments
        final Activity mActivity = getActivity();
        // Trimming makes whitespace-only input count as empty. For example, "   " becomes "" and
        // is rejected below.
        final String mPushMessage = mTitle.getText().toString().trim();
        final String mBreakingNewsLink = mLink.getText().toString().trim();

        // Ensure valid text
        if (mPushMessage.isEmpty() || mBreakingNewsLink.isEmpty()) {
            SupportMain.mDisplayCrouton(mActivity, "Title and Link are Mandatory", Style.ALERT);
        } else {
            // The spinner stays on until mCallback or the catch block turns it off.
            mMain.setRefreshing(true);

            // Strings
            final String mPushTitle = getString(R.string.breaking_news);

            // Push the notification to our users, tagged with this app's version code
            final int mPushVersion = SupportMain.mGetVersion(mActivity);

            try {
                final ParsePush push = new ParsePush();
                final JSONObject mMessage = new JSONObject();
                mMessage.put("action", "com.zenmevio.empireofbases.NOTIFICATION_BREAKING_NEWS");
                // customTitle carries the fixed breaking_news string. The typed title goes into
                // both customMessage and NewsTitle.
                mMessage.put("customTitle", mPushTitle);
                mMessage.put("customMessage", mPushMessage);
                mMessage.put("NewsTitle", mPushMessage);
                mMessage.put("NewsLink", mBreakingNewsLink);
                mMessage.put("VersionCode", mPushVersion);
                push.setData(mMessage);
                // 12 Hours Later
                push.setExpirationTimeInterval(Constants.NOTIFICATION_INTERVAL);
                push.sendInBackground(mCallback);
            } catch (JSONException e) {
                // If the payload can't be built, no push is sent and mCallback never runs. That is
                // why the spinner is reset here.
                final String mErrorMessage = "JSONException: " + e.getMessage();
                SupportMain.mTrackError("AppNewsBreaking", "mExecuteSend", mErrorMessage);
                mMain.setRefreshing(false);
                SupportMain.mDisplayCrouton(getActivity(), "Error Preparing Push: " + mErrorMessage, Style.ALERT);
            }
        }
    }
}
