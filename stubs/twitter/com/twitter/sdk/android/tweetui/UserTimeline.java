// Stand-in for the Twitter kit's UserTimeline: one user's tweets, newest first.
package com.twitter.sdk.android.tweetui;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserTimeline {

    private final String mScreenName;

    UserTimeline(String screenName) {
        mScreenName = screenName;
    }

    /**
     * Unlike the kit's UserTimeline, which pages tweets from the API through next and previous,
     * this returns every matching local tweet in one list.
     */
    List<Tweet> load() {
        List<Tweet> mTweets = new ArrayList<>();
        for (Tweet mTweet : TweetUtils.readTweets()) {
            if (mTweet.user != null && mScreenName != null && mScreenName.equalsIgnoreCase(mTweet.user.screenName)) {
                mTweets.add(mTweet);
            }
        }
        Collections.sort(mTweets, new Comparator<Tweet>() {
            @Override
            public int compare(Tweet a, Tweet b) {
                return Long.compare(b.id, a.id);
            }
        });
        return mTweets;
    }

    public static class Builder {

        private String mScreenName;

        public Builder screenName(String screenName) {
            mScreenName = screenName != null && screenName.startsWith("@") ? screenName.substring(1) : screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(mScreenName);
        }
    }
}
