/*
 * Holds the views of one base list row and binds a FastBase to them. It copies the emblem URL,
 * coordinates, names, phone and website into fields that the click handler reads later. The
 * constructor looks up the child views once and casts the row's context to BaseLink, so the row
 * must be inflated in an activity that implements it. mExecuteRow starts a Picasso emblem load
 * with this object as the callback. onError then shows a caution image and arms the emblem as a
 * reload button, onSuccess disarms it, and the phone, website, navigate and share taps go to the
 * activity or a ShareBaseDialog.
 */
package com.zenmevio.empireofbases.bases;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.dialogs.ShareBaseDialog;
import com.zenmevio.empireofbases.parse.FastBase;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;

public class BaseListRow  implements View.OnClickListener,Callback {

    private final TextView mName;
    private final ImageView mEmblem;
    private final ImageView mPhone;
    private final ImageView mWeb;
    private final ImageView mNavigate;
    private final ImageView mShare;
    private final ProgressBar mProgress;
    /**
     * Hosting activity seen as BaseLink; phone, website and navigate taps are forwarded to it with
     * the values stored by mExecuteRow.
     */
    private BaseLink mMainLink;

    private Picasso mPicasso;

    private String mBasePhone;
    private String mBaseImage;
    private String mBaseWebsite;
    private String mBaseFullName;
    private String mBaseShortName;

    private double mBaseLatitude;
    private double mBaseLongitude;

    /**
     * True only after the last emblem load failed; onClick checks it so a tap on the emblem
     * retries the load only in that state.
     */
    private boolean mReload;


    public BaseListRow(View theRow){

        mName = (TextView) theRow.findViewById(R.id.base_title);
        mEmblem = (ImageView) theRow.findViewById(R.id.base_emblem);
        mPhone = (ImageView) theRow.findViewById(R.id.base_call);
        mWeb = (ImageView) theRow.findViewById(R.id.base_web);
        mNavigate = (ImageView) theRow.findViewById(R.id.base_navigate);
        mShare = (ImageView) theRow.findViewById(R.id.base_share);
        mProgress = (ProgressBar) theRow.findViewById(R.id.progress);

        Context mContext = theRow.getContext();

        // A ClassCastException here means the activity the row was inflated in does not implement
        // BaseLink.
        mMainLink = (BaseLink) mContext;
        mPicasso = Picasso.with(mContext);

    }

    /**
     * Can run again on the same row when the list reuses it: every field is overwritten and the
     * four action listeners are set again. The base must have an emblem file and a location,
     * because both are dereferenced without a check.
     */
    public void mExecuteRow(FastBase theBase) {

        ParseFile mFile = theBase.getEmblem();
        ParseGeoPoint mPoint = theBase.getLocation();

        mBaseImage = mFile.getUrl();
        mBaseLatitude = mPoint.getLatitude();
        mBaseLongitude = mPoint.getLongitude();

        mBaseFullName = theBase.getFullName();
        mBaseShortName = theBase.getShortName();

        mBasePhone = theBase.getPhone();
        mBaseWebsite = theBase.getWebsite();

        mName.setText(mBaseFullName);
        // Passing this as the callback makes onSuccess or onError switch the progress bar off and
        // set the reload state. A recycled row shows its progress bar again for the new load.
        mProgress.setVisibility(View.VISIBLE);
        mPicasso.load(mBaseImage).into(mEmblem, this);

        mShare.setOnClickListener(this);
        mPhone.setOnClickListener(this);
        mWeb.setOnClickListener(this);
        mNavigate.setOnClickListener(this);
    }

    // Listeners
    @Override
    public void onClick(View theView) {

        switch (theView.getId()){

            case R.id.base_emblem: // Reload

                // The emblem only gets this listener from onError, so this normally follows a
                // failed load. Hiding the image and removing its listener stops a second tap from
                // starting another load before the callback answers.
                if (mReload){

                    mProgress.setVisibility(View.VISIBLE);
                    mEmblem.setVisibility(View.GONE);
                    mEmblem.setOnClickListener(null);

                    mPicasso.load(mBaseImage).into(mEmblem, this);
                }
                break;

            case R.id.base_call: // Phone

                mMainLink.mPhoneCall(mBasePhone);

                break;

            case R.id.base_web: // Website

                mMainLink.mWebsite(mBaseWebsite);

                break;

            case R.id.base_navigate: // Navigate
                mMainLink.mNavigate(mBaseLatitude, mBaseLongitude);

                break;

            case R.id.base_share: // Share dialog

                // Reads whatever image the emblem view currently shows; null means nothing has
                // been placed there yet.
                BitmapDrawable mDrawable = (BitmapDrawable) mEmblem.getDrawable();
                AppCompatActivity mActivity = (AppCompatActivity) theView.getContext();

                if (mDrawable == null){

                    // The image is loading, so we cannot share it.
                    SupportMain.mDisplayCrouton(mActivity, mActivity.getString(R.string.loading_title), Style.INFO);

                } else {

                    Bitmap mBitmap = mDrawable.getBitmap();

                    // Re-encodes the bitmap as PNG so it can travel in the dialog's argument
                    // Bundle as a byte array; the quality value 100 has no effect for the lossless
                    // PNG format.
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] mImageData = bos.toByteArray();

                    Bundle mBundle = new Bundle();
                    mBundle.putString("BaseWebsite", mBaseWebsite);
                    mBundle.putString("BaseNameShort", mBaseShortName);
                    mBundle.putByteArray("BaseEmblem", mImageData);

                    ShareBaseDialog mDialog = new ShareBaseDialog();
                    mDialog.setArguments(mBundle);
                    mDialog.show(mActivity.getSupportFragmentManager(), "ShareBaseDialog Tag");
                }

                break;
        }
    }

    // Picasso Callback Listeners
    @Override
    public void onError() {
        // Puts the caution image in place of the emblem and makes it tappable; the base_emblem
        // case in onClick then reloads the same URL.
        mProgress.setVisibility(View.GONE);
        mEmblem.setVisibility(View.VISIBLE);
        mEmblem.setImageResource(R.drawable.caution);
        mEmblem.setOnClickListener(this);
        mReload = true;
    }

    @Override
    public void onSuccess() {
        // Clears the reload state and the emblem listener, so later taps on the emblem do nothing.
        mProgress.setVisibility(View.GONE);
        mEmblem.setVisibility(View.VISIBLE);
        mEmblem.setOnClickListener(null);
        mReload = false;
    }
}
