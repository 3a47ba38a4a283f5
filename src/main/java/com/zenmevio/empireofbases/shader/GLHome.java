/*
 * Draws six framed images laid out in a grid, with a uTime value that rises from 0 to 1, falls
 * from 1 to 0, is absent, or is set per image so one selected image differs. Each draw method
 * fetches its shader program and the home textures only while the inherited reload flag is set;
 * mClearData raises that flag and zeroes the inherited mDelta. The animated methods then add the
 * frame time to mDelta and publish completion through mIsComplete. Every pass draws all frames
 * with one shared texture first, then each image at the same grid spot. HomePositions holds that
 * grid and rebuilds it on orientation changes.
 */
package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLHome extends GLFoundation {
    /**
     * Number of grid slots, which sets the length of mHomeP; the home texture array needs one more
     * entry than this.
     */
    private final int HOME_SIZE = 6;
    private final int HOME_FRAME = HOME_SIZE;

    private int mScaleProgram;
    /**
     * Entries 0 to 5 are the per-slot images and entry 6 is the shared frame, so this array must
     * hold at least HOME_SIZE + 1 textures.
     */
    private int[] mHomeImages;
    private HomePositions mPositions = new HomePositions();
    private int mMainProgram;
    private int mDissolveProgram;
    /**
     * -1 means no selection; it is filled from mMainLink on the first mHomeSelect after a reset
     * and set back to -1 by mGetSelected.
     */
    private int mSelection = -1;

    /**
     * Draws the grid with the SCALE program while uTime climbs from 0 to 1 as mDelta grows by each
     * frame's time.
     */
    public void mToHome (float lDeltaTime) {
        // The reload flag is shared by all draw methods, so only the first method called after
        // mClearData refreshes its own program field; the others keep whatever value they held
        // before.
        if (mReloadContext) {
            mScaleProgram = mProgramLink.mGetProgram(GLPrograms.SCALE);
            mHomeImages = mTextureLink.mGetTextures(GLTextures.HOME);
            mReloadContext = false;
        }

        // mDelta only grows while it is at most 1.0, so it stops at its first value past 1. For
        // example, 0.95 plus 0.1 gives 1.05: completion turns true and lScale clamps to 1.0.
        mDelta += (mDelta <= 1.0f) ? lDeltaTime : 0f;
        mIsComplete = mDelta >= 1.0f;
        float lScale = mDelta >= 1.0f ? 1.0f : mDelta;

        GLES20.glUseProgram(mScaleProgram);

        // The handles are looked up again on every frame and stored in inherited fields, so they
        // always match the program that is now in use.
        mMatrixHandle = GLES20.glGetUniformLocation(mScaleProgram,"mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mScaleProgram,"uTexture");
        mTimeHandle = GLES20.glGetUniformLocation(mScaleProgram,"uTime");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);
        // uTime is set once before both passes, so frames and images share the same value for the
        // whole frame.
        GLES20.glUniform1f(mTimeHandle, lScale);

        // the texture after the home images is the shared frame
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[mPositions.mHomeP.length]);

        for(int i=0; i < mPositions.mHomeP.length; i++) {
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            // A z scale of 0 flattens the quad's depth; the frame scale is larger than the image
            // scale, so each frame extends past the image placed over it.
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeFrameS, mPositions.mHomeFrameS, 0.0f);
            mDraw();
        }

        // Unbinds the frame texture before the image pass binds a new texture for each slot.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Images come after frames and use the same positions, so image i lands on frame i at a
        // smaller scale.
        for(int i=0; i < mPositions.mHomeP.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[i]);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeImageS, mPositions.mHomeImageS, 0.0f);
            mDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Mirrors mToHome with uTime reversed: at mDelta 0.25 uTime is 0.75, and it reaches 0 once
     * mDelta passes 1.
     */
    public void mHomeTo (float lDeltaTime) {
        if (mReloadContext) {
            mScaleProgram = mProgramLink.mGetProgram(GLPrograms.SCALE);
            mHomeImages = mTextureLink.mGetTextures(GLTextures.HOME);
            mReloadContext = false;
        }

        mDelta += (mDelta <= 1.0f) ? lDeltaTime : 0f;
        mIsComplete = mDelta >= 1.0f;
        float lScale = mDelta >= 1.0f ? 1.0f : mDelta;
        // lScale is already clamped to 1, so lHome never goes below 0.
        float lHome = 1.0f - lScale;

        GLES20.glUseProgram(mScaleProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mScaleProgram,"mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mScaleProgram,"uTexture");
        mTimeHandle = GLES20.glGetUniformLocation(mScaleProgram,"uTime");

        GLES20.glUniform1f(mTimeHandle, lHome);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[mPositions.mHomeP.length]);

        for(int i=0; i < mPositions.mHomeP.length; i++) {
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeFrameS, mPositions.mHomeFrameS, 0.0f);
            mDraw();
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        for(int i=0; i < mPositions.mHomeP.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[i]);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeImageS, mPositions.mHomeImageS, 0.0f);
            mDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Static draw with the MAIN program: there is no uTime, mDelta is left alone and mIsComplete
     * is never changed here.
     */
    public void mHome () {
        // Only mMainProgram is fetched here, so this method must be the first to run after
        // mClearData or it draws with a stale handle.
        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            mHomeImages = mTextureLink.mGetTextures(GLTextures.HOME);
            mReloadContext = false;
        }

        GLES20.glUseProgram(mMainProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram,"mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram,"uTexture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[mPositions.mHomeP.length]);

        for(int i=0; i < mPositions.mHomeP.length; i++) {
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeFrameS, mPositions.mHomeFrameS, 0.0f);
            mDraw();
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        for(int i=0; i < mPositions.mHomeP.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[i]);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeImageS, mPositions.mHomeImageS, 0.0f);
            mDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Half-second step in which only the image at mSelection gets a changing uTime, while every
     * frame and every other image stay at 1.0.
     */
    public void mHomeSelect(float lDeltaTime) {
        if(mReloadContext) {
            mDissolveProgram = mProgramLink.mGetProgram(GLPrograms.DISSOLVE);
            mHomeImages = mTextureLink.mGetTextures(GLTextures.HOME);

            // The selection is read once per reset, so a change in mMainLink during the animation
            // is not seen until after the next mClearData.
            mSelection = mMainLink.mGetSelect();

            mReloadContext = false;
        }

        // The limit here is 0.5, not 1.0: 0.45 plus 0.1 gives 0.55, and after that mDelta stops
        // growing and completion is true.
        mDelta += (mDelta < 0.5f) ? lDeltaTime : 0f;
        mIsComplete = mDelta >= 0.5f;

        GLES20.glUseProgram(mDissolveProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mDissolveProgram,"mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mDissolveProgram,"uTexture");
        mTimeHandle = GLES20.glGetUniformLocation(mDissolveProgram,"uTime");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);
        // Frames are drawn at uTime 1.0; the image loop then overwrites this uniform for each
        // image.
        GLES20.glUniform1f(mTimeHandle, 1.0f);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[mPositions.mHomeP.length]);

        for(int i=0; i < mPositions.mHomeP.length; i++) {
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeFrameS, mPositions.mHomeFrameS, 0.0f);
            mDraw();
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        float lElapsed = 1f;
        // Maps mDelta from the range 0 to 0.5 onto 0 to 1; mDelta 0.2 gives 0.4. It is not
        // clamped, so a final value of 0.55 gives 1.1.
        float lTime = mDelta / 0.5f;

        // only the selected image dissolves, the rest stay fully shown
        for(int i=0; i < mPositions.mHomeP.length; i++) {
            // When mSelection is -1 or outside 0 to 5 no index matches, so every image is drawn at
            // 1.0.
            if(i == mSelection) {
                lElapsed = lTime;
            }
            else {
                lElapsed = 1f;
            }

            GLES20.glUniform1f(mTimeHandle, lElapsed);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mHomeImages[i]);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mHomeImageS, mPositions.mHomeImageS, 0.0f);
            mDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void mSetOrientation(float lRatio, boolean lIsPortrait) {
        mPositions.mSetOrientation(lRatio, lIsPortrait);
    }

    @Override
    public void mClearData() {
        // Restarts the progress clock and forces the next draw method to fetch its resources
        // again; mSelection is left unchanged.
        mDelta = 0f;
        mReloadContext = true;
        mIsComplete = false;
    }

    // reports whether a selection is pending and clears it
    public boolean mGetSelected() {
        boolean lIsSelection = true;
        if (mSelection == -1) {
            lIsSelection = false;
        } else {
            mSelection = -1;
        }

        return lIsSelection;
    }

    public boolean mRefreshSelection() {
        boolean lIsRefresh;

        // True only for slots 2 and 3: the middle row in portrait and the middle column in
        // landscape. Unlike mGetSelected, it does not clear mSelection.
        if (mSelection == 2 || mSelection == 3) {
            lIsRefresh = true;
        } else {
            lIsRefresh = false;
        }

        return lIsRefresh;
    }

    @Override
    public boolean mIsComplete() {
        return mIsComplete;
    }

    /**
     * Grid layout for the six slots plus the frame and image scales, both rewritten whenever the
     * orientation is set.
     */
    public class HomePositions {
        /**
         * In portrait the indices run row by row across two columns; in landscape they run column
         * by column across two rows. The same index therefore moves to a different cell when the
         * orientation changes.
         */
        public GLVec[] mHomeP = new GLVec[HOME_SIZE];
        public float mHomeFrameS;
        public float mHomeImageS;
        public float mUp;
        public float mDown;
        public boolean mIsPortrait;

        /**
         * Positions keep the new GLVec defaults until mSetOrientation runs, and the image scale
         * 0.5 set here is used by neither orientation.
         */
        public HomePositions () {
            for(int i=0; i<mHomeP.length; i++) {
                mHomeP[i] = new GLVec();
            }

            mHomeFrameS = 0.7f;
            mHomeImageS = 0.5f;

            mUp = 1f;
            mDown = -1f;
        }

        public void mSetOrientation(float lRatio, boolean lIsPortrait) {
            mIsPortrait = lIsPortrait;

            // The horizontal extent comes from the aspect ratio and the vertical extent is fixed
            // at mUp and mDown.
            float mLeft = -lRatio;
            float mRight = lRatio;

            if(mIsPortrait) {
                mHomeFrameS = 0.7f;
                mHomeImageS = 0.4f;

                // Portrait columns sit at plus or minus ratio/1.3; a ratio of 0.6 gives about
                // ±0.46, with rows at y = 1, 0 and -1.
                mHomeP[0].mSetPositions(mLeft/1.3f, mUp, 0.0f);
                mHomeP[1].mSetPositions(mRight/1.3f, mUp, 0.0f);

                mHomeP[2].mSetPositions(mLeft/1.3f, 0f, 0.0f);
                mHomeP[3].mSetPositions(mRight/1.3f, 0f, 0.0f);

                mHomeP[4].mSetPositions(mLeft/1.3f, mDown, 0.0f);
                mHomeP[5].mSetPositions(mRight/1.3f, mDown, 0.0f);
            }
            else {
                mHomeFrameS = 1.3f;
                mHomeImageS = 0.7f;

                // Landscape rows sit at y = ±1/1.4, about ±0.714, with columns at -ratio, 0 and
                // ratio.
                mHomeP[0].mSetPositions(mLeft, mUp/1.4f, 0.0f);
                mHomeP[1].mSetPositions(mLeft, mDown/1.4f, 0.0f);

                mHomeP[2].mSetPositions(0f, mUp/1.4f, 0.0f);
                mHomeP[3].mSetPositions(0f, mDown/1.4f, 0.0f);

                mHomeP[4].mSetPositions(mRight, mUp/1.4f, 0.0f);
                mHomeP[5].mSetPositions(mRight, mDown/1.4f, 0.0f);
            }
        }

        /**
         * lC must be 0 to 5, or the array access throws.
         */
        public float mGetX(int lC) {
            return mHomeP[lC].getX();
        }

        public float mGetY(int lC) {
            return mHomeP[lC].getY();
        }

        public float mGetZ(int lC) {
            return mHomeP[lC].getZ();
        }
    }
}
