/*
 * Turns screen and page identifiers into OpenGL texture handles and tracks the transition state a
 * renderer uses to move between screens. Texture names are cached in a Bundle keyed by the enum
 * name, so each screen's images are decoded and uploaded once until deleted or cleared. Images
 * come from bundled raw resources or from Picasso's offline cache, and large bitmaps are retried
 * at smaller sizes after an OutOfMemoryError. Callers must pass a context through mRestore before
 * loading anything, and must fill the page lists with mInitializeData before requesting a paged
 * screen. mDissolve, mBurn, mCamo and mExit only stage a before/after pair, and mSwitch or
 * mSwitchCamo commits it.
 */
package com.zenmevio.empireofbases.shader;

import static android.opengl.GLES20.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.camo.Camo;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * The overridden methods come from GLTextureLink, which is how other code reads textures and
 * transition state. The remaining public methods drive loading and page navigation.
 */
public class GLTexturesMain implements GLTextureLink {

	private Context mContext;
	/**
	 * Marks a padding slot in a page list. Such a slot is never loaded: it becomes -1 in the
	 * texture array and is skipped by the cache check.
	 */
	private final String EMPTY = "";
	private GLToast mToast;
	/**
	 * Maps GLTextures.name() to the int[] of texture names built for that screen, so a repeat
	 * request reuses the uploaded textures.
	 */
	private Bundle mBundle;
	/**
	 * mBefore and mAfter are the pair for the pending transition, and mCurrent is the screen now
	 * shown. mSwitch copies mAfter into mCurrent.
	 */
	private GLTextures mBefore, mAfter, mCurrent;
	private GLTextures mCamo;
	private String mCamoUrl;
	/**
	 * Four pages of image URLs for the paged category now open. mCached is scratch space that
	 * isTextureCached refills on each call.
	 */
	private ArrayList<String> mFirst, mSecond, mThird, mFourth, mCached;

	public GLTexturesMain() {

		mBundle = new Bundle();
		mBefore = GLTextures.SPLASH;
		mAfter = GLTextures.SPLASH;
		mCurrent = GLTextures.SPLASH;
		Support mSupport = Support.mGetData();
		Camo mSupportCamo = mSupport.mGetCamo();
		// The starting camo comes from persisted Support data, so the last chosen camo survives
		// restarts.
		mCamo = GLTextures.mCamoToTexture(mSupportCamo);

		mFirst = new ArrayList<String>();
		mSecond = new ArrayList<String>();
		mThird = new ArrayList<String>();
		mFourth = new ArrayList<String>();
		mCached = new ArrayList<String>();
		mToast = new GLToast();
	}

	/**
	 * Must run before any texture or toast call, because every resource lookup, Picasso call and
	 * runOnUiThread goes through mContext.
	 */
	public void mRestore(Context mMainContext) {

		mContext = mMainContext;
		// Dropping the cached handles means the next mGetTextures call generates and uploads fresh
		// textures for each screen.
		mBundle.clear();
		mToast.mSetContext(mContext);

		// Green camo is decoded from a bundled resource, so only the other camos need their
		// download checked.
		if (mCamo != GLTextures.CAMO_GREEN)
			isCamoCached();
	}

	/**
	 * Reverts to green camo and persists that choice when there is no camo URL, or when the image
	 * is not in Picasso's cache. This keeps mProcessCamoTexture from failing later for lack of a
	 * file.
	 */
	private void isCamoCached() {

		Support mSupport = Support.mGetData();
		mCamoUrl = mSupport.mGetCamoUrl();

		if (mCamoUrl == null) {
			mCamo = GLTextures.CAMO_GREEN;
			mSupport.mSetCamo(Camo.GREEN);
			mSupport.mPersist();
		} else {
			boolean isCached = false;
			try {
				// With NetworkPolicy.OFFLINE Picasso reads only from its cache, so a miss shows up
				// as an IOException rather than a download.
				Picasso.with(mContext).load(mCamoUrl).networkPolicy(NetworkPolicy.OFFLINE).get();
				isCached = true;
			} catch (IOException e) {
				isCached = false;
			}

			if (!isCached) {
				mCamo = GLTextures.CAMO_GREEN;
				mSupport.mSetCamo(Camo.GREEN);
				mSupport.mPersist();
			}
		}
	}

	/**
	 * Returns false at the first URL across all four pages that is missing from Picasso's offline
	 * cache. EMPTY padding is ignored, and if the lists are empty the result is true.
	 */
	public boolean isTextureCached() {

		boolean isCached = true;
		mCached.clear();
		mCached.addAll(mFirst);
		mCached.addAll(mSecond);
		mCached.addAll(mThird);
		mCached.addAll(mFourth);

		for (String mImageUrl : mCached) {
			if (mImageUrl.equals(EMPTY))
				continue;

			try {
				Picasso.with(mContext).load(mImageUrl).networkPolicy(NetworkPolicy.OFFLINE).get();
			} catch (IOException e) {
				isCached = false;
				break;
			}
		}

		return isCached;
	}

