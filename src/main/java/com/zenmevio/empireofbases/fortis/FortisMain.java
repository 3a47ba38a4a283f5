/*
 * Admin screen where the user types a key. The toolbar menu action fetches the Parse config in the
 * background, and if the text matches the config's "FortisKey", FortisDialog opens. The dialog's
 * choice returns through onActivityResult and either starts one of four config services or
 * replaces the container with one of three news fragments. Services report back by local broadcast
 * to a FortisReceiver, registered from onStart to onStop, which calls the FortisLink built here to
 * show croutons. Listeners, intents, receiver and filter are created in onCreate, views in
 * onCreateView and the broadcast manager in onActivityCreated, before onStart needs it.
 */
package com.zenmevio.empireofbases.fortis;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.zenmevio.empireofbases.support.SupportRefresh;

import de.keyboardsurfer.android.widget.crouton.Style;

public class FortisMain extends Fragment {

    /**
     * Also serves as the broadcast action that ConfigUpdateApp sends and mIntentFilter listens on.
     */
    private static final String FORTIS_TAG = "Fortis Fragment";

    private SwipeRefreshLayout mMain;
    private EditText mFortisEdit;

    private View.OnClickListener mBarClick;
    private Toolbar.OnMenuItemClickListener mMenuClick;

    private LocalBroadcastManager mLocalManager;
    private ConfigCallback mConfigCallback;
    private FortisReceiver mReceiver;
    private IntentFilter mIntentFilter;

    /**
     * Created once and reused. mExecuteFortis sets each one's class just before starting the
     * service.
     */
    private Intent mConfigBreakingNews;
    private Intent mConfigRegularNews;
    private Intent mConfigSocialNews;
    private Intent mConfigUpdateApp;

    public static FortisMain mNewInstance() {
        return new FortisMain();
    }

