/*
 * Shows a numeric error code and its message, with toolbar actions to check the connection or send
 * feedback. newInstance packs the code and text into the fragment arguments, and onCreate reads
 * them back and builds the listeners and a Handler. onCreateView puts the text into the layout,
 * and onActivityCreated fetches the ConnectivityManager that mIsConnected reads. When the device
 * is offline, the internet action opens Wi-Fi settings for a result. When the user comes back,
 * onActivityResult shows the spinner and posts a delayed message. The Handler then stops the
 * spinner and shows a confirm or alert crouton.
 */
package com.zenmevio.empireofbases.error;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

import de.keyboardsurfer.android.widget.crouton.Style;

public class ErrorMain extends Fragment {

    private static final String TAG = "ErrorMain Tag";

    /**
     * The values go in the arguments Bundle so they survive the fragment being recreated. The keys
     * "Digit" and "Error" must match the ones onCreate reads.
     */
    public static ErrorMain newInstance(int mDigit, String mMessage) {

        final Bundle mBundle = new Bundle();
        mBundle.putInt("Digit", mDigit);
        mBundle.putString("Error", mMessage);

        final ErrorMain mEmpireError = new ErrorMain();
        mEmpireError.setArguments(mBundle);
        return mEmpireError;
    }

    public static String getFragmentTag() {
        return TAG;
    }

    // Data
    private int mErrorCode;
    private String mErrorText;
    private ConnectivityManager mInternetConnection;
    private Handler mHandler;
    private Intent mCheckInternet;

    // UI
    private SwipeRefreshLayout mMain;

    // Callbacks
    private Toolbar.OnMenuItemClickListener mMenuClick;
    private View.OnClickListener mToolBarClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle
        final Bundle mBundle = getArguments();
        // A missing key gives 0 for the code and null for the text.
        mErrorCode = mBundle.getInt("Digit");
        mErrorText = mBundle.getString("Error");

        // Establish intents
        mCheckInternet = new Intent(Settings.ACTION_WIFI_SETTINGS);

        // Handler
        final Handler.Callback mCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message mMessage) {
                // Only CHECK_INTERNET is acted on. Any other message falls through and is still
                // reported as handled by returning true.
                switch (mMessage.what) {
                    case Constants.CHECK_INTERNET:

                        // Stops the spinner that onActivityResult started before posting this
                        // message.
                        mMain.setRefreshing(false);

                        // If connected let's set Crouton to confirm that
                        final boolean mIsConnected = mIsConnected();
                        final Style mInternetStyle;

                        if (mIsConnected) {
                            mInternetStyle = Style.CONFIRM;
                        } else {
                            mInternetStyle = Style.ALERT;
                        }

                        // Ensure our fragment is attached otherwise it will CRASH!
                        if (isAdded()) {
                            // The message is chosen from the same connection result as the style,
                            // so the text and the colour agree.
                            final String mInternetMessage = getString(mIsConnected ? R.string.internet_confirm : R.string.internet_alert);
                            SupportMain.mDisplayCrouton(getActivity(), mInternetMessage, mInternetStyle);
                        }

                        break;
                }
                return true;
            }
        };
        // A Handler built without a Looper uses the current thread's Looper, which here is the
        // main thread. Its messages can therefore touch views.
        mHandler = new Handler(mCallback);

        // Handle Callbacks
        mToolBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole error screen, because ErrorActivity hosts only this fragment.
                getActivity().finish();
            }
        };
        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                switch (mItem.getItemId()) {
                    case R.id.error_internet:
                        // If the device is already online the user is only told so. Otherwise
                        // Wi-Fi settings open, and the return is handled in onActivityResult under
                        // request code CHECK_INTERNET.
                        if (mIsConnected()) {
                            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.internet_confirm), Style.INFO);
                        } else {
                            startActivityForResult(mCheckInternet, Constants.CHECK_INTERNET);

                        }
                        break;
                    case R.id.error_contact:
                        // The feedback text carries the code. For example, code 100 sends "Error
                        // 100.".
                        SupportMain.mFeedback(getActivity(), "Error " + mErrorCode + ".");
                        break;
                }
                return true;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View mView = inflater.inflate(R.layout.app_error, container, false);

        // Setup Toolbar
        final Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.error_main);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mToolBarClick);
        mToolBar.setTitle(R.string.error_title);

        // UI
        mMain = (SwipeRefreshLayout) mView.findViewById(R.id.refresh);
        // All four spinner colours are the same gold.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);

        // Text
        final TextView mErrorDigit = (TextView) mView.findViewById(R.id.error_digit);
        final TextView mErrorMessage = (TextView) mView.findViewById(R.id.error_message);

        // Strings
        final String mFinalDigit = getString(R.string.error_message_digit, mErrorCode);
        final String mFinalMessage = getString(R.string.error_message_string, mErrorText);

        // Set Text
        mErrorDigit.setText(mFinalDigit);
        mErrorMessage.setText(mFinalMessage);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Connection
        mInternetConnection = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked. resultCode and data are not read, because returning
        // from settings is enough to trigger a recheck.
        switch (requestCode) {
            case Constants.CHECK_INTERNET:
                mMain.setRefreshing(true);
                final Message mMessage = mHandler.obtainMessage();
                mMessage.what = Constants.CHECK_INTERNET;
                // The check runs three seconds after the user comes back, and the spinner stays on
                // until the Handler turns it off.
                mHandler.sendMessageDelayed(mMessage, 3000L);
                break;
        }
    }

    public boolean mIsConnected() {
        final NetworkInfo mNetwork = mInternetConnection.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as not
        // connected.
        return ((mNetwork != null) && mNetwork.isConnected());
    }

}
