/*
 * Draws the camouflage background as one textured quad, either steadily with the MAIN program or
 * as a timed cross-fade with the FADE program from the before texture to the after texture.
 * Program and texture ids are fetched lazily whenever mReloadContext is set, either by mRestore in
 * the base class or by mClearData. The fade keeps its progress in mDelta. After a fade,
 * mCamoTexture holds the after texture, so later mCamoMain calls draw the new camo without
 * fetching again unless a reload is requested.
 */
package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLCamo extends GLFoundation {
    /**
     * Index of the camo texture within the array returned by mGetTextures.
     */
    private final int CAMO = 0;
    private int mMainProgram;
    private int mFadeProgram;
    private int mTextureHandle;
    private int mCamoTexture;
    private int mBeforeCamo;
    private CamoPosition mPositions = new CamoPosition();

    public GLCamo() {
        super();
        mBeforeCamo = 0;
    }

    public void mSetOrientation(float ratio, boolean isPortrait) {
        // ratio is not used; only orientation picks the scale.
        mPositions.mSetOrientation(isPortrait);
    }

    /**
     * Call before each new fade: it restarts the timer and forces the program and textures to be
     * fetched again.
     */
    public void mClearData() {
        mReloadContext = true;
        mIsComplete = false;
        mDelta = 0.0f;
    }

    public void mCamoMain() {
        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            GLTextures camoTex = mTextureLink.mGetCamo();
            int[] textures = mTextureLink.mGetTextures(camoTex);
            mCamoTexture = textures[CAMO];
            mReloadContext = false;
        }

        GLES20.glUseProgram(mMainProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);
        // Sampler uTexture reads unit 0, where the camo texture is bound.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCamoTexture);

        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mPositions.mCamoP.getX(), mPositions.mCamoP.getY(), mPositions.mCamoP.getZ());
        // A z scale of 0 flattens the quad onto its plane at z = -2.
        Matrix.scaleM(mModelMatrix, 0, mPositions.mCamoS, mPositions.mCamoS, 0f);
        mDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void mCamoSwitch(float delta) {
        if (mReloadContext) {
            mFadeProgram = mProgramLink.mGetProgram(GLPrograms.FADE);
            GLTextures before = mTextureLink.mGetBefore();
            GLTextures after = mTextureLink.mGetAfter();
            int[] bTextures = mTextureLink.mGetTextures(before);
            int[] aTextures = mTextureLink.mGetTextures(after);
            mBeforeCamo = bTextures[CAMO];
            mCamoTexture = aTextures[CAMO];
            mReloadContext = false;
        }

        // Fade from the previous camo to the new one over 0.65 time units
        mDelta += (mDelta < 0.65f) ? delta : 0.0f;
        // mDelta stops growing once it reaches 0.65 but can overshoot by one step: with steps of
        // 0.1 it goes from 0.6 to 0.7, marking completion on that frame.
        mIsComplete = mDelta >= 0.65f;

        GLES20.glUseProgram(mFadeProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mFadeProgram, "mMatrix");
        mTimeHandle = GLES20.glGetUniformLocation(mFadeProgram, "uTime");
        int beforeHandle = GLES20.glGetUniformLocation(mFadeProgram, "uBefore");
        // uBefore samples unit 0 and uAfter samples unit 1, matching the bindings below.
        GLES20.glUniform1i(beforeHandle, 0);
        int afterHandle = GLES20.glGetUniformLocation(mFadeProgram, "uAfter");
        GLES20.glUniform1i(afterHandle, 1);

        // Normalised progress for the shader, clamped to 1; in the 0.7 example, 0.7 / 0.65 ≈ 1.08
        // becomes 1.0.
        float time = mDelta / 0.65f;
        GLES20.glUniform1f(mTimeHandle, time >= 1.0f ? 1.0f : time);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBeforeCamo);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCamoTexture);

        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mPositions.mCamoP.getX(), mPositions.mCamoP.getY(), mPositions.mCamoP.getZ());
        Matrix.scaleM(mModelMatrix, 0, mPositions.mCamoS, mPositions.mCamoS, 0f);
        mDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public boolean mIsComplete() { return mIsComplete; }

    public class CamoPosition {
        public float mCamoS;
        public GLVec mCamoP = new GLVec();
        public boolean mIsPortrait;

        public CamoPosition()
        {
            // Centred on x and y at z = -2.
            mCamoP.mSetPositions(0f, 0f, -2f);
        }

        public void mSetOrientation(boolean isPortrait) {
            mIsPortrait = isPortrait;
            // Landscape doubles the scale: 16 versus 8 in portrait.
            mCamoS = isPortrait ? 8f : 16f;
        }
    }



}
