/*
 * Builds the rows of a fixed settings list from two string arrays, and chooses by position alone
 * which section of the shared row layout each row shows: promo, header, toggle, advertisement,
 * logo, or a plain title and subtitle. Toggle states are read from Support when the adapter is
 * built. The sound toggle writes back to Support at once. The proximity toggle hands the request
 * to SettingsListLink and waits for the owner to report the outcome through mSetProximity and
 * mSetService.
 */
package com.zenmevio.empireofbases.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.Support;

import java.util.Calendar;

public class SettingsAdapter extends ArrayAdapter<SettingsRow> {
    /**
     * Row positions double as indices into the title and subtitle arrays, so the arrays must list
     * rows in exactly this order; the public positions are among the rows isEnabled leaves
     * clickable.
     */
    public static final int UPDATE = 4;
    public static final int ADVERTISEMENT = 5;
    public static final int WEBSITE = 7;
    public static final int REPORT = 8;
    public static final int PURCHASE = 9;
    private final int PROMO = 0;
    private final int SETTINGS_HEADER = 1;
    private final int PROXIMITY_TOGGLE = 2;
    private final int SOUND_TOGGLE = 3;
    private final int DEVELOPER_HEADER = 6;
    private final int COPYRIGHT = 10;
    private final int LOGO = 11;
    private SettingsListLink mMainLink;
    private boolean mProximityToggle;
    private boolean mSoundToggle;
    /**
     * True while a proximity add or remove is pending; it keeps the proximity toggle disabled
     * until mSetProximity clears it.
     */
    private boolean mIsServiceRunning;


    public SettingsAdapter(Context context, SettingsListLink mainLink) {
        super(context, R.layout.settings_list_row);
        String[] titles = context.getResources().getStringArray(R.array.settings_titles);
        // The title at UPDATE is a format string whose placeholder receives the app's version
        // name, or an empty string if the lookup fails.
        titles[UPDATE] = String.format(titles[UPDATE], getVersion());
        String[] subTitles = context.getResources().getStringArray(R.array.settings_subtitles);
        subTitles[COPYRIGHT] = String.format(subTitles[COPYRIGHT], getYear());
        Support support = Support.mGetData();
        boolean sound = support.mGetSound();
        mProximityToggle = support.mGetProximityStatus();
        mSoundToggle = sound;
        mIsServiceRunning = false;
        // One row per title; subTitles must be at least as long as titles, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int position = 0; position < titles.length; position++) {
            SettingsRow row = new SettingsRow();
            row.setTitle(titles[position]);
            row.setSubTitle(subTitles[position]);
            add(row);
        }
        mMainLink = mainLink;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        SettingsRowHolder holder;

        // Recycled rows keep their holder in the tag, so view lookups happen once per inflation
        // rather than on every bind.
        if (row == null) {
            row = View.inflate(getContext(), R.layout.settings_list_row, null);

            holder = new SettingsRowHolder(row);

            row.setTag(holder);
        } else {
            holder = (SettingsRowHolder)row.getTag();
        }

        final SettingsRow settingsRow = getItem(position);

