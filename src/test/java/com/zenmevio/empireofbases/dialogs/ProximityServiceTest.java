/*
 * Tests proximity alerts switched on from the settings screen. Setup seeds three FastBase rows
 * whose points are (30+i, -80-i), takes the HostLocationManager shadow of the location service and
 * opens SettingsActivity. The tests click the toggle in the third settings row, answer the
 * permission prompt through mAnswerPermission, pick a radius from the dialog, then check the
 * alerts registered per base, the notifications on entering and leaving, removal on the second
 * click and the denied path. A separate test checks that mGetMiles agrees with the dialog's
 * strings.
 */
package com.zenmevio.empireofbases.dialogs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.home.HomeActivity;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.host.HostLocationManager;
import com.zenmevio.empireofbases.settings.SettingsActivity;
import com.zenmevio.empireofbases.support.Support;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProximityServiceTest extends EmpireTest {
    /**
     * Alert i is checked against name and point i, so this order must match the order the alerts
     * are added.
     */
    private static final String[] BASES = {"Fort Able", "Fort Baker", "Fort Charlie"};
    private Application mApp;
    private SettingsActivity mActivity;
    private HostLocationManager mLocation;

    @Before
    public void setUp() throws Exception {
        Server.clear("FastBase");
        for (int i = 0; i < BASES.length; i++) {
            // For i = 2 the point is latitude 32, longitude -82.
            JSONObject point = new JSONObject().put("__type", "GeoPoint").put("latitude", 30 + i).put("longitude", -80 - i);
            Server.create("FastBase", new JSONObject().put("BaseNameShort", BASES[i]).put("BaseMapLocation", point));
        }
        mApp = RuntimeEnvironment.getApplication();
        // The extracted shadow records each added proximity alert and can simulate crossing one.
        mLocation = Shadow.extract(mApp.getSystemService(Context.LOCATION_SERVICE));
        Intent intent = new Intent().setClass(mApp, SettingsActivity.class);
        mActivity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        // Lets the settings list load before its rows are touched.
        Host.mRun(200);
    }

    @Test
    public void pickedRadiusAddsAnAlertPerBaseThatNotifiesByName() throws Exception {
        mToggle().performClick();
        mAnswerPermission(PackageManager.PERMISSION_GRANTED);
        // Item 2 of the radius dialog; the asserted radius is 20 miles in metres, 20 × 1609.34 ≈
        // 32186.8.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
        // The status is stored after the alerts are added in the background, so this waits up to
        // 10 seconds.
        assertTrue(Host.mRunUntil(() -> Support.mGetData().mGetProximityStatus(), 10000));
        assertTrue(shows(mActivity, R.string.proximity_add_confirm));
        assertTrue(mToggle().isChecked());
        List<HostLocationManager.ProximityAlert> alerts = mLocation.mGetProximityAlerts();
        assertEquals(BASES.length, alerts.size());
        for (int i = 0; i < BASES.length; i++) {
            assertEquals(30 + i, alerts.get(i).mLatitude, 1e-9);
            assertEquals(-80 - i, alerts.get(i).mLongitude, 1e-9);
            assertEquals(20 * 1609.34f, alerts.get(i).mRadius, 0.01f);
        }

        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Entering alert 1's region must produce text naming the base at index 1.
        mLocation.mCross(alerts.get(1), true);
        Host.mRun(200);
        // Entering and leaving use the same id 1003, so the leaving notice is read under that id
        // afterwards.
        Notification entering = shadowOf(notifications).getNotification(1003);
        assertEquals(mApp.getString(R.string.proximity_entering, BASES[1]), shadowOf(entering).getContentText());
        Intent opens = shadowOf(entering.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
        mLocation.mCross(alerts.get(2), false);
        Host.mRun(200);
        Notification leaving = shadowOf(notifications).getNotification(1003);
        assertEquals(mApp.getString(R.string.proximity_exiting, BASES[2]), shadowOf(leaving).getContentText());

        // The second click turns alerts off without a permission prompt and removes every alert.
        mToggle().performClick();
        assertTrue(Host.mRunUntil(() -> !Support.mGetData().mGetProximityStatus(), 10000));
        assertTrue(shows(mActivity, R.string.proximity_remove_confirm));
        assertEquals(0, mLocation.mGetProximityAlerts().size());
    }

    @Test
    public void radiusIndexGivesTheMilesTheDialogNames() {
        ProximityService service = Robolectric.buildService(ProximityService.class).create().get();
        String[] choices = mApp.getResources().getStringArray(R.array.proximity_alert_array);
        for (int i = 0; i < choices.length; i++) {
            // Each choice string must read as the miles for its index followed by " miles".
            assertEquals(choices[i], service.mGetMiles(i) + " miles");
        }
        // An index past the array's end gives 5 miles.
        assertEquals(5, service.mGetMiles(choices.length));
    }

    @Test
    public void deniedPermissionLeavesAlertsOff() {
        mToggle().performClick();
        mAnswerPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(shows(mActivity, R.string.permissions_alert));
        assertFalse(mToggle().isChecked());
        assertFalse(Support.mGetData().mGetProximityStatus());
        assertEquals(0, mLocation.mGetProximityAlerts().size());
    }

    private ToggleButton mToggle() {
        ListView list = (ListView) mActivity.findViewById(android.R.id.list);
        // Child 2 is the proximity row; getChildAt counts laid-out children, so this needs that
        // row to be on screen.
        return (ToggleButton) list.getChildAt(2).findViewById(R.id.toggle);
    }

    /** The user answers the system's permission prompt. */
    private void mAnswerPermission(int result) {
        // Lets the toggle's permission request reach the activity before it is read.
        Host.mRun(200);
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granted on the shadow application before the callback, so a permission check made
            // inside the callback agrees with the result passed in.
            shadowOf(mApp).grantPermissions(request.requestedPermissions);
        }
        // The result is delivered by calling the activity's callback directly with one entry per
        // requested permission.
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {result});
        Host.mRun(200);
    }
}
