package com.zenmevio.empireofbases.bases;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * This fragment displays a Google Maps API on a single fragment for each base
 */
public class BasePage extends Fragment implements OnMapReadyCallback, BasePageLink,
        GoogleMap.OnMapLoadedCallback, GoogleMap.OnMapClickListener, GoogleMap.SnapshotReadyCallback,
        Target, Handler.Callback{

    // Initialize global variables
    private Handler mHandler;
    private double mLatitude;
    private double mLongitude;
    private double[] mLocation;
    private LatLng mMapPosition;
    private int mBaseZoom;
    private boolean isShare;
    private String mBaseFullTitle;
    private String mBaseShortTitle;
    private String mBaseWebsite;
    private String mBasePhone;
    private String mBaseImage;
    private ProgressBar mProgress;
    private final String SUPPORT_MAP_TAG = "SupportMapTag";
    private final int STOP_PROGRESS = 1;
    private final int PROGRESS_DELAY = 2000;


    /***
     * Returns a new instance of the BasePage fragment
     * @param mBaseBundle the bundle passed to the fragment
     * @return the BasePage fragment with arguments added
     */
    public static BasePage newInstance(Bundle mBaseBundle){
        Bundle mBundle = new Bundle();
        // The caller's bundle is copied, so later changes the caller makes to it do not reach this
        // fragment's arguments.
        mBundle.putAll(mBaseBundle);
        BasePage mBaseMap = new BasePage();
        mBaseMap.setArguments(mBundle);
        return mBaseMap;
    }

    /**
     * When creating, retrieve this instance's bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // gets the argument passed in newInstance and set the local global variables
        Bundle mBaseBundle = getArguments();
        // Missing keys read as 0.0 for the coordinates, 0 for the zoom and null for the strings,
        // so newInstance must be given every key.
        mLatitude = mBaseBundle.getDouble("BaseLatitude");
        mLongitude = mBaseBundle.getDouble("BaseLongitude");
        // The same array is returned on every mGetNavigation call, so a caller that writes into it
        // changes this fragment's location.
        mLocation = new double[] {mLatitude, mLongitude};
        mMapPosition = new LatLng(mLatitude, mLongitude);
        mBaseWebsite = mBaseBundle.getString("BaseWebsite");
        mBasePhone = mBaseBundle.getString("BasePhoneNumber");
        mBaseFullTitle = mBaseBundle.getString("BaseNameFull");
        mBaseShortTitle = mBaseBundle.getString("BaseNameShort");
        mBaseZoom = mBaseBundle.getInt("BaseMapZoom");
        mBaseImage = mBaseBundle.getString("BaseEmblem");
        // The handler runs handleMessage on the main thread, which is where the progress bar may
        // be hidden.
        mHandler = new Handler(this);
    }

    /**
     * Called when creating the layout
     * @param inflater standard XML inflater
     * @param container container to add the layout views
     * @param savedInstanceState bundle from savedinstancestate
     * @return the view in this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Initialize an inflate the view
        View mView = inflater.inflate(R.layout.base_page, container, false);

        // Initialize the variables and add the mapFragment to the relative layout
        mProgress = (ProgressBar) mView.findViewById(R.id.progress_bar);
        // The map fragment is found later by this tag, so every lookup of SUPPORT_MAP_TAG depends
        // on this add having been committed. A recreated view reuses the map fragment already kept
        // or restored under the tag.
        SupportMapFragment mMap = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(SUPPORT_MAP_TAG);
        if (mMap == null) {
            mMap = SupportMapFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.map_googlemap, mMap, SUPPORT_MAP_TAG).commit();
        }
        mMap.getMapAsync(this);

        // return the view to display
        return mView;
    }

    /**
     * Called when map is ready to be used
     * @param mMap the googlemap this method applies to
     */
    @Override
    public void onMapReady(GoogleMap mMap){
        // Initializes the map settings
        Support mSupport = Support.mGetData();
        // The indices are fixed positions in the settings list, for example 3 is traffic, 8 is
        // my-location and 11 to 14 are the single gestures.
        boolean[] mBaseSettings = mSupport.mGetBaseSettings();
        int mMapType = mSupport.mGetMapType();

        mMap.setOnMapClickListener(this);
        UiSettings mMapSettings = mMap.getUiSettings();
        // All gestures are turned off first, and then the calls below turn back on only the ones
        // the settings allow.
        mMapSettings.setAllGesturesEnabled(false);

        // May need to load a permission to access location when MyLocation is enabled
        mMap.setMyLocationEnabled(mBaseSettings[8]);
        mMap.setMapType(mMapType);
        mMap.setIndoorEnabled(mBaseSettings[4]);
        mMap.setTrafficEnabled(mBaseSettings[3]);

        // Type of gesture and control one would like available
        mMapSettings.setCompassEnabled(mBaseSettings[7]);
        // May need to load a permission to access location when MyLocation is enabled
        mMapSettings.setMyLocationButtonEnabled(mBaseSettings[8]);
        mMapSettings.setZoomControlsEnabled(mBaseSettings[9]);
        mMapSettings.setMapToolbarEnabled(mBaseSettings[6]);
        mMapSettings.setScrollGesturesEnabled(mBaseSettings[11]);
        mMapSettings.setRotateGesturesEnabled(mBaseSettings[12]);
        mMapSettings.setTiltGesturesEnabled(mBaseSettings[13]);
        mMapSettings.setZoomGesturesEnabled(mBaseSettings[14]);
        // The marker is added in onMapLoaded and not here, so it appears only after the tiles have
        // loaded.
        mMap.setOnMapLoadedCallback(this);

        // Once the map is initialized, then set the desired position of the map
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMapPosition, mBaseZoom));
    }

    /**
     * Called when the map tiles are loaded to set a marker at the location
     */
    @Override
    public void onMapLoaded(){
        // Adds the map marker when the map is loaded and displays the info window
        SupportMapFragment mMap = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(SUPPORT_MAP_TAG);
        // Marker image comes from a drawable resource
        Marker mMarker = mMap.getMap().addMarker(new MarkerOptions().position(mMapPosition).
                title(mBaseFullTitle).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));

        // The info window is opened at once, so the full title is visible without tapping the
        // marker.
        mMarker.showInfoWindow();
    }

    /**
     * Method to select the map and close the bases menu
     * @param mPosition not used
     */
    @Override
    public void onMapClick(LatLng mPosition){
        // Calls target fragment's select base method
        Fragment mFragment = getTargetFragment();
        if (mFragment != null){
            // Request code 1 with RESULT_OK is the select-base signal, and the target fragment
            // tells it apart from the cancel sent by BasePageAmazon.
            mFragment.onActivityResult(1, Activity.RESULT_OK, null);
        }
    }

    /**
     * Remotely apply changes from the settings menu
     */
    @Override
    public void mRefresh(){
        // Animate the camera to the original position
        SupportMapFragment mMap = (SupportMapFragment) getChildFragmentManager().findFragmentByTag(SUPPORT_MAP_TAG);
        // This puts back the same position and zoom used in onMapReady, undoing any pan or zoom.
        mMap.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(mMapPosition, mBaseZoom));
    }

    /**
     * Method to get the title of this base
     * @return short title
     */
    @Override
    public String mGetTitle(){
        return mBaseShortTitle;
    }

    /**
     * Method to get the website of this base
     * @return website
     */
    @Override
    public String mGetWebsite(){
        return mBaseWebsite;
    }

    /**
     * Method to get the phone number
     * @return phone number
     */
    @Override
    public String mGetPhoneNumber(){
        return mBasePhone;
    }

    /**
     * Method to get the coordinates as a double array
     * @return double of latitude and longitude
     */
    @Override
    public double[] mGetNavigation() {
        return mLocation;
    }

    /**
     * Call this snapshot save method
     */
    @Override
    public void mSaveSnapShot(){
        // display the progress bar and get the map snapshot
        isShare = false;
        mProgress.setVisibility(ProgressBar.VISIBLE);
        SupportMapFragment mMainMap = (SupportMapFragment) getChildFragmentManager().
                findFragmentByTag(SUPPORT_MAP_TAG);
        GoogleMap mMap = mMainMap.getMap();
        mMap.snapshot(this);
    }

    /**
     * Call this snapshot share method
     */
    @Override
    public void mShareSnapShot(){
        // display the progress bar and get the map snapshot
        isShare = true;
        mProgress.setVisibility(ProgressBar.VISIBLE);
        SupportMapFragment mMainMap = (SupportMapFragment) getChildFragmentManager().
                findFragmentByTag(SUPPORT_MAP_TAG);
        GoogleMap mMap = mMainMap.getMap();
        mMap.snapshot(this);
    }

    /**
     * Override method to handle the snapshot image
     * @param mBitmap will be the snapshot image
     */
    @Override
    public void onSnapshotReady(Bitmap mBitmap) {
        // Send the message to delay the handler for enough time to see the progress bar before task
        // progress is finalized
        mHandler.sendEmptyMessageDelayed(STOP_PROGRESS, PROGRESS_DELAY);

        // If the bitmap is null, then there is an error saving or sharing the image
        if (mBitmap == null){
            // A null bitmap means no snapshot was taken, so the user gets an alert instead of a
            // save or share.
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.map_snapshot_alert), Style.ALERT);

        // The image is valid, then either save or share depending on flag
        } else {
            if (isShare){
                SupportMain.mShareImage(getActivity(), mBitmap, mGetTitle());
            } else {
                SupportMain.mSaveImage(getActivity(), mBitmap, mGetTitle());
            }
        }
    }

    /**
     * Call this emblem share method which gets the image from picasso
     */
    @Override
    public void mShareEmblem(){
        isShare = true;
        mProgress.setVisibility(ProgressBar.VISIBLE);
        // This fragment is passed as the Picasso Target, so the result arrives in onBitmapLoaded
        // or onBitmapFailed.
        Picasso.with(getActivity()).load(mBaseImage).into(this);
    }

    /**
     * Call this emblem save method which gets the image from picasso
     */
    @Override
    public void mSaveEmblem(){
        isShare = false;
        mProgress.setVisibility(ProgressBar.VISIBLE);
        Picasso.with(getActivity()).load(mBaseImage).into(this);
    }

    /***
     * Method to run if the image is not properly retrieved and/or loaded
     * @param mDrawable not used
     */
    @Override
    public void onBitmapFailed(Drawable mDrawable) {
        // Send the message to delay the handler for enough time to see the progress bar before task
        // progress is finalized and let the user know image is not available.
        mHandler.sendEmptyMessageDelayed(STOP_PROGRESS, PROGRESS_DELAY);
        SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert),
                Style.ALERT);
    }

    /**
     * Override method to handle the bitmap downloaded by picasso
     * @param mBitmap will be the retrieved image
     */
    @Override
    public void onBitmapLoaded(Bitmap mBitmap, Picasso.LoadedFrom mFrom) {
        // Send the message to delay the handler for enough time to see the progress bar before task
        // progress is finalized
        mHandler.sendEmptyMessageDelayed(STOP_PROGRESS, PROGRESS_DELAY);

        // If the bitmap is null,
        //  then there is an error saving or sharing i the image so it is not available
        if (mBitmap == null){
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert),
                    Style.ALERT);

        // The image is valid, so either save or share depending on flag
        } else {
            if (isShare){
                SupportMain.mShareImage(getActivity(), mBitmap, mGetTitle());
            } else {
                SupportMain.mSaveImage(getActivity(), mBitmap, mGetTitle());
            }
        }
    }

    /**
     * Override prepare from the Picasso Target implementation, not currently used yet
     * @param mDrawable not used
     */
    @Override
    public void onPrepareLoad(Drawable mDrawable) {
    }

    /**
     * When the progress bar is managed by the handler, this part stops it
     * @param msg not used besides managing progress bar
     * @return true so that progress bar is finalized
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Every message hides the bar, whatever its what value is.
        mProgress.setVisibility(ProgressBar.GONE);
        return true;
    }
}
