// Stand-in for the Google Maps GoogleMap: keeps the map's state; its view is a flat-coloured layout.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mTraffic;
    private boolean mIndoor = true;
    private boolean mMyLocation;
    private boolean mLoaded;
    private OnMapLoadedCallback mLoadedCallback;
    private OnMapClickListener mClickListener;
    private View mView;

    void mSetView(View view) {
        mView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click carries no point, so it is taken at the map's centre.
                if (mClickListener != null) {
                    mClickListener.onMapClick(mCamera.target);
                }
            }
        });
    }

    void mSetLoaded() {
        mLoaded = true;
        mPostLoaded();
    }

    void mSetDestroyed() {
        // A map whose view is gone delivers no more callbacks, pending ones included.
        mLoaded = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    private void mPostLoaded() {
        final OnMapLoadedCallback callback = mLoadedCallback;
        if (mLoaded && callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /**
     * The type is only stored here: the flat view looks the same for every value, while the real
     * map switches between road, satellite, terrain and hybrid tiles.
     */
    public void setMapType(int type) { mMapType = type; }
    public int getMapType() { return mMapType; }
    public void setTrafficEnabled(boolean enabled) { mTraffic = enabled; }
    public boolean isTrafficEnabled() { return mTraffic; }
    /**
     * Always returns true in this stub, whereas the real map returns false when indoor maps could
     * not be enabled.
     */
    public boolean setIndoorEnabled(boolean enabled) { mIndoor = enabled; return true; }
    public boolean isIndoorEnabled() { return mIndoor; }
    /**
     * The flag is only stored here. The real map throws SecurityException without a location
     * permission and draws the location layer, and neither happens in this stub.
     */
    public void setMyLocationEnabled(boolean enabled) { mMyLocation = enabled; }
    public boolean isMyLocationEnabled() { return mMyLocation; }
    public UiSettings getUiSettings() { return mUiSettings; }
    public CameraPosition getCameraPosition() { return mCamera; }
    public List<Marker> getMarkers() { return mMarkers; }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        mPostLoaded();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = new CameraPosition(update.mTarget, update.mZoom);
    }

    /**
     * Jumps straight to the new position, exactly like moveCamera, whereas the real map animates
     * the change.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mView.getWidth()),
                        Math.max(1, mView.getHeight()), Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
