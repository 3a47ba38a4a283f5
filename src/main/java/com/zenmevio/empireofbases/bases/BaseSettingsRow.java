package com.zenmevio.empireofbases.bases;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.Support;

/**
 * This is used as a helper class for our BaseSettingsAdapter. It represents a view for each base
 * row in our listview
 */
public class BaseSettingsRow implements View.OnClickListener{

    // initialize all layout views
    public final RelativeLayout mPromo;
    public final RelativeLayout mHeader;
    public final RelativeLayout mLogo;
    public final RelativeLayout mToggle;
    public final TextView mHeaderText;
    public final TextView mTitleText;
    public final TextView mSubTitleText;
    public final ToggleButton mToggleButton;
    private BaseSettingsLink mMainLink;
    private int mPosition;

    /**
     * Constructor which initializes all of the fields
     * @param mView which is used to find the views
     */
    public BaseSettingsRow(View mView, BaseSettingsLink mLink){
        mPromo = (RelativeLayout) mView.findViewById(R.id.base_settings_promo);
        mHeader = (RelativeLayout) mView.findViewById(R.id.base_settings_header);
        mLogo = (RelativeLayout) mView.findViewById(R.id.base_settings_logo);
        mToggle = (RelativeLayout) mView.findViewById(R.id.base_settings_toggle);
        mHeaderText = (TextView) mView.findViewById(R.id.header_text);
        mTitleText = (TextView) mView.findViewById(R.id.toggle_title);
        mSubTitleText = (TextView) mView.findViewById(R.id.toggle_subtitle);
        mToggleButton = (ToggleButton) mView.findViewById(R.id.toggle);
        mMainLink = mLink;
    }

    /**
     * This executes parts of our row's holder
     * @param mTitle for the title text
     * @param mSubTitle for the subtitle text
     * @param mChecked to optionally check the toggle
     */
    public void mExecuteRow(String mTitle, String mSubTitle, boolean mChecked, int mPosition){
        // The position is stored so that onClick writes to the row this recycled view now shows.
        this.mPosition = mPosition;

        switch (mPosition){
            // bases promo card
            case BaseSettings.BASE_SETTINGS_PROMO:{
                mPromo.setVisibility(View.VISIBLE);
                mHeader.setVisibility(View.GONE);
                mLogo.setVisibility(View.GONE);
                mToggle.setVisibility(View.GONE);
                break;
            }

            // header
            case BaseSettings.BASE_SETTINGS_HEADER_MAPTYPE:
            case BaseSettings.BASE_SETTINGS_HEADER_MAPGESTURE:
            case BaseSettings.BASE_SETTINGS_HEADER_MAPBUTTON: {
                mHeader.setVisibility(View.VISIBLE);
                mPromo.setVisibility(View.GONE);
                mLogo.setVisibility(View.GONE);
                mToggle.setVisibility(View.GONE);
                mHeaderText.setText(mTitle);
                break;
            }

            // logo
            case BaseSettings.BASE_SETTINGS_LOGO: {
                mLogo.setVisibility(View.VISIBLE);
                mHeader.setVisibility(View.GONE);
                mPromo.setVisibility(View.GONE);
                mToggle.setVisibility(View.GONE);
                break;
            }

            // show the toggle item row
            default: {
                mHeader.setVisibility(View.GONE);
                mPromo.setVisibility(View.GONE);
                mLogo.setVisibility(View.GONE);
                mToggle.setVisibility(View.VISIBLE);
                mTitleText.setText(mTitle);
                mSubTitleText.setText(mSubTitle);
                // The map type row uses the toggle layout but hides the button, because it opens a
                // dialog instead.
                mToggleButton.setVisibility(mPosition != BaseSettings.BASE_SETTINGS_MAPTYPE
                        ? View.VISIBLE : View.GONE);
                mToggleButton.setChecked(mChecked);
                // The same listener is attached on every bind, and it reads mPosition when
                // clicked.
                mToggleButton.setOnClickListener(this);
                break;
            }
        }
    }

    /**
     * This sets checked value to the support class
     * @param v needed for onClick event
     */
    @Override
    public void onClick(View v) {
        // get what is currently checked in the toggle button
        boolean mChecked = mToggleButton.isChecked();

        // set the attribute to in the map settings for this position to be loaded next time the
        // app is opened up again
        mMainLink.mExecuteBundle(mChecked, mPosition);
        Support mSupport = Support.mGetData();
        mSupport.mSetMapSettings(mPosition, mChecked);
        mSupport.mPersist();
    }
}
