// Stand-in for the Twitter kit's User model, read by Gson from Twitter's tweet JSON.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class User {

    public String name;

    @SerializedName("screen_name")
    public String screenName;
}
