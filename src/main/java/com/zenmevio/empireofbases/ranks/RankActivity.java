/*
 * Hosts the rank list screen by inflating a container layout, reading the Rank passed under the
 * "ActivityMain" extra and, on first creation, adding a RankList fragment for it. Each lifecycle
 * callback forwards to Socialize, after the framework call except in onDestroy, where Socialize
 * goes first. On return from a share request it deletes the shared image through the content
 * resolver. On a configuration change it replaces the banner AdView with a new one in the same
 * slot and loads a fresh ad.
 */
package com.zenmevio.empireofbases.ranks;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.socialize.Socialize;

import de.keyboardsurfer.android.widget.crouton.Crouton;

@SuppressWarnings("ConstantConditions")
public class RankActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views
        setContentView(R.layout.app_container);
        // Socialize
        Socialize.onCreate(this, savedInstanceState);
        // Get Bundle
        Rank mRank = (Rank) getIntent().getSerializableExtra("ActivityMain");
        // Configure List
        if (savedInstanceState == null) {
            // Only added when there is no saved state, because after recreation the framework
            // restores the existing fragment and a second add would stack a duplicate.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RankList.newInstance(mRank), RankList.getFragmentTag())
                    .commit();
        }
    }

    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mData) {
        super.onActivityResult(mRequestCode, mResultCode, mData);
        switch (mRequestCode) {
            // The share image has been handed off by the time this result arrives, so its stored
            // path is parsed to a Uri and the content entry is deleted.
            case Constants.SHARE_IMAGE:
                // Clean up Share Image
                String mImagePath = SupportMain.mGetSharePath();
                Uri mUri = Uri.parse(mImagePath);
                getContentResolver().delete(mUri, null, null);
                break;
        }
    }

    /**
     * Croutons and the banner are torn down before super.onDestroy while the views can still be
     * looked up.
     */
    @Override
    protected void onDestroy() {
        // Crouton Manager
        Crouton.clearCroutonsForActivity(this);
        // Ad Manager
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        // The banner lives in the fragment's layout, so it may be absent and is checked for null.
        if (mAdvertisements != null) {
            mAdvertisements.destroy();
        }
        // Socialize
        Socialize.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Socialize
        Socialize.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Socialize
        Socialize.onStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Socialize
        Socialize.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Socialize
        Socialize.onPause(this);
    }

    /**
     * Rebuilds the banner rather than keeping the old one, copying the old layout params and
     * parent so the new view takes exactly the same slot.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Ad Manager
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        if (mAdvertisements != null) {
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mAdvertisements.getLayoutParams();
            RelativeLayout mParent = (RelativeLayout) mAdvertisements.getParent();
            // The old view is destroyed before removal so its ad resources are released.
            mAdvertisements.destroy();
            mParent.removeView(mAdvertisements);
            AdView mMainAdvertisments = new AdView(RankActivity.this);
            mMainAdvertisments.setAdSize(AdSize.SMART_BANNER);
            mMainAdvertisments.setAdUnitId(getString(R.string.ads_banner));
            // Reusing the same id keeps later findViewById calls here and in onDestroy finding the
            // replacement.
            mMainAdvertisments.setId(R.id.advertisement);
            mMainAdvertisments.setLayoutParams(mParams);
            mParent.addView(mMainAdvertisments);
            AdRequest.Builder mAdBuilder = new AdRequest.Builder();
            AdRequest mAdRequest = mAdBuilder.build();
            mMainAdvertisments.loadAd(mAdRequest);
        }
    }
}
