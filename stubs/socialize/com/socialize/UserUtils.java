// Stand-in for Socialize UserUtils: one current user and its settings, kept in the app process.
package com.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.socialize.entity.User;
import com.socialize.error.SocializeException;
import com.socialize.ui.profile.ProfileActivity;
import com.socialize.ui.profile.UserSettings;

public class UserUtils {

    /**
     * Every context gets this one fixed user with id 1, whereas the real SDK's current user comes
     * from its server session.
     */
    private static final User USER = new User(1L);
    private static final UserSettings SETTINGS = new UserSettings();

    public static User getCurrentUser(Context mContext) throws SocializeException {
        return USER;
    }

    public static UserSettings getUserSettings(Context mContext) throws SocializeException {
        return SETTINGS;
    }

    public static void showUserProfile(Activity mActivity, User mUser) {
        Intent mIntent = new Intent(mActivity, ProfileActivity.class);
        mIntent.putExtra("socialize.user.id", mUser.getId().toString());
        mActivity.startActivity(mIntent);
    }
}
