package com.zenmevio.empireofbases.host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the device's audio under Robolectric: a data source with no media info of its own
 * (such as MediaPlayer.create on a raw sound) plays as a clip of CLIP_MILLIS, then completes.
 */
@Implements(MediaPlayer.class)
public class HostMediaPlayer extends ShadowMediaPlayer {
    private static final int CLIP_MILLIS = 1000;

    @Override
    public void doSetDataSource(DataSource lSource) {
        if (getMediaInfo(lSource) == null) {
            // Every such source lasts CLIP_MILLIS, whatever the sound's length.
            addMediaInfo(lSource, new MediaInfo(CLIP_MILLIS, 0));
        }
        super.doSetDataSource(lSource);
    }
}
