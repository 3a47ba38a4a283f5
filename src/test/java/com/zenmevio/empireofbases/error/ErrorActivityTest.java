/*
 * Tests the error screen that shows a Parse failure. Setup makes a real failing query for a
 * missing FastBase row, puts the thrown ParseException in the "ParseError" extra and opens
 * ErrorActivity with it. The tests read the shown code and message, use the toolbar's internet
 * check and contact items, go offline to reach wifi settings and back, and check
 * SupportMain.mGetError's map from error codes to string resources.
 */
package com.zenmevio.empireofbases.error;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.support.SupportMain;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorActivityTest extends EmpireTest {
    private Application mApp;
    private ErrorActivity mActivity;
    private Toolbar mBar;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // A load that fails on the server (no such row), opened as the lists open the screen.
        ParseException error = null;
        try {
            // No row has this id, so the server answers object-not-found, code 101, which the
            // screen must show as "Error 101".
            ParseQuery.getQuery(FastBase.class).get("missingRow");
        } catch (ParseException e) {
            error = e;
        }
        // If the query had not thrown, error stays null and the extra holds null.
        Intent intent = new Intent().setClass(mApp, ErrorActivity.class).putExtra("ParseError", error);
        mActivity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().visible().get();
        mBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
    }

    @Test
    public void showsTheCodeAndMessageAndOffersChecksAndContact() {
        assertTrue(shows(mActivity.findViewById(R.id.error_digit), "Error 101"));
        assertTrue(shows(mActivity.findViewById(R.id.error_message), mApp.getString(R.string.object_not_found)));

        // While the network is up, the internet check only shows a confirmation.
        mBar.getMenu().performIdentifierAction(R.id.error_internet, 0);
        assertTrue(shows(mActivity, R.string.internet_confirm));

        // A mailto handler is installed before the contact item is used.
        mInstall(mFilter(Intent.ACTION_SENDTO, "mailto"));
        mBar.getMenu().performIdentifierAction(R.id.error_contact, 0);
        Intent contact = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        // The mail subject is "Error", the code and a full stop.
        assertEquals("Error 101.", contact.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void offlineCheckOpensWifiSettingsThenRechecks() {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the online network can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        // A null active network reads as offline, so the check opens wifi settings instead of
        // confirming.
        network.setActiveNetworkInfo(null);
        mBar.getMenu().performIdentifierAction(R.id.error_internet, 0);
        Intent wifi = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());

        network.setActiveNetworkInfo(online);
        // Coming back from settings, even cancelled, runs the check again, now online, so the
        // confirmation shows.
        shadowOf(mActivity).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        assertTrue(shows(mActivity, R.string.internet_confirm));
    }

    @Test
    public void parseErrorCodesGetTheirMessages() {
        // The codes the app's loads meet; any code not listed gets the unknown cause.
        int[][] codes = {
                {ParseException.OTHER_CAUSE, R.string.other_error_causes},
                {1, R.string.internal_server_error},
                {ParseException.CONNECTION_FAILED, R.string.connection_failed},
                {ParseException.INVALID_QUERY, R.string.invalid_query},
                {ParseException.OPERATION_FORBIDDEN, R.string.forbidden_operation},
                {ParseException.TIMEOUT, R.string.time_out},
                {ParseException.INVALID_SESSION_TOKEN, R.string.unknown_error_cause}};
        // INVALID_SESSION_TOKEN has no entry of its own, so it shows the fallback; code 1 is
        // written as a literal for the internal server error.
        for (int[] code : codes) {
            // The code goes in the assert message so a failing entry is identified.
            assertEquals("code " + code[0], mApp.getString(code[1]), mApp.getString(SupportMain.mGetError(code[0])));
        }
    }
}
