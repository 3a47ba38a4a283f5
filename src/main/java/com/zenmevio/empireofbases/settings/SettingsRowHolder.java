/*
 * Caches the views of one inflated settings_list_row, so SettingsAdapter can switch sections and
 * set text without searching the view tree on every bind.
 */
package com.zenmevio.empireofbases.settings;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenmevio.empireofbases.R;

public class SettingsRowHolder {
    public final RelativeLayout mPromo;
    public final RelativeLayout mHeader;
    public final RelativeLayout mLogo;
    public final RelativeLayout mToggle;
    public final CardView mAdvertisement;
    public final TextView mHeaderText;
    public final TextView mTitleText;
    public final TextView mSubTitleText;
    public final ToggleButton mToggleButton;

    /**
     * Each id must exist in the row layout with the cast type; a missing id leaves the field null,
     * and a wrong type throws ClassCastException.
     */
    public SettingsRowHolder(View row) {
        mPromo = (RelativeLayout) row.findViewById(R.id.settings_promo);
        mHeader = (RelativeLayout) row.findViewById(R.id.settings_header);
        mLogo = (RelativeLayout) row.findViewById(R.id.settings_logo);
        mToggle = (RelativeLayout) row.findViewById(R.id.settings_toggle);
        mAdvertisement = (CardView) row.findViewById(R.id.settings_ad);

        // The title, subtitle and button sit inside the toggle section, which the adapter also
        // reuses for plain text rows.
        mHeaderText = (TextView) row.findViewById(R.id.header_text);
        mTitleText = (TextView) row.findViewById(R.id.toggle_title);
        mSubTitleText = (TextView) row.findViewById(R.id.toggle_subtitle);
        mToggleButton = (ToggleButton) row.findViewById(R.id.toggle);
    }
}
