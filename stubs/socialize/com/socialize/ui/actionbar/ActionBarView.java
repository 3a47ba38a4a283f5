// Stand-in for the Socialize ActionBarView: shows the bound entity's counts; a tap opens its comments.
package com.socialize.ui.actionbar;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.entity.EntityStats;
import com.socialize.ui.comment.CommentActivity;
import com.socialize.ui.comment.LinkifyCommentViewActionListener;

public class ActionBarView extends LinearLayout {

    private TextView mText;
    private Entity mEntity;
    private LinkifyCommentViewActionListener mCommentListener;

    public ActionBarView(Context mContext) {
        this(mContext, null);
    }

    public ActionBarView(Context mContext, AttributeSet mAttributes) {
        super(mContext, mAttributes);
        mText = new TextView(mContext);
        mText.setPadding(16, 16, 16, 16);
        addView(mText);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEntity != null) {
                    Intent mIntent = new Intent(getContext(), CommentActivity.class);
                    mIntent.putExtra("socialize.entity", mEntity);
                    getContext().startActivity(mIntent);
                }
            }
        });
    }

    public void setEntity(Entity mEntity) {
        this.mEntity = mEntity;
    }

    public void setActionBarOptions(ActionBarOptions mOptions) {
        // Only the background and accent colours are applied, so stroke and fill are kept but
        // ignored; the real action bar uses all four.
        setBackgroundColor(mOptions.mBackgroundColor);
        mText.setTextColor(mOptions.mAccentColor);
    }

    public void setOnCommentViewActionListener(LinkifyCommentViewActionListener mListener) {
        mCommentListener = mListener;
    }

    public void refresh() {
        if (mEntity != null) {
            EntityStats mStats = Socialize.mLoad(mEntity).getEntityStats();
            mText.setText(mStats.getViews() + " views · " + mStats.getComments() + " comments");
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int mVisibility) {
        super.onWindowVisibilityChanged(mVisibility);
        // Shown again (also after the comment screen): the counts are read anew.
        if (mVisibility == VISIBLE) refresh();
    }
}
