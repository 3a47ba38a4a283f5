package com.zenmevio.empireofbases.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenmevio.empireofbases.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Host activity for the NewsList fragment. NewsList and NewsBreaking read the "NewsTitle" and
 * "NewsLink" extras from this activity's intent.
 */
public class NewsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every host activity shares the app_container layout, with fragments placed in its
        // container.
        setContentView(R.layout.app_container);

        // After recreation the fragment manager restores the list, so it is only added once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NewsList.mNewInstance(), NewsList.getFragmentTag())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Croutons still queued for this activity are cleared before it is destroyed.
        Crouton.clearCroutonsForActivity(this);
        super.onDestroy();
    }
}
