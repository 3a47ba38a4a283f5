// Stand-in for the Socialize SDK entry point: lifecycle calls and the in-process store of entities,
// views and comments.
package com.socialize;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.socialize.entity.Entity;
import com.socialize.entity.EntityStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Socialize {

    /**
     * The entities, views and comments live only in these static maps for the life of the process,
     * while the real Socialize service keeps them on its servers.
     */
    private static final Map<String, Entity> ENTITIES = new HashMap<>();
    private static final Map<String, Integer> VIEWS = new HashMap<>();
    private static final Map<String, List<String>> COMMENTS = new HashMap<>();

    public static void onCreate(Activity mActivity, Bundle mState) { }
    public static void onStart(Activity mActivity) { }
    public static void onResume(Activity mActivity) { }
    public static void onPause(Activity mActivity) { }
    public static void onStop(Activity mActivity) { }
    public static void onDestroy(Activity mActivity) { }

    /** Stores the entity (keeping its latest name and meta data) and returns a copy with its counts. */
    public static synchronized Entity mLoad(Entity mEntity) {
        String mKey = mEntity.getKey();
        Entity mStored = ENTITIES.get(mKey);
        if (mStored == null) {
            mStored = Entity.newInstance(mKey, null);
            ENTITIES.put(mKey, mStored);
            VIEWS.put(mKey, 0);
            COMMENTS.put(mKey, new ArrayList<String>());
        }
        if (mEntity.getName() != null) mStored.setName(mEntity.getName());
        if (mEntity.getMetaData() != null) mStored.setMetaData(mEntity.getMetaData());
        Entity mCopy = Entity.newInstance(mKey, mStored.getName());
        mCopy.setMetaData(mStored.getMetaData());
        mCopy.setEntityStats(new EntityStats(VIEWS.get(mKey), COMMENTS.get(mKey).size()));
        return mCopy;
    }

    public static synchronized Entity mView(Entity mEntity) {
        mLoad(mEntity);
        VIEWS.put(mEntity.getKey(), VIEWS.get(mEntity.getKey()) + 1);
        return mLoad(mEntity);
    }

    public static synchronized Entity mComment(Entity mEntity, String mText) {
        mLoad(mEntity);
        COMMENTS.get(mEntity.getKey()).add(mText);
        return mLoad(mEntity);
    }

    public static synchronized List<String> mComments(Entity mEntity) {
        mLoad(mEntity);
        return new ArrayList<>(COMMENTS.get(mEntity.getKey()));
    }

    /** Listeners are called back on the main thread. */
    public static void mPost(Runnable mRunnable) {
        new Handler(Looper.getMainLooper()).post(mRunnable);
    }
}
