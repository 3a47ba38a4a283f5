package com.zenmevio.empireofbases.bases;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastBase;

/**
 * The main custom row adapter for the UI.
 * <p/>
 */
public class BaseListAdapter extends ParseQueryAdapter<FastBase> {

    /**
     * The string representation of the base category
     */
    private final String mBaseCategory;

    /**
     * The custom constructor for the ParseQueryAdapter, which controls the entire visual experience.
     *
     * @param mContext
     *         The passed in main activity context
     * @param mBase
     *         The base category, in enumeration form, which is necessary to execute the Parse call
     */
    public BaseListAdapter(Context mContext, final Base mBase) {
        super(mContext, new QueryFactory<FastBase>() {

            @Override
            public ParseQuery<FastBase> create() {

                ParseQuery<FastBase> mQuery = ParseQuery.getQuery(FastBase.class);
                // Rows are sorted by full name, and only those whose "BaseCategory" equals the
                // enum's name are loaded.
                mQuery.addAscendingOrder("BaseNameFull");
                mQuery.whereEqualTo("BaseCategory", mBase.toString());

                return mQuery;
            }
        });

        // The category string is kept so mSwitchBranches can detect a reselection of the same
        // category.
        mBaseCategory = mBase.toString();
    }

    /**
     * Provides the main category for the list
     *
     * @return mBaseCategory
     */
    public String getCategory() {

        return mBaseCategory;
    }

    /**
     * Construct the view for the custom adapter
     */
    @Override
    public View getItemView(FastBase mFastBase, View mView, ViewGroup parent) {

        BaseListRow mHolder;

        // Recycled rows reuse the holder stored in the view tag rather than looking up child views
        // again.
        if (mView == null) {

            mView = View.inflate(getContext(), R.layout.base_list_row, null);

            mHolder = new BaseListRow(mView);

            mView.setTag(mHolder);
        } else {

            mHolder = (BaseListRow) mView.getTag();
        }

        mHolder.mExecuteRow(mFastBase);

        return mView;
    }
}
