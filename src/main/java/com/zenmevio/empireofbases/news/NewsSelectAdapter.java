/*
 * Lists every FastSocial record whose "SocialUrl" differs from the url given at construction,
 * rendering each row through a NewsSelectRow holder cached in the row view's tag.
 */
package com.zenmevio.empireofbases.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.parse.FastSocial;

public class NewsSelectAdapter extends ParseQueryAdapter<FastSocial>
{

    public NewsSelectAdapter(Context context, final String URL) {

        // The factory builds a new query on every load, so each refresh reapplies the same url
        // filter.
        super(context, new ParseQueryAdapter.QueryFactory<FastSocial>(){

            @Override
            public ParseQuery<FastSocial> create() {

                ParseQuery<FastSocial> query = ParseQuery.getQuery(FastSocial.class);
                query.whereNotEqualTo("SocialUrl",URL);
                return query;
            }
        });
    }

    @Override
    public View getItemView(FastSocial main, View view, ViewGroup parent) {

        NewsSelectRow holder;

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in its tag is reused and no views are looked up again.
        if (view == null) {

            view = View.inflate(getContext(), R.layout.news_select_row, null);
            holder = new NewsSelectRow(view);

            view.setTag(holder);

        } else {

            holder = (NewsSelectRow) view.getTag();
        }

        String title = main.mGetTitle();
        String author = main.mGetAuthor();
        String quote = main.mGetQuote();

        holder.mExecuteRow(title,quote,author);

        return view;
    }
}
