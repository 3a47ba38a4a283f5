/*
 * Tests the map pager opened from a list row. It covers the page map's camera and marker, traffic
 * and map type taken from Support, each toolbar action, and saving and sharing images. It also
 * covers the Socialize button, the location and storage permission request, and one map per page
 * after recreation.
 */
package com.zenmevio.empireofbases.bases;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.socialize.entity.Entity;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.support.Support;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseMainTest extends BasesTest {

    @Before
    public void openTheList() throws Exception {
        // Two bases are seeded so that page index 1 is Zulu Base.
        seed("Alpha Base/AIR_FORCE", "Zulu Base/AIR_FORCE");
        open(2);
    }

    private Toolbar toolbar() {
        return (Toolbar) main().getView().findViewById(R.id.toolbar);
    }

    /**
     * Fires a toolbar item and gives it 100 ms to take effect.
     */
    private void item(int id) {
        toolbar().getMenu().performIdentifierAction(id, 0);
        Host.mRun(100);
    }

    @Test
    public void rowOpensItsMapPageAndTheToolbarActs() throws Exception {
        // Traffic and hybrid type are set on the cached record before the row is tapped, so the
        // new map must pick them up.
        Support.mGetData().mSetTraffic(true);
        Support.mGetData().mSetMapType(GoogleMap.MAP_TYPE_HYBRID);
        handlers();
        tap(1);
        ViewPager pager = (ViewPager) main().getView().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        // The subtitle is the base name's first word: Zulu for Zulu Base, and Alpha for Alpha Base
        // further down.
        assertEquals("Zulu", toolbar().getSubtitle());
        assertTrue(Host.mRunUntil(() -> map("Zulu Base") != null && !map("Zulu Base").getMarkers().isEmpty(), 5000));
        GoogleMap map = map("Zulu Base");
        LatLng base = new LatLng(39.5, -77.25);
        // The camera targets Zulu's position, 39.5,-77.25, which the navigate URI also carries, at
        // zoom 11.
        assertEquals(base, map.getCameraPosition().target);
        assertEquals(11f, map.getCameraPosition().zoom, 0f);
        assertEquals("Zulu Base", map.getMarkers().get(0).getTitle());
        assertEquals(base, map.getMarkers().get(0).getPosition());
        assertTrue(map.isTrafficEnabled() && map.getMapType() == GoogleMap.MAP_TYPE_HYBRID);

        // The camera is moved away first, so the refresh item is seen to move it back onto the
        // base.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        item(R.id.refresh);
        assertEquals(base, map.getCameraPosition().target);
        item(R.id.call);
        assertEquals(Intent.ACTION_DIAL, chosen().getAction());
        item(R.id.website);
        assertEquals(Uri.parse("https://example.com/1"), chosen().getData());
        item(R.id.navigate);
        assertEquals(Uri.parse("geo:39.5,-77.25"), chosen().getData());
        item(R.id.share_base);
        assertEquals("Zulu: https://example.com/1", chosen().getStringExtra(Intent.EXTRA_TEXT));
        item(R.id.share_app);
        assertEquals(Intent.ACTION_SEND, shadowOf(mActivity).getNextStartedActivity().getAction());
        // The app-share and rate items are read as plain started activities rather than through
        // chosen.
        item(R.id.rate_app);
        assertEquals(Uri.parse(mActivity.getString(R.string.app_mobilesite_google)),
                shadowOf(mActivity).getNextStartedActivity().getData());
        // Each save must show the saving_image text and add at least one entry to mMedia.
        for (int save : new int[]{R.id.save_emblem, R.id.save_map}) {
            int before = mMedia.size();
            item(save);
            assertTrue(shows(mActivity, R.string.saving_image));
            assertTrue(mMedia.size() > before);
        }
        // Each image share starts an activity for result under code 1001, as the row's image share
        // does, and sends ACTION_SEND.
        for (int share : new int[]{R.id.share_emblem, R.id.share_map}) {
            item(share);
            assertTrue(Host.mRunUntil(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null, 5000));
            assertEquals(1001, shadowOf(mActivity).getNextStartedActivityForResult().requestCode);
            assertEquals(Intent.ACTION_SEND, chosen().getAction());
        }

        pager.setCurrentItem(0);
        assertEquals("Alpha", toolbar().getSubtitle());
        // The Socialize button passes an entity keyed by a file URL on the test server and named
        // Alpha, the current page's subtitle.
        main().getView().findViewById(R.id.socialize).performClick();
        Entity entity = (Entity) shadowOf(mActivity).getNextStartedActivity().getSerializableExtra("socialize.entity");
        assertTrue(entity.getKey().startsWith(Server.URL + "files/"));
        assertEquals("Alpha", entity.getName());
    }

    @Test
    public void rowAsksForLocationAndStorageThenOpensOrAlerts() {
        for (int grant : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            // Position 1 and id 1 stand for a tap on the second row.
            mList.performItemClick(mList.getChildAt(1), 1, 1);
            ShadowActivity.PermissionsRequest asked = shadowOf(mActivity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            mActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{grant, grant});
            Host.mRun(100);
            assertEquals(grant == PackageManager.PERMISSION_GRANTED, main() != null);
        }
        assertEquals(1, ((ViewPager) main().getView().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shows(mActivity, R.string.permissions_alert));
    }

    @Test
    public void aRecreatedPagerKeepsOneMapPerPageWithItsMarker() {
        tap(1);
        // After recreation each page must hold exactly one SupportMapFragment among its child
        // fragments, not a restored one plus a new one.
        mActivity = mController.recreate().get();
        assertTrue(Host.mRunUntil(() -> main() != null && map("Zulu Base") != null
                && !map("Zulu Base").getMarkers().isEmpty(), 5000));
        for (Fragment page : main().getChildFragmentManager().getFragments()) {
            int maps = 0;
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                maps += child instanceof SupportMapFragment ? 1 : 0;
            }
            assertEquals(1, maps);
        }
    }
}
