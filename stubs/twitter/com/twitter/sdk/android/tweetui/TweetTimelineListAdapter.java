// Stand-in for the Twitter kit's TweetTimelineListAdapter: a list of TweetViews for a timeline.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {

    private final Context mContext;
    private final UserTimeline mTimeline;
    private final int mStyleResId;
    private List<Tweet> mTweets = new ArrayList<>();

    TweetTimelineListAdapter(Context context, UserTimeline timeline, int styleResId) {
        mContext = context;
        mTimeline = timeline;
        mStyleResId = styleResId;
        refresh(null);
    }

    public void refresh(final Callback<TimelineResult<Tweet>> callback) {
        // The timeline is read right away on the calling thread, whereas the real adapter fetches
        // tweets from the Twitter API in the background.
        TimelineResult<Tweet> mResult = new TimelineResult<>(mTimeline.load());
        TweetUtils.deliver(new Callback<TimelineResult<Tweet>>() {
            @Override
            public void success(Result<TimelineResult<Tweet>> result) {
                mTweets = result.data.items;
                notifyDataSetChanged();
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void failure(TwitterException exception) {
                if (callback != null) {
                    callback.failure(exception);
                }
            }
        }, mResult, null);
    }

    @Override
    public int getCount() {
        return mTweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return mTweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mTweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView instanceof TweetView) {
            ((TweetView) convertView).setTweet(getItem(position));
            return convertView;
        }
        return new TweetView(mContext, getItem(position), mStyleResId);
    }

    public static class Builder {

        private final Context mContext;
        private UserTimeline mTimeline;
        private int mStyleResId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTimeline(UserTimeline timeline) {
            mTimeline = timeline;
            return this;
        }

        public Builder setViewStyle(int styleResId) {
            mStyleResId = styleResId;
            return this;
        }

        public TweetTimelineListAdapter build() {
            return new TweetTimelineListAdapter(mContext, mTimeline, mStyleResId);
        }
    }
}
