// Stand-in for the Google Maps UiSettings: keeps each control and gesture flag.
package com.google.android.gms.maps;

/**
 * The flags are only kept: no control is drawn and no gesture is handled, so unlike the real map
 * these settings change nothing on screen.
 */
public final class UiSettings {
    private boolean mCompass = true;
    private boolean mMyLocationButton = true;
    private boolean mZoomControls;
    private boolean mMapToolbar = true;
    private boolean mScroll = true;
    private boolean mRotate = true;
    private boolean mTilt = true;
    private boolean mZoom = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mScroll = mRotate = mTilt = mZoom = enabled;
    }

    public void setCompassEnabled(boolean enabled) { mCompass = enabled; }
    public void setMyLocationButtonEnabled(boolean enabled) { mMyLocationButton = enabled; }
    public void setZoomControlsEnabled(boolean enabled) { mZoomControls = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mMapToolbar = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { mScroll = enabled; }
    public void setRotateGesturesEnabled(boolean enabled) { mRotate = enabled; }
    public void setTiltGesturesEnabled(boolean enabled) { mTilt = enabled; }
    public void setZoomGesturesEnabled(boolean enabled) { mZoom = enabled; }

    public boolean isCompassEnabled() { return mCompass; }
    public boolean isMyLocationButtonEnabled() { return mMyLocationButton; }
    public boolean isZoomControlsEnabled() { return mZoomControls; }
    public boolean isMapToolbarEnabled() { return mMapToolbar; }
    public boolean isScrollGesturesEnabled() { return mScroll; }
    public boolean isRotateGesturesEnabled() { return mRotate; }
    public boolean isTiltGesturesEnabled() { return mTilt; }
    public boolean isZoomGesturesEnabled() { return mZoom; }
}