    public static String mGetTag() {
        return FORTIS_TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfigBreakingNews = new Intent();
        mConfigRegularNews = new Intent();
        mConfigSocialNews = new Intent();
        mConfigUpdateApp = new Intent();
        // Each callback checks isAdded() so getActivity() is non-null when the crouton is shown.
        FortisLink mLink = new FortisLink() {
            @Override
            public void mSuccessSocialNews() {
                if (isAdded()) {
                    SupportMain.mDisplayCrouton(getActivity(), "Success - News Loaded", Style.INFO);
                }
            }

            @Override
            public void mExecuteError(String mErrorMessage) {
                if (isAdded()) {
                    SupportMain.mDisplayCrouton(getActivity(), mErrorMessage, Style.ALERT);
                }
            }

            @Override
            public void mSuccessBreakingNews() {
                if (isAdded()) {
                    SupportMain.mDisplayCrouton(getActivity(), "Success - Push Sent", Style.INFO);
                }
            }

            @Override
            public void mSuccessRegularNews() {
                if (isAdded()) {
                    SupportMain.mDisplayCrouton(getActivity(), "Success - News Loaded", Style.INFO);
                }
            }

            @Override
            public void mSuccessUpdateApp() {
                if (isAdded()) {
                    SupportMain.mDisplayCrouton(getActivity(), "Success - Push Sent", Style.INFO);
                }
            }
        };
        mReceiver = new FortisReceiver(mLink);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(mGetTag());
        mBarClick = new View.OnClickListener() {
            @Override
            public void onClick(View mView) {
                // The navigation arrow closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        };
        mMenuClick = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem mItem) {
                mExecute();
                // Any menu item starts mExecute and is reported as handled.
                return true;
            }
        };
        // Parse runs this callback on the main thread. The spinner stops and the key field is
        // cleared whatever the outcome, so a typed key never stays on screen.
        mConfigCallback = new ConfigCallback() {
            @Override
            public void done(ParseConfig mConfig, ParseException e) {
                if (isAdded()) {
                    mExecuteConfig(mConfig, e);
                }
                mMain.setRefreshing(false);
                mFortisEdit.setText("");
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fortis_main, container, false);
        Toolbar mToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        mToolBar.inflateMenu(R.menu.fortis_main);
        mToolBar.setNavigationIcon(R.drawable.ab_arrow);
        mToolBar.setTitle(R.string.app_name);
        mToolBar.setSubtitle(R.string.app_motto);
        mToolBar.setOnMenuItemClickListener(mMenuClick);
        mToolBar.setNavigationOnClickListener(mBarClick);
        mMain = (SupportRefresh) mView.findViewById(R.id.refresh);
        // The same colour four times keeps the refresh spinner a single gold.
        mMain.setColorSchemeResources(R.color.Gold, R.color.Gold, R.color.Gold, R.color.Gold);
        mFortisEdit = (EditText) mView.findViewById(R.id.fortis_edit);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle mState) {
        super.onActivityCreated(mState);
        // onStart and onStop use this manager to register and unregister the receiver.
        mLocalManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering only between onStart and onStop means results sent while the screen is
        // stopped are not received.
        mLocalManager.registerReceiver(mReceiver, mIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        mLocalManager.unregisterReceiver(mReceiver);
    }

    @Override
    public void onActivityResult(int mRequest, int mResult, Intent mIntent) {
        super.onActivityResult(mRequest, mResult, mIntent);
        // Only FORTIS_RESULT with RESULT_OK is acted on. A cancel arrives with null data and is
        // skipped before any extra is read.
        switch (mRequest) {
            case FortisDialog.FORTIS_RESULT:
                if (mResult == Activity.RESULT_OK) {
                    mExecuteFortis(mIntent);
                }
                break;
        }
    }

    /**
     * The text is trimmed before the check, so input of only spaces is rejected with a crouton and
     * no config fetch starts.
     */
    private void mExecute() {
        String mFortisText = mFortisEdit.getText().toString().trim();
        if (mFortisText.isEmpty()) {
            SupportMain.mDisplayCrouton(getActivity(), "Error - Fortis is Empty", Style.ALERT);
        } else {
            mMain.setRefreshing(true);
            ParseConfig.getInBackground(mConfigCallback);
        }
    }

    private void mExecuteFortis(Intent mIntent) {
        // -1 is returned when the extra is missing, and the Done button also sends -1. Neither
        // matches a case, so nothing happens.
        int mWhich = mIntent.getIntExtra(FortisDialog.WHICH, -1);
        switch (mWhich) {
            case FortisDialog.CONFIG_BREAKING_NEWS:
                mConfigBreakingNews.setClass(getActivity(), ConfigBreakingNews.class);
                // These services run on their own worker threads. ConfigUpdateApp broadcasts its
                // result on this fragment's tag, which the receiver turns into a crouton.
                getActivity().startService(mConfigBreakingNews);
                break;
            case FortisDialog.CONFIG_REGULAR_NEWS:
                mConfigRegularNews.setClass(getActivity(), ConfigRegularNews.class);
                getActivity().startService(mConfigRegularNews);
                break;
            case FortisDialog.CONFIG_SOCIAL_NEWS:
                mConfigSocialNews.setClass(getActivity(), ConfigSpecialNews.class);
                getActivity().startService(mConfigSocialNews);
                break;
            case FortisDialog.CONFIG_UPDATE_APP:
                mConfigUpdateApp.setClass(getActivity(), ConfigUpdateApp.class);
                getActivity().startService(mConfigUpdateApp);
                break;
            case FortisDialog.APP_BREAKING_NEWS:
                // The four animations are enter, exit, popEnter and popExit. With the back stack
                // entry, Back returns here with the reverse slide.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.container, AppNewsBreaking.mNewInstance(), AppNewsBreaking.mGetFragmentTag())
                        .addToBackStack(null)
                        .commit();
                break;
            case FortisDialog.APP_REGULAR_NEWS:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.container, AppNewsRegular.newInstance(), AppNewsRegular.getFragmentTag())
                        .addToBackStack(null)
                        .commit();
                break;
            case FortisDialog.APP_SOCIAL_NEWS:
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(
                                R.anim.enter_from_right,
                                R.anim.exit_to_left,
                                R.anim.enter_from_left,
                                R.anim.exit_to_right)
                        .replace(R.id.container, AppNewsSpecial.mNewInstance(), AppNewsSpecial.mGetFragmentTag())
                        .addToBackStack(null)
                        .commit();
                break;
        }
    }

    /**
     * SupportMain.mSetConfig is told whether the fetch succeeded before the key is checked.
     */
    private void mExecuteConfig(ParseConfig mConfig, ParseException e) {
        if (e == null) {
            SupportMain.mSetConfig(true);
            String mFortisKey = mConfig.getString("FortisKey");
            // The field is read again at callback time, so edits made during the fetch count. The
            // match is exact and case-sensitive, and a null key never matches because equals(null)
            // is false.
            String mFortisText = mFortisEdit.getText().toString().trim();
            if (mFortisText.equals(mFortisKey)) {
                FortisDialog mDialog = FortisDialog.mNewInstance();
                // Setting the target lets the dialog call this fragment's onActivityResult with
                // its choice.
                mDialog.setTargetFragment(this, FortisDialog.FORTIS_RESULT);
                if (isAdded()) {
                    mDialog.show(getFragmentManager(), FortisDialog.mGetTag());
                }
            } else {
                SupportMain.mDisplayCrouton(getActivity(), "Error - Fortis Not Equal", Style.ALERT);
            }
        } else {
            SupportMain.mSetConfig(false);
            String mMessage = "Error - " + e.getMessage();
            SupportMain.mDisplayCrouton(getActivity(), mMessage, Style.ALERT);
        }
    }
}
