/*
 * Plain holder for one list row's title and subtitle; both stay null until set, and
 * SettingsAdapter sets them right after creating each row.
 */
package com.zenmevio.empireofbases.settings;

public class SettingsRow {
    private String mTitle;
    private String mSubTitle;

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }
}
