package com.zenmevio.empireofbases.error;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.support.SupportMain;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ErrorActivityTest extends EmpireTest {
    private Application mApp;
    private ErrorActivity mActivity;
    private Toolbar mBar;

    @Before
    public void setUp() throws Exception {
        Crouton.cancelAllCroutons();
        mApp = RuntimeEnvironment.getApplication();
        // A load that fails on the server (no such row), opened as the lists open the screen.
        ParseException error = null;
        try {
            ParseQuery.getQuery(FastBase.class).get("missingRow");
        } catch (ParseException e) {
            error = e;
        }
        Intent intent = new Intent().setClass(mApp, ErrorActivity.class).putExtra("ParseError", error);
        mActivity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().visible().get();
        mBar = (Toolbar) mActivity.findViewById(R.id.toolbar);
    }

    @Test
    public void showsTheCodeAndMessageAndOffersChecksAndContact() {
        assertTrue(mShows(mActivity.findViewById(R.id.error_digit), "Error 101"));
        assertTrue(mShows(mActivity.findViewById(R.id.error_message), mApp.getString(R.string.object_not_found)));

        mBar.getMenu().performIdentifierAction(R.id.error_internet, 0);
        assertTrue(mShown(R.string.internet_confirm));

        ShadowPackageManager manager = shadowOf(mApp.getPackageManager());
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Main");
        manager.addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        manager.addIntentFilterForActivity(mail, filter);
        mBar.getMenu().performIdentifierAction(R.id.error_contact, 0);
        Intent contact = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, contact.getAction());
        assertEquals("Error 101.", contact.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void offlineCheckOpensWifiSettingsThenRechecks() {
        ConnectivityManager connectivity = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        mBar.getMenu().performIdentifierAction(R.id.error_internet, 0);
        Intent wifi = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());

        network.setActiveNetworkInfo(online);
        shadowOf(mActivity).receiveResult(wifi, Activity.RESULT_CANCELED, null);
        assertTrue(mShown(R.string.internet_confirm));
    }

    @Test
    public void parseErrorCodesGetTheirMessages() {
        int[][] codes = {
                {ParseException.OTHER_CAUSE, R.string.other_error_causes},
                {1, R.string.internal_server_error},
                {ParseException.CONNECTION_FAILED, R.string.connection_failed},
                {ParseException.OBJECT_NOT_FOUND, R.string.object_not_found},
                {ParseException.INVALID_QUERY, R.string.invalid_query},
                {ParseException.INVALID_CLASS_NAME, R.string.missing_class},
                {ParseException.MISSING_OBJECT_ID, R.string.invalid_id},
                {ParseException.INVALID_KEY_NAME, R.string.invalid_key},
                {ParseException.INVALID_POINTER, R.string.invalid_pointer},
                {ParseException.INVALID_JSON, R.string.bad_json},
                {ParseException.COMMAND_UNAVAILABLE, R.string.feature_unavailable},
                {ParseException.NOT_INITIALIZED, R.string.not_initialized},
                {ParseException.INCORRECT_TYPE, R.string.incorrect_type},
                {ParseException.INVALID_CHANNEL_NAME, R.string.invalid_channel_name},
                {ParseException.PUSH_MISCONFIGURED, R.string.push_misconfigured},
                {ParseException.OBJECT_TOO_LARGE, R.string.object_too_large},
                {ParseException.OPERATION_FORBIDDEN, R.string.forbidden_operation},
                {ParseException.CACHE_MISS, R.string.cache_miss},
                {ParseException.INVALID_NESTED_KEY, R.string.nested_json_invalid},
                {ParseException.INVALID_FILE_NAME, R.string.invalid_file},
                {ParseException.INVALID_ACL, R.string.invalid_acl},
                {ParseException.TIMEOUT, R.string.time_out},
                {ParseException.INVALID_EMAIL_ADDRESS, R.string.invalid_email},
                {ParseException.DUPLICATE_VALUE, R.string.duplicate_value},
                {ParseException.INVALID_ROLE_NAME, R.string.invalid_role},
                {ParseException.EXCEEDED_QUOTA, R.string.quota_exceeded},
                {ParseException.SCRIPT_ERROR, R.string.cloud_code_failed},
                {ParseException.VALIDATION_ERROR, R.string.cloud_validation_failed},
                {ParseException.FILE_DELETE_ERROR, R.string.file_deletion_failed},
                {ParseException.USERNAME_MISSING, R.string.username_missing},
                {ParseException.PASSWORD_MISSING, R.string.password_missing},
                {ParseException.USERNAME_TAKEN, R.string.username_taken},
                {ParseException.EMAIL_TAKEN, R.string.email_taken},
                {ParseException.EMAIL_MISSING, R.string.email_missing},
                {ParseException.EMAIL_NOT_FOUND, R.string.email_not_found},
                {ParseException.SESSION_MISSING, R.string.user_invalid_session},
                {ParseException.MUST_CREATE_USER_THROUGH_SIGNUP, R.string.user_must_signup},
                {ParseException.ACCOUNT_ALREADY_LINKED, R.string.account_linked},
                {ParseException.LINKED_ID_MISSING, R.string.invalid_account},
                {ParseException.INVALID_LINKED_SESSION, R.string.invalid_session},
                {ParseException.UNSUPPORTED_SERVICE, R.string.unsupported_service},
                {ParseException.INVALID_SESSION_TOKEN, R.string.unknown_error_cause}};
        for (int[] code : codes) {
            assertEquals("code " + code[0], mApp.getString(code[1]), mApp.getString(SupportMain.mGetError(code[0])));
        }
    }

    private boolean mShown(int text) {
        return Host.mRunUntil(() -> mShows(mActivity.getWindow().getDecorView(), mApp.getString(text)), 5000);
    }

    private static boolean mShows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (mShows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
