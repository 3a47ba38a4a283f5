package com.zenmevio.empireofbases.ribbons;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastRibbon;

/**
 * ListView Adapter for Military Ribbon Category.
 */
public class RibbonListAdapter extends ParseQueryAdapter<FastRibbon> {

    //Declare local variable for the category associated with this Adapter.
    private final String mCategory;

    //Constructor to prepare this adapter.
    public RibbonListAdapter(Context mContext, final Ribbon mRibbon) {
        // The factory runs on each load, so refreshes reuse the same category and order.
        super(mContext, new ParseQueryAdapter.QueryFactory<FastRibbon>() {
            @Override
            public ParseQuery<FastRibbon> create() {

                //Get query and order by content by order number.
                ParseQuery<FastRibbon> mQuery = ParseQuery.getQuery(FastRibbon.class);
                // Rows come in ascending OrderNumber, which sets the list order and the positions
                // passed on a tap.
                mQuery.addAscendingOrder("OrderNumber");
                // The query matches the enum constant name exactly, for example "PERSONAL".
                mQuery.whereEqualTo("OrderTitle", mRibbon.toString());
                return mQuery;
            }
        });
        // The category is kept so mSwitchCategory can tell when the same one is picked again.
        mCategory = mRibbon.toString();
    }

    /**
     * Function to return current category of this adapter.
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * Function called to create the row of the object in the ListView.
     */
    @Override
    public View getItemView(FastRibbon mRibbon, View mView, ViewGroup parent) {

        //Creates new view if null.
        RibbonRowHolder mHolder;
        // Recycled rows keep their holder in the tag, so the row layout is only inflated when
        // there is no view to reuse.
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.ribbon_list_row, null);
            mHolder = new RibbonRowHolder(mView);
            mView.setTag(mHolder);
        } else {
            mHolder = (RibbonRowHolder) mView.getTag();
        }

        //Retrieve information from object and prepare to post to holder.
        ParseFile mFile = mRibbon.mGetGLFile();
        // Every row needs a GL file, since a missing one makes getUrl fail on null.
        String mRibbonUrl = mFile.getUrl();
        String mRibbonTitle = mRibbon.getTitle();

        //Execute and return the view.
        mHolder.mExecuteRow(mRibbonTitle, mRibbonUrl);
        return mView;
    }
}
