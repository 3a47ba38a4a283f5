/*
 * Hosts the NewsSelect fragment in R.id.container, passing on the "SocialUrl" extra of its
 * starting intent. The fragment is added only on first creation, because after a recreation the
 * fragment manager restores it itself. On destroy, croutons are cleared and the ad view is
 * destroyed. On a configuration change handled without recreation, the ad view is swapped for a
 * new smart banner with the same id, layout params and unit id, and a fresh request is loaded.
 */
package com.zenmevio.empireofbases.news;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenmevio.empireofbases.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class NewsSelectActivity extends AppCompatActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_container);

		if (savedInstanceState == null) {
			String url = getIntent().getStringExtra("SocialUrl");
			getSupportFragmentManager().beginTransaction()
						.add(R.id.container,NewsSelect.mNewInstance(url),NewsSelect.mGetTag())
						.commit();
		}
	}

	@Override
	protected void onDestroy() {

		Crouton.clearCroutonsForActivity(this);

		// The ad view lives in the fragment's layout, so the lookup returns null if that view is
		// not in the activity's hierarchy.
		AdView advertisements = (AdView) findViewById(R.id.advertisement);
		if(advertisements != null) {
			advertisements.destroy();
		}

		super.onDestroy();
	}

	//Public configuration
    @Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		AdView advertisements = (AdView) findViewById(R.id.advertisement);
		if(advertisements != null) {

			// The ad must sit directly inside a RelativeLayout, because both its layout params and
			// its parent are cast to that type.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)advertisements.getLayoutParams();
			RelativeLayout parent = ((RelativeLayout)advertisements.getParent());

			advertisements.destroy();
			parent.removeView(advertisements);

			// The replacement keeps R.id.advertisement, so later lookups by id find the new
			// banner.
			AdView mainAdvertisements = new AdView(this);
			mainAdvertisements.setAdSize(AdSize.SMART_BANNER);
			mainAdvertisements.setAdUnitId(getString(R.string.ads_banner));
			mainAdvertisements.setId(R.id.advertisement);
			mainAdvertisements.setLayoutParams(params);
			parent.addView(mainAdvertisements);

			AdRequest.Builder adBuilder = new AdRequest.Builder();
			AdRequest adRequest = adBuilder.build();
			mainAdvertisements.loadAd(adRequest);

		}
    }

}
