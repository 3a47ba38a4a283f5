/*
 * Shows SettingsList in the shared container, adding it under its tag only when there is no saved
 * state, since a recreated activity gets it back from the fragment manager, and clears this
 * activity's croutons on destroy.
 */
package com.zenmevio.empireofbases.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmevio.empireofbases.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Host activity for the SettingsList fragment.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, SettingsList.newInstance(), SettingsList.getFragmentTag())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();
    }
}
