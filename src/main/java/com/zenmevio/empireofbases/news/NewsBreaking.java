/*
 * Floating breaking-news banner whose headline and link come from the hosting activity's launch
 * Intent extras "NewsTitle" and "NewsLink". Tapping the card opens the link through an app
 * chooser, or shows an alert Crouton when no installed app can view it. Tapping exit starts
 * NewsSpecialService and then hides the banner with a slide-out-top animation. The headline is
 * written in onHiddenChanged, which fires only on hide and show changes, so the text is refreshed
 * each time the banner is shown rather than when it is first added.
 */
package com.zenmevio.empireofbases.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

import de.keyboardsurfer.android.widget.crouton.Style;

public class NewsBreaking  extends Fragment {

    private static final String NEWS_BREAKING_TAG = "NewsBreaking Tag";

    public static String mGetTag(){
        return NEWS_BREAKING_TAG;
    }

    private Intent mServiceIntent;

    private View.OnClickListener mNewsExitListener;
    private View.OnClickListener mNewsOpenListener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Reused by every exit tap; setClass just retargets the same Intent each time.
        mServiceIntent = new Intent();

        mNewsOpenListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Activity mActivity = getActivity();
                String mNewsWebsite = mActivity.getIntent().getStringExtra("NewsLink");
                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mNewsWebsite));

                // resolveActivity returns null when no app can handle the view action; checking
                // first avoids the ActivityNotFoundException that startActivity would throw.
                if(mIntent.resolveActivity(getActivity().getPackageManager()) == null){
                    SupportMain.mDisplayCrouton(getActivity(), getString(R.string.website_alert), Style.ALERT);
                }
                else{
                    // The chooser asks the user to pick a viewer on each tap instead of reusing a
                    // default app.
                    startActivity(Intent.createChooser(mIntent, getString(R.string.website_with)));
                }

            }
        };

        mNewsExitListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Activity mActivity = getActivity();
                mServiceIntent.setClass(mActivity, NewsSpecialService.class);
                // The service is started before the hide transaction, and each exit tap sends it
                // another start command.
                mActivity.startService(mServiceIntent);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.abc_slide_in_top,
                        R.anim.abc_slide_out_top).hide(NewsBreaking.this).commit();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View mView = inflater.inflate(R.layout.floating_news_breaking, container, false);

        RelativeLayout mBreakingNewsCard = (RelativeLayout) mView.findViewById(R.id.breaking_news_relative);
        mBreakingNewsCard.setOnClickListener(mNewsOpenListener);

        ImageView mBreakingExit = (ImageView) mView.findViewById(R.id.exit_image);
        mBreakingExit.setOnClickListener(mNewsExitListener);

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean mHidden){
        super.onHiddenChanged(mHidden);
        // Runs only when the banner becomes visible; getView is expected to be non-null by then
        // because the fragment was already showing its view.
        if(!mHidden){
            Activity mActivity = getActivity();
            String mBreakingNewsTitle = mActivity.getIntent().getStringExtra("NewsTitle");
            TextView mBreakingSubject = (TextView) getView().findViewById(R.id.breaking_news_subject);
            mBreakingSubject.setText(mBreakingNewsTitle);
        }
    }
}
