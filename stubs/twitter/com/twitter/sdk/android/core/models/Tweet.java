// Stand-in for the Twitter kit's Tweet model, read by Gson from Twitter's tweet JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    public long id;

    @SerializedName("created_at")
    public String createdAt;

    public String text;

    public User user;
}
