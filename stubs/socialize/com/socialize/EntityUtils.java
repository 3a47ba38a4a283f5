// Stand-in for Socialize EntityUtils: entities come from the in-process store.
package com.socialize;

import android.app.Activity;

import com.socialize.entity.Entity;
import com.socialize.error.SocializeException;
import com.socialize.listener.entity.EntityGetListener;
import com.socialize.ui.SocializeEntityLoader;

import java.io.InputStream;
import java.util.Properties;

public class EntityUtils {

    public static void getEntity(Activity mActivity, String mKey, final EntityGetListener mListener) {
        final Entity mEntity = Socialize.mLoad(Entity.newInstance(mKey, null));
        Socialize.mPost(new Runnable() {
            @Override
            public void run() {
                mListener.onGet(mEntity);
            }
        });
    }

    /** Opens the entity through the loader named by socialize.entity.loader in assets/socialize.properties. */
    public static void showEntity(final Activity mActivity, String mKey, final EntityGetListener mListener) {
        final Entity mEntity = Socialize.mLoad(Entity.newInstance(mKey, null));
        Socialize.mPost(new Runnable() {
            @Override
            public void run() {
                SocializeEntityLoader mLoader;
                try {
                    Properties mProperties = new Properties();
                    InputStream mIn = mActivity.getAssets().open("socialize.properties");
                    try {
                        mProperties.load(mIn);
                    } finally {
                        mIn.close();
                    }
                    String mName = mProperties.getProperty("socialize.entity.loader");
                    mLoader = (SocializeEntityLoader) mActivity.getClassLoader().loadClass(mName).newInstance();
                } catch (Exception e) {
                    mListener.onError(new SocializeException(e));
                    return;
                }
                if (mLoader.canLoad(mActivity, mEntity)) {
                    mLoader.loadEntity(mActivity, mEntity);
                }
                mListener.onGet(mEntity);
            }
        });
    }
}
