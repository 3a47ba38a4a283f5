package com.zenmevio.empireofbases.bases;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * A fragment showing the emblem and data of a base
 */
public class BasePageAmazon extends Fragment implements BasePageLink, View.OnClickListener, Callback {

    // Initialize global variables
    private double mLatitude;
    private double mLongitude;
    private String mBaseFullTitle;
    private String mBaseShortTitle;
    private String mBaseWebsite;
    private String mBasePhone;
    private String mBaseImage;
    private boolean mReload;
    private double[] mLocation;
    private ImageView mImage;
    private ProgressBar mProgress;


    /***
     * Returns a new instance of the BasePageAmazon fragment
     * @param mBaseBundle the bundle passed to the fragment
     * @return the BasePageAmazon fragment with arguments added
     */
    public static BasePageAmazon newInstance(Bundle mBaseBundle){
        Bundle mBundle = new Bundle();
        // The caller's bundle is copied, so later changes to it do not reach this fragment.
        mBundle.putAll(mBaseBundle);
        BasePageAmazon mBaseAmazonPage = new BasePageAmazon();
        mBaseAmazonPage.setArguments(mBundle);
        return mBaseAmazonPage;
    }

    /**
     * When creating, retrieve this instance's bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // gets the argument passed in newInstance and set the local global variables
        Bundle mBaseBundle = getArguments();
        mLatitude = mBaseBundle.getDouble("BaseLatitude");
        mLongitude = mBaseBundle.getDouble("BaseLongitude");
        // The same array is returned on every mGetNavigation call, so callers share it.
        mLocation = new double[] {mLatitude, mLongitude};
        mBaseWebsite = mBaseBundle.getString("BaseWebsite");
        mBasePhone = mBaseBundle.getString("BasePhoneNumber");
        mBaseFullTitle = mBaseBundle.getString("BaseNameFull");
        mBaseShortTitle = mBaseBundle.getString("BaseNameShort");
        mBaseImage = mBaseBundle.getString("BaseEmblem");
        // mReload starts false, so a tap on the image counts as a cancel until a load has failed.
        mReload = false;
    }

    /**
     * Use the inflater to set the layout view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // inflate the view
        View mView = inflater.inflate(R.layout.base_amazon_page, container, false);

        // initialize the image view and the progress bar
        mImage = (ImageView) mView.findViewById(R.id.image);
        mProgress = (ProgressBar) mView.findViewById(R.id.progress);

        // initialize the texts and set texts of each text view
        TextView mFullTitle = (TextView) mView.findViewById(R.id.emblem_title);
        TextView mPhone = (TextView) mView.findViewById(R.id.emblem_phone);
        TextView mWeb = (TextView) mView.findViewById(R.id.emblem_website);
        TextView mCoordinates = (TextView) mView.findViewById(R.id.emblem_coordinates);
        // The coordinates are shown with Java's default double formatting, for example "38.5,
        // -77.3".
        String mCoordinatesText = mLatitude + ", " + mLongitude;
        mFullTitle.setText(mBaseFullTitle);
        mPhone.setText(mBasePhone);
        mWeb.setText(mBaseWebsite);
        mCoordinates.setText(mCoordinatesText);

        // setup the onClick
        CardView mBaseCard = (CardView) mView.findViewById(R.id.base_card);
        mBaseCard.setOnClickListener(this);

        return mView;
    }

    /**
     * Load the emblem image into the image view with Picasso
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The load starts here once mImage exists, and it reports to onSuccess or onError.
        Picasso.with(getActivity()).load(mBaseImage).into(mImage, this);
    }

    /**
     * Call this method to get the title of this base
     */
    @Override
    public String mGetTitle(){
        return mBaseShortTitle;
    }

    /**
     * Call this method to get the website of this base
     */
    @Override
    public String mGetWebsite(){
        return mBaseWebsite;
    }

    /**
     * Call this method to get the phone number of this base
     */
    @Override
    public String mGetPhoneNumber(){
        return mBasePhone;
    }

