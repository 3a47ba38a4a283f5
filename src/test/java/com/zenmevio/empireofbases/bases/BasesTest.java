package com.zenmevio.empireofbases.bases;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the bases tests: FastBase rows on the server, BaseActivity as HomeMain starts
 * it, and the apps and media store a device has.
 */
public abstract class BasesTest extends EmpireTest {

    protected ActivityController<BaseActivity> mController;
    protected BaseActivity mActivity;
    protected ListView mList;
    /** What the media store received for the images the app inserted. */
    protected final ByteArrayOutputStream mMedia = new ByteArrayOutputStream();

    /** Clears FastBase and seeds rows "Name Rest/CATEGORY" (row i: phone 555-010i, site /i, lat 38.5+i, zoom 10+i). */
    protected static void seed(String... rows) throws Exception {
        // Clearing first makes each seeded row's index i match its place in the arguments, which
        // the numbered fields rely on.
        Server.clear("FastBase");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One blank 8x8 PNG is uploaded once, and every seeded row points at that same file as its
        // emblem.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        JSONObject emblem = Server.file("emblem.png", png.toByteArray(), "image/png");
        for (int i = 0; i < rows.length; i++) {
            // row[0] is the full name and row[1] the category, so a row without "/" throws. For
            // example, "Fort Able/ARMY" as row 1 gets short name "Fort", phone 555-0101, latitude
            // 39.5 and zoom 11.
            String[] row = rows[i].split("/");
            Server.create("FastBase", new JSONObject().put("BaseNameFull", row[0])
                    .put("BaseNameShort", row[0].split(" ")[0]).put("BaseCategory", row[1])
                    .put("BasePhoneNumber", "555-010" + i).put("BaseWebsite", "https://example.com/" + i)
                    .put("BaseMapLocation", new JSONObject().put("__type", "GeoPoint")
                            .put("latitude", 38.5 + i).put("longitude", -77.25))
                    .put("BaseMapZoom", 10 + i).put("BaseEmblem", emblem));
        }
    }

    /** Starts BaseActivity with the intent HomeMain builds and waits for the list to load. */
    protected void open(int rows) {
        mController = Robolectric.buildActivity(BaseActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), BaseActivity.class)).setup();
        mActivity = mController.get();
        mList = (ListView) mActivity.findViewById(android.R.id.list);
        waitRows(rows);
    }

    protected void waitRows(int rows) {
        // ListView child count only counts laid-out rows, so this waits until every row is on
        // screen, not just loaded.
        assertTrue(Host.mRunUntil(() -> mList.getAdapter() != null && mList.getAdapter().getCount() == rows
                && mList.getVisibility() == View.VISIBLE && mList.getChildCount() == rows, 15000));
    }

    /** Taps a row, with location and storage granted, and waits for BaseMain to show. */
    protected BaseMain tap(int row) {
        // Both permissions are granted before the tap, so BaseMain opens with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The position and the id are both the row index.
        mList.performItemClick(mList.getChildAt(row), row, row);
        assertTrue(Host.mRunUntil(() -> main() != null && main().getView() != null, 5000));
        return main();
    }

    protected BaseMain main() {
        // This is null until the tap's fragment transaction has run.
        return (BaseMain) mActivity.getSupportFragmentManager().findFragmentByTag(BaseMain.getFragmentTag());
    }

    /** The map of the page showing the base with this full name. */
    protected GoogleMap map(String name) {
        // getFragments can hold null slots, hence the null check. Returns null when no page has
        // this full name.
        for (Fragment page : main().getChildFragmentManager().getFragments()) {
            if (page != null && name.equals(page.getArguments().getString("BaseNameFull"))) {
                return ((SupportMapFragment) page.getChildFragmentManager().findFragmentByTag("SupportMapTag")).getMap();
            }
        }
        return null;
    }

    /** Registers apps for dial, web, geo and send, as a device has them, and a media store. */
    protected void handlers() throws Exception {
        mInstall(mFilter(Intent.ACTION_DIAL, "tel"), mFilter(Intent.ACTION_VIEW, "https"),
                mFilter(Intent.ACTION_VIEW, "geo"), new IntentFilter(Intent.ACTION_SEND, "*/*"));
        // Image ids 1 to 4 all write into the single mMedia buffer, so bytes from several inserts
        // end up joined in it.
        for (int id = 1; id < 5; id++) {
            shadowOf(mActivity.getContentResolver()).registerOutputStream(
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), mMedia);
        }
    }

    /** The intent a chooser started by the activity offers. */
    protected Intent chosen() {
        // getNextStartedActivity removes the intent it returns, so each call reads the next
        // chooser. The call throws if nothing was started.
        return shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
