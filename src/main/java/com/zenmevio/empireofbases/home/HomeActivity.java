/*
 * Hosts the home screen: it sets the container layout, starts SupportService, and adds HomeMain
 * under its tag, but only on a fresh start, because after recreation the fragment manager restores
 * HomeMain itself and a second add would stack a duplicate. Back presses are offered to HomeMain
 * first, and any queued Crouton messages are cancelled when the activity is destroyed.
 */
package com.zenmevio.empireofbases.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.dialogs.ExitDialog;
import com.zenmevio.empireofbases.support.SupportService;

import de.keyboardsurfer.android.widget.crouton.Crouton;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_container);

        Intent mIntent = new Intent();
        mIntent.setClass(this, SupportService.class);
        // Runs on every onCreate, including rotation; starting an already running service only
        // delivers another start command to it.
        startService(mIntent);

        if(savedInstanceState == null){
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomeMain.newInstance(),
                    HomeMain.getFragmentTag()).commit();
        }
    }

    @Override
    public void onActivityResult(int mRequestCode, int mResultCode, Intent mData){
        super.onActivityResult(mRequestCode, mResultCode, mData);
    }

    @Override
    protected void onNewIntent(Intent mIntent){
        super.onNewIntent(mIntent);
    }

    @Override
    protected void onDestroy(){
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        FragmentManager mManager = getSupportFragmentManager();
        HomeMain mMain = (HomeMain) mManager.findFragmentByTag(HomeMain.getFragmentTag());

        // The short-circuit order matters: mExecuteBackPressed is asked only when HomeMain exists
        // and is visible, and a true result consumes the press. Otherwise an empty back stack
        // shows ExitDialog instead of closing, and a non-empty one pops normally.
        if(mMain == null || !mMain.isVisible() || !mMain.mExecuteBackPressed()){
            if(mManager.getBackStackEntryCount() == 0){
                ExitDialog mDialog = ExitDialog.mNewInstance();
                mDialog.show(mManager, ExitDialog.mGetTag());
            }
            else{
                super.onBackPressed();
            }
        }
    }

}
