/*
 * Holds the title, image and progress views of one list row and loads the row image with Picasso,
 * acting as its own load callback and click listener. mExecuteRow binds a title and a URL. When
 * the load fails, the image shows a caution icon and becomes clickable, and a tap reloads the
 * stored URL. After a successful load, a tap does nothing.
 */
package com.zenmevio.empireofbases.ranks;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RankRowHolder implements View.OnClickListener, Callback
  {
  private final TextView mHolderTitle;
  private final ImageView mHolderImage;
  private final ProgressBar mHolderProgress;
  private final Picasso mPicasso;
  /**
   * Kept so that a tap after a failed load can retry the same URL.
   */
  private String mUrl;
  private boolean mReload;

  public RankRowHolder(View mView)
    {
    mHolderImage = (ImageView) mView.findViewById(R.id.image);
    mHolderTitle = (TextView) mView.findViewById(R.id.text);
    mHolderProgress = (ProgressBar) mView.findViewById(R.id.progress);

    mPicasso = Picasso.with(mView.getContext());
    }

  public void mExecuteRow(String mTitle, String mUrl)
    {
    this.mUrl = mUrl;

    mHolderTitle.setText(mTitle);
    mPicasso.load(mUrl).into(mHolderImage, this);
    }

  @Override
  public void onError()
    {
    mHolderProgress.setVisibility(View.GONE);

    mHolderImage.setVisibility(View.VISIBLE);
    mHolderImage.setImageResource(R.drawable.caution);
    mHolderImage.setOnClickListener(this);

    mReload = true;
    }

  @Override
  public void onSuccess()
    {
    mHolderProgress.setVisibility(View.GONE);

    mHolderImage.setVisibility(View.VISIBLE);

    mReload = false;
    }

  @Override
  public void onClick(View v)
    {
    if (mReload)
      {
      mHolderProgress.setVisibility(View.VISIBLE);

      mHolderImage.setVisibility(View.GONE);

      mPicasso.load(mUrl).into(mHolderImage, this);
      }
    }
  }
