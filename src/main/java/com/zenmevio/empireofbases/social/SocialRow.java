/*
 * View holder for one forum row. The constructor looks up the row's child views once and creates
 * one entity listener. Each mExecuteRow call fills in the title, subtitle and image, shows the
 * progress bar in place of the stats panel, and fetches the entity. Whichever listener callback
 * arrives then hides the progress bar and shows the counts, or the not-available text on failure.
 */
package com.zenmevio.empireofbases.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;
import com.socialize.EntityUtils;
import com.socialize.ViewUtils;
import com.socialize.entity.Entity;
import com.socialize.entity.EntityStats;
import com.socialize.error.SocializeException;
import com.socialize.listener.entity.EntityGetListener;

public class SocialRow {

    private ImageView mMainImage;
    private TextView mTitleText;
    private TextView mSubTitleText;
    private TextView mViewText;
    private TextView mCommentText;
    private ProgressBar mProgress;
    private LinearLayout mSocialView;
    /**
     * Created once per holder and reused on every bind, so each answer writes into whatever item
     * this row shows at the time it arrives.
     */
    private final EntityGetListener mGetListener;
    private final String NOT_AVAILABLE;

    public SocialRow(View mView) {

        Context mContext = mView.getContext();
        // The row's context must be an Activity; the listener needs it for ViewUtils.view.
        final Activity mActivity = (Activity) mContext;
        NOT_AVAILABLE = mContext.getString(R.string.forum_not_available);

        mMainImage = (ImageView) mView.findViewById(R.id.forum_image);
        mTitleText = (TextView) mView.findViewById(R.id.forum_title);
        mSubTitleText = (TextView) mView.findViewById(R.id.forum_subtitle);
        mViewText = (TextView) mView.findViewById(R.id.forum_view_text);
        mCommentText = (TextView) mView.findViewById(R.id.forum_comment_text);
        mProgress = (ProgressBar) mView.findViewById(R.id.progress);
        mSocialView = (LinearLayout) mView.findViewById(R.id.social);

        mGetListener = new EntityGetListener() {
            @Override
            public void onGet(Entity result) {
                // Records a view of the entity each time the row fetches its stats.
                ViewUtils.view(mActivity, result, null);

                // attains the views and comments
                EntityStats mStats = result.getEntityStats();
                // Adds one to count the view recorded just above, since the stats came with the
                // earlier fetch; a stored 41 shows as 42.
                int mRowViews = mStats.getViews().intValue() + 1;
                int mRowComments = mStats.getComments();

                // views and comments converted into strings
                String mMainComments = String.valueOf(mRowComments);
                String mMainViews = String.valueOf(mRowViews);

                // updates the progress and views
                mProgress.setVisibility(View.GONE);
                mSocialView.setVisibility(View.VISIBLE);
                mCommentText.setText(mMainComments);
                mViewText.setText(mMainViews);
            }

            @Override
            public void onError(SocializeException error) {

                // On failure both counters show the not-available text, so the row never stays on
                // the progress bar.
                mProgress.setVisibility(View.GONE);
                mSocialView.setVisibility(View.VISIBLE);
                mCommentText.setText(NOT_AVAILABLE);
                mViewText.setText(NOT_AVAILABLE);
            }
        };
    }

    public void mExecuteRow(Activity mActivity, Bundle mBundle) {

        //      populating the views
        String mTitle = mBundle.getString(SocialAdapter.TITLE);
        String mSubTitle = mBundle.getString(SocialAdapter.SUBTITLE);
        String mSocialKey = mBundle.getString(SocialAdapter.KEY);
        int mDrawable = mBundle.getInt(SocialAdapter.IMAGE);

        // updates the progress image and text
        mMainImage.setImageResource(mDrawable);
        mTitleText.setText(mTitle);
        mSubTitleText.setText(mSubTitle);
        // The stats panel stays hidden until a listener callback arrives.
        mProgress.setVisibility(View.VISIBLE);
        mSocialView.setVisibility(View.GONE);

        // gets the total comments and views
        EntityUtils.getEntity(mActivity, mSocialKey, mGetListener);
    }
}
