package com.zenmevio.empireofbases.fortis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;

/**
 * Shows each queued tweet ID as a single line of text.
 */
public class AppNewsRegularAdapter extends ArrayAdapter<AppNewsRow> {
    public AppNewsRegularAdapter(Context mContext) {
        super(mContext, R.layout.fortis_news_row);
    }

    @Override
    public View getView(int mPosition, View mView, ViewGroup parent) {

        // Check if an existing view is being reused, otherwise inflate the view
        final TextView mHolder;

        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.fortis_news_row, null);
            mHolder = (TextView) mView.findViewById(R.id.main_text);
            // The TextView is stored as the tag so a recycled row skips the findViewById call.
            mView.setTag(mHolder);
        } else {
            mHolder = (TextView) mView.getTag();
        }

        // Get our data point
        final AppNewsRow mRow = getItem(mPosition);
        final String mTweetId = mRow.mGetTweet();
        mHolder.setText(mTweetId);

        // Return the completed view to render the new list
        return mView;
    }
}
