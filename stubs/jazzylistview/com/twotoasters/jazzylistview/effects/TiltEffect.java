// Stand-in for JazzyListView's TiltEffect: a row comes in tilted and shrunk, then settles.
package com.twotoasters.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.twotoasters.jazzylistview.JazzyEffect;

public class TiltEffect implements JazzyEffect {

    private static final float ANGLE = 45f;
    private static final float SCALE = 0.7f;

    @Override
    public void initView(View item, int position, int scrollDirection) {
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setRotationX(ANGLE * scrollDirection);
        item.setScaleX(SCALE);
        item.setScaleY(SCALE);
    }

    @Override
    public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
        animator.rotationX(0).scaleX(1).scaleY(1);
    }
}
