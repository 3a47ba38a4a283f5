/*
 * Holds one list row's title, image and spinner, and loads the row's image from a URL with
 * Picasso. A failed load shows a caution icon and makes the image tappable to retry the same URL;
 * after a successful load a tap does nothing.
 */
package com.zenmevio.empireofbases.ribbons;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RibbonRowHolder implements View.OnClickListener, Callback {

    private boolean mReload;
    private String mUrl;
    private final ImageView mImage;
    private final TextView mText;
    private final ProgressBar mProgress;
    private final Picasso mPicasso;

    public RibbonRowHolder(View mView) {

        mImage = (ImageView) mView.findViewById(R.id.image);
        mText = (TextView) mView.findViewById(R.id.text);
        mProgress = (ProgressBar) mView.findViewById(R.id.progress);
        mPicasso = Picasso.with(mView.getContext());
    }

    public void mExecuteRow(String mTitle, String mUrl) {

        // Kept so that a tap after a failure can reload the same URL.
        this.mUrl = mUrl;

        // Populate information into the Views.
        mText.setText(mTitle);

        mPicasso.load(mUrl).
                into(mImage, this);
    }

    @Override
    public void onError() {

        mProgress.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        mImage.setImageResource(R.drawable.caution);
        // The click listener is attached only here, so taps are heard only once a load has failed.
        mImage.setOnClickListener(this);
        mReload = true;
    }

    @Override
    public void onSuccess() {

        mProgress.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        mReload = false;
    }

    @Override
    public void onClick(View v) {

        // After a success mReload is false and the tap is ignored, even though the listener set
        // after an earlier failure stays attached.
        if (mReload) {

            mProgress.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);

            mPicasso.load(mUrl).
                    into(mImage, this);
        }
    }
}
