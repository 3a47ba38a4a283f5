// Stand-in for the Twitter kit's TweetUtils. With no Twitter service, tweets come from the
// local JSON file (an array of tweets) named by the system property "twitter.tweets".
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TweetUtils {

    private TweetUtils() {
    }

    public static void loadTweet(final long tweetId, final Callback<Tweet> callback) {
        for (Tweet mTweet : readTweets()) {
            if (mTweet.id == tweetId) {
                deliver(callback, mTweet, null);
                return;
            }
        }
        deliver(callback, null, new TwitterException("Tweet not found: " + tweetId));
    }

    public static void loadTweets(List<Long> tweetIds, Callback<List<Tweet>> callback) {
        List<Tweet> mAll = readTweets();
        List<Tweet> mFound = new ArrayList<>();
        for (Long mId : tweetIds) {
            for (Tweet mTweet : mAll) {
                if (mTweet.id == mId) {
                    mFound.add(mTweet);
                    break;
                }
            }
        }
        deliver(callback, mFound, null);
    }

    static List<Tweet> readTweets() {
        String mPath = System.getProperty("twitter.tweets");
        if (mPath == null || !new File(mPath).isFile()) {
            return new ArrayList<>();
        }
        try (Reader mReader = new InputStreamReader(new FileInputStream(mPath), "UTF-8")) {
            Tweet[] mTweets = new Gson().fromJson(mReader, Tweet[].class);
            return mTweets == null ? new ArrayList<Tweet>() : new ArrayList<>(Arrays.asList(mTweets));
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    static <T> void deliver(final Callback<T> callback, final T data, final TwitterException error) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.failure(error);
                } else {
                    callback.success(new Result<>(data));
                }
            }
        });
    }
}
