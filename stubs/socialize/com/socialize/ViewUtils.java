// Stand-in for Socialize ViewUtils: records a view of the entity in the in-process store.
package com.socialize;

import android.app.Activity;

import com.socialize.entity.Entity;
import com.socialize.listener.entity.EntityGetListener;

public class ViewUtils {

    public static void view(Activity mActivity, Entity mEntity, final EntityGetListener mListener) {
        final Entity mViewed = Socialize.mView(mEntity);
        if (mListener != null) {
            Socialize.mPost(new Runnable() {
                @Override
                public void run() {
                    mListener.onGet(mViewed);
                }
            });
        }
    }
}
