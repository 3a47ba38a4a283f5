/*
 * Hosts the Social fragment in R.id.container and forwards the create, start, resume, pause, stop
 * and destroy callbacks to Socialize. The fragment is added only on first creation; after a
 * recreation the fragment manager restores it. When the activity handles a configuration change
 * itself, the banner with id advertisement is swapped for a fresh SMART_BANNER AdView that keeps
 * the same id and layout params, and a new ad is requested.
 */
package com.zenmevio.empireofbases.social;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenmevio.empireofbases.R;
import com.socialize.Socialize;

import de.keyboardsurfer.android.widget.crouton.Crouton;

/**
 * This is the Socialize Container Activity which contains the
 * {@link com.zenmevio.empireofbases.social.Social} fragment
 * under the container attribute
 */
public class SocialActivity extends AppCompatActivity {

    /**
     * Extras put on the PendingIntent by the
     * {@link com.zenmevio.empireofbases.social.SocialService} so that a
     * notification click opens the given entity
     */
    public static final String ENTITY_KEY = "ENTITY_KEY";
    /**
     * Title shown by SocialDialog and read together with ENTITY_KEY by the Social fragment.
     */
    public static final String ENTITY_TITLE = "ENTITY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);

        // Called after setContentView, and before the fragment transaction, so Socialize is set up
        // before the fragment starts using it.
        Socialize.onCreate(this, savedInstanceState);

        // adds the social fragment to the layout if the
        // savedInstanceState is null
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, Social.mNewInstance(), Social.getFragmentTag()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any croutons still queued for this activity before it goes away.
        Crouton.clearCroutonsForActivity(this);
        // The banner lives in the fragment's layout, so the lookup can return null when that view
        // is absent.
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        if (mAdvertisements != null) {
            mAdvertisements.destroy();
        }
        Socialize.onDestroy(this);
        super.onDestroy();
    }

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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // onConfigurationChanged runs only for changes the activity declares it handles. In that
        // case the activity is not recreated, and the banner is rebuilt here for the new screen
        // width.
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        if (mAdvertisements != null) {
            // gets the parent layout
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mAdvertisements.getLayoutParams();
            // Both casts assume the banner sits directly in a RelativeLayout.
            RelativeLayout mParent = (RelativeLayout) mAdvertisements.getParent();

            // destroys the prior Advertisements
            mAdvertisements.destroy();
            mParent.removeView(mAdvertisements);

            // new Advertisements object created
            AdView mMainAdvertisments = new AdView(this);
            mMainAdvertisments.setAdSize(AdSize.SMART_BANNER);
            mMainAdvertisments.setAdUnitId(getString(R.string.ads_banner));
            // Keeps the same id so later findViewById calls in onDestroy and here still find the
            // new banner.
            mMainAdvertisments.setId(R.id.advertisement);
            // Reuses the old params so the new banner keeps its relative placement rules.
            mMainAdvertisments.setLayoutParams(mParams);

            // adding the new banner
            mParent.addView(mMainAdvertisments);

            // building the ad and loading the advertisements
            AdRequest.Builder mAdBuilder = new AdRequest.Builder();
            AdRequest mAdRequest = mAdBuilder.build();
            mMainAdvertisments.loadAd(mAdRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super forwards results to the fragment that started the request, which is how Social
        // receives its settings result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the fragment's toolbar navigation: up to a declared parent,
        // otherwise the default back behaviour.
        if (NavUtils.getParentActivityName(this) != null) {
            NavUtils.navigateUpFromSameTask(this);
        } else {
            super.onBackPressed();
        }
    }
}
