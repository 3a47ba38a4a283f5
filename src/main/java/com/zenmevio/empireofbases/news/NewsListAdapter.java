/*
 * Lists FastNews objects from Parse, newest first by "NewsDate". Each object holds a tweet as a
 * JSON string, which Gson parses into a Tweet for display through a NewsRowHolder. Rows are
 * recycled: a new view gets a holder saved as its tag, a recycled view reuses the holder from its
 * tag, and both paths then bind the current tweet.
 */
package com.zenmevio.empireofbases.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastNews;
import com.twitter.sdk.android.core.models.Tweet;

public class NewsListAdapter extends ParseQueryAdapter<FastNews> {

    /**
     * One Gson instance serves every row; Gson objects can be reused across calls.
     */
    private final Gson mGson = new Gson();

    public NewsListAdapter(Context mContext){

        super(mContext, new ParseQueryAdapter.QueryFactory<FastNews>(){
            @Override
            public ParseQuery<FastNews> create(){
                ParseQuery<FastNews> mQuery = ParseQuery.getQuery(FastNews.class);
                mQuery.addDescendingOrder("NewsDate");
                return mQuery;
            }
        });
    }

    @Override
    public View getItemView(FastNews mNews, View mView, ViewGroup parent){

        String mTweetData = mNews.mGetNews();
        Tweet mTweet = mGson.fromJson(mTweetData, Tweet.class);
        NewsRowHolder mHolder;

        if(mView == null){
            mView = View.inflate(getContext(), R.layout.news_list_row, null);
            mHolder = new NewsRowHolder(mView, mTweet);
            mView.setTag(mHolder);
        }
        else{
            mHolder = (NewsRowHolder) mView.getTag();
        }

        mHolder.mExecuteRow(mTweet);

        return mView;
    }
}
