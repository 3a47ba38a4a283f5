/*
 * Shows NewsSpecialMain in the shared container and passes each lifecycle step on to Socialize.
 * The fragment is built from the Intent parcelled under the SpecialExtra extra of this activity's
 * own intent.
 */
package com.zenmevio.empireofbases.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.socialize.Socialize;
import com.zenmevio.empireofbases.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * Host activity for NewsSpecialMain, built from the nested intent under the "SpecialExtra" extra.
 */
public class NewsSpecialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);

        // Socialize is told of every lifecycle step of this activity, which hosts its action bar.
        Socialize.onCreate(this, savedInstanceState);

        // A recreated activity gets its fragment back from the fragment manager, so the nested
        // intent is read and the fragment added only on a first start.
        if (savedInstanceState == null) {
            Intent mSpecial = getIntent().getParcelableExtra("SpecialExtra");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, NewsSpecialMain.mNewInstance(mSpecial), NewsSpecialMain.mGetTag())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Croutons queued for this activity are dropped before Socialize and the superclass tear
        // it down.
        Crouton.clearCroutonsForActivity(this);
        Socialize.onDestroy(this);
        super.onDestroy();
    }

    /**
     * Socialize hears of start, resume, pause and stop only after the superclass has handled each
     * step.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Socialize.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Socialize.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Socialize.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Socialize.onPause(this);
    }
}