    /***
     * Call this method to get the double array of the location of this base
     */
    @Override
    public double[] mGetNavigation() {
        return mLocation;
    }

    /**
     * This is used to call snapshot from this fragment. Does nothing since this fragment is an image.
     */
    @Override
    public void mSaveSnapShot(){
    }

    /**
     * This is used to call snapshot from this fragment. Does nothing since this fragment is an image.
     */
    @Override
    public void mShareSnapShot(){
    }

    /**
     * Called to override the map-specific refresh method
     */
    @Override
    public void mRefresh(){
    }

    /**
     * Call this method to share this fragment's image
     */
    @Override
    public void mShareEmblem(){
        // The cast assumes Picasso placed a BitmapDrawable, and after onError the drawable is the
        // caution resource, which mReload turns into the alert.
        BitmapDrawable mDrawable = (BitmapDrawable) mImage.getDrawable();

        // If the bitmap is null, then there is an error saving or sharing the image
        if (mDrawable == null || mReload){
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert), Style.ALERT);

            // the image is valid, so share
        } else {
            SupportMain.mShareImage(getActivity(), mDrawable.getBitmap(), mGetTitle());
        }
    }

    /**
     * Call this method, instead of snapshot, to save this fragment's image
     */
    @Override
    public void mSaveEmblem(){
        BitmapDrawable mDrawable = (BitmapDrawable) mImage.getDrawable();

        // if the bitmap is null, then there is an error saving or sharing the image
        if (mDrawable == null || mReload){
            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert), Style.ALERT);

            // The image is valid, so save
        } else {
            SupportMain.mSaveImage(getActivity(), mDrawable.getBitmap(), mGetTitle());
        }
    }

    /**
     * A listener that, for this fragment, calls the select base method to close dismiss the menu,
     * or calls a reload for an invalid image
     * @param mView the view that was selected
     */
    @Override
    public void onClick(View mView){
        switch (mView.getId()){
            // reload image if there is an error in downloading
            case R.id.image:{
                // After a failed load, tapping the caution image starts a new download and does
                // not select the base.
                if (mReload){
                    // Display the progress bar until the image is finished downloading
                    mProgress.setVisibility(ProgressBar.VISIBLE);
                    // The image is hidden while it reloads, and onSuccess or onError shows it
                    // again.
                    mImage.setVisibility(View.GONE);

                    // Use picasso to load image into fragment's image view
                    Picasso.with(getActivity()).load(mBaseImage).into(mImage,
                            this);

                    // The image is loaded, then execute a select base event
                } else {
                    // Calls target fragment's select base method
                    Fragment mFragment = getTargetFragment();
                    if (mFragment != null){
                        // RESULT_CANCELED with request code 1 marks a tap on the loaded image,
                        // while a tap on the card sends RESULT_OK.
                        mFragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
                    }
                }
                break;
            }
            // execute select base event
            case R.id.base_card:{
                // Calls target fragment's select base method
                Fragment mFragment = getTargetFragment();
                if (mFragment != null){
                    mFragment.onActivityResult(1, Activity.RESULT_OK, null);
                }
                break;
            }
        }
    }

    /**
     * Use this method for anything that failed in a picasso call
     */
    @Override
    public void onError() {
        mProgress.setVisibility(ProgressBar.GONE);
        mImage.setVisibility(View.VISIBLE);
        mImage.setImageResource(R.drawable.caution);
        // The click listener is only attached once a load finishes, so the image ignores taps
        // while loading.
        mImage.setOnClickListener(this);
        // Setting this makes the next tap on the image retry the download.
        mReload = true;
    }

    /**
     * Use this method to control the proper handling of Picasso when completed
     */
    @Override
    public void onSuccess() {
        mProgress.setVisibility(ProgressBar.GONE);
        mImage.setVisibility(View.VISIBLE);
        mImage.setOnClickListener(this);
        mReload = false;
    }
}
