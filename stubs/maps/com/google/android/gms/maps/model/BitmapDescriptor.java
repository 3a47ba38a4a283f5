// Stand-in for the Google Maps BitmapDescriptor: the drawable resource id of an icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * The real BitmapDescriptor exposes no resource id.
     */
    public int getResourceId() {
        return mResourceId;
    }
}
