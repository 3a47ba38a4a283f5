/*
 * Holds the title, quote and author TextViews of one inflated row, found once at construction, and
 * fills them with a record's values.
 */
package com.zenmevio.empireofbases.news;

import android.view.View;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;

public class NewsSelectRow
{

    //Views
    private final TextView titleText;
    private final TextView quoteText;
    private final TextView authorText;

    public NewsSelectRow(View view) {
        this.titleText = (TextView) view.findViewById(R.id.title);
        this.quoteText = (TextView) view.findViewById(R.id.quote);
        this.authorText = (TextView) view.findViewById(R.id.author);
    }

    public void mExecuteRow(String title,String quote,String author) {

        titleText.setText(title);
        quoteText.setText(quote);
        authorText.setText(author);
    }

}
