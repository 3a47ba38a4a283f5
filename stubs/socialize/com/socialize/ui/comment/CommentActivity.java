// Stand-in for the Socialize comment screen: lists the "socialize.entity" extra's comments and adds one.
package com.socialize.ui.comment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.socialize.Socialize;
import com.socialize.entity.Entity;

public class CommentActivity extends Activity {

    private Entity mEntity;
    private ArrayAdapter<String> mAdapter;
    private EditText mEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEntity = (Entity) getIntent().getSerializableExtra("socialize.entity");

        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        TextView mTitle = new TextView(this);
        mTitle.setText(mEntity.getName() != null ? mEntity.getName() : mEntity.getKey());
        mLayout.addView(mTitle);

        ListView mList = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, Socialize.mComments(mEntity));
        mList.setAdapter(mAdapter);
        mLayout.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        mEdit = new EditText(this);
        mEdit.setHint("Comment");
        mLayout.addView(mEdit);
        Button mPost = new Button(this);
        mPost.setText("Post");
        mPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mText = mEdit.getText().toString().trim();
                if (mText.length() > 0) {
                    Socialize.mComment(mEntity, mText);
                    mAdapter.add(mText);
                    mEdit.setText("");
                }
            }
        });
        mLayout.addView(mPost);
        setContentView(mLayout);
    }
}
