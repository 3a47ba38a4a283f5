/*
 * Holds the text of one list row, which is a tweet id taken from a link.
 */
package com.zenmevio.empireofbases.fortis;

public class AppNewsRow {
    private String mTweet;

    // Getters
    public String mGetTweet() {
        return mTweet;
    }

    // Setters
    public void mSetTweet(String mTweetText) {
        mTweet = mTweetText;
    }
}
