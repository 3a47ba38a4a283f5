package com.zenmevio.empireofbases.home;

import android.app.AlertDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import com.parse.ParseException;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.EmpireTest;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.Server;
import com.zenmevio.empireofbases.error.ErrorActivity;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.shader.GLExecute;
import com.zenmevio.empireofbases.shader.GLMaster;
import com.zenmevio.empireofbases.shader.GLTextures;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared part of the home screen tests: starts HomeActivity as the launcher does, lets Host run
 * the looper, the services and the GL frames, acts as a user on it and reads the screen back.
 */
public abstract class HomeScreen extends EmpireTest {

    protected HomeActivity mActivity;
    protected GLMaster mMaster;
    protected Toolbar mToolbar;

    /** Starts the app and waits for the home screen with its gl_main menu. */
    protected void mStart() throws Exception {
        // setup() drives create, start, postCreate, resume and visible, as a launch does.
        mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // mMaster is a private field of the HomeMain fragment, read by reflection so the tests can
        // watch the GL state. Renaming that field breaks this at run time, not at compile time.
        Field mField = HomeMain.class.getDeclaredField("mMaster");
        mField.setAccessible(true);
        mMaster = (GLMaster) mField.get(mActivity.getSupportFragmentManager().findFragmentByTag(HomeMain.getFragmentTag()));
        mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        mAwait(GLExecute.HOME, R.id.options);
    }

    /** Waits until the GL screen is in the state and the toolbar shows the menu holding the item. */
    protected void mAwait(GLExecute mState, int mMenuItem) {
        // Waits for both the state and the menu item, since an item can only be chosen once the
        // toolbar shows it. The 30 s limit covers GL frames and server loads.
        assertTrue("reached " + mState + ", now " + mMaster.mGetState(), Host.mRunUntil(() ->
                mMaster.mGetState() == mState && mToolbar.getMenu().findItem(mMenuItem) != null, 30000));
    }

    /** Waits until the GL screen shows the page in the state, with its list_menu. */
    protected void mAwaitPage(GLTextures mPage, GLExecute mState) {
        assertTrue("at " + mMaster.mGetCurrent(), Host.mRunUntil(() -> mMaster.mGetCurrent() == mPage, 30000));
        mAwait(mState, R.id.list_menu);
    }

    /** Chooses a toolbar menu item, as a tap on it does. */
    protected void mChoose(int mItem) {
        // performIdentifierAction returns false when the item is missing or unhandled, so a wrong
        // screen fails here rather than in a later wait.
        assertTrue(mToolbar.getMenu().performIdentifierAction(mItem, 0));
    }

    /** Taps a button of the alert dialog shown by the dialog fragment under the tag. */
    protected void mAnswer(String mTag, int mButton) {
        // Runs the looper so the dialog fragment is committed and shown before the lookup. The run
        // after the click lets the button's handler take effect.
        Host.mRun(100);
        DialogFragment mDialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag(mTag);
        ((AlertDialog) mDialog.getDialog()).getButton(mButton).performClick();
        Host.mRun(100);
    }

    /** The next activity the app started, waiting for it a while. */
    protected static Intent mNextActivity() {
        // Waits up to 20 s for a start and then takes it off the queue. If nothing starts, this
        // returns null.
        ShadowApplication mApp = shadowOf(RuntimeEnvironment.getApplication());
        Host.mRunUntil(() -> mApp.peekNextStartedActivity() != null, 20000);
        return mApp.getNextStartedActivity();
    }

    /**
     * Has one service instance handle a page's intent and then, as a queued start does, another;
     * returns copies of the two image lists it broadcast to HomeMain.
     */
    protected static List<List<String>> mHandleTwice(Class<? extends Service> mClass, EmpireBroadcast mStatus,
            GLTextures mFirst, GLTextures mSecond) {
        // Records every broadcast sent to HomeMain's fragment tag. Each list is copied so that
        // later changes to the intent's list cannot alter what was recorded.
        List<List<String>> mSent = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context mContext, Intent mIntent) {
                mSent.add(new ArrayList<>(mIntent.getStringArrayListExtra("Bundles")));
            }
        }, new IntentFilter(HomeMain.getFragmentTag()));
        Service mService = Robolectric.buildService(mClass).create().get();
        // Start ids 1 and 2 on one instance act like a second queued start. Each call waits for
        // its own broadcast, so the lists come back in the order of the intents.
        mService.onStartCommand(new Intent().putExtra("ServiceMain", mFirst).putExtra("ServiceStatus", mStatus), 0, 1);
        assertTrue(Host.mRunUntil(() -> mSent.size() == 1, 10000));
        mService.onStartCommand(new Intent().putExtra("ServiceMain", mSecond).putExtra("ServiceStatus", mStatus), 0, 2);
        assertTrue(Host.mRunUntil(() -> mSent.size() == 2, 10000));
        return mSent;
    }

    /** Seeds count rows of the title, numbered from 0, each with a File_GL of the raw image. */
    protected static void mSeed(String mClass, String mTitle, int mCount, int mRaw) throws Exception {
        // One uploaded file is shared by all seeded rows.
        JSONObject mFile = Server.file("page.png", mImage(mRaw), "image/png");
        for (int i = 0; i < mCount; i++) {
            // For a count of 3, the rows get OrderNumber 0, 1 and 2.
            Server.create(mClass, new JSONObject().put("OrderTitle", mTitle).put("OrderNumber", i).put("File_GL", mFile));
        }
    }

    /** The bytes of a raw image of the app. */
    protected static byte[] mImage(int mRaw) throws Exception {
        try (InputStream mIn = RuntimeEnvironment.getApplication().getResources().openRawResource(mRaw)) {
            return mIn.readAllBytes();
        }
    }

    /** With find on the class refused by the server, the menu item opens ErrorActivity. */
    protected void mAssertErrorScreen(String mClass, int mItem) throws Exception {
        // Keeps the current class-level permissions so they can be restored afterwards.
        JSONObject mRules = Server.json("GET", "schemas/" + mClass, null).getJSONObject("classLevelPermissions");
        // A copy of the rules with find set to an empty object, which lets no one find rows of the
        // class.
        JSONObject mDenied = new JSONObject(mRules.toString()).put("find", new JSONObject());
        Server.json("PUT", "schemas/" + mClass, new JSONObject().put("classLevelPermissions", mDenied));
        Intent mError;
        try {
            mStart();
            mChoose(mItem);
            mError = mNextActivity();
        } finally {
            Server.json("PUT", "schemas/" + mClass, new JSONObject().put("classLevelPermissions", mRules));
        }
        // These asserts run only after the restore. The error screen gets the ParseException as a
        // serializable extra.
        assertEquals(ErrorActivity.class.getName(), mError.getComponent().getClassName());
        assertEquals(ParseException.OPERATION_FORBIDDEN, ((ParseException) mError.getSerializableExtra("ParseError")).getCode());
        // After the error screen has started, home must still settle at HOME with its options.
        mAwait(GLExecute.HOME, R.id.options);
    }
}
