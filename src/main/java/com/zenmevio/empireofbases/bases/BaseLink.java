package com.zenmevio.empireofbases.bases;

/**
 *
 *
 * The BaseLink interface serves as the backbone of the phone, website, navigate and share buttons in
 * the app. It is implemented by the Activity.
 * <p/>
 */
public interface BaseLink {

    /**
     * Mock interface method, which executes a call to the desired phone number
     *
     * @param mPhoneNumber
     *         The actual string containing the desired phone number
     */
    void mPhoneCall(String mPhoneNumber);

    /**
     * Mock interface method, which navigates the user to the desired site
     *
     * @param mWebsite
     *         The actual string containing the desired website
     */
    void mWebsite(String mWebsite);

    /**
     * Mock interface method, which executes the navigation app
     *
     * @param mLatitude
     *         The latitude of the desired location
     * @param mLongitude
     *         The longitude of the desired location
     */
    void mNavigate(double mLatitude, double mLongitude);

    /**
     * Mock interface method, which executes the sharing function with the base name
     *
     * @param mName
     *         The passed in base name
     * @param mLink
     *         The link shared along with the base name
     */
    void mShareBase(String mName, String mLink);
}
