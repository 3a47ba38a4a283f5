/*
 * Displays one ribbon: title, category, type and achievement text from its argument bundle, plus
 * an image that Picasso loads from the File_GL URL. The Picasso callbacks switch the page between
 * a loaded state and a failed state, shown with a caution icon and recorded in mReload. In the
 * failed state a tap on the card or image retries the load, and in the loaded state a tap is
 * forwarded to the target fragment. mShareRibbon and mSaveRibbon are called by the hosting pager's
 * toolbar and act on the image currently shown.
 */
package com.zenmevio.empireofbases.ribbons;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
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

public class RibbonPage extends Fragment implements View.OnClickListener, Callback {

    /**
     * True only after the last load failed; it decides both what a tap does and whether share and
     * save go ahead.
     */
    private boolean mReload;
    private String mImage;
    private String mTitle;
    private ImageView mImageView;
    private ProgressBar mProgress;

    public static RibbonPage newInstance(Parcelable mInfoBundle) {

        Bundle mBundle = new Bundle();
        // Copies every key of the given bundle, which must be a Bundle; any other Parcelable fails
        // this cast.
        mBundle.putAll((Bundle) mInfoBundle);
        RibbonPage mPage = new RibbonPage();
        mPage.setArguments(mBundle);
        return mPage;
    }

    @Override
    public void onCreate(Bundle mState) {

        super.onCreate(mState);

        Bundle mBundle = this.getArguments();
        mTitle = mBundle.getString("Title");
        // File_GL holds the image URL that Picasso loads and reloads.
        mImage = mBundle.getString("File_GL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.ribbon_page, container, false);

        //Text
        Bundle mBundle = this.getArguments();
        String mCategory = mBundle.getString("Category");
        String mType = mBundle.getString("Type");
        String mAchievement = mBundle.getString("Achievement");

        TextView mTitleText = (TextView) mView.findViewById(R.id.ribbon_title);
        TextView mCategoryText = (TextView) mView.findViewById(R.id.ribbon_category);
        TextView mTypeText = (TextView) mView.findViewById(R.id.ribbon_type);
        TextView mAchievementText = (TextView) mView.findViewById(R.id.ribbon_achievement);

        //Image
        CardView mCardView = (CardView) mView.findViewById(R.id.ribbon_card);
        mImageView = (ImageView) mView.findViewById(R.id.ribbon_image);
        mProgress = (ProgressBar) mView.findViewById(R.id.ribbon_progress);
        // Both the card and the image report taps to onClick.
        mCardView.setOnClickListener(this);
        mImageView.setOnClickListener(this);

        //Page data
        mTitleText.setText(mTitle);
        mCategoryText.setText(mCategory);
        mTypeText.setText(mType);
        mAchievementText.setText(mAchievement);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // The load starts once the view exists, and Picasso reports back through onSuccess or
        // onError on this fragment.
        Picasso.with(getActivity()).
                load(mImage).
                into(mImageView, this);
    }

    @Override
    public void onClick(View mView) {

        // Retry path: the spinner is shown and the image hidden until the new load reports back.
        if (mReload) {

            mProgress.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.GONE);

            Picasso.with(getActivity()).
                load(mImage).
                into(mImageView, this);
        } else {

            Fragment mFragment = this.getTargetFragment();

            if (mFragment != null) {
                // Loaded path: the tap reaches the target that the pager set, with request code 1
                // and no intent.
                mFragment.onActivityResult(1, Activity.RESULT_OK, null);
            }
        }
    }

    @Override
    public void onError() {

        mProgress.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        // The caution icon replaces the image and mReload is set, so the next tap retries the
        // load.
        mImageView.setImageResource(R.drawable.caution);
        mImageView.setOnClickListener(this);
        mReload = true;
    }

    @Override
    public void onSuccess() {

        mProgress.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setOnClickListener(this);
        mReload = false;
    }

    public Bitmap getImageBitmap() {

        // Returns the bitmap of whatever drawable the image view shows; unlike the share and save
        // methods, it does not check mReload.
        BitmapDrawable mDrawable = (BitmapDrawable) mImageView.getDrawable();
        Bitmap mBitmap = mDrawable.getBitmap();
        return mBitmap;
    }

    public String getImageTitle() {

        return mTitle;
    }

    public void mShareRibbon() {

        // The drawable is null before any load has finished, and is the caution icon after a failed
        // load; the check below turns both into an alert.
        BitmapDrawable mDrawable = (BitmapDrawable) mImageView.getDrawable();

        if (mDrawable == null || mReload) {

            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert), Style.ALERT);
        } else {

            SupportMain.mShareImage(getActivity(), mDrawable.getBitmap(), this.getImageTitle());
        }
    }

    public void mSaveRibbon() {

        // Same guard as mShareRibbon, but the bitmap and title go to SupportMain for saving.
        BitmapDrawable mDrawable = (BitmapDrawable) mImageView.getDrawable();

        if (mDrawable == null || mReload) {

            SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert), Style.ALERT);
        } else {

            SupportMain.mSaveImage(getActivity(), mDrawable.getBitmap(), this.getImageTitle());
        }
    }
}