	/**
	 * Uploads one quad into two static buffer objects: buffers[0] holds the vertices and
	 * buffers[1] holds the indices. Each vertex is 5 floats, a 20-byte stride, so 4 vertices take
	 * 80 bytes and 6 short indices take 12 bytes.
	 */
	public int[] mGetBuffers() {

		int[] buffers = new int[2];

		// Quad vertices as x, y, z, u, v
		float squareCoordinates[] = { -0.5f, 0.5f, 0.0f, 0.0f, 0.0f, -0.5f, -0.5f, 0.0f, 0.0f, 1.0f, 0.5f, -0.5f, 0.0f, 1.0f, 1.0f, 0.5f, 0.5f, 0.0f, 1.0f, 0.0f };
		// Vertices run top-left, bottom-left, bottom-right, top-right, and triangles 0-1-2 and
		// 0-2-3 cover the quad. The v coordinate is 0 at the top, matching bitmap row order as
		// uploaded by texImage2D.
		short drawOrder[] = { 0, 1, 2, 0, 2, 3 };

		// GL reads from a direct buffer in native byte order. The size is 20 floats times 4 bytes.
		FloatBuffer mFloatBuffer = ByteBuffer.allocateDirect(squareCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// put() leaves the position at the end, so it is rewound to let glBufferData read from the
		// first element.
		mFloatBuffer.put(squareCoordinates).position(0);

		ShortBuffer mShortBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		mShortBuffer.put(drawOrder).position(0);

		glGenBuffers(2, buffers, 0);

		glBindBuffer(GL_ARRAY_BUFFER, buffers[0]);
		glBufferData(GL_ARRAY_BUFFER, mFloatBuffer.capacity() * 4, mFloatBuffer, GL_STATIC_DRAW);
		// Unbinding right away keeps later attribute setup from writing into this buffer by
		// accident. Callers bind buffers[0] themselves before drawing.
		glBindBuffer(GL_ARRAY_BUFFER, 0);

		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, buffers[1]);
		glBufferData(GL_ELEMENT_ARRAY_BUFFER, mShortBuffer.capacity() * 2, mShortBuffer, GL_STATIC_DRAW);
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, 0);

