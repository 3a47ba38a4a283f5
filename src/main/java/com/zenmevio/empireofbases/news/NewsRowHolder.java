/*
 * View holder for one row: it builds a single TweetView in the custom style, adds it to the row's
 * tweet_holder frame once, and afterwards rebinds it through setTweet, so a recycled row reuses
 * the same view.
 */
package com.zenmevio.empireofbases.news;

import android.view.View;
import android.widget.FrameLayout;

import com.zenmevio.empireofbases.R;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.TweetView;

public class NewsRowHolder {

    private final TweetView mHolderTweet;
    private final FrameLayout mHolderFrame;

    public NewsRowHolder(View mView, Tweet mTweet){
        mHolderTweet = new TweetView(mView.getContext(), mTweet, R.style.CustomTweetStyle);
        mHolderFrame = (FrameLayout) mView.findViewById(R.id.tweet_holder);
        mHolderFrame.addView(mHolderTweet);
    }

    public void mExecuteRow(Tweet mTweet){
        mHolderTweet.setTweet(mTweet);
    }
}
