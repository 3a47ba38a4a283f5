/*
 * Wraps a stored news record. Text, date and name are kept as their own types, while the numeric
 * id is kept as text and converted on each write and read.
 */
package com.zenmevio.empireofbases.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

@ParseClassName("News")
public class FastNews extends ParseObject {
    public static final String FAST_NEWS = "News";
    /**
     * Has the same value as the class name, so the news text column is also called News.
     */
    public static final String NEWS_MAIN = "News";
    public static final String NEWS_ID = "NewsId";
    public static final String NEWS_DATE = "NewsDate";
    public static final String NEWS_NAME = "NewsName";
    public static final String NEWS_PIN = "NewsPin";


    public FastNews() {
        // MUST HAVE DEFAULT CONSTRUCTOR - DON'T DELETE
    }


    public void mSetNews(String mNews) {
        put(FastNews.NEWS_MAIN, mNews);
    }


    public String mGetNews() {
        return getString(FastNews.NEWS_MAIN);
    }


    public void mSetDate(Date mDate) {
        put(FastNews.NEWS_DATE, mDate);
    }


    public Date mGetDate() {
        return getDate(FastNews.NEWS_DATE);
    }


    /**
     * The long is stored as its decimal text, so 42 goes in as "42".
     */
    public void mSetId(long mTweetId) {
        String mId = String.valueOf(mTweetId);
        put(FastNews.NEWS_ID, mId);
    }


    /**
     * Long.valueOf throws NumberFormatException when the stored text is missing or not a whole
     * number.
     */
    public long mGetId() {
        String mId = getString(FastNews.NEWS_ID);
        return Long.valueOf(mId);
    }


    public void mSetName(String mName) {
        put(FastNews.NEWS_NAME, mName);
    }

    public String mGetName() {
        return getString(FastNews.NEWS_NAME);
    }
}
