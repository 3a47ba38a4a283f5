/*
 * Drives the action buttons on a base's list row. With handler apps installed, each action should
 * start an intent carrying the row's phone number, website, geo position or share text; with none,
 * each shows its alert text. Share opens a three-item dialog with text share, image share and app
 * share. The image share saves to MediaStore and deletes the saved image once its result returns.
 */
package com.zenmevio.empireofbases.bases;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends BasesTest {

    private View mRow;

    @Before
    public void openTheList() throws Exception {
        // One air-force base is seeded and the list is opened expecting one row; both tests use
        // only that first row.
        seed("Alpha Base/AIR_FORCE");
        open(1);
        mRow = mList.getChildAt(0);
    }

    /** Taps the row's share button once its emblem shows and picks a ShareBaseDialog item. */
    private void share(int item) {
        ImageView emblem = (ImageView) mRow.findViewById(R.id.base_emblem);
        // Waits up to 5000 ms for the emblem to load as a bitmap before tapping share.
        assertTrue(Host.mRunUntil(() -> emblem.getDrawable() instanceof BitmapDrawable, 5000));
        mRow.findViewById(R.id.base_share).performClick();
        Host.mRun(100);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    @Test
    public void rowActionsDialBrowseNavigateAndShare() throws Exception {
        // Handlers are installed before any tap so the actions find apps to take them; the other
        // test skips this and expects the alerts instead.
        handlers();
        mRow.findViewById(R.id.base_call).performClick();
        Intent dial = chosen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("555-0100", dial.getData().getSchemeSpecificPart().trim());
        mRow.findViewById(R.id.base_web).performClick();
        assertEquals(Uri.parse("https://example.com/0"), chosen().getData());
        mRow.findViewById(R.id.base_navigate).performClick();
        assertEquals(Uri.parse("geo:38.5,-77.25"), chosen().getData());

        share(0);
        assertEquals("Alpha: https://example.com/0", chosen().getStringExtra(Intent.EXTRA_TEXT));
        share(1);
        // Item 1 also starts an activity for result under request code 1001. Returning RESULT_OK
        // for it must delete the image, which was saved as external image id 1.
        ShadowActivity.IntentForResult image = shadowOf(mActivity).getNextStartedActivityForResult();
        assertEquals(1001, image.requestCode);
        Uri saved = chosen().getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", saved.toString());
        assertTrue(mMedia.size() > 0);
        shadowOf(mActivity).receiveResult(image.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(mActivity.getContentResolver()).getDeletedUris().contains(saved));
        share(2);
        Intent app = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, app.getAction());
        assertTrue(app.getStringExtra(Intent.EXTRA_TEXT).endsWith(mActivity.getString(R.string.app_website_google)));
    }

    @Test
    public void rowActionsWithoutAnAppShowACrouton() {
        // No handlers are installed here, so each action falls back to its alert text.
        mRow.findViewById(R.id.base_call).performClick();
        assertTrue(shows(mActivity, R.string.phone_alert));
        mRow.findViewById(R.id.base_web).performClick();
        assertTrue(shows(mActivity, R.string.website_alert));
        mRow.findViewById(R.id.base_navigate).performClick();
        assertTrue(shows(mActivity, R.string.navigate_alert));
        share(0);
        assertTrue(shows(mActivity, R.string.share_alert));
    }
}
