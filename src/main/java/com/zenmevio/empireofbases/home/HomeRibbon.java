/*
 * Floating card fragment for the user's current ribbon. Tapping the card asks the Support
 * singleton for the ribbon texture, maps it to a Ribbon through GLTextures.mTextureToRibbon and
 * starts RibbonActivity with that Ribbon under the "ActivityMain" extra. The exit icon hides
 * rather than removes the fragment, sliding it out at the bottom, so it remains in the fragment
 * manager and can be shown again later. Listeners are created once in onCreate and only attached
 * to views in onCreateView, so they survive view recreation.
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
import com.zenmevio.empireofbases.ribbons.Ribbon;
import com.zenmevio.empireofbases.ribbons.RibbonActivity;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.support.Support;

public class HomeRibbon extends Fragment {

    /**
     * Constant tag exposed by mGetTag, giving callers one name to add and look up this fragment.
     */
    private static final String HOME_RIBBON_TAG = "HomeRibbon Tag";

    public static String mGetTag(){
        return HOME_RIBBON_TAG;
    }

    private Intent mActivityIntent;

    private View.OnClickListener mOpenListener;
    private View.OnClickListener mExitListener;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // One Intent is shared by all taps; each tap resets its target class and overwrites the
        // extra before starting the activity.
        mActivityIntent = new Intent();

        mOpenListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Support mSupport = Support.mGetData();
                GLTextures mTexture = mSupport.mGetRibbon();
                Ribbon mRibbon = GLTextures.mTextureToRibbon(mTexture);

                mActivityIntent.setClass(getActivity(), RibbonActivity.class);
                mActivityIntent.putExtra("ActivityMain", mRibbon);
                startActivity(mActivityIntent);
            }
        };

        mExitListener = new View.OnClickListener(){
            @Override
            public void onClick(View v){
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom).hide(HomeRibbon.this).
                        commit();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View mView = inflater.inflate(R.layout.floating_home_ribbon, container, false);

        RelativeLayout mMain = (RelativeLayout) mView.findViewById(R.id.relative);
        mMain.setOnClickListener(mOpenListener);

        ImageView mExit = (ImageView) mView.findViewById(R.id.exit);
        mExit.setOnClickListener(mExitListener);

        return mView;

    }
}
