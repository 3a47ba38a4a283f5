/*
 * Wraps a stored social entry that holds tweet, name, author, quote, url, title and description as
 * text, each under its own key with a paired accessor. ServiceSpecialReport fetches the newest
 * entry by sorting on SOCIAL_CREATED. It then copies the tweet, quote, author, url, title and
 * description into the intent for the special report screen.
 */
package com.zenmevio.empireofbases.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("FastSocial")
public class FastSocial extends ParseObject {
    public static final String FAST_SOCIAL = "FastSocial";
    public static final String SOCIAL_TWEET = "SocialTweet";
    public static final String SOCIAL_NAME = "SocialName";
    public static final String SOCIAL_AUTHOR = "SocialAuthor";
    public static final String SOCIAL_QUOTE = "SocialQuote";
    public static final String SOCIAL_URL = "SocialUrl";
    public static final String SOCIAL_TITLE = "SocialTitle";
    public static final String SOCIAL_DESCRIPTION = "SocialDescription";
    /**
     * createdAt is the creation timestamp the Parse SDK keeps itself, so no setter writes it.
     * ServiceSpecialReport sorts on it in descending order to pick the latest entry.
     */
    public static final String SOCIAL_CREATED = "createdAt";


    public FastSocial() {
        // MUST HAVE DEFAULT CONSTRUCTOR - DON'T DELETE
    }


    public void mSetTweet(String mTweet) {
        put(FastSocial.SOCIAL_TWEET, mTweet);
    }


    public String mGetTweet() {
        return getString(FastSocial.SOCIAL_TWEET);
    }


    /**
     * The name is stored here but is not among the values ServiceSpecialReport passes on to the
     * report screen.
     */
    public void mSetName(String mName) {
        put(FastSocial.SOCIAL_NAME, mName);
    }


    public String mGetName() {
        return getString(FastSocial.SOCIAL_NAME);
    }


    public void mSetAuthor(String mAuthor) {
        put(FastSocial.SOCIAL_AUTHOR, mAuthor);
    }


    public String mGetAuthor() {
        return getString(FastSocial.SOCIAL_AUTHOR);
    }


    public void mSetQuote(String mQuote) {
        put(FastSocial.SOCIAL_QUOTE, mQuote);
    }


    public String mGetQuote() {
        return getString(FastSocial.SOCIAL_QUOTE);
    }


    public void mSetUrl(String mUrl) {
        put(FastSocial.SOCIAL_URL, mUrl);
    }


    public String mGetUrl() {
        return getString(FastSocial.SOCIAL_URL);
    }


    public void mSetTitle(String mTitle) {
        put(FastSocial.SOCIAL_TITLE, mTitle);
    }


    public String mGetTitle() {
        return getString(FastSocial.SOCIAL_TITLE);
    }


    public void mSetDescription(String mDescription) {
        put(FastSocial.SOCIAL_DESCRIPTION, mDescription);
    }


    public String mGetDescription() {
        return getString(FastSocial.SOCIAL_DESCRIPTION);
    }
}
