package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Deployment Time OpenGL ES Class which uses two shaders (main and time). Here
 * we handle all phases and perform the initialisation steps.
 * 
 */
public class GLDeploy extends GLFoundation {
	// DEPLOYMENT TIME VARIABLES, positions and GL handles
	private int mMainProgram, mTimeProgram, mTransparentImage;

	private int[] mDeployMain, mDeploySilver;

	// INTERNAL FIELDS
	private final int DIGIT_SIZE = 11, DEPLOY_SIZE = 3;
	private DeployPositions mPositions = new DeployPositions();
	private float[] mDigitDelta = new float[DIGIT_SIZE];
	private final int CALENDAR = 1, SILVER_DASH = 3, GOLD_DASH = 4, CALENDAR_START = 2, CALENDAR_END = 5;
	private final int PERCENTAGE_FIRST = 0, PERCENTAGE_SECOND = 1, CALENDAR_FIRST = 2, CALENDAR_SECOND = 3, CALENDAR_THIRD = 4;

	// TIME PROCESSING VARIABLES
	private int[] mBeforeDigits, mAfterDigits;
	private ArrayList<Integer> mProcessedDigits;
	private Calendar mNowTime, mDeployTime;
	private boolean mTwoCalendarDays;
	private int mPercentageCal;
	private long mDeployEndTime;

	/**
	 * Class constructor.
	 */
	public GLDeploy() {
		// Fills arrays
		mBeforeDigits = new int[DIGIT_SIZE];
		mAfterDigits = new int[DIGIT_SIZE];
		Arrays.fill(mDigitDelta, 0.0f);
		Arrays.fill(mBeforeDigits, -2);
		Arrays.fill(mAfterDigits, -1);

		// Processed digits and time extraction
		mProcessedDigits = new ArrayList<Integer>();
		mNowTime = Calendar.getInstance();
		mDeployTime = Calendar.getInstance();

		// Special flag and deployment percentage
		mTwoCalendarDays = false;
		mPercentageCal = 0;
		mDeployEndTime = 0;
	}

	/**
	 * Main program initialisation and GL handles acquisition.
	 */
	private void mMainProgram() {
		// Program acquisition and use
		mMainProgram = mProgramLink.mGetProgram(GLPrograms.MAIN);
		GLES20.glUseProgram(mMainProgram);

		// Handle acquisition for the variables
		mMatrixHandle = GLES20.glGetUniformLocation(mMainProgram, "mMatrix");
		mTextureHandle = GLES20.glGetUniformLocation(mMainProgram, "uTexture");

		// Activate texture and send number of texture to shader
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glUniform1i(mTextureHandle, 0);
	}

