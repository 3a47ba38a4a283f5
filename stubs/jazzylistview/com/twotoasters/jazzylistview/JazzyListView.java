// Stand-in for JazzyListView: a ListView that animates rows in with the set effect as scrolling
// brings them into view. The app's own OnScrollListener still gets every call.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.AbsListView;
import android.widget.ListView;

public class JazzyListView extends ListView implements AbsListView.OnScrollListener {

    private static final int DURATION = 600;
    private JazzyEffect mEffect;
    private OnScrollListener mScrollListener;
    private int mFirst = -1;
    private int mLast = -1;

    public JazzyListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    /**
     * Unlike JazzyListView, which reads its transition effect from the layout attributes, this
     * stub ignores them, so rows animate only after setTransitionEffect is called.
     */
    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public void setTransitionEffect(JazzyEffect effect) {
        mEffect = effect;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int last = firstVisibleItem + visibleItemCount - 1;
        if (mEffect != null && mFirst != -1 && visibleItemCount > 0) {
            for (int i = firstVisibleItem; i < mFirst && i <= last; i++) {
                animateRow(i - firstVisibleItem, i, -1);
            }
            for (int i = Math.max(mLast + 1, firstVisibleItem); i <= last; i++) {
                animateRow(i - firstVisibleItem, i, 1);
            }
        }
        mFirst = visibleItemCount > 0 ? firstVisibleItem : -1;
        mLast = last;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void animateRow(int childIndex, int position, int direction) {
        View item = getChildAt(childIndex);
        if (item == null) {
            return;
        }
        ViewPropertyAnimator animator = item.animate().setDuration(DURATION);
        mEffect.initView(item, position, direction);
        mEffect.setupAnimation(item, position, direction, animator);
        animator.start();
    }
}
