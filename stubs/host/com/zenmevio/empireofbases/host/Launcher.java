package com.zenmevio.empireofbases.host;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a device would, under Robolectric (the host's part, not a test): the Empire
 * application and HomeActivity, then the main looper, the services and the GL frames run for some
 * seconds (-Dseconds=N, 10 by default), and the toolbar is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result mResult = JUnitCore.runClasses(Launcher.class);
        for (Failure mFailure : mResult.getFailures()) {
            System.err.println(mFailure.getTrace());
        }
        System.exit(mResult.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        HomeActivity mActivity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.mRun(Long.getLong("seconds", 10) * 1000);
        Toolbar mToolbar = (Toolbar) mActivity.findViewById(R.id.toolbar);
        System.out.println("Title: " + mToolbar.getTitle());
        System.out.println("Subtitle: " + mToolbar.getSubtitle());
        mPrint(mToolbar.getMenu(), "Menu: ");
    }

    private static void mPrint(Menu mMenu, String mIndent) {
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem mItem = mMenu.getItem(i);
            System.out.println(mIndent + mItem.getTitle());
            if (mItem.hasSubMenu()) {
                mPrint(mItem.getSubMenu(), "    " + mIndent);
            }
        }
    }
}