	/**
	 * DEPLOY TO MAIN - Time program initialisation and GL handles acquisition.
	 */
	private void mTimeProgram() {
		// Program acquisition and use
		mTimeProgram = mProgramLink.mGetProgram(GLPrograms.TIME);
		GLES20.glUseProgram(mTimeProgram);

		// Handle acquisition for the variables
		mMatrixHandle = GLES20.glGetUniformLocation(mTimeProgram, "mMatrix");
		mTimeHandle = GLES20.glGetUniformLocation(mTimeProgram, "uTime");

		// Image send to shader GL variable
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mTimeProgram, "uBefore"), 0);
		GLES20.glUniform1i(GLES20.glGetUniformLocation(mTimeProgram, "uAfter"), 1);
	}

	/**
	 * Checks if we are in landscape and if passed index is a dash.
	 * 
	 * @param mCount
	 * @return
	 */
	private boolean isLandscapeDash(int mCount) {
		// Returns true if landscape and count is within dash bounds
		return !mPositions.mIsPortrait && (mCount >= CALENDAR_START && mCount < CALENDAR_END);
	}

	/**
	 * Checks if we are in landscape and if passed index is calendar.
	 * 
	 * @param mCount
	 * @return
	 */
	private boolean isLandscapeCalendar(int mCount) {
		// Returns true if landscape and given count is CALENDAR
		return !mPositions.mIsPortrait && mCount == CALENDAR;
	}

	/**
	 * Obtains required position for given dash.
	 * 
	 * @param mPosition
	 * @return
	 */
	private int mGetPosition(int mPosition) {
		// Mirror calendar index for the landscape copy
		switch (mPosition) {
		case 2:
			return 4;
		case 4:
			return 2;
		default:
			return 3;
		}
	}

	/**
	 * Recursive collection of every digit present in given integer.
	 * 
	 * @param num
	 */
	private void mCollectDigits(int num) {
		if (num / 10 > 0) {
			mCollectDigits(num / 10);
		}
		mProcessedDigits.add(num % 10);
	}

	/**
	 * Obtains X position for given corrected item position in Portrait orientation.
	 * 
	 * @param mCount
	 * @return
	 */
	private float mCorrectPortrait(int mCount) {
		// Local variable to hold result vector
		float mTweakPosition = 0.0f;

		// Switch Vector OBJECT and get correct X coordinate
		switch (mCount) {
		case CALENDAR_SECOND:
			mTweakPosition = mPositions.mCalendarSecondX;
			break;
		case CALENDAR_THIRD:
			mTweakPosition = mPositions.mCalendarThirdX;
			break;
		}

		return mTweakPosition;
	}

	/**
	 * Obtains X position for given corrected item position in Landscape orientation.
	 * 
	 * @param mCount
	 * @return
	 */
	private float mCorrectLandscape(int mCount) {
		// Local variable to hold result vector
		float mTweakPosition = 0.0f;

		// Switch Vector OBJECT and get correct X coordinate
		switch (mCount) {
		case CALENDAR_SECOND:
			mTweakPosition = mPositions.mCalendarThirdX;
			break;
		case CALENDAR_THIRD:
			mTweakPosition = mPositions.mCalendarSecondX;
			break;
		}

		return mTweakPosition;
	}

	/**
	 * Checks if passed integer does match any calendar digit indices.
	 * 
	 * @param mCount
	 * @return
	 */
	private boolean mCalendarDigits(int mCount) {
		// Local variable to hold result
		boolean mIsCalendar;

		// Switch count and sets mIsCalendar
		switch (mCount) {
		case CALENDAR_START:
		case CALENDAR_SECOND:
		case CALENDAR_END - 1:
			mIsCalendar = true;
			break;
		default:
			mIsCalendar = false;
		}

		return mIsCalendar;
	}

	/**
	 * HOME TO DEPLOY - All items move from their current position to their deployment position. The
	 * deployment is performed following a cubic Bezier curve. + Special landscape case and dash
	 * ignorance method need to be applied too.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mHomeToDeploy(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mReloadContext = false;
		}

		// Delta control and animation condition match results
		if (mDelta <= 1.1f) {
			// The division by 1.1 stretches the 1.1 delta range to about one second of frame time.
			mDelta += (mDeltaTime / 1.1f);
		}

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Initial start curve positions
			mPositions.mStartCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, false);

			// Bind active image before new model matrix construction and rendering
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count],
					0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// Landscape start curve positions
				mPositions.mStartLandscapeCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, false);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count],
						0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// Bind active image
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[SILVER_DASH]);

		// DEPLOYMENT PORTION
		for (int count = 0; count < DIGIT_SIZE; count++) {
			// Initial start curve positions
			mPositions.mStartCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, true);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeDash(count)) {
				// Landscape start curve positions
				mPositions.mStartLandscapeCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, true);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
				mDraw();
			}
		}

		// Unbind active image
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);

		// Transition complete
		mIsComplete = mDelta >= 1.1f;
	}

	/**
	 * DEPLOYMENT SCREEN - All items are static, ready to be used and a gold dash cycles through all
	 * digit positions.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployNotSet(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mReloadContext = false;
		}

		// Update delta time variable with given delta time
		mDelta += (mDeltaTime / 1.1f);

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// Calendar Rendering Loop
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDeployPos[count].getX(),
					mPositions.mDeployPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDeployPos[count].getX()),
						mPositions.mDeployPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// DASH MOVEMENT LOGIC
		if (mDelta >= 0.3f) {
			mPositions.mDashPos = (mPositions.mDashPos == DIGIT_SIZE - 1) ? 0 : mPositions.mDashPos + 1;
			mDelta = 0.0f;
		}

		// Save dash position because it is used inside for below
		int mDash = mPositions.mDashPos;

		// Deployment Rendering Loop
		for (int count = 0; count < DIGIT_SIZE; count++) {
			// Swap image according to dash calendar
			int mImageToBind = (count == mDash) ? mDeployMain[GOLD_DASH] : mDeployMain[SILVER_DASH];

			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mImageToBind);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDigitPos[count].getX(),
					mPositions.mDigitPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeDash(count)) {
				// Landscape position
				int mPosition = mGetPosition(count);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDigitPos[mPosition].getX()),
						mPositions.mDigitPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}
	}

	/**
	 * DEPLOY BEGIN - All items fade in to their initial positions.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployBegin(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mReloadContext = false;
		}

		// Delta control and animation condition match results
		mDelta += (mDelta <= 1.75f) ? mDeltaTime : 0.0f;
		mIsComplete = mDelta >= 1.75f;

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDeployPos[count].getX(),
					mPositions.mDeployPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (!mPositions.mIsPortrait && count == CALENDAR) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDeployPos[count].getX()),
						mPositions.mDeployPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// DEPLOYMENT PORTION
		for (int count = 0; count < DIGIT_SIZE; count++) {
			// Obtain correct image called by given position
			int mDashToBind = mDeployBeginAnimation(mDelta, count);

			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[mDashToBind]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDigitPos[count].getX(),
					mPositions.mDigitPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeDash(count)) {
				// Landscape position
				int mPosition = mGetPosition(count);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDigitPos[mPosition].getX()),
						mPositions.mDigitPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}
	}

	/**
	 * Obtains current image showed by given position according to current time delta.
	 * 
	 * @param mTime
	 * @param mCount
	 * @return new image to load
	 */
	private int mDeployBeginAnimation(float mTime, int mCount) {
		// Local variable to hold result
		int mImage;

		// Switch count and set draw logic
		switch (mCount) {
		case CALENDAR_START:
		case CALENDAR_SECOND:
		case CALENDAR_END - 1:
			// The gold dash appears in stages. Percentage slots turn gold after 0.5, calendar
			// slots after 1.0, and time slots after 1.5. All are gold before the phase completes
			// at 1.75.
			mImage = (mTime > 1.0f) ? GOLD_DASH : SILVER_DASH;
			break;
		case PERCENTAGE_FIRST:
		case PERCENTAGE_SECOND:
			mImage = (mTime > 0.5f) ? GOLD_DASH : SILVER_DASH;
			break;
		default:
			mImage = (mTime > 1.5f) ? GOLD_DASH : SILVER_DASH;
		}

		return mImage;
	}

	/**
	 * DEPLOY TO MAIN - All items are static, ready to be managed and in particular the background
	 * silver deployment numbers animate during this phase.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployToMain(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			// The time program sets its sampler units here, so it must be prepared before any
			// transition draws. Each call leaves its own program bound.
			mTimeProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mDeploySilver = mTextureLink.mGetTextures(GLTextures.DEPLOY_SILVER);
			mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];

			// Initialize time info
			mInitializeTime();
			mReloadContext = false;
		}

		// Update transition delta according to time
		mDelta += (mDelta <= 1.0f) ? mDeltaTime : 0.0f;
		mIsComplete = mDelta >= 1.0f;

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION of the render loop
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDeployPos[count].getX(),
					mPositions.mDeployPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDeployPos[count].getX()),
						mPositions.mDeployPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// Activate program for time transition and animation steps
		GLES20.glUseProgram(mTimeProgram);

		// TRANSITION PORTION of the render loop
		for (int mCount = 0; mCount < DIGIT_SIZE; mCount++) {
			// Animation base delta per every digit
			mDigitDelta[mCount] += mDeltaTime;
			// The factor of four completes the shader blend in 0.25 s of accumulated time. The
			// value sent to uTime is clamped to 1.0.
			float mTimeDelta = mDigitDelta[mCount] * 4.0f;

			// Before image (base) and after image
			int mNumberToDraw = mBeforeDigits[mCount];
			int mFinalAfter = mProcessImage(mNumberToDraw);

			// Portrait special transition case
			float xPosition;
			// Two-digit days switch to their centred X only after the blend is halfway, so the
			// move happens while the new digit is mostly showing.
			if (mCalendarDigits(mCount) && mTwoCalendarDays && mTimeDelta > 0.5f) {
				xPosition = mCorrectPortrait(mCount);
			} else {
				xPosition = mPositions.mDigitPos[mCount].getX();
			}

			// Time delta and active stack images upload
			GLES20.glUniform1f(mTimeHandle, (mTimeDelta >= 1.0f ? 1.0f : mTimeDelta));
			// The gold dash on unit 0 blends toward the silver digit on unit 1. This matches the
			// uBefore=0 and uAfter=1 sampler setup.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[GOLD_DASH]);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFinalAfter);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, xPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeDash(mCount)) {
				// Landscape special transition case
				float mFinalPosition;
				if (mTwoCalendarDays && mTimeDelta > 0.5f) {
					mFinalPosition = mCorrectLandscape(mCount);
				} else {
					mFinalPosition = mPositions.mDigitPos[mGetPosition(mCount)].getX();
				}

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -mFinalPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount], 0.0f);
				mDraw();
			}
		}

		// Unit 0 is reactivated so the main program, which samples unit 0, binds the calendar
		// images there on the frames that follow.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
	}

	/**
	 * DEPLOYMENT TIME - Deployment time update method. All items are static, ready to be used, and
	 * only time digits are updated when they change by an animation movement.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployMain(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mTimeProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mDeploySilver = mTextureLink.mGetTextures(GLTextures.DEPLOY_SILVER);
			mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];
			mReloadContext = false;
		}

		// Update transition delta according to time
		mDelta += mDeltaTime;

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION of the rendering loop
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDeployPos[count].getX(),
					mPositions.mDeployPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDeployPos[count].getX()),
						mPositions.mDeployPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// Process time when everything is rendered
		mIsComplete = mProcessTime();

		// Deployment PORTION of the rendering loop
		for (int mCount = 0; mCount < DIGIT_SIZE; mCount++) {
			// Before and after current digits
			int mBeforeTexture = mProcessImage(mBeforeDigits[mCount]);
			int mAfterTexture = mProcessImage(mAfterDigits[mCount]);

			// Animate only digits whose image changes
			if (mBeforeTexture != mAfterTexture) {
				// Activate this program for letting GL to process applied transition
				GLES20.glUseProgram(mTimeProgram);

				// Animation base delta
				mDigitDelta[mCount] += mDeltaTime;
				// The factor of five finishes the blend in 0.2 s. The reset at 0.4 s then keeps
				// the finished image for a while before committing it.
				float mTimeDelta = mDigitDelta[mCount] * 5.0f;

				// Portrait special transition case
				float xPosition;
				if (mCalendarDigits(mCount) && mTwoCalendarDays) {
					xPosition = mCorrectPortrait(mCount);
				} else {
					xPosition = mPositions.mDigitPos[mCount].getX();
				}

				// Time delta and active stack images upload
				GLES20.glUniform1f(mTimeHandle, (mTimeDelta >= 1.0f ? 1.0f : mTimeDelta));
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBeforeTexture);
				GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAfterTexture);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, xPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount], 0.0f);
				mDraw();

				// Special landscape processing
				if (isLandscapeDash(mCount)) {
					// Landscape special transition case
					float mFinalPosition;
					if (mTwoCalendarDays) {
						mFinalPosition = mCorrectLandscape(mCount);
					} else {
						mFinalPosition = mPositions.mDigitPos[mGetPosition(mCount)].getX();
					}

					// Model matrix construction and rendering
					Matrix.setIdentityM(super.mModelMatrix, 0);
					Matrix.translateM(super.mModelMatrix, 0, -mFinalPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
					Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount],
							0.0f);
					mDraw();
				}

				// Unbind active image
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
				// Unit 0 is reactivated so the main program, which samples unit 0, sees the right
				// texture on the static path.
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glUniform1i(mTextureHandle, 0);

				// Control of digit delta and reset values
				if (mDigitDelta[mCount] > 0.4f) {
					mDigitDelta[mCount] = 0.0f;
					mBeforeDigits[mCount] = mAfterDigits[mCount];
				}
			} else {
				// Do not draw a transparent digit
				if (mAfterDigits[mCount] != -1) {
					// Portrait special cases
					float xPosition;
					if (mTwoCalendarDays && mCalendarDigits(mCount)) {
						xPosition = mCorrectPortrait(mCount);
					} else {
						xPosition = mPositions.mDigitPos[mCount].getX();
					}

					// After and active main image
					int mTexture = mProcessImage(mAfterDigits[mCount]);

					// Activate this program for GL rendering process
					GLES20.glUseProgram(mMainProgram);

					// Bind active image
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);

					// Model matrix construction and rendering
					Matrix.setIdentityM(super.mModelMatrix, 0);
					Matrix.translateM(super.mModelMatrix, 0, xPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
					Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount],
							0.0f);
					mDraw();

					// Special landscape processing
					if (isLandscapeDash(mCount)) {
						// Landscape special transition case
						float mFinalPosition;
						if (mTwoCalendarDays) {
							mFinalPosition = mCorrectLandscape(mCount);
						} else {
							mFinalPosition = mPositions.mDigitPos[mGetPosition(mCount)].getX();
						}

						// Model matrix construction and rendering
						Matrix.setIdentityM(super.mModelMatrix, 0);
						Matrix.translateM(super.mModelMatrix, 0, -mFinalPosition, mPositions.mDigitPos[mCount].getY(),
								0.0f);
						Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount],
								0.0f);
						mDraw();
					}

					// Unbind active image
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
				}
			}
		}
	}

	/**
	 * DEPLOY FROM MAIN - This animation performs the opposite of the DEPLOY_TO_MAIN transition.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployToClear(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mTimeProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mDeploySilver = mTextureLink.mGetTextures(GLTextures.DEPLOY_SILVER);
			mTransparentImage = mTextureLink.mGetTextures(GLTextures.TRANSPARENT)[0];
			mInitializeTime();
			mReloadContext = false;
		}

		// Animation delta control condition check
		if (mDelta <= 1.0f) {
			mDelta += mDeltaTime;
		}

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION of the rendering loop
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDeployPos[count].getX(),
					mPositions.mDeployPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDeployPos[count].getX()),
						mPositions.mDeployPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// Activate program for time transition and animation steps
		GLES20.glUseProgram(mTimeProgram);

		// TRANSITION PORTION of the render loop
		for (int mCount = 0; mCount < DIGIT_SIZE; mCount++) {
			// Before image (base) and after image and transparent for downwards transition
			int mBeforeDigit = mBeforeDigits[mCount];
			int mFinalTexture = mProcessImage(mBeforeDigit);
			// Every digit blends from its current silver image toward the silver dash.
			int mAfterTexture = mDeployMain[SILVER_DASH];

			// Animation base delta per every digit
			mDigitDelta[mCount] += mDeltaTime;
			float mTimeDelta = mDigitDelta[mCount] * 4.0f;

			// Portrait special transition case
			float xPosition;
			// In the reverse transition, the centred two-day X is used only during the first half,
			// before the digit fades to the dash.
			if (mCalendarDigits(mCount) && mTwoCalendarDays && mTimeDelta < 0.5f) {
				xPosition = mCorrectPortrait(mCount);
			} else {
				xPosition = mPositions.mDigitPos[mCount].getX();
			}

			// Time delta and active stack images upload
			GLES20.glUniform1f(mTimeHandle, (mTimeDelta >= 1.0f ? 1.0f : mTimeDelta));
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFinalTexture);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mAfterTexture);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, xPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeDash(mCount)) {
				// Landscape special transition case
				float mFinalPosition;
				if (mTwoCalendarDays && mTimeDelta < 0.5f) {
					mFinalPosition = mCorrectLandscape(mCount);
				} else {
					mFinalPosition = mPositions.mDigitPos[mGetPosition(mCount)].getX();
				}

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -mFinalPosition, mPositions.mDigitPos[mCount].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[mCount], mPositions.mDigitSize[mCount], 0.0f);
				mDraw();
			}
		}

		// Unit 0 is reactivated so the main program, which samples unit 0, binds the calendar
		// images there on the frames that follow.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		// Animation big delta control check for animation completion result
		mIsComplete = mDelta >= 1.0f;
	}

	/**
	 * DEPLOY CLEAR - This animation makes all calendar dashes blink on screen.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployClear(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mDeploySilver = mTextureLink.mGetTextures(GLTextures.DEPLOY_SILVER);
			mReloadContext = false;
		}

		// Animation delta control condition check
		mDelta += mDeltaTime;
		// Delta wraps every 1.0, and the dashes are gold for the first half of each cycle, which
		// makes them blink.
		mDelta = (mDelta >= 1.0f) ? 0.0f : mDelta;

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION of the render loop
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDeployPos[count].getX(),
					mPositions.mDeployPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDeployPos[count].getX()),
						mPositions.mDeployPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// DASH CALENDAR animation, activating or not same
		int mImageToBind = (mDelta >= 0.5f) ? mDeployMain[SILVER_DASH] : mDeployMain[GOLD_DASH];

		// Bind active image
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mImageToBind);

		// Draw all available positions
		for (int count = 0; count < DIGIT_SIZE; count++) {
			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mDigitPos[count].getX(),
					mPositions.mDigitPos[count].getY(), 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
			mDraw();

			// Special landscape processing when obtaining correct animation result draw
			if (isLandscapeDash(count)) {
				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, -(mPositions.mDigitPos[count].getX()),
						mPositions.mDigitPos[count].getY(), 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
				mDraw();
			}
		}

		// Unbind active image
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
	}

	/**
	 * DEPLOY TO HOME - All items move from their deployment position to a calculated Bezier position. The
	 * deployment is performed following a cubic Bezier curve. + Special landscape case method need to be
	 * applied too.
	 * 
	 * @param mDeltaTime
	 *            The time it takes to compute this frame.
	 */
	public void mDeployToHome(float mDeltaTime) {
		// Internal programs link and textures acquisition
		if (mReloadContext) {
			mMainProgram();
			mTimeProgram();
			mDeployMain = mTextureLink.mGetTextures(GLTextures.DEPLOY_MAIN);
			mDeploySilver = mTextureLink.mGetTextures(GLTextures.DEPLOY_SILVER);
			mReloadContext = false;
		}

		// Animation delta control condition check
		if (mDelta <= 1.0f) {
			mDelta += mDeltaTime;
		}

		// Activate this program for GL rendering process
		GLES20.glUseProgram(mMainProgram);

		// CALENDAR PORTION
		for (int count = 0; count < DEPLOY_SIZE; count++) {
			// End curve positions
			mPositions.mEndCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, false);

			// Bind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[count]);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeCalendar(count)) {
				// End curve positions
				mPositions.mEndLandscapeCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, false);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDeploySize[count], mPositions.mDeploySize[count],
						0.0f);
				mDraw();
			}

			// Unbind active image
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
		}

		// Bind active image
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mDeployMain[SILVER_DASH]);

		// DEPLOYMENT PORTION
		for (int count = 0; count < DIGIT_SIZE; count++) {
			// End curve positions
			mPositions.mEndCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, true);

			// Model matrix construction and rendering
			Matrix.setIdentityM(super.mModelMatrix, 0);
			Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
			Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
			mDraw();

			// Special landscape processing
			if (isLandscapeDash(count)) {
				// End curve positions
				mPositions.mEndLandscapeCurve(((mDelta >= 1.0f) ? 1.0f : mDelta), count, true);

				// Model matrix construction and rendering
				Matrix.setIdentityM(super.mModelMatrix, 0);
				Matrix.translateM(super.mModelMatrix, 0, mPositions.mCurveX, mPositions.mCurveY, 0.0f);
				Matrix.scaleM(super.mModelMatrix, 0, mPositions.mDigitSize[count], mPositions.mDigitSize[count], 0.0f);
				mDraw();
			}
		}

		// Unbind active image
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);

		// Control of transition to end it
		mIsComplete = mDelta >= 1.0f;
	}

	@Override
	public boolean mIsComplete() {
		// Transition results and ends
		return mIsComplete;
	}

	/**
	 * Sets current orientation in all positions and class transformations.
	 * 
	 * @param mRatio
	 * @param mOrientation
	 */
	@Override
	public void mSetOrientation(float mRatio, boolean mOrientation) {
		// Call to position class setOrientation method
		mPositions.mSetOrientation(mRatio, mOrientation);
	}

	/**
	 * Sets deployment time parameters for digit calculation and deployment sizes.
	 * 
	 * @param mEndTime
	 * @param mDuration
	 */
	public void mSetDeployment(long mEndTime, int mDuration) {
		// Initialize deployment length and end time
		mPercentageCal = mDuration;
		mDeployEndTime = mEndTime;
	}

	/**
	 * Clears and sets every internal variable to its principle state.
	 */
	@Override
	public void mClearData() {
		// Delta sets to zero and reload context in true
		mDelta = 0.0f;
		mReloadContext = true;
		mIsComplete = false;

		// Reset position coordinates
		mPositions.mCurveX = 0.0f;
		mPositions.mCurveY = 0.0f;

		// Reset digit index to 0 and reset values to them
		mPositions.mDashPos = 0;
		Arrays.fill(mDigitDelta, 0.0f);
		// After digits are set to 0, not -1, so a blank slot is not assumed. mBeforeDigits is left
		// as it was.
		Arrays.fill(mAfterDigits, 0);
		mProcessedDigits.clear();
	}

	/**
	 * Obtains changing digits by getting new values from current time and deployment time. Using the
	 * difference between both, digits are obtained and extracted to have proper values to draw during time
	 * OpenGL ES transitions.
	 */
	public boolean mProcessTime() {
		// Clear digits and get appropriate times
		mProcessedDigits.clear();
		// The current time is read on every call, so the digits follow the wall clock rather than
		// the frame deltas.
		mNowTime.setTimeInMillis(System.currentTimeMillis());

		// Movement ending check and boolean result
		boolean mResult = false;

		// Deployment ended, keep the current digits
		if (mNowTime.after(mDeployTime)) {
			// Current digits need not be processed anew
			for (int count = 0; count < DIGIT_SIZE; count++) {
				mAfterDigits[count] = mBeforeDigits[count];
			}
			mResult = true;
		} else {
			// Difference percentage, mSeconds and mDays
			long mTimeEnd = mDeployTime.getTimeInMillis();
			long mTimeNow = mNowTime.getTimeInMillis();
			long mTimeDiff = mTimeEnd - mTimeNow;
			long mTotalSeconds = TimeUnit.MILLISECONDS.toSeconds(mTimeDiff);
			// The percentage is the elapsed share of mPercentageCal, the total length in seconds.
			// For example, 250 s remaining of 1000 gives 100 - 25 = 75. The float division keeps
			// fractions until the final int cast truncates.
			int mPercentage = (int) (100 - (((float) mTotalSeconds / (float) mPercentageCal) * 100));
			// The remaining time is split into seconds, minutes, hours and days by repeated
			// division. For example, 273906 seconds gives 6 s, 4565 min leaving 5 min, 76 h
			// leaving 4 h, and 3 days.
			int mSeconds = (int) mTotalSeconds % 60;
			mTimeDiff = mTotalSeconds / 60;
			int mMinutes = (int) mTimeDiff % 60;
			mTimeDiff = mTimeDiff / 60;
			int mHours = (int) mTimeDiff % 24;
			int mDays = (int) (mTimeDiff / 24);

			// Digits obtaining for percentage
			if (mPercentage < 10) {
				mProcessedDigits.add(-1);
			}
			// The clamp runs after the padding test, so 100 or more becomes 99 and still fills
			// exactly two slots.
			mPercentage = (mPercentage >= 100) ? 99 : mPercentage;
			mCollectDigits(mPercentage);

			// Calendar days digits obtaining
			if (mDays < 10) {
				mProcessedDigits.add(-1);
				mProcessedDigits.add(mDays);
				mProcessedDigits.add(-1);
				mTwoCalendarDays = false;
			} else if (mDays < 100) {
				mProcessedDigits.add(-1);
				mCollectDigits(mDays);
				mTwoCalendarDays = true;
			} else {
				mCollectDigits(mDays);
				mTwoCalendarDays = false;
			}

			// mHours digits obtaining
			if (mHours < 10) {
				mProcessedDigits.add(0);
			}
			mCollectDigits(mHours);

			// Minutes digits obtaining
			if (mMinutes < 10) {
				mProcessedDigits.add(0);
			}
			mCollectDigits(mMinutes);

			// Seconds digits obtaining
			if (mSeconds < 10) {
				mProcessedDigits.add(0);
			}
			mCollectDigits(mSeconds);

			// Process digits to standard array
			for (int i = 0; i < mAfterDigits.length; i++) {
				mAfterDigits[i] = mProcessedDigits.get(i);
			}
			mProcessedDigits.clear();
		}

		return mResult;
	}

	/**
	 * Initializes time for changes and time digits calculation.
	 */
	private void mInitializeTime() {
		// Clean digits and get appropriate times
		mProcessedDigits.clear();
		// mDeployEndTime must already be set through mSetDeployment, because this is the only
		// place mDeployTime is loaded.
		mDeployTime.setTimeInMillis(mDeployEndTime);
		mNowTime.setTimeInMillis(System.currentTimeMillis());

		// Ended, we set 99's and blank calendar sides
		if (mNowTime.after(mDeployTime)) {
			// Initialization vector 99's, no need to be processed anew
			for (int count = 0; count < DIGIT_SIZE; count++) {
				mBeforeDigits[count] = 0;
			}
			mBeforeDigits[PERCENTAGE_FIRST] = 9;
			mBeforeDigits[PERCENTAGE_SECOND] = 9;
			mBeforeDigits[CALENDAR_FIRST] = -1;
			mBeforeDigits[CALENDAR_THIRD] = -1;
		} else {
			// Difference percentage, mSeconds and mDays
			long mTimeEnd = mDeployTime.getTimeInMillis();
			long mTimeNow = mNowTime.getTimeInMillis();
			long mTimeDiff = mTimeEnd - mTimeNow;
			long mTotalSeconds = TimeUnit.MILLISECONDS.toSeconds(mTimeDiff);
			int mPercentage = (int) (100 - (((float) mTotalSeconds / (float) mPercentageCal) * 100));
			int mSeconds = (int) mTotalSeconds % 60;
			mTimeDiff = mTotalSeconds / 60;
			int mMinutes = (int) mTimeDiff % 60;
			mTimeDiff = mTimeDiff / 60;
			int mHours = (int) mTimeDiff % 24;
			int mDays = (int) (mTimeDiff / 24);

			// Digits obtaining for percentage
			if (mPercentage < 10) {
				mProcessedDigits.add(-1);
			}
			mPercentage = (mPercentage >= 100) ? 99 : mPercentage;
			mCollectDigits(mPercentage);

			// Calendar days digits obtaining
			if (mDays < 10) {
				mProcessedDigits.add(-1);
				mProcessedDigits.add(mDays);
				mProcessedDigits.add(-1);
				mTwoCalendarDays = false;
			} else if (mDays < 100) {
				mProcessedDigits.add(-1);
				mCollectDigits(mDays);
				mTwoCalendarDays = true;
			} else {
				mCollectDigits(mDays);
				mTwoCalendarDays = false;
			}

			// mHours digits obtaining
			if (mHours < 10) {
				mProcessedDigits.add(0);
			}
			mCollectDigits(mHours);

			// Minutes digits obtaining
			if (mMinutes < 10) {
				mProcessedDigits.add(0);
			}
			mCollectDigits(mMinutes);

			// Seconds digits obtaining
			if (mSeconds < 10) {
				mProcessedDigits.add(0);
			}
			mCollectDigits(mSeconds);

			// Process digits to standard array
			for (int i = 0; i < mAfterDigits.length; i++) {
				mBeforeDigits[i] = mProcessedDigits.get(i);
			}
			mProcessedDigits.clear();
		}
	}

	/**
	 * Process the calendar image value into a texture hardware identifier.
	 * 
	 * @param mIndex
	 * @return
	 */
	private int mProcessImage(int mIndex) {
		// Transparent if -1, silver dash if -2, silver digit otherwise
		int mResult;
		if (mIndex == -1) {
			mResult = mTransparentImage;
		} else if (mIndex == -2) {
			mResult = mDeployMain[SILVER_DASH];
		} else {
			mResult = mDeploySilver[mIndex];
		}
		return mResult;
	}

	/**
	 * Class DeployPositions
	 * 
	 * Sub-class that handles all positions and coordinates of the deployment time OpenGL Program.
	 * 
	 */
	private class DeployPositions {
		// Values for reference and animation steps
		public float[] mDigitSize, mDeploySize;

		// Digit positions and curve values
		public float mCurveX, mCurveY, mCalendarSecondX, mCalendarThirdX;
		public GLVec[] mDigitPos, mDeployPos;
		public int mDashPos;
		public boolean mIsPortrait;

		/**
		 * Class constructor, creates all arrays and initialize all vectors.
		 */
		public DeployPositions() {
			// Creation of coordinate array positions
			mDigitPos = new GLVec[DIGIT_SIZE];
			mDeployPos = new GLVec[DEPLOY_SIZE];
			mDigitSize = new float[DIGIT_SIZE];
			mDeploySize = new float[DEPLOY_SIZE];

			// Vector initialization
			for (int count = 0; count < DEPLOY_SIZE; count++) {
				mDeployPos[count] = new GLVec();
			}
			for (int count = 0; count < DIGIT_SIZE; count++) {
				mDigitPos[count] = new GLVec();
			}
			mDashPos = 0;
		}

		/**
		 * Initialisation of coordinates and sizes for the given orientation.
		 * 
		 * @param mRatio
		 * @param mIsPortrait
		 */
		public void mSetOrientation(float mRatio, boolean mIsPortrait) {
			// Set mIsPortrait boolean variable
			this.mIsPortrait = mIsPortrait;

			// Correct vector values and sizes
			GLDeploy.this.mRatio = mRatio;
			// Positions are expressed as fractions of the ratio, so the layout scales with the
			// screen's aspect.
			float mLeft = -mRatio;
			float mRight = mRatio;

			if (mIsPortrait) {
				// Deployment sizes
				mDeploySize[0] = 1.5f;
				mDeploySize[CALENDAR] = 1.5f;
				mDeploySize[DEPLOY_SIZE - 1] = 1.5f;

				// Digits sizes
				mDigitSize[PERCENTAGE_FIRST] = mDigitSize[PERCENTAGE_SECOND] = 0.075f;
				mDigitSize[CALENDAR_FIRST] = mDigitSize[CALENDAR_SECOND] = mDigitSize[CALENDAR_THIRD] = 0.3f;
				// Slots 5 to 10 are the hour, minute and second digits, indexed from CALENDAR_END.
				mDigitSize[CALENDAR_END] = mDigitSize[CALENDAR_END + 1] = mDigitSize[CALENDAR_END + 2] = mDigitSize[CALENDAR_END + 3] = mDigitSize[CALENDAR_END + 4] = mDigitSize[CALENDAR_END + 5] = 0.105f;

				// Deployment positions
				mDeployPos[0].mSetPositions(0.0f, 1.1111112f, 0.0f);
				mDeployPos[CALENDAR].mSetPositions(0.0f, 0.16666667f, 0.0f);
				mDeployPos[DEPLOY_SIZE - 1].mSetPositions(0.0f, -1.0f, 0.0f);

				// Digits positions
				mDigitPos[PERCENTAGE_FIRST].mSetPositions(mLeft / 4, 1.1111112f, 0.0f);
				mDigitPos[PERCENTAGE_SECOND].mSetPositions(mLeft / 9, 1.1111112f, 0.0f);
				mDigitPos[CALENDAR_START].mSetPositions(mLeft / 1.75f, 0.0f, 0.0f);
				mDigitPos[CALENDAR_SECOND].mSetPositions(0.0f, 0.0f, 0.0f);
				mDigitPos[CALENDAR_THIRD].mSetPositions(mRight / 1.75f, 0.0f, 0.0f);
				// These X values are used when days have two digits, placing them at ±ratio/4
				// instead of the three-slot spread.
				mCalendarSecondX = mLeft / 4;
				mCalendarThirdX = mRight / 4;
				mDigitPos[CALENDAR_END].mSetPositions(mLeft / 1.4f, -1.0f, 0.0f);
				mDigitPos[CALENDAR_END + 1].mSetPositions(mLeft / 2.1f, -1.0f, 0.0f);
				mDigitPos[CALENDAR_END + 2].mSetPositions(mLeft / 9, -1.0f, 0.0f);
				mDigitPos[CALENDAR_END + 3].mSetPositions(mRight / 9, -1.0f, 0.0f);
				mDigitPos[CALENDAR_END + 4].mSetPositions(mRight / 2.1f, -1.0f, 0.0f);
				mDigitPos[CALENDAR_END + 5].mSetPositions(mRight / 1.4f, -1.0f, 0.0f);
			} else {
				// Deployment sizes
				mDeploySize[0] = 3.25f;
				mDeploySize[CALENDAR] = 1.25f;
				mDeploySize[DEPLOY_SIZE - 1] = 3.75f;

				// Digits sizes
				mDigitSize[PERCENTAGE_FIRST] = mDigitSize[PERCENTAGE_SECOND] = 0.15f;
				mDigitSize[CALENDAR_FIRST] = mDigitSize[CALENDAR_SECOND] = mDigitSize[CALENDAR_THIRD] = 0.14f;
				mDigitSize[CALENDAR_END] = mDigitSize[CALENDAR_END + 1] = mDigitSize[CALENDAR_END + 2] = mDigitSize[CALENDAR_END + 3] = mDigitSize[CALENDAR_END + 4] = mDigitSize[CALENDAR_END + 5] = 0.15f;

				// Deployment positions
				mDeployPos[0].mSetPositions(0.0f, 1.0f, 0.0f);
				// In landscape the calendar sits at the right edge, beyond the ratio, and is
				// mirrored to the left by drawing at its negated X.
				mDeployPos[CALENDAR].mSetPositions(mRight / 0.85f, 0.44444445f, 0.0f);
				mDeployPos[DEPLOY_SIZE - 1].mSetPositions(0.0f, -0.5f, 0.0f);

				// Digits positions
				mDigitPos[PERCENTAGE_FIRST].mSetPositions(mLeft / 10.0f, 1.0f, 0.0f);
				mDigitPos[PERCENTAGE_SECOND].mSetPositions(mLeft / 30.0f, 1.0f, 0.0f);
				mDigitPos[CALENDAR_START].mSetPositions(mRight / 0.95f, 0.30769232f, 0.0f);
				mDigitPos[CALENDAR_SECOND].mSetPositions(mRight / 0.85f, 0.30769232f, 0.0f);
				mDigitPos[CALENDAR_THIRD].mSetPositions(mRight / 0.77f, 0.30769232f, 0.0f);
				// In landscape, the two-digit day positions lie between the three-slot positions
				// on the right side.
				mCalendarSecondX = mRight / 0.88f;
				mCalendarThirdX = mRight / 0.81f;
				mDigitPos[CALENDAR_END].mSetPositions(mLeft / 2.0f, -0.5f, 0.0f);
				mDigitPos[CALENDAR_END + 1].mSetPositions(mLeft / 2.85f, -0.5f, 0.0f);
				mDigitPos[CALENDAR_END + 2].mSetPositions(mLeft / 12.0f, -0.5f, 0.0f);
				mDigitPos[CALENDAR_END + 3].mSetPositions(mRight / 12, -0.5f, 0.0f);
				mDigitPos[CALENDAR_END + 4].mSetPositions(mRight / 2.85f, -0.5f, 0.0f);
				mDigitPos[CALENDAR_END + 5].mSetPositions(mRight / 2.0f, -0.5f, 0.0f);
			}
		}

		/**
		 * Moves position value according to a Bezier curve. Start and end positions are always known and
		 * control points actions are preferred to be contained between them.
		 * 
		 * @param mTime
		 * @param mCount
		 * @param mDigit
		 */
		public void mStartCurve(float mTime, int mCount, boolean mDigit) {
			// Start and end vectors for ease of use
			float sx = -mRatio / 0.2f;
			float c1x = -mRatio / 0.4f;
			float c2x = -mRatio / 0.6f;
			float ex;
			if (mDigit) {
				ex = mDigitPos[mCount].getX();
			} else {
				ex = mDeployPos[mCount].getX();
			}

			float sy = 10.0f;
			float c1y = 4.0f;
			float c2y = 2.0f;
			float ey;
			if (mDigit) {
				ey = mDigitPos[mCount].getY();
			} else {
				ey = mDeployPos[mCount].getY();
			}

			// Bezier OpenGL OBJECT calculation
			float u = 1.0f - mTime, tt = mTime * mTime;
			float uu = u * u, uuu = uu * u;
			float ttt = tt * mTime;
			mCurveX = uuu * sx;
			mCurveY = uuu * sy;
			mCurveX += 3 * uu * mTime * c1x;
			mCurveY += 3 * uu * mTime * c1y;
			mCurveX += 3 * u * tt * c2x;
			mCurveY += 3 * u * tt * c2y;
			mCurveX += ttt * ex;
			mCurveY += ttt * ey;
		}

		/**
		 * Landscape version: Moves position value according to a Bezier curve. Start and end positions are
		 * always known and control points actions are preferred to be contained between them.
		 * 
		 * @param mTime
		 * @param mCount
		 * @param mDigit
		 */
		public void mStartLandscapeCurve(float mTime, int mCount, boolean mDigit) {
			// Start and end vectors for ease of use
			float sx = -mRatio / 0.1f;
			float c1x = -mRatio / 0.25f;
			float c2x = -mRatio / 0.4f;
			float ex;
			if (mDigit) {
				// The end X is negated so that the mirrored landscape copy lands at its reflected
				// slot.
				ex = -mDigitPos[mCount].getX();
			} else {
				ex = -mDeployPos[mCount].getX();
			}

			float sy = 10.0f;
			float c1y = 4.0f;
			float c2y = 2.0f;
			float ey;
			if (mDigit) {
				ey = mDigitPos[mCount].getY();
			} else {
				ey = mDeployPos[mCount].getY();
			}

			// Bezier OpenGL OBJECT calculation
			float u = 1.0f - mTime, tt = mTime * mTime;
			float uu = u * u, uuu = uu * u;
			float ttt = tt * mTime;
			mCurveX = uuu * sx;
			mCurveY = uuu * sy;
			mCurveX += 3 * uu * mTime * c1x;
			mCurveY += 3 * uu * mTime * c1y;
			mCurveX += 3 * u * tt * c2x;
			mCurveY += 3 * u * tt * c2y;
			mCurveX += ttt * ex;
			mCurveY += ttt * ey;
		}

		/**
		 * Moves position value according to a Bezier curve. Start and end positions are always known and
		 * control points actions are preferred to be contained between them. In this method,
		 * startPoints act as end points and vice versa.
		 * 
		 * @param mTime
		 * @param mCount
		 * @param mDigit
		 */
		public void mEndCurve(float mTime, int mCount, boolean mDigit) {
			// Start and end vectors for ease of use
			float sx;
			if (mDigit) {
				sx = mDigitPos[mCount].getX();
			} else {
				sx = mDeployPos[mCount].getX();
			}

			float c1x = mRatio / 0.6f;
			float c2x = mRatio / 0.4f;
			float ex = mRatio / 0.2f;

			float sy;
			if (mDigit) {
				sy = mDigitPos[mCount].getY();
			} else {
				sy = mDeployPos[mCount].getY();
			}

			float c1y = 2.0f;
			float c2y = 4.0f;
			float ey = 10.0f;

			// Bezier OpenGL OBJECT calculation
			float u = 1.0f - mTime, tt = mTime * mTime;
			float uu = u * u, uuu = uu * u;
			float ttt = tt * mTime;
			mCurveX = uuu * sx;
			mCurveY = uuu * sy;
			mCurveX += 3 * uu * mTime * c1x;
			mCurveY += 3 * uu * mTime * c1y;
			mCurveX += 3 * u * tt * c2x;
			mCurveY += 3 * u * tt * c2y;
			mCurveX += ttt * ex;
			mCurveY += ttt * ey;
		}

		/**
		 * Landscape version: Moves position value according to a Bezier curve. Start and end positions are
		 * always known and control points actions are preferred to be contained between them. In this
		 * method, startPoints act as end points and vice versa.
		 * 
		 * @param mTime
		 * @param mCount
		 * @param mDigit
		 */
		public void mEndLandscapeCurve(float mTime, int mCount, boolean mDigit) {
			// Start and end vectors for ease of use
			float sx;
			if (mDigit) {
				// The start X is the negated slot X, so the mirrored copy leaves from where it was
				// drawn.
				sx = -mDigitPos[mCount].getX();
			} else {
				sx = -mDeployPos[mCount].getX();
			}

			float c1x = mRatio / 0.4f;
			float c2x = mRatio / 0.25f;
			float ex = mRatio / 0.1f;

			float sy;
			if (mDigit) {
				sy = mDigitPos[mCount].getY();
			} else {
				sy = mDeployPos[mCount].getY();
			}

			float c1y = 2.0f;
			float c2y = 4.0f;
			float ey = 10.0f;

			// Bezier OpenGL OBJECT calculation
			float u = 1.0f - mTime, tt = mTime * mTime;
			float uu = u * u, uuu = uu * u;
			float ttt = tt * mTime;
			mCurveX = uuu * sx;
			mCurveY = uuu * sy;
			mCurveX += 3 * uu * mTime * c1x;
			mCurveY += 3 * uu * mTime * c1y;
			mCurveX += 3 * u * tt * c2x;
			mCurveY += 3 * u * tt * c2y;
			mCurveX += ttt * ex;
			mCurveY += ttt * ey;
		}
	}
}
