/*
 * Floating card fragment for the user's current rank. Tapping the card reads the rank texture from
 * the Support singleton, converts it with GLTextures.mTextureToRank and opens RankActivity with
 * the Rank as the "ActivityMain" extra. The exit icon hides the fragment with a slide-out-bottom
 * animation instead of removing it, so the instance stays in its manager and can simply be shown
 * again. Both listeners are built once in onCreate and attached in onCreateView, so a recreated
 * view reuses the same listeners.
 */
package com.zenmevio.empireofbases.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.ranks.Rank;
import com.zenmevio.empireofbases.ranks.RankActivity;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.support.Support;

public class HomeRank extends Fragment {

    /**
     * Fixed tag that mGetTag returns, so callers can add and later find this fragment under one
     * name.
     */
    private static final String HOME_RANK_TAG = "HomeRank Tag";

    public static String mGetTag(){
        return HOME_RANK_TAG;
    }

    private Intent mActivityIntent;

    private View.OnClickListener mOpenListener;
    private View.OnClickListener mExitListener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A single Intent is reused for every tap; setClass and putExtra overwrite the previous
        // values, so repeated taps never carry stale data.
        mActivityIntent = new Intent();

        mOpenListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Support mSupport = Support.mGetData();
                GLTextures mTexture = mSupport.mGetRank();
                Rank mRank = GLTextures.mTextureToRank(mTexture);

                mActivityIntent.setClass(getActivity(), RankActivity.class);
                mActivityIntent.putExtra("ActivityMain", mRank);
                startActivity(mActivityIntent);
            }
        };

        mExitListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom).hide(HomeRank.this).
                        commit();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View mView = inflater.inflate(R.layout.floating_home_rank, container, false);

        RelativeLayout mMain = (RelativeLayout) mView.findViewById(R.id.relative);
        mMain.setOnClickListener(mOpenListener);

        ImageView mExit = (ImageView) mView.findViewById(R.id.exit);
        mExit.setOnClickListener(mExitListener);

        return mView;

    }
}