		return buffers;
	}

	/**
	 * Returns the cached array if there is one. Otherwise it builds textures according to the enum
	 * case, stores them and returns them. A value with no case leaves mTextures null, and that
	 * null is what gets cached and returned.
	 */
	@Override
	public int[] mGetTextures(GLTextures mImages) {

		int[] mTextures = null;

		if (mBundle.containsKey(mImages.name())) {
			mTextures = mBundle.getIntArray(mImages.name());
		} else {

			switch (mImages) {

			case CAMO_GREEN:
				int mCamo = mProcessCamoResource();
				mTextures = new int[] { mCamo };
				break;
			case CAMO_RED:
			case CAMO_BROWN:
			case CAMO_SILVER:
			case CAMO_GOLD:
			case CAMO_PURPLE:
			case CAMO_PINK:
			case CAMO_BLUE:
			case CAMO_ORANGE:
				// Every non-green camo loads from mCamoUrl, so the image depends on the URL last
				// set by mInitializeCamo or isCamoCached, not on which enum value was asked for.
				int mCamoTexture = mProcessCamoTexture(mCamoUrl);
				mTextures = new int[] { mCamoTexture };
				break;
			case SPLASH:
				int mLogo = mProcessResource(R.raw.splash_logo);
				int mEmblem = mProcessResource(R.raw.splash_shield);
				mTextures = new int[] { mLogo, mEmblem };
				break;
			case HOME:
				int mBases = mProcessResource(R.raw.home_base);
				int mDeploy = mProcessResource(R.raw.home_deploy);
				int mRank = mProcessResource(R.raw.home_rank);
				int mRibbon = mProcessResource(R.raw.home_ribbon);
				int mNews = mProcessResource(R.raw.home_news);
				int mSocial = mProcessResource(R.raw.home_social);
				int mFrame = mProcessResource(R.raw.home_frame);
				mTextures = new int[] { mBases, mDeploy, mRank, mRibbon, mNews, mSocial, mFrame };
				break;
			case DEPLOY_MAIN:
				int mBanner = mProcessResource(R.raw.deploy_banner);
				int mCalendar = mProcessResource(R.raw.deploy_calendar);
				int mClock = mProcessResource(R.raw.deploy_clock);
				int mDash = mProcessResource(R.raw.deploy_dash);
				int mDashGold = mProcessResource(R.raw.deploy_dash_gold);
				mTextures = new int[] { mBanner, mCalendar, mClock, mDash, mDashGold };
				break;
			case DEPLOY_SILVER:
				int mZeroSilver = mProcessResource(R.raw.deploy_silver_zero);
				int mOneSilver = mProcessResource(R.raw.deploy_silver_one);
				int mTwoSilver = mProcessResource(R.raw.deploy_silver_two);
				int mThreeSilver = mProcessResource(R.raw.deploy_silver_three);
				int mFourSilver = mProcessResource(R.raw.deploy_silver_four);
				int mFiveSilver = mProcessResource(R.raw.deploy_silver_five);
				int mSixSilver = mProcessResource(R.raw.deploy_silver_six);
				int mSevenSilver = mProcessResource(R.raw.deploy_silver_seven);
				int mEightSilver = mProcessResource(R.raw.deploy_silver_eight);
				int mNineSilver = mProcessResource(R.raw.deploy_silver_nine);

				// Twelve entries: ten generated texture names in digit order, followed by the
				// constants -1 and -2, which glGenTextures did not create.
				mTextures = new int[] { mZeroSilver, mOneSilver, mTwoSilver, mThreeSilver, mFourSilver, mFiveSilver, mSixSilver, mSevenSilver, mEightSilver, mNineSilver,
						-1, -2 };

				break;
			case DEPLOY_GOLD:
				int mZeroGold = mProcessResource(R.raw.deploy_gold_zero);
				int mOneGold = mProcessResource(R.raw.deploy_gold_one);
				int mTwoGold = mProcessResource(R.raw.deploy_gold_two);
				int mThreeGold = mProcessResource(R.raw.deploy_gold_three);
				int mFourGold = mProcessResource(R.raw.deploy_gold_four);
				int mFiveGold = mProcessResource(R.raw.deploy_gold_five);
				int mSixGold = mProcessResource(R.raw.deploy_gold_six);
				int mSevenGold = mProcessResource(R.raw.deploy_gold_seven);
				int mEightGold = mProcessResource(R.raw.deploy_gold_eight);
				int mNineGold = mProcessResource(R.raw.deploy_gold_nine);

				mTextures = new int[] { mZeroGold, mOneGold, mTwoGold, mThreeGold, mFourGold, mFiveGold, mSixGold, mSevenGold, mEightGold, mNineGold, -1, -2 };

				break;
			case TRANSPARENT:
				int mTransparent = mProcessResource(R.raw.transparent);
				mTextures = new int[] { mTransparent };
				break;
			case PERSONAL_1:
			case UNIT_1:
			case SERVICE_1:
			case TRAINING_1:
			case MARKSMAN_1:
			case CAMPAIGN_1:
			case AIRFORCE_1:
			case NAVY_1:
			case COASTGUARD_1:
			case ARMY_1:
			case MARINES_1:
				// Paged screens read whichever page list matches their number, so mInitializeData
				// must already have filled the lists. The array length equals the list size, for
				// example 10 for a full page.
				mTextures = mFirstTexture();
				break;
			case PERSONAL_2:
			case UNIT_2:
			case SERVICE_2:
			case TRAINING_2:
			case MARKSMAN_2:
			case CAMPAIGN_2:
			case AIRFORCE_2:
			case NAVY_2:
			case COASTGUARD_2:
			case ARMY_2:
			case MARINES_2:
				mTextures = mSecondTexture();
				break;
			case PERSONAL_3:
			case TRAINING_3:
			case AIRFORCE_3:
			case NAVY_3:
			case COASTGUARD_3:
			case ARMY_3:
			case MARINES_3:
				mTextures = mThirdTexture();
				break;
			case PERSONAL_4:
			case TRAINING_4:
			case NAVY_4:
			case COASTGUARD_4:
			case ARMY_4:
				mTextures = mFourthTexture();
				break;
			}

			// Storing the result under the enum name means later calls for the same screen skip
			// decoding until mDeleteTextures or mRestore removes it.
			mBundle.putIntArray(mImages.name(), mTextures);
		}

		return mTextures;
	}

	/**
	 * Builds one entry per slot of the first page: -1 for EMPTY padding, otherwise the handle from
	 * mProcessTexture. That call also returns -1 when the image is not cached.
	 */
	private int[] mFirstTexture() {

		String mMainImage;
		int[] mImages = new int[mFirst.size()];

		for (int mCount = 0; mCount < mImages.length; mCount++) {
			mMainImage = mFirst.get(mCount);

			if (mMainImage.equals(EMPTY)) {
				mImages[mCount] = -1;
			} else {
				mImages[mCount] = mProcessTexture(mMainImage);
			}
		}

		return mImages;
	}

	private int[] mSecondTexture() {

		String mMainImage;
		int[] mImages = new int[mSecond.size()];

		for (int mCount = 0; mCount < mImages.length; mCount++) {
			mMainImage = mSecond.get(mCount);

			if (mMainImage.equals(EMPTY)) {
				mImages[mCount] = -1;
			} else {
				mImages[mCount] = mProcessTexture(mMainImage);
			}
		}

		return mImages;
	}

	private int[] mThirdTexture() {

		String mMainImage;
		int[] mImages = new int[mThird.size()];

		for (int mCount = 0; mCount < mImages.length; mCount++) {
			mMainImage = mThird.get(mCount);

			if (mMainImage.equals(EMPTY)) {
				mImages[mCount] = -1;
			} else {
				mImages[mCount] = mProcessTexture(mMainImage);
			}
		}

		return mImages;
	}

	private int[] mFourthTexture() {

		String mMainImage;
		int[] mImages = new int[mFourth.size()];

		for (int mCount = 0; mCount < mImages.length; mCount++) {
			mMainImage = mFourth.get(mCount);

			if (mMainImage.equals(EMPTY)) {
				mImages[mCount] = -1;
			} else {
				mImages[mCount] = mProcessTexture(mMainImage);
			}
		}

		return mImages;
	}

	/**
	 * Decodes a raw resource and uploads it as a linear-filtered 2D texture. Unlike the other
	 * loaders, it leaves the new texture bound.
	 */
	private int mProcessResource(int mImageResource) {

		final int[] textureHandle = new int[1];
		glGenTextures(1, textureHandle, 0);

		if (textureHandle[0] != 0) {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// With inScaled false the bitmap keeps its pixel size instead of being scaled for
			// screen density.
			options.inScaled = false;

			final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mImageResource, options);

			glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

			GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
		}

		// glGenTextures yields 0 only when no name could be generated, so 0 is treated as fatal.
		if (textureHandle[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}

		return textureHandle[0];
	}

	private int mProcessCamoResource() {

		final int[] textureHandle = new int[1];
		glGenTextures(1, textureHandle, 0);

		if (textureHandle[0] != 0) {

			Bitmap mBitmap = mGetCamoBitmap();

			glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

			GLUtils.texImage2D(GL_TEXTURE_2D, 0, mBitmap, 0);
			glBindTexture(GL_TEXTURE_2D, 0);
		}

		if (textureHandle[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}

		return textureHandle[0];
	}

	/**
	 * Loops until it has a bitmap. The first try is Picasso at full size. After each failure the
	 * size is halved before the next try: first failure 1024 to 512, second 512 to 256. After an
	 * IOException the next try decodes directly through SupportMain. After an OutOfMemoryError it
	 * uses a resized Picasso load.
	 */
	private Bitmap mGetCamoBitmap() {

		boolean mCrashed = false;
		boolean mPicassoError = false;
		String SIZE, mErrorMessage;
		Bitmap mBitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		int mSizeMain = 1024;

		// Retry with a halved size after each failure; fall back to a direct decode after a Picasso error
		while (mBitmap == null) {

			try {
				if (!mCrashed) {
					mBitmap = Picasso.with(mContext).load(R.raw.camo_woodland).get();
				} else {
					if (mPicassoError) {
						mBitmap = SupportMain.mGetCamoDrawableBitmap(mContext.getResources(), R.raw.camo_woodland, mSizeMain, mSizeMain);
					} else {
						mBitmap = Picasso.with(mContext).load(R.raw.camo_woodland).resize(mSizeMain, mSizeMain).get();
					}
				}

			} catch (OutOfMemoryError | IOException e) {
				// The reported size is the one that just failed, because it is recorded before the
				// halving on the line further down.
				SIZE = "SIZE: " + mSizeMain;
				mErrorMessage = e.getMessage();
				SupportMain.mTrackError("GLTexturesMain", "mGetBitmap", mErrorMessage == null ? "OutOfMemory " + SIZE : mErrorMessage + " " + SIZE);
				// Asks for a collection before retrying, so the smaller decode has more free heap.
				System.gc();
				mCrashed = true;
				mPicassoError = e instanceof IOException;
				mBitmap = null;
				mSizeMain = mSizeMain / 2;
				continue;
			}
		}

		return mBitmap;
	}

	/**
	 * Loads the downloaded camo from cache only. An OutOfMemoryError retries at half size, so the
	 * first retry is 512. An IOException means the file is not cached, so green camo is used
	 * instead and the user is told. Either way a valid texture name is returned.
	 */
	private int mProcessCamoTexture(String mUrl) {

		boolean mCrashed = false;
		Bitmap mBitmap = null;
		String mMessage, SIZE, mErrorMessage;
		int mSize = 1024;
		while (mBitmap == null) {
			try {

				if (!mCrashed) {
					mBitmap = Picasso.with(mContext).load(mUrl).networkPolicy(NetworkPolicy.OFFLINE).get();
				} else {
					mBitmap = Picasso.with(mContext).load(mUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(mSize, mSize).get();
				}

			} catch (IOException | OutOfMemoryError e) {

				if (e instanceof OutOfMemoryError) {
					Log.d("Military", "Out of Memory Exception!");
					mCrashed = true;
					mBitmap = null;
					mSize = mSize / 2;
					// Here the size is halved before it is reported, so the logged number is the
					// size of the coming retry.
					SIZE = "SIZE: " + mSize;
					mErrorMessage = e.getMessage();
					SupportMain.mTrackError("GLTexturesMain", "mProcessCamoTexture", mErrorMessage == null ? "OutOfMemory " + SIZE : mErrorMessage + " " + SIZE);
					System.gc();
					continue;
				}

				// Not cached: fall back to the default green camo
				mBitmap = mGetCamoBitmap();
				mMessage = mContext.getString(R.string.camo_alert);
				mToast.mSetLength(Toast.LENGTH_SHORT);
				mToast.mSetMessage(mMessage);
				((Activity) mContext).runOnUiThread(mToast);
				// Staging CAMO_GREEN as the transition target means a later mSwitchCamo commits
				// green rather than the camo that failed. The persisted choice is updated to
				// match.
				mAfter = GLTextures.CAMO_GREEN;
				Support mSupport = Support.mGetData();
				mSupport.mSetCamo(Camo.GREEN);
				mSupport.mPersist();
			}
		}

		final int[] textureHandle = new int[1];
		glGenTextures(1, textureHandle, 0);

		if (textureHandle[0] != 0) {
			glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

			GLUtils.texImage2D(GL_TEXTURE_2D, 0, mBitmap, 0);
			glBindTexture(GL_TEXTURE_2D, 0);
		}

		if (textureHandle[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}

		return textureHandle[0];
	}

	/**
	 * Loads a page image from Picasso's cache. The first try is unsized, and each OutOfMemoryError
	 * retries at half of 256, so 128, then 64. An IOException returns -1 without creating a
	 * texture, the same marker used for EMPTY slots.
	 */
	private int mProcessTexture(String mUrl) {

		boolean mCrashed = false;
		Bitmap mBitmap = null;
		String SIZE, mErrorMessage;
		int mSize = 256;
		while (mBitmap == null) {
			try {
				if (!mCrashed) {
					mBitmap = Picasso.with(mContext).load(mUrl).networkPolicy(NetworkPolicy.OFFLINE).get();
				} else {
					mBitmap = Picasso.with(mContext).load(mUrl).networkPolicy(NetworkPolicy.OFFLINE).resize(mSize, mSize).get();
				}

			} catch (IOException | OutOfMemoryError e) {

				Log.d("Military", "ProcessTexture Exception: " + e.getMessage());
				Log.d("Military", "Exception: " + (e instanceof IOException ? "IOException" : "OutOfMemoryError"));
				Log.d("Military", "URL: " + mUrl);
				mCrashed = true;

				if (e instanceof OutOfMemoryError) {
					mBitmap = null;
					mSize = mSize / 2;
					SIZE = "SIZE: " + mSize;
					mErrorMessage = e.getMessage();
					SupportMain.mTrackError("GLTexturesMain", "mProcessTexture", mErrorMessage == null ? "OutOfMemory " + SIZE : mErrorMessage + " " + SIZE);
					System.gc();
					continue;
				}

				return -1;
			}
		}

		final int[] textureHandle = new int[1];
		glGenTextures(1, textureHandle, 0);

		if (textureHandle[0] != 0) {
			glBindTexture(GL_TEXTURE_2D, textureHandle[0]);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);

			GLUtils.texImage2D(GL_TEXTURE_2D, 0, mBitmap, 0);
			glBindTexture(GL_TEXTURE_2D, 0);
		}

		if (textureHandle[0] == 0) {
			throw new RuntimeException("Error loading texture.");
		}

		return textureHandle[0];
	}

	@Override
	public void mDeleteTextures(GLTextures mImages) {

		if (mBundle.containsKey(mImages.name())) {
			int[] mTextures = mBundle.getIntArray(mImages.name());
			glDeleteTextures(mTextures.length, mTextures, 0);
			mBundle.remove(mImages.name());
		}
	}

	public void mDeleteAllTextures() {

		for (GLTextures mImages : GLTextures.values()) {
			if (mBundle.containsKey(mImages.name())) {
				int[] mTextures = mBundle.getIntArray(mImages.name());
				glDeleteTextures(mTextures.length, mTextures, 0);
				mBundle.remove(mImages.name());
			}
		}
	}

	/**
	 * Stages a move from the current page to the next page in the same category. The last page
	 * wraps to the first, for example UNIT_2 to UNIT_1 and AIRFORCE_3 to AIRFORCE_1. A screen with
	 * no case leaves mBefore and mAfter unchanged. Only mSwitch changes mCurrent.
	 */
	public void mDissolve() {

		switch (mCurrent) {

		case PERSONAL_1:

			mBefore = GLTextures.PERSONAL_1;
			mAfter = GLTextures.PERSONAL_2;
			break;
		case UNIT_1:

			mBefore = GLTextures.UNIT_1;
			mAfter = GLTextures.UNIT_2;
			break;
		case SERVICE_1:

			mBefore = GLTextures.SERVICE_1;
			mAfter = GLTextures.SERVICE_2;
			break;
		case TRAINING_1:

			mBefore = GLTextures.TRAINING_1;
			mAfter = GLTextures.TRAINING_2;
			break;
		case MARKSMAN_1:

			mBefore = GLTextures.MARKSMAN_1;
			mAfter = GLTextures.MARKSMAN_2;
			break;
		case CAMPAIGN_1:

			mBefore = GLTextures.CAMPAIGN_1;
			mAfter = GLTextures.CAMPAIGN_2;
			break;
		case AIRFORCE_1:

			mBefore = GLTextures.AIRFORCE_1;
			mAfter = GLTextures.AIRFORCE_2;
			break;
		case NAVY_1:

			mBefore = GLTextures.NAVY_1;
			mAfter = GLTextures.NAVY_2;
			break;
		case COASTGUARD_1:

			mBefore = GLTextures.COASTGUARD_1;
			mAfter = GLTextures.COASTGUARD_2;
			break;
		case ARMY_1:

			mBefore = GLTextures.ARMY_1;
			mAfter = GLTextures.ARMY_2;
			break;
		case MARINES_1:

			mBefore = GLTextures.MARINES_1;
			mAfter = GLTextures.MARINES_2;
			break;

		case PERSONAL_2:

			mBefore = GLTextures.PERSONAL_2;
			mAfter = GLTextures.PERSONAL_3;
			break;
		case UNIT_2:

			mBefore = GLTextures.UNIT_2;
			mAfter = GLTextures.UNIT_1;
			break;
		case SERVICE_2:

			mBefore = GLTextures.SERVICE_2;
			mAfter = GLTextures.SERVICE_1;
			break;
		case TRAINING_2:

			mBefore = GLTextures.TRAINING_2;
			mAfter = GLTextures.TRAINING_3;
			break;
		case MARKSMAN_2:

			mBefore = GLTextures.MARKSMAN_2;
			mAfter = GLTextures.MARKSMAN_1;
			break;
		case CAMPAIGN_2:

			mBefore = GLTextures.CAMPAIGN_2;
			mAfter = GLTextures.CAMPAIGN_1;
			break;
		case AIRFORCE_2:

			mBefore = GLTextures.AIRFORCE_2;
			mAfter = GLTextures.AIRFORCE_3;
			break;
		case NAVY_2:

			mBefore = GLTextures.NAVY_2;
			mAfter = GLTextures.NAVY_3;
			break;
		case COASTGUARD_2:

			mBefore = GLTextures.COASTGUARD_2;
			mAfter = GLTextures.COASTGUARD_3;
			break;
		case ARMY_2:

			mBefore = GLTextures.ARMY_2;
			mAfter = GLTextures.ARMY_3;
			break;
		case MARINES_2:

			mBefore = GLTextures.MARINES_2;
			mAfter = GLTextures.MARINES_3;
			break;

		case PERSONAL_3:

			mBefore = GLTextures.PERSONAL_3;
			mAfter = GLTextures.PERSONAL_4;
			break;
		case TRAINING_3:

			mBefore = GLTextures.TRAINING_3;
			mAfter = GLTextures.TRAINING_4;
			break;
		case AIRFORCE_3:

			mBefore = GLTextures.AIRFORCE_3;
			mAfter = GLTextures.AIRFORCE_1;
			break;
		case NAVY_3:

			mBefore = GLTextures.NAVY_3;
			mAfter = GLTextures.NAVY_4;
			break;
		case COASTGUARD_3:

			mBefore = GLTextures.COASTGUARD_3;
			mAfter = GLTextures.COASTGUARD_4;
			break;
		case ARMY_3:

			mBefore = GLTextures.ARMY_3;
			mAfter = GLTextures.ARMY_4;
			break;
		case MARINES_3:

			mBefore = GLTextures.MARINES_3;
			mAfter = GLTextures.MARINES_1;
			break;

		case PERSONAL_4:

			mBefore = GLTextures.PERSONAL_4;
			mAfter = GLTextures.PERSONAL_1;
			break;
		case TRAINING_4:

			mBefore = GLTextures.TRAINING_4;
			mAfter = GLTextures.TRAINING_1;
			break;

		case NAVY_4:

			mBefore = GLTextures.NAVY_4;
			mAfter = GLTextures.NAVY_1;
			break;
		case COASTGUARD_4:

			mBefore = GLTextures.COASTGUARD_4;
			mAfter = GLTextures.COASTGUARD_1;
			break;
		case ARMY_4:

			mBefore = GLTextures.ARMY_4;
			mAfter = GLTextures.ARMY_1;
			break;
		}
	}

	/**
	 * Splits one flat URL list into pages for the category named by a first-page value; other
	 * values leave all four lists empty. The list must be long enough for the largest index used,
	 * for example 39 entries for PERSONAL_1, or subList throws.
	 */
	public void mInitializeData(ArrayList<String> mImages, GLTextures mTexture) {

		mFirst.clear();
		mSecond.clear();
		mThird.clear();
		mFourth.clear();

		// Each page is padded with empty entries, which become -1 placeholders
		switch (mTexture) {

		// Pages hold 10 slots here: 10 + 10 + 10 + 9 images, plus one EMPTY so the fourth page has
		// 10 slots too.
		case PERSONAL_1:
			mFirst.addAll(mImages.subList(0, 10));
			mSecond.addAll(mImages.subList(10, 20));
			mThird.addAll(mImages.subList(20, 30));
			mFourth.addAll(mImages.subList(30, 39));
			mFourth.add(EMPTY);
			break;
		case UNIT_1:
			mFirst.addAll(mImages.subList(0, 10));
			mSecond.addAll(mImages.subList(10, 18));
			mSecond.add(EMPTY);
			mSecond.add(EMPTY);
			break;
		case SERVICE_1:
			mFirst.addAll(mImages.subList(0, 10));
			mSecond.addAll(mImages.subList(10, 17));
			mSecond.add(EMPTY);
			mSecond.add(EMPTY);
			mSecond.add(EMPTY);
			break;
		case TRAINING_1:
			mFirst.addAll(mImages.subList(0, 10));
			mSecond.addAll(mImages.subList(10, 20));
			mThird.addAll(mImages.subList(20, 30));
			// Only index 30 is read for the fourth page. The nine EMPTY entries after it bring
			// that page to 10 slots.
			mFourth.add(mImages.get(30));
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			break;
		case MARKSMAN_1:
			mFirst.addAll(mImages.subList(0, 10));
			mSecond.addAll(mImages.subList(10, 19));
			mSecond.add(EMPTY);
			break;
		case CAMPAIGN_1:
			mFirst.addAll(mImages.subList(0, 10));
			mSecond.addAll(mImages.subList(10, 19));
			mSecond.add(EMPTY);
			break;
		case AIRFORCE_1:
			// Categories from here on use 9-slot pages. For example, AIRFORCE_1 gets 6 images plus
			// 3 EMPTY on its third page.
			mFirst.addAll(mImages.subList(0, 9));
			mSecond.addAll(mImages.subList(9, 18));
			mThird.addAll(mImages.subList(18, 24));
			mThird.add(EMPTY);
			mThird.add(EMPTY);
			mThird.add(EMPTY);
			break;
		case NAVY_1:
			mFirst.addAll(mImages.subList(0, 9));
			mSecond.addAll(mImages.subList(9, 18));
			mThird.addAll(mImages.subList(18, 27));
			mFourth.addAll(mImages.subList(27, 33));
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			break;
		case COASTGUARD_1:
			mFirst.addAll(mImages.subList(0, 9));
			mSecond.addAll(mImages.subList(9, 18));
			mThird.addAll(mImages.subList(18, 27));
			mFourth.addAll(mImages.subList(27, 29));
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			break;
		case ARMY_1:
			mFirst.addAll(mImages.subList(0, 9));
			mSecond.addAll(mImages.subList(9, 18));
			mThird.addAll(mImages.subList(18, 27));
			mFourth.addAll(mImages.subList(27, 29));
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			mFourth.add(EMPTY);
			break;
		case MARINES_1:
			mFirst.addAll(mImages.subList(0, 9));
			mSecond.addAll(mImages.subList(9, 18));
			mThird.addAll(mImages.subList(18, 26));
			mThird.add(EMPTY);
			break;
		}
	}

	public void mInitializeCamo(String mUrl) {

		mCamoUrl = mUrl;
	}

	/**
	 * Empties the page lists only. Textures already uploaded stay in the cache until they are
	 * deleted.
	 */
	public void mEndData() {

		mFirst.clear();
		mSecond.clear();
		mThird.clear();
		mFourth.clear();
	}

	/**
	 * Shows which page is now displayed, using page one for any value that has no case.
	 */
	@Override
	public void mPageToast(GLTextures mTextures) {

		String mMessage;
		int mPageResource;

		switch (mTextures) {

		case PERSONAL_1:
		case UNIT_1:
		case SERVICE_1:
		case TRAINING_1:
		case MARKSMAN_1:
		case CAMPAIGN_1:
		case AIRFORCE_1:
		case NAVY_1:
		case COASTGUARD_1:
		case ARMY_1:
		case MARINES_1:
			mPageResource = R.string.page_one;
			break;
		case PERSONAL_2:
		case UNIT_2:
		case SERVICE_2:
		case TRAINING_2:
		case MARKSMAN_2:
		case CAMPAIGN_2:
		case AIRFORCE_2:
		case NAVY_2:
		case COASTGUARD_2:
		case ARMY_2:
		case MARINES_2:
			mPageResource = R.string.page_two;
			break;
		case PERSONAL_3:
		case TRAINING_3:
		case AIRFORCE_3:
		case NAVY_3:
		case COASTGUARD_3:
		case ARMY_3:
		case MARINES_3:
			mPageResource = R.string.page_three;
			break;
		case PERSONAL_4:
		case TRAINING_4:
		case NAVY_4:
		case COASTGUARD_4:
		case ARMY_4:
			mPageResource = R.string.page_four;
			break;
		default:
			mPageResource = R.string.page_one;
			break;
		}

		mMessage = mContext.getString(mPageResource);
		mToast.mSetLength(Toast.LENGTH_SHORT);
		mToast.mSetMessage(mMessage);
		((Activity) mContext).runOnUiThread(mToast);
	}

	@Override
	public GLTextures mGetBefore() {
		return mBefore;
	}

	@Override
	public GLTextures mGetAfter() {
		return mAfter;
	}

	@Override
	public GLTextures mGetCurrent() {
		return mCurrent;
	}

	public void mSetCurrent(GLTextures mTexture) {
		mCurrent = mTexture;
	}

	/**
	 * Commits the transition staged by mDissolve, mBurn or mExit.
	 */
	public void mSwitch() {
		mCurrent = mAfter;
	}

	@Override
	public GLTextures mGetCamo() {
		return mCamo;
	}

	/**
	 * Commits a camo change staged by mCamo, or the green fallback set in mProcessCamoTexture.
	 */
	public void mSwitchCamo() {
		mCamo = mAfter;
	}

	/**
	 * Stages a transition from the current camo to the one requested.
	 */
	public void mCamo(GLTextures mTexture) {
		mBefore = mCamo;
		mAfter = mTexture;
	}

	/**
	 * Stages a jump from the current screen to any target screen.
	 */
	public void mBurn(GLTextures mTexture) {
		mBefore = mCurrent;
		mAfter = mTexture;
	}

	/**
	 * Stages a return to HOME and returns the first page of the category being left, so reopening
	 * it starts at page one. For non-paged screens, mRankTest(mCurrent) picks between AIRFORCE_1
	 * and PERSONAL_1.
	 */
	public GLTextures mExit() {
		mBefore = mCurrent;
		mAfter = GLTextures.HOME;

		GLTextures mFirstPage;

		switch (mCurrent) {

		case PERSONAL_1:
		case PERSONAL_2:
		case PERSONAL_3:
		case PERSONAL_4:
			mFirstPage = GLTextures.PERSONAL_1;
			break;
		case UNIT_1:
		case UNIT_2:
			mFirstPage = GLTextures.UNIT_1;
			break;
		case SERVICE_1:
		case SERVICE_2:
			mFirstPage = GLTextures.SERVICE_1;
			break;
		case TRAINING_1:
		case TRAINING_2:
		case TRAINING_3:
		case TRAINING_4:
			mFirstPage = GLTextures.TRAINING_1;
			break;
		case MARKSMAN_1:
		case MARKSMAN_2:
			mFirstPage = GLTextures.MARKSMAN_1;
			break;
		case CAMPAIGN_1:
		case CAMPAIGN_2:
			mFirstPage = GLTextures.CAMPAIGN_1;
			break;
		case AIRFORCE_1:
		case AIRFORCE_2:
		case AIRFORCE_3:
			mFirstPage = GLTextures.AIRFORCE_1;
			break;
		case NAVY_1:
		case NAVY_2:
		case NAVY_3:
		case NAVY_4:
			mFirstPage = GLTextures.NAVY_1;
			break;
		case COASTGUARD_1:
		case COASTGUARD_2:
		case COASTGUARD_3:
		case COASTGUARD_4:
			mFirstPage = GLTextures.COASTGUARD_1;
			break;
		case ARMY_1:
		case ARMY_2:
		case ARMY_3:
		case ARMY_4:
			mFirstPage = GLTextures.ARMY_1;
			break;
		case MARINES_1:
		case MARINES_2:
		case MARINES_3:
			mFirstPage = GLTextures.MARINES_1;
			break;
		default:
			mFirstPage = GLTextures.mRankTest(mCurrent) ? GLTextures.AIRFORCE_1 : GLTextures.PERSONAL_1;
			break;
		}

		return mFirstPage;
	}
}
