/*
 * Draws up to nine rank textures with OpenGL ES 2.0 and animates the transitions between them: a
 * static draw, a dissolve or burn cross-fade from a before set to an after set, and fly-in and
 * fly-out moves between the home screen and the ranks. Each frame method takes the elapsed time
 * and, when mReloadContext is set, first fetches its programs and textures. It then advances
 * mDelta (and, for the middle slot, mMiddleDelta), builds a model matrix per slot from
 * RankPositions and calls mDraw. mClearData resets these timers and flags before a new transition,
 * and mSetOrientation fills the positions that every draw reads.
 */
package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class GLRank extends GLFoundation {

    /**
     * Slot positions and quad size for the current orientation; all draw paths read from it by
     * slot index.
     */
    private RankPositions mPositions = new RankPositions();

    private int mScaleProgram;
    private int mMainProgram;
    private int mFadeProgram;
    private int mBurnProgram;
    /**
     * Texture ids per slot, where -1 marks an empty slot that is skipped or replaced by
     * mTransparentImage.
     */
    private int[] mCurrentImages;
    private int[] mBeforeImages;
    private int[] mAfterImages;
    private int mTransparentImage;

    /**
     * Progress of the middle slot's own animation, separate from mDelta; comparing it with
     * RANK_TO_HOME or HOME_TO_RANK decides when the portrait middle phase is over.
     */
    private float mMiddleDelta = 0f;
    /**
     * mMiddleOut runs until mMiddleDelta reaches 0.5; mMiddleIn runs until it reaches 1.0.
     */
    private final float RANK_TO_HOME = 0.5f;
    private final float HOME_TO_RANK = 1.0f;
    /**
     * Index of the portrait centre slot, placed at (0, 0) by mSetOrientation.
     */
    private final int MIDDLE_RANK = 4;
    private final int SIZE_RANK = 9;

    /**
     * Draws every non-empty slot at its resting position with no animation and never sets
     * mIsComplete.
     */
    public void mRanks(float mDeltaTime) {

        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            GLTextures mCurrent = mTextureLink.mGetCurrent();
            mCurrentImages = mTextureLink.mGetTextures(mCurrent);
            mReloadContext = false;
        }

        GLES20.glUseProgram(mMainProgram);
        // Uniform handles are looked up every frame because other methods bind different programs
        // into the same shared handle fields.
        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int count = 0; count < mCurrentImages.length; count++) {
            if (mCurrentImages[count] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[count]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count), mPositions.mGetY(count), mPositions.mGetZ(count));
                // A z scale of 0 flattens the quad onto the slot plane.
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
                mDraw();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    /**
     * Cross-fades each slot from its before texture to its after texture over 0.65 s using the
     * fade program.
     */
    public void mDissolveRank(float mDeltaTime) {

        if (mReloadContext) {
            mFadeProgram = mProgramLink.mGetProgram(GLPrograms.FADE);

            GLTextures mBefore = mTextureLink.mGetBefore();
            GLTextures mAfter = mTextureLink.mGetAfter();
            mBeforeImages = mTextureLink.mGetTextures(mBefore);
            mAfterImages = mTextureLink.mGetTextures(mAfter);

            mTextureLink.mPageToast(mAfter);

            mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];

            mReloadContext = false;
        }

        // The timer stops advancing once it reaches 0.65, but the last step can overshoot, e.g.
        // 0.6 + 0.1 gives 0.7.
        if (mDelta < 0.65f) {
            mDelta += mDeltaTime;
        }

        GLES20.glUseProgram(mFadeProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mFadeProgram, "mMatrix");
        mTimeHandle = GLES20.glGetUniformLocation(mFadeProgram, "uTime");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mFadeProgram, "uBefore"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mFadeProgram, "uAfter"), 1);
        // Normalises progress to 0..1 for the shader: mDelta 0.325 gives 0.5, and an overshoot
        // such as 0.7 is clamped to 1.0.
        GLES20.glUniform1f(mTimeHandle, mDelta / 0.65f >= 1.0f ? 1.0f : mDelta / 0.65f);

        // The count runs over the after array and indexes the before array with the same value, so
        // the before array must be at least as long.
        for (int count = 0; count < mAfterImages.length; count++) {
            // Empty slots become the transparent texture, so a slot fades in from nothing or fades
            // out to nothing.
            int mBeforeImage = mValidateImage(mBeforeImages[count]);
            int mAfterImage = mValidateImage(mAfterImages[count]);

            // The before texture goes on unit 0 and the after texture on unit 1, matching the
            // uBefore and uAfter samplers set above.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBeforeImage);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAfterImage);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count), mPositions.mGetY(count), mPositions.mGetZ(count));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);

            mDraw();

            // Unit 1 is still active here, so only the after texture is unbound; unit 0 is rebound
            // on the next iteration.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        mIsComplete = mDelta >= 0.65f;
    }

    /**
     * Same timing and texture pairing as mDissolveRank, but it uses the burn program and loops
     * over a fixed SIZE_RANK, so both arrays need nine entries.
     */
    public void mBurnRank(float mDeltaTime) {

        if (mReloadContext) {
            mBurnProgram = mProgramLink.mGetProgram(GLPrograms.BURN);

            GLTextures mBefore = mTextureLink.mGetBefore();
            GLTextures mAfter = mTextureLink.mGetAfter();
            mBeforeImages = mTextureLink.mGetTextures(mBefore);
            mAfterImages = mTextureLink.mGetTextures(mAfter);
            mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];

            mTextureLink.mPageToast(mAfter);

            mReloadContext = false;
        }

        if (mDelta < 0.65f) {
            mDelta += mDeltaTime;
        }

        GLES20.glUseProgram(mBurnProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mBurnProgram, "mMatrix");
        mTimeHandle = GLES20.glGetUniformLocation(mBurnProgram, "uTime");

        GLES20.glUniform1i(GLES20.glGetUniformLocation(mBurnProgram, "uBefore"), 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mBurnProgram, "uAfter"), 1);
        GLES20.glUniform1f(mTimeHandle, mDelta / 0.65f >= 1.0f ? 1.0f : mDelta / 0.65f);

        for (int count = 0; count < SIZE_RANK; count++) {
            int mBeforeImage = mValidateImage(mBeforeImages[count]);
            int mAfterImage = mValidateImage(mAfterImages[count]);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBeforeImage);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAfterImage);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count), mPositions.mGetY(count), mPositions.mGetZ(count));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);

            mDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        mIsComplete = mDelta >= 0.65f;
    }

    /**
     * Plays the home-to-ranks entry: in portrait the middle slot tilts in first and then the
     * others fly in, while in landscape all slots fly in together.
     */
    public void mHomeToRanks(float mDeltaTime) {

        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);

            GLTextures mCurrent = mTextureLink.mGetCurrent();
            mCurrentImages = mTextureLink.mGetTextures(mCurrent);
            // An empty middle slot starts mMiddleDelta at its finish value, so portrait skips
            // mMiddleIn and goes straight to mAllInPortrait.
            if (mCurrentImages[MIDDLE_RANK] == -1) {
                mMiddleDelta = HOME_TO_RANK;
            }

            mTextureLink.mPageToast(mCurrent);

            mReloadContext = false;
        }

        GLES20.glUseProgram(mMainProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        if (mPositions.mIsPortrait) {
            if (mMiddleDelta >= HOME_TO_RANK) {
                mAllInPortrait(mDeltaTime);
            } else {
                mMiddleIn(mDeltaTime);
            }
        } else {
            mAllInLandscape(mDeltaTime);
        }
    }

    /**
     * Tilts the middle slot flat over about 0.67 s, since progress advances at 1.5 times the frame
     * time until it passes 1.0.
     */
    public void mMiddleIn(float mDeltaTime) {

        if (mMiddleDelta <= HOME_TO_RANK) {
            mMiddleDelta += mDeltaTime * 1.5f;
        }

        // Tilt is the remaining progress, floored at 0. For example mMiddleDelta 0.5 gives tilt
        // 0.5, a rotation of -10 degrees about x and a z offset of 0.25; at 1.0 or more the quad
        // lies flat at z 0.
        float mTilt = 1.0f - mMiddleDelta;
        mTilt = mTilt > 0.0f ? mTilt : 0.0f;
        float mMiddleRank = -20 * mTilt;

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[MIDDLE_RANK]);

        Matrix.setIdentityM(mModelMatrix, 0);
        // rotateM post-multiplies, so vertices are scaled and translated to the slot first and
        // then rotated about the x axis through the origin.
        Matrix.rotateM(mModelMatrix, 0, mMiddleRank, 1.0f, 0.0f, 0.0f);
        Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(MIDDLE_RANK), mPositions.mGetY(MIDDLE_RANK), mTilt / 2 > 0.0f ? mTilt / 2 : 0.0f);
        Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);

        mDraw();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Every slot flies in from far out, because its position is divided by progress clamped to 1.
     * At mDelta 0.5 the position is twice its resting distance, and at 0.1 it is ten times.
     */
    public void mAllInLandscape(float mDeltaTime) {

        // mDelta is advanced before the divide, so on the first frame it equals that frame's time.
        if (mDelta <= 1.0f) {
            mDelta += mDeltaTime;
        }

        for (int count = 0; count < mCurrentImages.length; count++) {
            if (mCurrentImages[count] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[count]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count) / (mDelta >= 1.0f ? 1.0f : mDelta), mPositions.mGetY(count) / (mDelta >= 1.0f ? 1.0f : mDelta), 0.0f);
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
                mDraw();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        mIsComplete = mDelta >= 1.0f;
    }

    /**
     * Same fly-in as landscape but skips the middle slot, which mMiddleIn has already settled and
     * which is drawn afterwards at rest.
     */
    public void mAllInPortrait(float mDeltaTime) {

        if (mDelta <= 1.0f) {
            mDelta += mDeltaTime;
        }

        for (int count = 0; count < mCurrentImages.length; count++) {
            if (mCurrentImages[count] != -1 && count != MIDDLE_RANK) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[count]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count) / (mDelta >= 1.0f ? 1.0f : mDelta), mPositions.mGetY(count) / (mDelta >= 1.0f ? 1.0f : mDelta), 0.0f);
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
                mDraw();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        // The middle slot is drawn last at its fixed position, on top of the incoming slots.
        if (mCurrentImages[MIDDLE_RANK] != -1) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[MIDDLE_RANK]);

            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(MIDDLE_RANK), mPositions.mGetY(MIDDLE_RANK), mPositions.mGetZ(MIDDLE_RANK));
            Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
            mDraw();

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        mIsComplete = mDelta >= 1.0f;
    }

    /**
     * Plays the ranks-to-home exit, which is the reverse of mHomeToRanks and uses the scale
     * program for the middle slot.
     */
    public void mRanksToHome(float mDeltaTime) {

        if (mReloadContext) {
            mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
            mScaleProgram = mProgramLink.mGetProgram(GLPrograms.SCALE);

            GLTextures mCurrent = mTextureLink.mGetCurrent();
            mCurrentImages = mTextureLink.mGetTextures(mCurrent);
            // An empty middle slot sets mMiddleDelta to 0.5 at once, so portrait skips mMiddleOut.
            if (mCurrentImages[MIDDLE_RANK] == -1) {
                mMiddleDelta = RANK_TO_HOME;
            }

            mReloadContext = false;
        }

        // Portrait first plays mMiddleOut until mMiddleDelta reaches 0.5, then moves the outer
        // slots out; landscape moves all slots out together.
        if (mPositions.mIsPortrait) {
            // RANK_TO_HOME is the value mDrawToHome uses for this direction.
            if (mMiddleDelta >= RANK_TO_HOME) {
                mAllOutPortrait(mDeltaTime);
            } else {
                mMiddleOut(mDeltaTime);
            }
        } else {
            mAllOutLandscape(mDeltaTime);
        }
    }

    /**
     * Pushes the outer slots away by dividing each position by the remaining time, floored at
     * 0.001. mDelta 0.5 doubles the distance, 0.9 multiplies it by ten, and from 0.999 on it is
     * 1000 times. The middle slot is not drawn because mMiddleOut has already removed it.
     */
    public void mAllOutPortrait(float mDeltaTime) {

        if (mDelta <= 1.0f) {
            mDelta += mDeltaTime;
        }

        GLES20.glUseProgram(mMainProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int count = 0; count < mCurrentImages.length; count++) {
            if (count != MIDDLE_RANK && mCurrentImages[count] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[count]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count) / (1.0f - mDelta > 0.001f ? 1.0f - mDelta : 0.001f), mPositions.mGetY(count) / (1.0f - mDelta > 0.001f ? 1.0f - mDelta : 0.001f), mPositions.mGetZ(count));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
                mDraw();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        mIsComplete = mDelta >= 1.0f;
    }

    /**
     * Same outward push as mAllOutPortrait, but it includes the middle slot because landscape has
     * no separate middle phase.
     */
    public void mAllOutLandscape(float mDeltaTime) {

        if (mDelta <= 1.0f) {
            mDelta += mDeltaTime;
        }

        GLES20.glUseProgram(mMainProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int count = 0; count < mCurrentImages.length; count++) {
            if (mCurrentImages[count] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[count]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count) / (1.0f - mDelta > 0.001f ? 1.0f - mDelta : 0.001f), mPositions.mGetY(count) / (1.0f - mDelta > 0.001f ? 1.0f - mDelta : 0.001f), mPositions.mGetZ(count));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
                mDraw();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }

        mIsComplete = mDelta >= 1.0f;
    }

    /**
     * Draws the middle slot with the scale program while the other slots stay at rest. Each frame
     * rebinds the main program before the outer slots are drawn.
     */
    public void mMiddleOut(float mDeltaTime) {

        float mExplode;

        if (mMiddleDelta <= RANK_TO_HOME) {
            mMiddleDelta += mDeltaTime;
        }

        GLES20.glUseProgram(mScaleProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mScaleProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mScaleProgram, "uTexture");
        mTimeHandle = GLES20.glGetUniformLocation(mScaleProgram, "uTime");

        // Progress is capped at 0.4 and then mapped through (1 - p)^10. At 0 this gives 1, at 0.2
        // about 0.107, and from 0.4 on about 0.006, so uTime falls steeply early on.
        mExplode = mMiddleDelta >= 0.4f ? 0.4f : mMiddleDelta;
        mExplode = (float) Math.pow(1.0f - mExplode, 10.0);

        GLES20.glUniform1f(mTimeHandle, mExplode > 0.0f ? mExplode : 0.0f);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[MIDDLE_RANK]);

        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(MIDDLE_RANK), mPositions.mGetY(MIDDLE_RANK), mPositions.mGetZ(MIDDLE_RANK));
        Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);

        mDraw();

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // The main program and its handles are restored, because the scale program's handles are
        // still in the shared fields.
        GLES20.glUseProgram(mMainProgram);
        mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1i(mTextureHandle, 0);

        for (int count = 0; count < mCurrentImages.length; count++) {
            if (count != MIDDLE_RANK && mCurrentImages[count] != -1) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCurrentImages[count]);

                Matrix.setIdentityM(mModelMatrix, 0);
                Matrix.translateM(mModelMatrix, 0, mPositions.mGetX(count), mPositions.mGetY(count), mPositions.mGetZ(count));
                Matrix.scaleM(mModelMatrix, 0, mPositions.mSize, mPositions.mSize, 0f);
                mDraw();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    @Override
    public boolean mIsComplete() {
        return mIsComplete;
    }

    @Override
    public void mSetOrientation(float ratio, boolean mIsPortrait) {
        mPositions.mSetOrientation(ratio, mIsPortrait);
    }

    /**
     * Zeroes both timers and sets mReloadContext, so the next frame method fetches its programs
     * and textures again.
     */
    @Override
    public void mClearData() {
        mDelta = 0.0f;
        mMiddleDelta = 0.0f;
        mReloadContext = true;
        mIsComplete = false;
    }

    // This is needed to determine if we can draw the HOME Screen portrait
    public boolean mDrawToHome() {

        // The threshold follows the current shader state: 1.0 while going from home to ranks, and
        // 0.5 for any other state.
        float incomingTextureDelta = mShaderLink.mGetState() == GLExecute.HOME_TO_RANK ? HOME_TO_RANK : RANK_TO_HOME;

        // Landscape always allows the draw. Portrait allows it only once the middle phase is done,
        // e.g. leaving the ranks with mMiddleDelta 0.3 returns false.
        return !mPositions.mIsPortrait || mMiddleDelta >= incomingTextureDelta;
    }

    /**
     * Maps the empty-slot marker -1 to mTransparentImage and returns any other id unchanged.
     */
    public int mValidateImage(int mImage) {
        return mImage == -1 ? mTransparentImage : mImage;
    }

    /**
     * Holds nine slot positions and a shared quad size, laid out for portrait or landscape by
     * mSetOrientation.
     */
    private class RankPositions {

        public GLVec[] mPos = new GLVec[SIZE_RANK];
        public float mSize;
        public float mUp;
        public float mDown;

        public boolean mIsPortrait;

        public RankPositions() {
            for (int count = 0; count < mPos.length; count++) {
                mPos[count] = new GLVec();
            }

            // Default size and row bounds, used until mSetOrientation runs; before that call all
            // nine positions keep whatever GLVec starts with.
            mSize = 1.25f;
            mUp = 1.0f;
            mDown = -1.0f;
        }

        /**
         * Portrait uses a 3 by 3 grid with x at -ratio, 0 and ratio, and rows at about 0.87, 0 and
         * -1.03. Landscape puts five slots on a top row at y of about 0.667 and four below at
         * -0.667. With ratio 1.5 the top x values are -1.875, -0.909, 0, 0.909 and 1.875, and the
         * bottom ones are -1.5, -0.5, 0.5 and 1.5.
         */
        public void mSetOrientation(float ratio, boolean mIsPortrait) {
            this.mIsPortrait = mIsPortrait;

            float mLeft = -ratio;
            float mRight = ratio;

            if (mIsPortrait) {
                mSize = 0.8f;
                mPos[0].mSetPositions(mLeft, mUp / 1.15f, 0f);
                mPos[1].mSetPositions(0f, mUp / 1.15f, 0f);
                mPos[2].mSetPositions(mRight, mUp / 1.15f, 0f);
                mPos[3].mSetPositions(mLeft, 0f, 0f);
                mPos[4].mSetPositions(0f, 0f, 0f);
                mPos[5].mSetPositions(mRight, 0f, 0f);
                mPos[6].mSetPositions(mLeft, mDown / 0.975f, 0f);
                mPos[7].mSetPositions(0f, mDown / 0.975f, 0f);
                mPos[8].mSetPositions(mRight, mDown / 0.975f, 0f);
            } else {
                mSize = 1.2f;
                mPos[0].mSetPositions(mLeft / 0.8f, mUp / 1.5f, 0f);
                mPos[1].mSetPositions(mLeft / 1.65f, mUp / 1.5f, 0f);
                mPos[2].mSetPositions(0f, mUp / 1.5f, 0f);
                mPos[3].mSetPositions(mRight / 1.65f, mUp / 1.5f, 0f);
                mPos[4].mSetPositions(mRight / 0.8f, mUp / 1.5f, 0f);
                mPos[5].mSetPositions(mLeft, mDown / 1.5f, 0f);
                mPos[6].mSetPositions(mLeft / 3.0f, mDown / 1.5f, 0f);
                mPos[7].mSetPositions(mRight / 3.0f, mDown / 1.5f, 0f);
                mPos[8].mSetPositions(mRight, mDown / 1.5f, 0f);
            }
        }

        /**
         * Any count outside 0..8 throws ArrayIndexOutOfBoundsException, so image arrays longer
         * than nine entries cannot be drawn.
         */
        public float mGetX(int count) {
            return mPos[count].getX();
        }

        public float mGetY(int count) {
            return mPos[count].getY();
        }

        public float mGetZ(int count) {
            return mPos[count].getZ();
        }
    }
}
