// Stand-in for the Google Maps Marker.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;
    private final BitmapDescriptor mIcon;

    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mIcon = options.getIcon();
    }

    /** The info window is drawn by the renderer, which this stand-in is not. */
    public void showInfoWindow() { }
    public LatLng getPosition() { return mPosition; }
    public String getTitle() { return mTitle; }
    public BitmapDescriptor getIcon() { return mIcon; }
}
