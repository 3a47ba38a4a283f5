/*
 * Hosts the base list fragment and carries out its phone, website, map and share actions. Each
 * action reuses an intent built in onCreate, fills in data or extras, and checks that some
 * installed app can handle it. It then shows an alert crouton or opens a chooser. Lifecycle
 * callbacks are forwarded to Socialize. The ad banner is destroyed with the activity and rebuilt
 * on configuration changes, so onCreate must run before any action method.
 */
package com.zenmevio.empireofbases.bases;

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
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * The main Bases activity. Very simply designed to simply execute the first fragment of the app.
 * Also manages any intents that get executed.
 * <p/>
 */
public class BaseActivity extends AppCompatActivity implements BaseLink {

    /**
     * The intent for the phone method
     */
    private Intent mCallIntent;

    /**
     * The intent for the website method
     */
    private Intent mWebIntent;

    /**
     * The intent for the navigation method
     */
    private Intent mNavigateIntent;

    /**
     * The intent for the share method
     */
    private Intent mShareBase;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The four intents are created once and reused; each action only replaces their data or
        // extras.
        mCallIntent = new Intent(Intent.ACTION_DIAL);

        mWebIntent = new Intent(Intent.ACTION_VIEW);

        mNavigateIntent = new Intent(Intent.ACTION_VIEW);

        mShareBase = new Intent(Intent.ACTION_SEND);
        // The plain-text type is what lets resolveActivity find apps that accept a text share.
        mShareBase.setType("text/plain");

        setContentView(R.layout.app_container);

        Socialize.onCreate(this, savedInstanceState);

        // On recreation the fragment manager restores the list itself, so adding it again would
        // stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, BaseList.newInstance(), BaseList.getFragmentTag())
                    .commit();
        }
    }

    /**
     * Implementation of the interface method, for making a phone call
     */
    @Override
    public void mPhoneCall(String mPhoneNumber) {

        // The number is used as given, with no validation, and only gains the tel scheme the dial
        // intent needs.
        String mPhone = "tel: " + mPhoneNumber;

        mCallIntent.setData(Uri.parse(mPhone));
        // resolveActivity returns null when no installed app matches, and starting the intent then
        // would throw ActivityNotFoundException, so a crouton is shown instead.
        if (mCallIntent.resolveActivity(getPackageManager()) == null) {

            SupportMain.mDisplayCrouton(this, getString(R.string.phone_alert), Style.ALERT);
        } else {

            // Wrapping in a chooser asks the user for an app each time rather than using a stored
            // default.
            startActivity(Intent.createChooser(mCallIntent, getString(R.string.call_with)));
        }
    }

    /**
     * Implementation of the interface method, for visiting a website
     */
    @Override
    public void mWebsite(String mWebsite) {

        // The string is parsed as given, so it must carry its own scheme for a browser to match.
        mWebIntent.setData(Uri.parse(mWebsite));
        if (mWebIntent.resolveActivity(getPackageManager()) == null) {

            SupportMain.mDisplayCrouton(this, getString(R.string.website_alert), Style.ALERT);
        } else {

            startActivity(Intent.createChooser(mWebIntent, getString(R.string.website_with)));
        }
    }

    /**
     * Implementation of the interface method, for executing navigation
     */
    @Override
    public void mNavigate(double mLatitude, double mLongitude) {

        // Built from Java's double-to-string, e.g. latitude 32.5 and longitude -117.1 give
        // "geo:32.5,-117.1".
        String mNavigation = "geo:" + mLatitude + "," + mLongitude;

        mNavigateIntent.setData(Uri.parse(mNavigation));
        if (mNavigateIntent.resolveActivity(getPackageManager()) == null) {

            SupportMain.mDisplayCrouton(this, getString(R.string.navigate_alert), Style.ALERT);
        } else {

            startActivity(Intent.createChooser(mNavigateIntent, getString(R.string.navigate_with)));
        }
    }

    /**
     * Implementation of the interface method, for sharing the base
     */
    @Override
    public void mShareBase(String mName, String mLink) {

        // Extras go on the shared intent each call and replace the previous share's values under
        // the same keys.
        mShareBase.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_base_subject));
        // The share text resource is a format string that takes the base name first, then the
        // link.
        mShareBase.putExtra(Intent.EXTRA_TEXT,
                String.format(getString(R.string.share_base_text), mName, mLink));

        if (mShareBase.resolveActivity(getPackageManager()) == null) {

            SupportMain.mDisplayCrouton(this, getString(R.string.share_alert), Style.ALERT);
        } else {

            // The flag is set on the reused intent, so it stays set for every later share.
            mShareBase.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(mShareBase, getString(R.string.share_with)));
        }
    }

    /**
     * Called at the completion of an activity claim intent. In this case, is used to delete
     * the temporary share image.
     */
    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mData) {
        super.onActivityResult(mRequestCode, mResultCode, mData);

        // Only the share-image request triggers cleanup; super still passes other results on to
        // fragments.
        if (mRequestCode == Constants.SHARE_IMAGE) {

            String mImagePath = SupportMain.mGetSharePath();

            // The temporary image's location comes from SupportMain and is removed through the
            // content resolver.
            getContentResolver().delete(Uri.parse(mImagePath), null, null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {

        // Pending croutons tied to this activity are dropped so none are shown after it is gone.
        Crouton.clearCroutonsForActivity(this);

        // The banner belongs to the fragment layout and may not be present, hence the null check.
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);
        if (mAdvertisements != null) {

            mAdvertisements.destroy();
        }

        Socialize.onDestroy(this);

        super.onDestroy();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStart() {
        super.onStart();

        Socialize.onStart(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onStop() {
        super.onStop();

        Socialize.onStop(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Correctly log app launches/sessions
        Socialize.onResume(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();

        Socialize.onPause(this);
    }

    /**
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Swaps the banner for a fresh smart banner so the ad is sized for the new configuration.
        AdView mAdvertisements = (AdView) findViewById(R.id.advertisement);

        if (mAdvertisements != null) {

            // The layout params and parent are read before removal, because the removed view no
            // longer provides them.
            RelativeLayout.LayoutParams mParams =
                    (RelativeLayout.LayoutParams) mAdvertisements.getLayoutParams();

            RelativeLayout mParent = (RelativeLayout) mAdvertisements.getParent();

            mAdvertisements.destroy();

            mParent.removeView(mAdvertisements);

            AdView mMainAdvertisments = new AdView(this);
            mMainAdvertisments.setAdSize(AdSize.SMART_BANNER);
            mMainAdvertisments.setAdUnitId(getString(R.string.ads_banner));
            // Reusing the advertisement id keeps later lookups here and in onDestroy finding the
            // replacement.
            mMainAdvertisments.setId(R.id.advertisement);
            mMainAdvertisments.setLayoutParams(mParams);

            mParent.addView(mMainAdvertisments);

            // An empty default request loads an ad into the new banner.
            AdRequest.Builder mAdBuilder = new AdRequest.Builder();
            AdRequest mAdRequest = mAdBuilder.build();
            mMainAdvertisments.loadAd(mAdRequest);
        }
    }
}
