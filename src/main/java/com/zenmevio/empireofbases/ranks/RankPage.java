/*
 * Shows one rank card: title, category, abbreviation and pay grade come from the arguments, and an
 * image is loaded from the Link URL with Picasso. The fragment is its own Picasso callback and its
 * own click listener, and mReload decides what a tap does: after a failed load it retries, after a
 * successful one it notifies the target fragment. The host calls mSaveRank and mShareRank to pass
 * the loaded bitmap to the support helpers; if no image is available, an alert is shown instead.
 */
package com.zenmevio.empireofbases.ranks;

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

public class RankPage extends Fragment implements View.OnClickListener, Callback
  {
  private String mTitle;
  private String mImageUrl;
  private ProgressBar mProgress;
  private ImageView mImageView;
  /**
   * True after a failed image load. It switches taps from notifying the host to retrying, and it
   * blocks save and share.
   */
  private boolean mReload;

  public static RankPage newInstance(Bundle mInfoBundle)
    {
    Bundle mBundle = new Bundle();

    // All entries are copied into a new Bundle, so the page gets its own argument map.
    mBundle.putAll(mInfoBundle);

    RankPage mPage = new RankPage();
    mPage.setArguments(mBundle);

    return (mPage);
    }

  @Override
  public void onCreate(Bundle savedInstanceState)
    {
    super.onCreate(savedInstanceState);

    Bundle mBundle = getArguments();

    // Title and Link are kept in fields because the load, retry, save and share paths use them
    // after the views are built.
    mTitle = mBundle.getString("Title");
    mImageUrl = mBundle.getString("Link");
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    View mView = inflater.inflate(R.layout.rank_page, container, false);

    Bundle mBundle = getArguments();

    String mCategory = mBundle.getString("Category");
    String mPayGrade = mBundle.getString("PayGrade");
    String mAbbreviation = mBundle.getString("Abbreviation");

    TextView mTitleText = (TextView) mView.findViewById(R.id.rank_title);
    TextView mCategoryText = (TextView) mView.findViewById(R.id.rank_category);
    TextView mAbbreviateText = (TextView) mView.findViewById(R.id.rank_abbreviation);
    TextView mPayGradeText = (TextView) mView.findViewById(R.id.rank_paygrade);

    CardView mCardView = (CardView) mView.findViewById(R.id.rank_card);
    mImageView = (ImageView) mView.findViewById(R.id.rank_image);
    mProgress = (ProgressBar) mView.findViewById(R.id.rank_progress);

    // The card and the image both route taps to onClick.
    mCardView.setOnClickListener(this);
    mImageView.setOnClickListener(this);

    mTitleText.setText(mTitle);
    mCategoryText.setText(mCategory);
    mAbbreviateText.setText(mAbbreviation);
    mPayGradeText.setText(mPayGrade);

    return(mView);
    }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
    {
    super.onActivityCreated(savedInstanceState);
    // The load starts once the view exists. onSuccess or onError hides the progress bar and shows
    // the image.
    Picasso.with(getActivity()).load(mImageUrl).into(mImageView, this);
    }

  public String getImageTitle()
    {
    return (mTitle);
    }

  @Override
  public void onError()
    {
    mProgress.setVisibility(View.GONE);

    mImageView.setVisibility(View.VISIBLE);
    mImageView.setImageResource(R.drawable.caution);
    mImageView.setOnClickListener(this);

    mReload = true;
    }

  @Override
  public void onSuccess()
    {
    mProgress.setVisibility(View.GONE);

    mImageView.setVisibility(View.VISIBLE);
    mImageView.setOnClickListener(this);

    mReload = false;
    }

  @Override
  public void onClick(View v)
    {
    // Retry: show progress, hide the image and reload the same URL with this fragment as callback;
    // the callback sets mReload again when the load ends.
    if (mReload)
      {
      mProgress.setVisibility(View.VISIBLE);

      mImageView.setVisibility(View.GONE);

      Picasso.with(getActivity()).load(mImageUrl).into(mImageView, this);
      }
    else
      {
      // A tap on a loaded image tells the host through onActivityResult with request code 1 and
      // RESULT_OK; the host sets itself as target.
      Fragment mFragment = getTargetFragment();

      if (mFragment != null)
        {
        mFragment.onActivityResult(1, Activity.RESULT_OK, null);
        }
      }
    }

  public void mShareRank()
    {
    // The drawable is null when no image has been set yet, and is the caution icon after a failed
    // load. In both cases an alert is shown instead of sharing.
    BitmapDrawable mDrawable = (BitmapDrawable) mImageView.getDrawable();

    if (mDrawable == null || mReload)
      {
      SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert), Style.ALERT);
      }
    else
      {
      SupportMain.mShareImage(getActivity(), mDrawable.getBitmap(), getImageTitle());
      }
    }

  public void mSaveRank()
    {
    // Same check as sharing: saving only proceeds when a loaded image is present.
    BitmapDrawable mDrawable = (BitmapDrawable) mImageView.getDrawable();

    if (mDrawable == null || mReload)
      {
      SupportMain.mDisplayCrouton(getActivity(), getString(R.string.image_failed_alert), Style.ALERT);
      }
    else
      {
      SupportMain.mSaveImage(getActivity(), mDrawable.getBitmap(), getImageTitle());
      }
    }
  }
