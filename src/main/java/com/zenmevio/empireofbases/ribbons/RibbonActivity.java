package com.zenmevio.empireofbases.ribbons;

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

/**
 * Activity to launch and store different military ribbon categories.
 */
public class RibbonActivity extends AppCompatActivity {

    //Method on the creation of the activity.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);
        Socialize.onCreate(this, savedInstanceState);

        //Retrieving information passed from code calling this Activity.
        Intent mIntent = getIntent();
        // The extra key "ActivityMain" must match what the launching code puts; if it is absent,
        // mRibbon is null and the fragment fails when it switches on it.
        Ribbon mRibbon = (Ribbon) mIntent.getSerializableExtra("ActivityMain");

        // The fragment is only added on first creation; after recreation the fragment manager
        // restores it, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, RibbonList.newInstance(mRibbon), RibbonList.getFragmentTag()).commit();
        }
    }

    //Method launched after returning from another activity.
    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mData) {
        super.onActivityResult(mRequestCode, mResultCode, mData);

        //Delete file if was for sharing.
        if (mRequestCode == Constants.SHARE_IMAGE) {
            // Request code 1001 marks a share launch; the shared image is deleted once the share
            // activity returns, whatever the result code.
            String mImagePath = SupportMain.mGetSharePath();
            getContentResolver().delete(Uri.parse(mImagePath), null, null);
        }
    }

    //Method on the destruction of the activity.
    @Override
    protected void onDestroy() {
        //Clears crouton messages on screen if still displaying.
        Crouton.clearCroutonsForActivity(this);

        //Close down advertisements if made.
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        // The ad view belongs to the fragment layout, so it may not exist yet or any longer when
        // the activity is destroyed.
        if (mAdvertisements != null) {
            mAdvertisements.destroy();
        }
        // Socialize is shut down before super.onDestroy so the library still sees a live activity.
        Socialize.onDestroy(this);
        super.onDestroy();
    }

    //Methods for managing the Socialize library.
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

    //Method for responding to the orientation changing.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //Refresh the ad display when changing screen orientations.
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        // Only replace the ad when one is on screen; there is nothing to refresh otherwise.
        if (mAdvertisements != null) {

            //Copy the old ad layout parameters for later.
            RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mAdvertisements.getLayoutParams();

            //Destroy the old advertisement.
            RelativeLayout mParent = (RelativeLayout) mAdvertisements.getParent();
            // The old view is destroyed before removal so its loading stops before it is detached.
            mAdvertisements.destroy();
            mParent.removeView(mAdvertisements);

            //Add a new advertisement to the view.
            AdView mMainAdvertisments = new AdView(this);
            mMainAdvertisments.setAdSize(AdSize.SMART_BANNER);
            mMainAdvertisments.setAdUnitId(getString(R.string.ads_banner));
            // The same id is reused so later findViewById calls, and the fragment's cast, still
            // find the new ad.
            mMainAdvertisments.setId(R.id.advertisement);
            // The layout params are reused because the RelativeLayout rules live there, and the
            // new view keeps the old position.
            mMainAdvertisments.setLayoutParams(mParams);
            mParent.addView(mMainAdvertisments);

            //Show the advertisement to the user.
            AdRequest.Builder mAdBuilder = new AdRequest.Builder();
            AdRequest mAdRequest = mAdBuilder.build();
            mMainAdvertisments.loadAd(mAdRequest);
        }
    }
}
