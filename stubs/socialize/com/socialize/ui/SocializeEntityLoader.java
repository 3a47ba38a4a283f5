// Stand-in for the Socialize SocializeEntityLoader: the app's loader opens an entity.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {
    void loadEntity(Activity activity, Entity entity);
    boolean canLoad(Context context, Entity entity);
}
