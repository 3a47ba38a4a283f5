/*
 * Runs once at process start as the Application subclass: it registers the Parse object
 * subclasses, turns on the local datastore, starts Parse and Fabric with keys read from string
 * resources, then installs a shared Picasso instance. Subclass registration and
 * enableLocalDatastore come before Parse.initialize, the order the Parse SDK requires.
 */
package com.zenmevio.empireofbases;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseObject;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.parse.FastCamo;
import com.zenmevio.empireofbases.parse.FastNews;
import com.zenmevio.empireofbases.parse.FastRank;
import com.zenmevio.empireofbases.parse.FastRibbon;
import com.zenmevio.empireofbases.parse.FastSocial;
import com.zenmevio.empireofbases.support.Support;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

/**
 * Application class that registers the parse object subclasses and initializes third party libraries
 */
public class Empire extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ParseObject.registerSubclass(Support.class);
        ParseObject.registerSubclass(FastBase.class);
        ParseObject.registerSubclass(FastRank.class);
        ParseObject.registerSubclass(FastRibbon.class);
        ParseObject.registerSubclass(FastNews.class);
        ParseObject.registerSubclass(FastCamo.class);
        ParseObject.registerSubclass(FastSocial.class);
        Parse.enableLocalDatastore(this);
        String PARSE_APP_ID = getString(R.string.parse_app_id);
        String PARSE_CLIENT_ID = getString(R.string.parse_client_id);
        Parse.initialize(this, PARSE_APP_ID, PARSE_CLIENT_ID);
        String TWITTER_KEY = getString(R.string.twitter_key);
        String TWITTER_SECRET = getString(R.string.twitter_secret);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig), new Crashlytics());

        //Build Picasso for cache performance
        try {
            Picasso.Builder builder = new Picasso.Builder(this);
            // Passing Integer.MAX_VALUE as the disk cache size lets the OkHttp cache grow with no
            // practical byte cap, so images are served from cache rather than fetched again.
            builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
            Picasso built = builder.build();
            // setSingletonInstance throws IllegalStateException if a singleton already exists; the
            // catch below swallows it so startup goes on with the existing instance.
            Picasso.setSingletonInstance(built);
        } catch (IllegalStateException ex) {
            //Picasso instance already set
        }

    }

}
