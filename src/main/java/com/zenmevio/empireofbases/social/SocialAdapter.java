/*
 * Builds one Bundle per forum from four parallel resource arrays when it is constructed. getView
 * binds each Bundle to a row through a SocialRow holder stored in the row's tag, so a recycled row
 * keeps its holder.
 */
package com.zenmevio.empireofbases.social;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenmevio.empireofbases.R;

public class SocialAdapter extends ArrayAdapter<Bundle> {

    /**
     * Keys inside each item Bundle; SocialRow reads all four and Social reads KEY.
     */
    public static final String TITLE = "Title";
    public static final String SUBTITLE = "SubTitle";
    public static final String KEY = "Key";
    public static final String IMAGE = "Image";

    public SocialAdapter(Context mContext) {

        super(mContext, R.layout.forum_row);

        Resources mResources = mContext.getResources();

        String[] mTitles = mResources.getStringArray(R.array.forum_titles);
        String[] mSubTitles = mResources.getStringArray(R.array.forum_subtitles);
        String[] mKeys = mResources.getStringArray(R.array.forum_social_keys);
        TypedArray mImages = mResources.obtainTypedArray(R.array.forum_images);

        // The title array sets the count. The subtitle and key arrays must be at least as long:
        // with 3 titles and 2 subtitles, index 2 throws. A missing image falls back to forum_love.
        for(int count=0; count<mTitles.length; count++) {

            String mTitle = mTitles[count];
            String mSubTitle = mSubTitles[count];
            String mKey = mKeys[count];
            int mImage = mImages.getResourceId(count, R.drawable.forum_love);

            Bundle mBundle = new Bundle();
            mBundle.putString(TITLE, mTitle);
            mBundle.putString(SUBTITLE, mSubTitle);
            mBundle.putString(KEY, mKey);
            mBundle.putInt(IMAGE, mImage);

            add(mBundle);
        }
        // The TypedArray is recycled after every resource id has been copied into the Bundles.
        mImages.recycle();
    }

    @Override
    public View getView(int mPosition, View mView, ViewGroup parent) {

        SocialRow mHolder;

        // inflate the layout
        if(mView == null) {
            mView = View.inflate(getContext(), R.layout.forum_row, null);
            mHolder = new SocialRow(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (SocialRow) mView.getTag();
        }

        // The cast requires the adapter's context to be an Activity; Social passes getActivity().
        Activity mActivity = (Activity) mView.getContext();
        Bundle mBundle = getItem(mPosition);
        // Every bind, including a rebind of a recycled row, starts a new entity fetch.
        mHolder.mExecuteRow(mActivity, mBundle);
        return mView;
    }
}
