/*
 * Drives the running home screen through its toolbar options and checks where each one leads.
 * Every test begins with mStart, so the GL screen is at HOME with the options menu. An option that
 * leaves the screen is checked by the class name, action or data of the next started activity.
 * Before the next choice, the test waits for HOME with options to return. The offline test clears
 * the active network and answers the internet and exit dialogs by their buttons.
 */
package com.zenmevio.empireofbases.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.bases.BaseActivity;
import com.zenmevio.empireofbases.dialogs.ExitDialog;
import com.zenmevio.empireofbases.dialogs.InternetDialog;
import com.zenmevio.empireofbases.news.NewsActivity;
import com.zenmevio.empireofbases.settings.SettingsActivity;
import com.zenmevio.empireofbases.shader.GLExecute;
import com.zenmevio.empireofbases.social.SocialActivity;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeMainTest extends HomeScreen {

    @Before
    public void startHome() throws Exception {
        mStart();
    }

    /**
     * Chooses the item, compares the started activity's class name, then waits for HOME with
     * options. The next mChoose needs that menu to be built again.
     */
    private void mOpens(int mItem, Class<?> mScreen) {
        mChoose(mItem);
        assertEquals(mScreen.getName(), mNextActivity().getComponent().getClassName());
        mAwait(GLExecute.HOME, R.id.options);
    }

    @Test
    public void optionsReachTheirScreensThroughTheTileSelection() throws Exception {
        mOpens(R.id.bases, BaseActivity.class);
        mOpens(R.id.news, NewsActivity.class);
        mOpens(R.id.social, SocialActivity.class);
        mOpens(R.id.settings, SettingsActivity.class);
        // Deploy starts no activity. The GL screen itself moves to DEPLOY_NOT_SET, whose menu
        // holds deploy_deploy.
        mChoose(R.id.deploy);
        mAwait(GLExecute.DEPLOY_NOT_SET, R.id.deploy_deploy);

        // Handlers for https views, mailto sends and text/plain shares are installed before the
        // share, rate and feedback intents are triggered.
        mInstall(mFilter(Intent.ACTION_VIEW, "https"), mFilter(Intent.ACTION_SENDTO, "mailto"),
                new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        // Back from the deploy state returns to HOME and does not ask to exit.
        mActivity.onBackPressed();
        mAwait(GLExecute.HOME, R.id.options);
        mChoose(R.id.share_app);
        assertEquals(Intent.ACTION_SEND, mNextActivity().getAction());
        mChoose(R.id.rate_app);
        assertEquals(mActivity.getString(R.string.app_mobilesite_google), mNextActivity().getDataString());
        mChoose(R.id.feedback);
        assertEquals("mailto", mNextActivity().getData().getScheme());
    }

    @Test
    public void offlineRanksAndRibbonsOfferWifiAndBackAtHomeAsksToExit() throws Exception {
        ConnectivityManager mConnections = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the ribbons and ranks items show InternetDialog instead of
        // opening their screens.
        shadowOf(mConnections).setActiveNetworkInfo(null);
        mChoose(R.id.ribbons);
        // The negative button only dismisses the dialog. The positive one, on ranks, opens the
        // wifi settings.
        mAnswer(InternetDialog.INTERNET_DIALOG_TAG, DialogInterface.BUTTON_NEGATIVE);
        mChoose(R.id.ranks);
        mAnswer(InternetDialog.INTERNET_DIALOG_TAG, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, mNextActivity().getAction());
        // Opening the wifi settings leaves the GL screen at HOME.
        assertEquals(GLExecute.HOME, mMaster.mGetState());

        mActivity.onBackPressed();
        // Back while at HOME shows ExitDialog, and confirming it finishes the activity.
        mAnswer(ExitDialog.mGetTag(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(mActivity.isFinishing());
    }
}
