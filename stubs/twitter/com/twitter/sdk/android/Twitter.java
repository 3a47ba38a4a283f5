// Stand-in for the Twitter kit started through Fabric.with.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    /**
     * The config is ignored here; the real kit authenticates with it.
     */
    public Twitter(TwitterAuthConfig authConfig) {
    }
}
