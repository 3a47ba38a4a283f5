/*
 * Socialize entity loader that opens CommentActivity for any entity it is given, passing the
 * entity under "socialize.entity".
 */
package com.zenmevio.empireofbases.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.socialize.ui.comment.CommentActivity;

public class SocialEntityLoader implements SocializeEntityLoader {

    /**
     * One Intent is reused; each call overwrites its class and entity extra.
     */
    private Intent mIntent;

    public SocialEntityLoader() {
        mIntent = new Intent();
    }

    @Override
    public void loadEntity(Activity mActivity, Entity mEntity) {
        mIntent.setClass(mActivity, CommentActivity.class);
        mIntent.putExtra("socialize.entity", mEntity);
        mActivity.startActivity(mIntent);
    }

    @Override
    public boolean canLoad(Context context, Entity entity) {
        // Accepts every entity, so loadEntity is used for all of them.
        return true;
    }
}
