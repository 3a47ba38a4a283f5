/*
 * Contract a rendering-side caller uses to reach its host: the context, the current selection and
 * menu, a refresh indicator, and start and finish steps for deploy, rank and ribbon changes, those
 * carrying textures.
 */
package com.zenmevio.empireofbases.home;

import android.content.Context;

import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.shader.GLTextures;

public interface HomeLinkGL {

    Context mGetContext();
    void mExecuteDeploy(long mClickTime, long mClickTimePlusInterval);
    void mSetRefreshIndicator(boolean mIndicator);
    void mExecuteRanks(EmpireBroadcast mNewService, GLTextures mOldTexture);
    void mExecuteRibbons(EmpireBroadcast mNewService, GLTextures mOldTexture);
    int mGetSelect();
    void mSetMenu(HomeMenu mNewMenu);
    void mExecuteSelect();
    void mFinalizeDeploy();
    void mFinalizeRanks(GLTextures mNewTexture);
    void mFinalizeRibbons(GLTextures mNewTexture);
}
