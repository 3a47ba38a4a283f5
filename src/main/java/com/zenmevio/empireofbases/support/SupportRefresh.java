package com.zenmevio.empireofbases.support;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Refresh layout used only as a progress indicator: its callers set no refresh listener and show
 * the spinner with setRefreshing, so the pull gesture is not taken from the child views.
 */
public class SupportRefresh extends SwipeRefreshLayout {

    public SupportRefresh(Context context) {
        super(context);
    }

    public SupportRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts, so touch events go on to the child views instead of starting a pull
        // here.
        return false;
    }
}
