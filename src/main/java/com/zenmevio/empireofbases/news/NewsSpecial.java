/*
 * A card fragment that keeps one Intent in a private Bundle under KEY, shows that Intent's
 * "SocialTitle" whenever it is unhidden, and on a tap starts NewsSpecialActivity with the Intent
 * as the "SpecialExtra" extra. mSetIntent must run before the card is shown or tapped, since
 * onHiddenChanged reads the stored Intent without a null check. The exit icon hides the fragment
 * with a slide animation instead of removing it, so it can be shown again later. mExecute runs the
 * same open path without a tap.
 */
package com.zenmevio.empireofbases.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;

public class NewsSpecial extends Fragment
{

    //Private static
    private static final String TAG = "NewsSpecial Tag";

    //Private extra
    private final String KEY = "KEY";

    //Private bundle
    private Bundle bundle;

    //Private intent
    private Intent specialActivity;

    //Private listeners
    private View.OnClickListener newsOpenListener;
    private View.OnClickListener newsExitListener;

    public static String mGetTag() {

        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.bundle = new Bundle();
        this.specialActivity = new Intent();

        this.newsOpenListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // specialActivity is reused across taps, so the previous extra is removed before
                // the currently stored Intent is attached.
                specialActivity.removeExtra("SpecialExtra");
                Intent specialIntent = bundle.getParcelable(KEY);
                specialActivity.setClass(getActivity(), NewsSpecialActivity.class);
                specialActivity.putExtra("SpecialExtra",specialIntent);
                startActivity(specialActivity);
            }
        };

        this.newsExitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding rather than removing keeps the fragment and its stored Intent, so a later
                // show triggers onHiddenChanged again.
                getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.abc_slide_in_top,
                                                         R.anim.abc_slide_out_top)
                                    .hide(NewsSpecial.this)
                                    .commit();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup conatiner,
                             Bundle savedInstancestate) {

        View view = inflater.inflate(R.layout.floating_news_special, conatiner, false);

        RelativeLayout card = (RelativeLayout) view.findViewById(R.id.relative);
        card.setOnClickListener(newsOpenListener);

        ImageView exit = (ImageView) view.findViewById(R.id.exit_image);
        exit.setOnClickListener(newsExitListener);

        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs only on hide and show changes, not on first display, and needs the view to exist;
        // each show rebuilds the subtitle from the stored title.
        if(!hidden) {

            Intent intent = bundle.getParcelable(KEY);
            String subject = intent.getStringExtra("SocialTitle");
            String subjectMain = getString(R.string.special_news_subtitle,subject);

            View root = getView();
            TextView subjectText = (TextView) root.findViewById(R.id.subject);
            subjectText.setText(subjectMain);
        }
    }

    public void mSetIntent(Intent intent) {

        bundle.putParcelable(KEY,intent);
    }

    /**
     * After clearing, isEmpty returns true until mSetIntent is called again.
     */
    public void mClearIntent() {

        bundle.clear();
    }

    public boolean isEmpty() {

        return bundle.isEmpty();
    }

    public void mExecute() {

        // The open listener never reads its view argument, so null is passed to start the activity
        // without a click.
        newsOpenListener.onClick(null);
    }

}
