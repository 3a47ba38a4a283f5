package com.zenmevio.empireofbases.bases;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.Support;

/**
 * Adapter for our BaseSettingsRow's
 */
public class BaseSettingsAdapter extends ArrayAdapter<Bundle>{

    // Initialize global variables
    private final String TITLE = "Title";
    private final String SUBTITLE = "SubTitle";
    private final String DATA = "Data";
    private BaseSettingsLink mMainLink;

    /**
     * Constructor that builds and stores all the options to be used in the base settings list
     * @param mContext of main activity
     */
    public BaseSettingsAdapter(Context mContext){
        super(mContext, R.layout.base_settings_row);

        // Initialize the string arrays for the base settings list
        String[] mTitles = mContext.getResources().getStringArray(R.array.base_settings_titles);
        String[] mSubTitles = mContext.getResources().getStringArray(R.array.base_settings_subtitles);
        // The toggles are indexed by list position, so the settings array must be at least as long
        // as the titles array, and the subtitles array too.
        boolean[] mSupportToggles = Support.mGetData().mGetBaseSettings();

        // Stores the data at each array in the bundle and add it to the adapter
        for (int count = 0; count < mTitles.length; count++) {
            String mBundleTitle = mTitles[count];
            String mBundleSubTitle = mSubTitles[count];
            boolean mBundleData = mSupportToggles[count];

            Bundle mBundle = new Bundle();
            mBundle.putString(TITLE, mBundleTitle);
            mBundle.putString(SUBTITLE, mBundleSubTitle);
            mBundle.putBoolean(DATA, mBundleData);
            add(mBundle);
        }

        // Initialize an implement all the methods for our base settings link
        mMainLink = new BaseSettingsLink() {
            @Override
            public void mExecuteBundle(boolean mData, int mPosition) {
                // This updates the cached bundle, so a recycled row shows the new state instead of
                // the value read at construction.
                BaseSettingsAdapter.this.getItem(mPosition).putBoolean(DATA, mData);
            }
        };
    }

    /**
     * Returns a customized row that can be used in the base settings list
     * @param mPosition of this view in the listview
     * @param mView of the current item being made
     * @param mGroup to add customized row
     * @return customized row
     */
    @Override
    public View getView(int mPosition, View mView, ViewGroup mGroup){
        // The view holder to make view's faster and instantiate everything only once
        // If the view is null, then inflate the view and set up the view holder
        BaseSettingsRow mHolder;
        if (mView == null){
            mView = View.inflate(getContext(), R.layout.base_settings_row, null);
            // Each holder gets the same link, and it reports changes using whatever position it
            // was last bound to.
            mHolder = new BaseSettingsRow(mView, mMainLink);
            mView.setTag(mHolder);

            // The view is not null, so simply retrieve the view holder
        } else {
            mHolder = (BaseSettingsRow) mView.getTag();
        }

        // populate fields and set listeners
        Bundle mBundle = getItem(mPosition);
        String mTitle = mBundle.getString(TITLE);
        String mSubTitle = mBundle.getString(SUBTITLE);
        boolean mData = mBundle.getBoolean(DATA);
        mHolder.mExecuteRow(mTitle, mSubTitle, mData, mPosition);

        return mView;
    }

    /**
     * Method to determine clickability of view
     * @param mPosition to retrieve the item from the arraylist
     * @return true or false depending on what is selected
     */
    @Override
    public boolean isEnabled(int mPosition){
        // Only the map type row can be clicked, while toggle rows react through their own buttons.
        return mPosition == BaseSettings.BASE_SETTINGS_MAPTYPE;
    }
}