        // Because rows are recycled across positions, every branch sets the visibility of all five
        // sections; otherwise a row could keep a section its previous position made visible.
        switch (position) {
            case PROMO:
                holder.mPromo.setVisibility(View.VISIBLE);
                holder.mHeader.setVisibility(View.GONE);
                holder.mLogo.setVisibility(View.GONE);
                holder.mToggle.setVisibility(View.GONE);
                holder.mAdvertisement.setVisibility(View.GONE);
                break;
            case SETTINGS_HEADER:
            case DEVELOPER_HEADER:
                holder.mHeader.setVisibility(View.VISIBLE);
                holder.mPromo.setVisibility(View.GONE);
                holder.mLogo.setVisibility(View.GONE);
                holder.mToggle.setVisibility(View.GONE);
                holder.mAdvertisement.setVisibility(View.GONE);

                holder.mHeaderText.setText(settingsRow.getTitle());

                break;
            case PROXIMITY_TOGGLE:
            case SOUND_TOGGLE:
                holder.mAdvertisement.setVisibility(View.GONE);
                holder.mHeader.setVisibility(View.GONE);
                holder.mPromo.setVisibility(View.GONE);
                holder.mLogo.setVisibility(View.GONE);
                holder.mToggle.setVisibility(View.VISIBLE);
                holder.mToggleButton.setVisibility(View.VISIBLE);
                holder.mToggleButton.setChecked((position == PROXIMITY_TOGGLE) ? mProximityToggle : mSoundToggle);
                // Sound can always be flipped, while proximity is locked while a request is
                // pending.
                holder.mToggleButton.setEnabled((position == PROXIMITY_TOGGLE) ? !mIsServiceRunning : true);

                final SettingsRowHolder finalHolder = holder;

                // The listener is replaced on every bind, so it always captures the current
                // position and holder.
                holder.mToggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position == PROXIMITY_TOGGLE) {
                            boolean isChecked = finalHolder.mToggleButton.isChecked();
                            if (isChecked) {
                                mMainLink.mAddProximityAlert();
                                mIsServiceRunning = true;
                            } else {
                                mMainLink.mRemoveProximityAlert();
                                mIsServiceRunning = true;
                            }
                            // The button snaps back to the last confirmed value and locks; the
                            // real change arrives through mSetProximity once the alert request
                            // finishes.
                            finalHolder.mToggleButton.setChecked(mProximityToggle);
                            finalHolder.mToggleButton.setEnabled(false);
                            mIsServiceRunning = true;
                        } else {
                            // Sound changes take effect and are persisted immediately, with no
                            // confirmation step.
                            mSoundToggle = finalHolder.mToggleButton.isChecked();
                            Support support = Support.mGetData();
                            support.mSetSound(mSoundToggle);
                            support.mPersist();
                        }
                    }
                });

                String toggleTitle = settingsRow.getTitle();
                String toggleSubTitle = settingsRow.getSubTitle();
                holder.mTitleText.setText(toggleTitle);
                holder.mSubTitleText.setText(toggleSubTitle);
                break;
            case ADVERTISEMENT:
                holder.mAdvertisement.setVisibility(View.VISIBLE);
                holder.mHeader.setVisibility(View.GONE);
                holder.mPromo.setVisibility(View.GONE);
                holder.mLogo.setVisibility(View.GONE);
                holder.mToggle.setVisibility(View.GONE);
                break;
            case LOGO:
                holder.mLogo.setVisibility(View.VISIBLE);
                holder.mHeader.setVisibility(View.GONE);
                holder.mPromo.setVisibility(View.GONE);
                holder.mToggle.setVisibility(View.GONE);
                holder.mAdvertisement.setVisibility(View.GONE);
                break;
            default:
                holder.mAdvertisement.setVisibility(View.GONE);
                holder.mHeader.setVisibility(View.GONE);
                holder.mPromo.setVisibility(View.GONE);
                holder.mLogo.setVisibility(View.GONE);
                holder.mToggle.setVisibility(View.VISIBLE);
                holder.mToggleButton.setVisibility(View.GONE);

                String title = settingsRow.getTitle();
                String subTitle = settingsRow.getSubTitle();
                holder.mTitleText.setText(title);
                holder.mSubTitleText.setText(subTitle);
                break;
        }

        return row;
    }

    /**
     * Neither setter refreshes the list; the change appears when getView next binds the toggle
     * rows, for example after notifyDataSetChanged.
     */
    public void mSetService(boolean running) {
        mIsServiceRunning = running;
    }

    /**
     * Records a confirmed proximity state and unlocks the toggle.
     */
    public void mSetProximity(boolean proximityToggle) {
        mProximityToggle = proximityToggle;
        mIsServiceRunning = false;
    }

    @Override
    public boolean isEnabled(int position) {
        boolean enabled;
        switch (position) {
            case PROMO:
            case SETTINGS_HEADER:
            case PROXIMITY_TOGGLE:
            case SOUND_TOGGLE:
            case DEVELOPER_HEADER:
            case COPYRIGHT:
            case LOGO:
                enabled = false;
                break;
            default:
                enabled = true;
        }
        return enabled;
    }

    /**
     * Reads this package's versionName from PackageManager; a missing package yields an empty
     * string instead of an exception.
     */
    private String getVersion() {
        String version;
        try {
            PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }

    private String getYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return String.valueOf(year);
    }


}
