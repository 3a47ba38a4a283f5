// Stand-in for Socialize UserSettings.
package com.socialize.ui.profile;

public class UserSettings {

    private boolean mNotificationsEnabled = true;

    public boolean isNotificationsEnabled() { return mNotificationsEnabled; }
    public void setNotificationsEnabled(boolean mEnabled) { mNotificationsEnabled = mEnabled; }
}
