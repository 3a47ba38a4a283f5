package com.zenmevio.empireofbases.host;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part under Robolectric: Robolectric only records the services an app starts, so
 * this runs each one as the system would, and lets the main looper go on in real time.
 */
public final class Host {

    private Host() {
    }

    /** Runs the main looper and the started services until the condition holds or time is up. */
    public static boolean mRunUntil(BooleanSupplier mCondition, long mMillis) {
        long mEnd = System.currentTimeMillis() + mMillis;
        while (!mCondition.getAsBoolean()) {
            if (System.currentTimeMillis() > mEnd) {
                return false;
            }
            mStep();
        }
        return true;
    }

    /** Runs the main looper and the started services for the given time. */
    public static void mRun(long mMillis) {
        mRunUntil(() -> false, mMillis);
    }

    private static void mStep() {
        Application mApp = RuntimeEnvironment.getApplication();
        Intent mIntent;
        while ((mIntent = shadowOf(mApp).getNextStartedService()) != null) {
            try {
                Class<? extends Service> mClass = Class.forName(mIntent.getComponent().getClassName())
                        .asSubclass(Service.class);
                // A new service per intent with start ID 1; Android reuses a running service and
                // counts start IDs up.
                Robolectric.buildService(mClass, mIntent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
