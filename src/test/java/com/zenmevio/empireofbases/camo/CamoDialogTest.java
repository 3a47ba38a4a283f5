/*
 * Tests the camouflage picker on the home screen against a local server seeded with one "RED" Camo
 * row whose image comes from a raw resource. Each test starts the home screen after seeding, opens
 * the grid with mPick, taps a camo by its enum ordinal, then waits in mAwaitCamo for the
 * renderer's current texture and the home options to show. The checks cover what Support stores
 * (the camo and its image URL), the refusal of a camo already shown, and that GREEN switches
 * without starting a service.
 */
package com.zenmevio.empireofbases.camo;

import android.widget.GridView;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.home.HomeScreen;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.shader.GLExecute;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.support.Support;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CamoDialogTest extends HomeScreen {

    private String mUrl;

    @Before
    public void seedCamo() throws Exception {
        Server.clear("Camo");
        JSONObject mFile = Server.file("red.png", mImage(R.raw.camo_woodland), "image/png");
        // The expected URL joins the server's files path with the name the server gave the stored
        // file; the first test compares Support's stored URL with it.
        mUrl = Server.URL + "files/empireofbases/" + mFile.getString("name");
        Server.create("Camo", new JSONObject().put("Type", "RED").put("Image", mFile));
        // The home screen starts only after the Camo row exists on the server.
        mStart();
    }

    /** Opens the camouflage grid and taps the camo. */
    private void mPick(Camo mCamo) {
        mChoose(R.id.camouflages);
        // Gives the dialog fragment time to attach, so the tag lookup below finds it.
        Host.mRun(100);
        // The grid position tapped is the enum's ordinal, so the order of Camo constants must
        // match the order of the grid's items.
        CamoDialog mDialog = (CamoDialog) mActivity.getSupportFragmentManager().findFragmentByTag(CamoDialog.CAMO_DIALOG_TAG);
        ((GridView) mDialog.getView().findViewById(R.id.gridview)).performItemClick(null, mCamo.ordinal(), 0);
    }

    private void mAwaitCamo(GLTextures mCamo) {
        // Allows up to 20 seconds for the image to be fetched and become the current texture
        // before the home options are awaited.
        assertTrue(Host.mRunUntil(() -> mMaster.mGetCurrentCamo() == mCamo, 20000));
        mAwait(GLExecute.HOME, R.id.options);
    }

    @Test
    public void aServerCamoIsFetchedStoredAndShownAsTheBackground() throws Exception {
        mPick(Camo.RED);
        mAwaitCamo(GLTextures.CAMO_RED);
        Support mSupport = Support.mGetData();
        assertEquals(Camo.RED, mSupport.mGetCamo());
        assertEquals(mUrl, mSupport.mGetCamoUrl());
    }

    @Test
    public void theShownCamoIsRefusedAndGreenSwitchesAtOnce() throws Exception {
        mPick(Camo.RED);
        mAwaitCamo(GLTextures.CAMO_RED);
        // A second pick of RED while RED is already the background.
        mPick(Camo.RED);
        Host.mRun(100);
        assertTrue(shows(mActivity, R.string.category_selected));

        mPick(Camo.GREEN);
        // GREEN starts no service, and Support holds it right after the tap, before its texture is
        // awaited.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(Camo.GREEN, Support.mGetData().mGetCamo());
        mAwaitCamo(GLTextures.CAMO_GREEN);
    }
}
