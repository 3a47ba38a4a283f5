// Stand-in for the Google Maps SupportMapFragment: a support Fragment whose view is a flat-coloured layout.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> mCallbacks = new ArrayList<>();
    private GoogleMap mMap;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(0xFFE8E4DC);
        if (mMap == null) {
            mMap = new GoogleMap();
        }
        mMap.mSetView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onMapReady(mMap);
        }
        mCallbacks.clear();
        // The loaded callback is posted as soon as the view exists, while the real map calls it
        // only after it has finished rendering.
        mMap.mSetLoaded();
    }

    @Override
    public void onDestroyView() {
        mMap.mSetDestroyed();
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) {
            callback.onMapReady(mMap);
        } else {
            mCallbacks.add(callback);
        }
    }

    public GoogleMap getMap() {
        return mMap;
    }
}
