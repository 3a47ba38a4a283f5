package com.zenmevio.empireofbases.bases;

/**
 * Link used to keep the data up to date in the BaseSettingsAdapter
 */
public interface BaseSettingsLink {

    /**
     * mPosition is the list position, which is also the index into the base settings array.
     */
    void mExecuteBundle(boolean mBundle, int mPosition);
}
