// Stand-in for the Twitter kit's TweetView: the user's name, @screen name, text and date of a
// tweet, coloured by the style's android:textColor and android:background.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TweetView extends LinearLayout {

    private static final int[] STYLE_ATTRS = {android.R.attr.textColor, android.R.attr.background};
    private final TextView mName, mScreenName, mText, mDate;

    /**
     * Unlike the Twitter kit's TweetView, this stub shows no author avatar, media or action
     * buttons, only four plain text rows.
     */
    public TweetView(Context context, Tweet tweet, int styleResId) {
        super(context);
        setOrientation(VERTICAL);
        int mPad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(mPad, mPad, mPad, mPad);
        mName = addText();
        mScreenName = addText();
        mText = addText();
        mDate = addText();
        if (styleResId != 0) {
            TypedArray mStyle = context.obtainStyledAttributes(styleResId, STYLE_ATTRS);
            ColorStateList mColor = mStyle.getColorStateList(0);
            if (mColor != null) {
                mName.setTextColor(mColor);
                mScreenName.setTextColor(mColor);
                mText.setTextColor(mColor);
                mDate.setTextColor(mColor);
            }
            Drawable mBackground = mStyle.getDrawable(1);
            if (mBackground != null) {
                setBackground(mBackground);
            }
            mStyle.recycle();
        }
        setTweet(tweet);
    }

    private TextView addText() {
        TextView mView = new TextView(getContext());
        addView(mView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return mView;
    }

    public void setTweet(Tweet tweet) {
        boolean hasUser = tweet != null && tweet.user != null;
        mName.setText(hasUser ? tweet.user.name : null);
        mScreenName.setText(hasUser ? "@" + tweet.user.screenName : null);
        mText.setText(tweet != null ? tweet.text : null);
        mDate.setText(tweet != null ? formatDate(tweet.createdAt) : null);
    }

    private static String formatDate(String createdAt) {
        if (createdAt == null) {
            return null;
        }
        try {
            SimpleDateFormat mFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(mFormat.parse(createdAt));
        } catch (java.text.ParseException e) {
            return createdAt;
        }
    }
}
