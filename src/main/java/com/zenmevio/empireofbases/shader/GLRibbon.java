/*
 * Animates and draws up to ten textured ribbon tiles with OpenGL ES 2.0. In portrait they sit in a
 * two-column grid; in landscape they sit in rows of 2, 3, 2 and 3. The public entry methods
 * (mHomeToRibbons, mRibbons, mDissolveRibbon, mBurnRibbon, mRibbonsToHome) check mReloadContext,
 * which mClearData sets. On their first call after a reset they load a shader program and texture
 * ids; the timed ones then advance mDelta or mMiddleRibbonDelta by the passed time and draw every
 * slot through RibbonPositions. A texture id of -1 marks an empty slot, which is skipped or
 * swapped for a transparent texture.
 */
package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLRibbon extends GLFoundation {
    /**
     * Program ids, set only in the reload branches of the entry methods. mScaleProgram is loaded
     * only by mRibbonsToHome, and mMiddleRibbonOut relies on that.
     */
    private int mBurnProgram;
    private int mMainProgram;
    private int mScaleProgram;
    private int mFadeProgram;

    /**
     * Texture drawn in place of an empty (-1) slot during dissolve and burn transitions; see
     * mValidateImage.
     */
    private int mTransparentImage;

    /**
     * Texture ids indexed by slot 0..9, with -1 for an empty slot. The current set feeds the in,
     * static and out animations; the before and after sets feed the two transitions.
     */
    private int[] mCurrentImages;
    private int[] mBeforeImages;
    private int[] mAfterImages;

    private RibbonPositions mPositions = new RibbonPositions();

    /**
     * End values for mMiddleRibbonDelta: the middle ribbon's entrance runs until it reaches 1 and
     * its exit until 0.5. mDrawToHome chooses between them.
     */
    private float HOME_TO_RIBBON = 1f;
    private float RIBBON_TO_HOME = 0.5f;

    /**
     * Timer for the middle ribbon's own landscape phase, which runs before the mDelta phase of the
     * other ribbons, both entering and leaving. mClearData resets it to 0.
     */
    private float mMiddleRibbonDelta = 0;
    /**
     * Slot of the middle ribbon, placed at x 0 in the landscape layout. SIZE_RIBBON is the slot
     * count.
     */
    private final int MIDDLE_RIBBON = 3;
    private final int SIZE_RIBBON = 10;

    /**
     * Entrance animation. Portrait flies every ribbon in at once. Landscape first zooms the middle
     * ribbon in with mMiddleRibbonIn until mMiddleRibbonDelta reaches 1, then brings in the rest
     * with mAllRibbonInLandscape.
     */
    public void mHomeToRibbons(float hDeltaTime) {
        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            GLTextures mCurrentRibbons = mTextureLink.mGetCurrent();
            mCurrentImages = mTextureLink.mGetTextures(mCurrentRibbons);
            mTextureLink.mPageToast(mCurrentRibbons);
            // No middle ribbon image: skip its zoom-in animation
            if (mCurrentImages[MIDDLE_RIBBON] == -1) {
                mMiddleRibbonDelta = HOME_TO_RIBBON;
            }
            mReloadContext = false;
        }
        GLES20.glUseProgram(mMainProgram);

        // Uniform locations belong to one program, so they are looked up after glUseProgram. The
        // sampler is pointed at unit 0, where each ribbon texture is bound.
        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        if (mPositions.mIsPortrait) {
            mAllRibbonInPortrait(hDeltaTime);
        } else {
            if (mMiddleRibbonDelta >= HOME_TO_RIBBON) {
                mAllRibbonInLandscape(hDeltaTime);
            } else {
                mMiddleRibbonIn(hDeltaTime);
            }
        }
    }

    public void mMiddleRibbonIn(float hDeltaTime) {
        // Advances at 1.5 times the frame time, so the zoom lasts about two thirds of a second.
        // The counter still grows while exactly 1, so it can pass 1 and make mRootDelta negative;
        // the clamps below then hold tilt and depth at 0.
        if (mMiddleRibbonDelta <= HOME_TO_RIBBON) {
            mMiddleRibbonDelta += hDeltaTime * 1.5f;
        }
        float mRootDelta = 1 - mMiddleRibbonDelta;

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[MIDDLE_RIBBON]);

        // Example: mMiddleRibbonDelta 0.4 gives mRootDelta 0.6, a tilt of -12 degrees about x and
        // a z offset of 0.3; both reach 0 as the counter reaches 1. The translation follows the
        // rotation, so the moved quad is also tilted. A z scale of 0 flattens the quad.
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.rotateM(mModelMatrix, 0, (mRootDelta <= 0 ? 0 : mRootDelta) * -20, 1, 0, 0);
        Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(MIDDLE_RIBBON), mPositions.mGetY(MIDDLE_RIBBON), (mRootDelta / 2 <= 0 ? 0 : mRootDelta / 2));
        Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);
        mDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Dividing each final position by mDelta, capped at 1, starts ribbons far out and pulls them
     * in. With mDelta 0.5 a ribbon sits at twice its final x and y; with mDelta 1 it sits at its
     * final place.
     */
    public void mAllRibbonInPortrait(float hDeltaTime) {
        if (mDelta <= 1) {
            mDelta += hDeltaTime;
        }
        for (int i = 0; i < mCurrentImages.length; i++) {
            if (mCurrentImages[i] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[i]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i) / (mDelta >= 1 ? 1 : mDelta), mPositions.mGetY(i) / (mDelta >= 1 ? 1 : mDelta), 0);
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);
                mDraw();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
        // Finished once mDelta reaches 1. The capped divisor keeps positions fixed from then on,
        // even if mDelta passes 1.
        mIsComplete = mDelta >= 1;
    }

    /**
     * Same fly-in as portrait for every slot except the middle one. mMiddleRibbonIn has already
     * brought that ribbon to its place, and it is drawn last at its fixed position.
     */
    public void mAllRibbonInLandscape(float hDeltaTime) {
        if (mDelta <= 1) {
            mDelta += hDeltaTime;
        }
        for (int i = 0; i < mCurrentImages.length; i++) {
            if (mCurrentImages[i] != -1 && i != MIDDLE_RIBBON) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[i]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i) / (mDelta >= 1 ? 1 : mDelta), mPositions.mGetY(i) / (mDelta >= 1 ? 1 : mDelta), 0);
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);
                mDraw();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        // An empty middle slot (-1) is skipped here, as the reload step skips its animation.
        if (mCurrentImages[MIDDLE_RIBBON] != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[MIDDLE_RIBBON]);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(MIDDLE_RIBBON), mPositions.mGetY(MIDDLE_RIBBON), mPositions.mGetZ(MIDDLE_RIBBON));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);
            mDraw();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        mIsComplete = mDelta >= 1;
    }

    /**
     * Static frame: draws each non-empty slot at its final position, with no timer and no change
     * to mIsComplete. Unlike mHomeToRibbons, its reload branch does not call mPageToast.
     */
    public void mRibbons() {
        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            GLTextures mCurrentRibbons = mTextureLink.mGetCurrent();
            mCurrentImages = mTextureLink.mGetTextures(mCurrentRibbons);
            mReloadContext = false;
        }
        GLES20.glUseProgram(mMainProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int i = 0; i < mCurrentImages.length; i++) {
            if (mCurrentImages[i] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[i]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);

                mDraw();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    /**
     * Blends the before set into the after set with the fade program. uTime runs from 0 to 1 over
     * 0.65 of mDelta, so mDelta 0.325 gives 0.5.
     */
    public void mDissolveRibbon(float hDeltaTime) {
        if (mReloadContext) {
            mFadeProgram = mProgramLink.mGetProgram(GLPrograms.FADE);
            GLTextures mBeforeRibbons = mTextureLink.mGetBefore();
            GLTextures mAfterRibbons = mTextureLink.mGetAfter();
            mBeforeImages = mTextureLink.mGetTextures(mBeforeRibbons);
            mAfterImages = mTextureLink.mGetTextures(mAfterRibbons);
            mTextureLink.mPageToast(mAfterRibbons);
            mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];
            mReloadContext = false;
        }
        if (mDelta < 0.65f) {
            mDelta += hDeltaTime;
        }

        GLES20.glUseProgram(mFadeProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mFadeProgram, "mMatrix");
        mTimeHandle = GLES20.glGetUniformLocation(mFadeProgram, "uTime");
        // Before textures go to unit 0 and after textures to unit 1, matching the binds in the
        // loop.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mFadeProgram, "uBefore"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mFadeProgram, "uAfter"), 1);

        GLES20.glUniform1f(mTimeHandle, mDelta / 0.65f >= 1 ? 1 : mDelta / 0.65f);

        // Loops over the after set's length, so the before set needs at least that many entries.
        // An empty slot on either side becomes the transparent texture, so an appearing or
        // vanishing ribbon blends with transparency.
        for (int i = 0; i < mAfterImages.length; i++) {
            int before = mValidateImage(mBeforeImages[i]);
            int after = mValidateImage(mAfterImages[i]);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, before);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, after);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);

            mDraw();
            // Unit 1 is active here, so only it is unbound; the next pass rebinds both units.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        mIsComplete = mDelta >= 0.65f;
    }

    /**
     * Same timing and texture units as mDissolveRibbon but with the burn program. It always draws
     * all SIZE_RIBBON slots, so both arrays must hold at least 10 entries.
     */
    public void mBurnRibbon(float hDeltaTime) {
        if (mReloadContext) {
            mBurnProgram = mProgramLink.mGetProgram(GLPrograms.BURN);
            GLTextures mBeforeRibbons = mTextureLink.mGetBefore();
            GLTextures mAfterRibbons = mTextureLink.mGetAfter();
            mBeforeImages = mTextureLink.mGetTextures(mBeforeRibbons);
            mAfterImages = mTextureLink.mGetTextures(mAfterRibbons);
            mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];
            mTextureLink.mPageToast(mAfterRibbons);
            mReloadContext = false;
        }
        if (mDelta < 0.65f) {
            mDelta += hDeltaTime;
        }

        GLES20.glUseProgram(mBurnProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mBurnProgram, "mMatrix");
        mTimeHandle = GLES20.glGetUniformLocation(mBurnProgram, "uTime");
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mBurnProgram, "uBefore"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mBurnProgram, "uAfter"), 1);

        GLES20.glUniform1f(mTimeHandle, mDelta / 0.65f >= 1 ? 1 : mDelta / 0.65f);

        for (int i = 0; i < SIZE_RIBBON; i++) {
            int before = mValidateImage(mBeforeImages[i]);
            int after = mValidateImage(mAfterImages[i]);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, before);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, after);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);

            mDraw();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        mIsComplete = mDelta >= 0.65f;
    }

    public void mMiddleRibbonOut(float hDeltaTime) {
        // Landscape exit of the middle ribbon, using the programs and mCurrentImages loaded by
        // mRibbonsToHome. It leaves mDelta and mIsComplete untouched.
        if (mMiddleRibbonDelta <= RIBBON_TO_HOME) {
            mMiddleRibbonDelta += hDeltaTime;
        }

        GLES20.glUseProgram(mScaleProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mScaleProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mScaleProgram, "uTexture");
        mTimeHandle = GLES20.glGetUniformLocation(mScaleProgram, "uTime");

        // The counter runs to 0.5 but the easing reads only up to 0.4, so the last stretch holds
        // its end value. With d the capped counter, uTime = (1 - d)^10: 1 at d 0, about 0.107 at
        // 0.2 and about 0.006 at 0.4.
        float mDelay = mMiddleRibbonDelta >= 0.4f ? 0.4f : mMiddleRibbonDelta;

        float mEaseDelta = (float) Math.pow(1 - mDelay, 10);
        GLES20.glUniform1f(mTimeHandle, mEaseDelta <= 0 ? 0 : mEaseDelta);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[MIDDLE_RIBBON]);
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(MIDDLE_RIBBON), mPositions.mGetY(MIDDLE_RIBBON), mPositions.mGetZ(MIDDLE_RIBBON));
        Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);
        mDraw();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


        // Meanwhile the other ribbons stay at their final positions, drawn with the main program.
        GLES20.glUseProgram(mMainProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int i = 0; i < mCurrentImages.length; i++) {
            if (i != MIDDLE_RIBBON && mCurrentImages[i] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[i]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i), mPositions.mGetY(i), mPositions.mGetZ(i));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);

                mDraw();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    /**
     * Reverse of the fly-in: positions are divided by 1 - mDelta. mDelta 0.5 doubles x and y and
     * 0.75 quadruples them, pushing ribbons outward. The middle slot is skipped, since
     * mMiddleRibbonOut has already run. Finished at mDelta 1.
     */
    public void mOutLandscape(float hDeltaTime) {
        if (mDelta <= 1) {
            mDelta += hDeltaTime;
        }

        GLES20.glUseProgram(mMainProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int i = 0; i < mCurrentImages.length; i++) {
            if (i != MIDDLE_RIBBON && mCurrentImages[i] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[i]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i) / (1 - mDelta <= 0 ? 0 : 1 - mDelta), mPositions.mGetY(i) / (1 - mDelta <= 0 ? 0 : 1 - mDelta), mPositions.mGetZ(i));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);

                mDraw();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        mIsComplete = mDelta >= 1;
    }

    /**
     * Same outward motion as mOutLandscape but for every non-empty slot, middle included, since
     * portrait has no separate middle phase.
     */
    public void mOutPortrait(float hDeltaTime) {
        if (mDelta <= 1) {
            mDelta += hDeltaTime;
        }

        GLES20.glUseProgram(mMainProgram);

        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int i = 0; i < mCurrentImages.length; i++) {
            if (mCurrentImages[i] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[i]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(i) / (1 - mDelta <= 0 ? 0 : 1 - mDelta), mPositions.mGetY(i) / (1 - mDelta <= 0 ? 0 : 1 - mDelta), mPositions.mGetZ(i));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0);

                mDraw();
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        mIsComplete = mDelta >= 1;
    }

    /**
     * Exit animation, mirroring mHomeToRibbons. Both the main and scale programs are loaded
     * because landscape first runs mMiddleRibbonOut until mMiddleRibbonDelta reaches 0.5, then
     * mOutLandscape. Portrait goes straight to mOutPortrait.
     */
    public void mRibbonsToHome(float hDeltaTime) {
        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            mScaleProgram = mProgramLink.mGetProgram(GLPrograms.SCALE);
            GLTextures mCurrentRibbons = mTextureLink.mGetCurrent();
            mCurrentImages = mTextureLink.mGetTextures(mCurrentRibbons);
            // No middle ribbon image: skip its closing animation
            if (mCurrentImages[MIDDLE_RIBBON] == -1) {
                mMiddleRibbonDelta = RIBBON_TO_HOME;
            }
            mReloadContext = false;
        }

        if (mPositions.mIsPortrait) {
            mOutPortrait(hDeltaTime);
        } else {
            if (mMiddleRibbonDelta >= RIBBON_TO_HOME) {
                mOutLandscape(hDeltaTime);
            } else {
                mMiddleRibbonOut(hDeltaTime);
            }
        }
    }

    /**
     * True in portrait, which has no middle phase. Otherwise true once mMiddleRibbonDelta reaches
     * 1 when the shader state is GLExecute.HOME_TO_RIBBON, or 0.5 in any other state.
     */
    public boolean mDrawToHome() {
        float mValue = mShaderLink.mGetState() == GLExecute.HOME_TO_RIBBON ? HOME_TO_RIBBON : RIBBON_TO_HOME;
        return (mPositions.mIsPortrait || mMiddleRibbonDelta >= mValue);
    }

    @Override
    public void mSetOrientation(float mRatio, boolean mOrientation) {
        mPositions.mSetOrientation(mRatio, mOrientation);
    }

    @Override
    public void mClearData() {
        mDelta = 0;
        mMiddleRibbonDelta = 0;
        mReloadContext = true;
        mIsComplete = false;
    }

    /**
     * Maps the empty marker -1 to the transparent texture loaded by the dissolve or burn reload.
     * Any other id passes through unchanged.
     */
    public int mValidateImage(int mImage) {
        return (mImage == -1 ? mTransparentImage : mImage);
    }

    @Override
    public boolean mIsComplete() {
        return mIsComplete;
    }

    /**
     * One position per slot plus a quad scale shared by all slots; mSetOrientation fills them for
     * the current orientation.
     */
    private class RibbonPositions {
        public GLVec[] mPos = new GLVec[SIZE_RIBBON];
        public float mSize;
        public boolean mIsPortrait;
        public float mUp, mDown;

        public RibbonPositions() {
            for (int i = 0; i < SIZE_RIBBON; i++) {
                mPos[i] = new GLVec();
            }
            mSize = 0.9f;
            mUp = 1;
            mDown = -1;
        }

        /**
         * x spans -mRatio to mRatio. Portrait uses scale 0.9, columns at ±mRatio/1.3 and rows at y
         * 1, 0.5, 0, -0.5 and -1; mRatio 0.6 puts the columns near ±0.46. Landscape uses scale
         * 1.75 and rows of 2, 3, 2 and 3 at y about 1.11, 0.36, -0.36 and -1.11. This centres slot
         * 3 at x 0 only in landscape, while portrait puts it in the right column of row two. Every
         * z is 0.
         */
        public void mSetOrientation(float mRatio, boolean mIsPortrait) {
            this.mIsPortrait = mIsPortrait;
            float mLeft = -mRatio, mRight = mRatio;
            if (mIsPortrait) {
                mSize = 0.9f;
                mPos[0].mSetPositions(mLeft / 1.3f, mUp, -0);
                mPos[1].mSetPositions(mRight / 1.3f, mUp, -0);
                mPos[2].mSetPositions(mLeft / 1.3f, mUp / 2, -0);
                mPos[3].mSetPositions(mRight / 1.3f, mUp / 2, -0);
                mPos[4].mSetPositions(mLeft / 1.3f, 0, -0);
                mPos[5].mSetPositions(mRight / 1.3f, 0, -0);
                mPos[6].mSetPositions(mLeft / 1.3f, mDown / 2, -0);
                mPos[7].mSetPositions(mRight / 1.3f, mDown / 2, -0);
                mPos[8].mSetPositions(mLeft / 1.3f, mDown, -0);
                mPos[9].mSetPositions(mRight / 1.3f, mDown, -0);
            } else {
                mSize = 1.75f;
                mPos[0].mSetPositions(mLeft / 2, mUp / 0.9f, -0);
                mPos[1].mSetPositions(mRight / 2, mUp / 0.9f, -0);
                mPos[2].mSetPositions(mLeft, mUp / 2.75f, -0);
                mPos[3].mSetPositions(0, mUp / 2.75f, -0);
                mPos[4].mSetPositions(mRight, mUp / 2.75f, -0);
                mPos[5].mSetPositions(mLeft / 2, mDown / 2.75f, -0);
                mPos[6].mSetPositions(mRight / 2, mDown / 2.75f, -0);
                mPos[7].mSetPositions(mLeft, mDown / 0.9f, -0);
                mPos[8].mSetPositions(0, mDown / 0.9f, -0);
                mPos[9].mSetPositions(mRight, mDown / 0.9f, -0);
            }
        }

        /**
         * Reads mPos directly, so position must be 0..9.
         */
        public float mGetX(int position) {
            return mPos[position].getX();
        }

        public float mGetY(int position) {
            return mPos[position].getY();
        }

        public float mGetZ(int position) {
            return mPos[position].getZ();
        }
    }

}
