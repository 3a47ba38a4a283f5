/*
 * Adapts Parse FastRank records of one category into list rows. The query factory given to the
 * superclass keeps records whose OrderTitle equals the Rank's name, sorted by OrderNumber
 * ascending. That same name is kept as the category, so RankList can tell whether a menu choice
 * would change anything. Each row view is inflated once, tagged with a RankRowHolder and reused,
 * with the holder filled from the record's title and file URL.
 */
package com.zenmevio.empireofbases.ranks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastRank;

public class RankListAdapter extends ParseQueryAdapter<FastRank> {

    // Variables
    private final String mCategory;

    /**
     * mRank is final so the anonymous factory can capture it; the factory builds a new query each
     * time it is asked.
     */
    public RankListAdapter(Context mContext, final Rank mRank) {
        // Use the QueryFactory to construct a new table query
        // to use for this adapter.
        super(mContext, new ParseQueryAdapter.QueryFactory<FastRank>() {
            @Override
            public ParseQuery<FastRank> create() {
                ParseQuery<FastRank> mQuery = ParseQuery.getQuery(FastRank.class);
                mQuery.addAscendingOrder("OrderNumber");
                mQuery.whereEqualTo("OrderTitle", mRank.toString());
                return mQuery;
            }
        });
        // Variables
        mCategory = mRank.toString();
    }

    public String getCategory() {
        return mCategory;
    }

    @Override
    public View getItemView(FastRank mRank, View mView, ViewGroup parent) {
        // Variables
        ParseFile mFile = mRank.mGetGLFile();
        String mRankUrl = mFile.getUrl();
        String mRankTitle = mRank.getTitle();
        // View
        RankRowHolder mHolder;
        // Only a new view is inflated and given a holder; a recycled view already carries one in
        // its tag.
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.rank_list_row, null);
            //noinspection ConstantConditions
            mHolder = new RankRowHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (RankRowHolder) mView.getTag();
        }
        // Execute
        mHolder.mExecuteRow(mRankTitle, mRankUrl);
        return mView;
    }
}
