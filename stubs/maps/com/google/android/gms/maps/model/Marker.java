// Stand-in for the Google Maps Marker.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    public void showInfoWindow() { mInfoWindowShown = true; }
    public boolean isInfoWindowShown() { return mInfoWindowShown; }
    public LatLng getPosition() { return mPosition; }
    public String getTitle() { return mTitle; }
    public BitmapDescriptor getIcon() { return mIcon; }
}
