// Stand-in for the Socialize profile screen: the "socialize.user.id" user and, for the current
// user, the notifications setting.
package com.socialize.ui.profile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.UserUtils;
import com.socialize.error.SocializeException;

public class ProfileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mId = getIntent().getStringExtra("socialize.user.id");
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        TextView mUser = new TextView(this);
        mUser.setText("User " + mId);
        mLayout.addView(mUser);
        try {
            if (UserUtils.getCurrentUser(this).getId().toString().equals(mId)) {
                final UserSettings mSettings = UserUtils.getUserSettings(this);
                CheckBox mNotifications = new CheckBox(this);
                mNotifications.setText("Notifications");
                mNotifications.setChecked(mSettings.isNotificationsEnabled());
                mNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton mButton, boolean mChecked) {
                        mSettings.setNotificationsEnabled(mChecked);
                        setResult(RESULT_OK);
                    }
                });
                mLayout.addView(mNotifications);
            }
        } catch (SocializeException e) { }
        setContentView(mLayout);
    }
}
