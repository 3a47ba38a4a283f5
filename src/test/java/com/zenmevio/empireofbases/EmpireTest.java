package com.zenmevio.empireofbases;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.squareup.picasso.Picasso;
import com.zenmevio.empireofbases.host.Host;
import com.zenmevio.empireofbases.support.Support;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test starts a new Empire application in the same JVM, so the
 * static state it keeps (Parse, Picasso, the Support record, Crouton's queue, the local broadcast
 * manager) is cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EmpireTest {

    /** A device grants the manifest's normal permissions at install; Robolectric grants none. */
    @Before
    public void grantInstallPermissions() {
        // Granted before each test, because Robolectric would otherwise deny these two to the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
    }

    @After
    public void clearStatics() throws Exception {
        // Runs after every test, even a failing one, so the next test's application builds each
        // static anew.
        Crouton.cancelAllCroutons();
        clear(LocalBroadcastManager.class, "mInstance");
        ParseReset.reset();
        clear(Picasso.class, "singleton");
        clear(Support.class, "mData");
    }

    /** Whether the Support record pinned locally comes to pass the check. */
    protected static boolean pinned(Predicate<Support> check) {
        ParseQuery<Support> query = ParseQuery.getQuery(Support.class).fromPin(Support.SUPPORT_PIN);
        // A query error counts as a miss, so the check is retried until the 5000 ms limit instead
        // of failing at once.
        return Host.mRunUntil(() -> {
            try {
                return check.test(query.getFirst());
            } catch (ParseException e) {
                return false;
            }
        }, 5000);
    }

    /**
     * Only fields the class declares itself are found, private ones included; the field must be
     * static, because setting an instance field on a null target throws.
     */
    protected static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The device's other apps: an activity that takes the filters' intents. */
    protected static void mInstall(IntentFilter... mFilters) {
        ShadowPackageManager mApps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // One handler activity serves all filters, and addActivityIfNotPresent lets repeated calls
        // share it.
        ComponentName mOther = new ComponentName("device.apps", "device.apps.Handler");
        mApps.addActivityIfNotPresent(mOther);
        for (IntentFilter mFilter : mFilters) {
            // Implicit intents are resolved with CATEGORY_DEFAULT, so a filter without it would
            // never match; the caller's filter is changed in place.
            mFilter.addCategory(Intent.CATEGORY_DEFAULT);
            mApps.addIntentFilterForActivity(mOther, mFilter);
        }
    }

    /** A filter for the action on URIs of the scheme. */
    protected static IntentFilter mFilter(String mAction, String mScheme) {
        IntentFilter mFilter = new IntentFilter(mAction);
        mFilter.addDataScheme(mScheme);
        return mFilter;
    }

    /** Runs until a shown TextView on the activity's window (croutons included) has the text. */
    protected static boolean shows(Activity activity, String text) {
        return Host.mRunUntil(() -> shows(activity.getWindow().getDecorView(), text), 5000);
    }

    protected static boolean shows(Activity activity, int text) {
        return shows(activity, activity.getString(text));
    }

    /** Whether a shown TextView in the view's tree has the text now (no waiting). */
    protected static boolean shows(View view, String text) {
        // isShown also requires every ancestor to be visible; contentEquals compares the
        // characters, so spanned text matches too.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first over the children; a view that is not a group ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A pull down the activity's list inside the refresh layout. A display's draw pass calls the
     * spinner's onAnimationEnd; Robolectric does not draw, so that call is made here once the
     * animation has ended.
     */
    protected static void pull(Activity activity, int refreshId) throws Exception {
        ViewGroup refresh = (ViewGroup) activity.findViewById(refreshId);
        long now = SystemClock.uptimeMillis();
        // Down at y 10, then 40 moves 20 px and 20 ms apart down to y 800, then up at 800: one
        // long downward drag.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        View list = activity.findViewById(android.R.id.list);
        // The spinner is taken as whichever of the first two children is not the list.
        View spinner = refresh.getChildAt(refresh.getChildAt(0) == list ? 1 : 0);
        List<Animation> animations = shadowOf(spinner).getAnimations();
        // Waits up to 3000 ms for the latest animation to end; if none was started, the test fails
        // here.
        assertTrue(Host.mRunUntil(() -> !animations.isEmpty() && animations.get(animations.size() - 1).hasEnded(), 3000));
        // onAnimationEnd is protected on View, so it is called through reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
    }
}
