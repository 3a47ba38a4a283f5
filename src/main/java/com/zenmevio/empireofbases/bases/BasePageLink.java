package com.zenmevio.empireofbases.bases;

/**
 * Interface to allow the main activity to communicate/execute commands using the different fragment
 * types of BasePage. Method list here include functions for each fragment type.
 */
public interface BasePageLink {

    /**
     * The map page uses the snapshot and refresh methods, and the emblem page implements them as
     * empty methods.
     */
    String mGetTitle();
    String mGetWebsite();
    String mGetPhoneNumber();
    double[] mGetNavigation();
    void mSaveSnapShot();
    void mShareSnapShot();
    void mRefresh();
    void mShareEmblem();
    void mSaveEmblem();
}
