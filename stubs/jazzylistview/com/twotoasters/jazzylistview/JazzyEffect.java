// Stand-in for JazzyListView's effect type: sets a row's start state and its animation in.
package com.twotoasters.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface JazzyEffect {

    void initView(View item, int position, int scrollDirection);

    void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator);
}
