/*
 * Sets the shared container layout, adds FortisMain under its tag on a first start only, and
 * clears this activity's croutons when it is destroyed.
 */
package com.zenmevio.empireofbases.fortis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmevio.empireofbases.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Host activity for FortisMain; the AppNews forms replace it in the same container.
 */
public class FortisActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);

        // After recreation the fragment manager restores FortisMain itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, FortisMain.mNewInstance(), FortisMain.mGetTag())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();
    }
}
