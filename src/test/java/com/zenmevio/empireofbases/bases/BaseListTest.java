/*
 * Tests the base list. Rows of the chosen category show in name order, the toolbar menu switches
 * category, and a pull reloads the list. The chosen category survives destroy through the pinned
 * Support record. A forbidden query opens ErrorActivity the first time and shows croutons
 * afterwards.
 */
package com.zenmevio.empireofbases.bases;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.support.Support;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseListTest extends BasesTest {

    /**
     * Rows are read by child index, so the row must be laid out on screen.
     */
    private String title(int row) {
        return ((TextView) mList.getChildAt(row).findViewById(R.id.base_title)).getText().toString();
    }

    /**
     * Fires a toolbar menu item by id, as tapping it would.
     */
    private void menu(int item) {
        Toolbar toolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void listsTheRememberedCategoryByFullNameAndSwitchesCategory() throws Exception {
        seed("Zulu Base/AIR_FORCE", "Alpha Base/AIR_FORCE", "Fort Bravo/ARMY");
        // Three rows are seeded but two are expected: only the air-force ones, with Alpha before
        // Zulu though Zulu was seeded first.
        open(2);
        assertEquals("Alpha Base", title(0));
        assertEquals("Zulu Base", title(1));
        ImageView emblem = (ImageView) mList.getChildAt(0).findViewById(R.id.base_emblem);
        // The emblem counts as loaded once it is a bitmap eight pixels wide.
        assertTrue(Host.mRunUntil(() -> emblem.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) emblem.getDrawable()).getBitmap().getWidth() == 8, 5000));

        menu(R.id.army);
        waitRows(1);
        assertEquals("Fort Bravo", title(0));
        assertEquals("Army Bases", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getSubtitle());
        // Choosing the category already shown must bring up the category_selected text.
        menu(R.id.army);
        assertTrue(shows(mActivity, R.string.category_selected));

        // Reseeding two army bases and pulling must list both, with Camp Charlie first by name.
        seed("Fort Bravo/ARMY", "Camp Charlie/ARMY");
        pull(mActivity, R.id.base_refresh);
        waitRows(2);
        assertEquals("Camp Charlie", title(0));

        // Destroying the activity must pin ARMY as the last base. Clearing the cached record then
        // makes the reopened list take the army subtitle from the pin alone.
        mController.pause().stop().destroy();
        assertTrue(pinned(support -> support.mGetLastBase() == Base.ARMY));
        clear(Support.class, "mData");
        open(2);
        assertEquals("Army Bases", ((Toolbar) mActivity.findViewById(R.id.toolbar)).getSubtitle());
    }

    @Test
    public void aPullAfterALoadEndingBeforeTheListIsOnScreenReloadsIt() throws Exception {
        seed("Alpha Base/AIR_FORCE");
        // The activity is resumed but not made visible, so the first load ends before the list is
        // on screen; the later pull must still reload and show the second row.
        mController = Robolectric.buildActivity(BaseActivity.class,
                new Intent().setClass(RuntimeEnvironment.getApplication(), BaseActivity.class))
                .create().start().postCreate(null).resume();
        mActivity = mController.get();
        mList = (ListView) mActivity.findViewById(android.R.id.list);
        assertTrue(Host.mRunUntil(() -> mList.getCount() == 1, 10000));
        mController.visible();
        seed("Alpha Base/AIR_FORCE", "Bravo Base/AIR_FORCE");
        pull(mActivity, R.id.base_refresh);
        waitRows(2);
    }

    @Test
    public void showsTheErrorScreenOnceThenCroutonsAndACroutonForNoRows() throws Exception {
        seed();
        JSONObject open = Server.json("GET", "schemas/FastBase", null).getJSONObject("classLevelPermissions");
        // An empty find entry forbids queries on FastBase until the finally block puts the copied
        // permissions back.
        JSONObject closed = new JSONObject(open.toString()).put("find", new JSONObject());
        Server.json("PUT", "schemas/FastBase", new JSONObject().put("classLevelPermissions", closed));
        try {
            open(0);
            assertTrue(Host.mRunUntil(() -> shadowOf(mActivity).peekNextStartedActivityForResult() != null, 5000));
            ShadowActivity.IntentForResult started = shadowOf(mActivity).getNextStartedActivityForResult();
            assertEquals(ErrorActivity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(ParseException.OPERATION_FORBIDDEN,
                    ((ParseException) started.intent.getSerializableExtra("ParseError")).getCode());
            // Once the error screen is cancelled, the list shows pull_to_refresh. The next
            // failure, from the army item, must show only a crouton and start no second error
            // activity.
            shadowOf(mActivity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
            assertTrue(shows(mActivity, R.string.pull_to_refresh));
            menu(R.id.army);
            assertTrue(shows(mActivity, R.string.forbidden_operation));
            assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
        } finally {
            Server.json("PUT", "schemas/FastBase", new JSONObject().put("classLevelPermissions", open));
        }
        // With permissions restored, the navy category has no rows and shows pull_to_refresh.
        menu(R.id.navy);
        assertTrue(shows(mActivity, R.string.pull_to_refresh));
    }
}
