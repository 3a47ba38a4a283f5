/*
 * Tests the map settings screen reached from a map page's toolbar. Flipping ten toggle rows and
 * choosing each map type in turn must update and pin the Support record. The map built on going
 * back must then follow these settings.
 */
package com.zenmevio.empireofbases.bases;

import android.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.support.Support;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseSettingsTest extends BasesTest {

    /**
     * List positions of the toggle rows; the same numbers index the boolean array from
     * mGetBaseSettings.
     */
    private static final int[] TOGGLES = {3, 4, 6, 7, 8, 9, 11, 12, 13, 14};

    private BaseSettings mSettings;

    /**
     * Scrolls the position into view first, since only laid-out rows exist as children of the
     * list.
     */
    private View row(int position) {
        ListView list = mSettings.getListView();
        list.setSelection(position);
        Host.mRun(50);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void togglesAreSavedPinnedAndUsedByTheNextMap() throws Exception {
        seed("Alpha Base/AIR_FORCE");
        open(1);
        boolean[] before = Support.mGetData().mGetBaseSettings();
        ((Toolbar) tap(0).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.map_settings, 0);
        assertTrue(Host.mRunUntil(() -> (mSettings = (BaseSettings) mActivity.getSupportFragmentManager()
                .findFragmentByTag(BaseSettings.getFragmentTag())) != null && mSettings.getView() != null, 3000));

        for (int position : TOGGLES) {
            row(position).findViewById(R.id.toggle).performClick();
        }
        // Normal, Satellite, Terrain, then Hybrid in the dialog's list.
        int[] choices = {0, 2, 3, 1};
        // Stored values are GoogleMap's MAP_TYPE constants, Normal 1 to Hybrid 4, so the last
        // choice leaves Hybrid.
        int[] stored = {1, 2, 3, 4};
        for (int i = 0; i < choices.length; i++) {
            mSettings.getListView().performItemClick(row(BaseSettings.BASE_SETTINGS_MAPTYPE), BaseSettings.BASE_SETTINGS_MAPTYPE, 0);
            Host.mRun(100);
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choices[i]);
            assertEquals(stored[i], Support.mGetData().mGetMapType());
        }

        // Each toggled slot is expected flipped once and every other slot unchanged.
        boolean[] expected = before.clone();
        for (int position : TOGGLES) {
            expected[position] = !before[position];
        }
        assertTrue(pinned(support -> Arrays.equals(expected, support.mGetBaseSettings())
                && support.mGetMapType() == GoogleMap.MAP_TYPE_HYBRID));

        // Going back leaves the settings screen, and the map read afterwards must carry the new
        // settings.
        mActivity.onBackPressed();
        Host.mRun(300);
        GoogleMap map = map("Alpha Base");
        UiSettings ui = map.getUiSettings();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // Slots 0-2, 5, 10 and 15 are compared against false. The rest line up with map flags, for
        // example slot 3 with traffic and slot 14 with zoom gestures.
        assertArrayEquals(expected, new boolean[]{false, false, false, map.isTrafficEnabled(),
                map.isIndoorEnabled(), false, ui.isMapToolbarEnabled(), ui.isCompassEnabled(),
                ui.isMyLocationButtonEnabled(), ui.isZoomControlsEnabled(), false,
                ui.isScrollGesturesEnabled(), ui.isRotateGesturesEnabled(), ui.isTiltGesturesEnabled(),
                ui.isZoomGesturesEnabled(), false});
        // My-location is checked separately, against the MAP_LOCATION slot.
        assertEquals(expected[Support.MAP_LOCATION], map.isMyLocationEnabled());
    }
}
