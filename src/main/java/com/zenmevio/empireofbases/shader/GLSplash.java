/*
 * Draws the two phases of the splash screen with OpenGL ES 2.0: mSplashMain brings the emblem into
 * focus through the blur program beside the logo, and mSplashToHome runs the logo through the
 * scale program while dissolving the emblem and pushing it along z. Both advance the inherited
 * mDelta counter once per call. Both fetch their programs and textures only while mReloadContext
 * is set, so mClearData has to run before each phase starts. The first phase ends when its sound
 * clip finishes or, with sound off, when a delayed Handler message arrives; the second ends when
 * mDelta reaches 1. SplashPositions holds the orientation-dependent placement that both phases
 * read.
 */
package com.zenmevio.empireofbases.shader;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.Support;

public class GLSplash					extends GLFoundation
	implements Handler.Callback, OnCompletionListener									
{
/*			PROPERTIES 															*/
	private MediaPlayer 							mSplashSound;
	/**
	 * LOGO and EMBLEM index the array returned for GLTextures.SPLASH, so that array must hold at
	 * least two entries; SOUND_MESSAGE is the what code carried by the delayed Handler message.
	 */
	private final int								LOGO = 0, EMBLEM = 1, SOUND_MESSAGE = 2;
	private int 									mBlurProgram, mMainProgram, mScaleProgram,
													mDissolveProgram;
	/**
	 * Set only in mSplashMain, so mSplashToHome plays its clip only if mSplashMain ran earlier
	 * with sound on.
	 */
	private boolean									mSoundEnabled;
	private int 									mLogoTexture, mEmblemTexture;
	private SplashPositions							mPositions;
	/**
	 * Grows by half of each mSplashToHome step with no cap and becomes the emblem's z offset;
	 * mClearData resets it to 0.
	 */
	private float									mEmblemZoom = 0.0f;
	private Handler									mHandleSound;
	
	 
/*			CONSTRUCTORS														*/
	public GLSplash()
	{
		super();
		mPositions = new SplashPositions();
		// Built with this object as its callback, on the Looper of the thread that constructs
		// GLSplash; handleMessage receives the fallback timer from it.
		mHandleSound = new Handler(this);
	}
	
	
/*			SPLASH SCREEN										MAIN			*/
	public void mSplashMain( float vZoom )
	{
		if( mReloadContext == true )
		{
			mBlurProgram = mProgramLink.mGetProgram( GLPrograms.BLUR );
			mMainProgram = mProgramLink.mGetProgram( GLPrograms.MAIN );
			int[] vTextures = mTextureLink.mGetTextures( GLTextures.SPLASH );
			mLogoTexture = vTextures[LOGO];
			mEmblemTexture = vTextures[EMBLEM];
			Support vSupport = Support.mGetData();
			mSoundEnabled = vSupport.mGetSound();
			if( mSoundEnabled == true )
			{
				mSplashSound = MediaPlayer.create( mMainLink.mGetContext(), 
												 R.raw.audio_bogies );
				// onCompletion below releases the player and ends the phase.
				mSplashSound.setOnCompletionListener( this );
				mSplashSound.start();
			}
			else
			{
				// Without sound, finish the splash after a fixed delay.
				Message vMsg = mHandleSound.obtainMessage();
				vMsg.what = SOUND_MESSAGE;
				mHandleSound.sendMessageDelayed( vMsg, 3000 );
			}
			mReloadContext = false;
		}

		if( mDelta <= 1.0f )
		{
			// Advances at twice the given step. With vZoom 0.1, mDelta goes 0.2, 0.4 and on to
			// about 1.0 after five calls. Because the test runs before the add, it can take one
			// more step past 1, so mDelta may overshoot by up to 2 * vZoom.
			float vIncrement = vZoom / 0.5f;
			mDelta += vIncrement;	
		}
		
		float vZoomIn = 1.0f - mDelta;										// Variable time.
		
		GLES20.glUseProgram( mMainProgram );
        mMatrixHandle = 
           		GLES20.glGetUniformLocation( mMainProgram, "mMatrix" );
        mTextureHandle = 
        		GLES20.glGetUniformLocation( mMainProgram, "uTexture" );
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
        GLES20.glUniform1i( mTextureHandle, 0 );
        // Portrait draws one logo below the emblem; landscape draws it twice, mirrored across x at
        // minus and plus mLogoP's x.
        if( mPositions.mIsPortrait == true )
        {
        	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mLogoTexture );
        	Matrix.setIdentityM( mModelMatrix, 0 );
        	Matrix.translateM( mModelMatrix, 0, mPositions.mLogoP.getX(),
        									  	mPositions.mLogoP.getY(),
        									  	mPositions.mLogoP.getZ() );
        	// A zero z scale flattens the quad onto its plane.
        	Matrix.scaleM( mModelMatrix, 0, mPositions.mLogoS, mPositions.mLogoS, 0.0f );
        	mDraw();
        	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
        }
        else
        {
        	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mLogoTexture );
        	Matrix.setIdentityM( mModelMatrix, 0 );
        	Matrix.translateM( mModelMatrix, 0, -mPositions.mLogoP.getX(),
					mPositions.mLogoP.getY(),
				  	mPositions.mLogoP.getZ() );
        	Matrix.scaleM( mModelMatrix, 0, mPositions.mLogoS, 
        				mPositions.mLogoS, 0.0f );
        	mDraw();
        	Matrix.setIdentityM( mModelMatrix, 0 );
        	Matrix.translateM( mModelMatrix, 0, mPositions.mLogoP.getX(),
					mPositions.mLogoP.getY(),
				  	mPositions.mLogoP.getZ() );
        	Matrix.scaleM( mModelMatrix, 0, mPositions.mLogoS, 
        				mPositions.mLogoS, 0.0f );
        	mDraw();
        	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
        }
        GLES20.glUseProgram( mBlurProgram );
        mMatrixHandle = 
        		GLES20.glGetUniformLocation( mBlurProgram, "mMatrix" );
        mTextureHandle = 
        		GLES20.glGetUniformLocation( mBlurProgram, "uTexture" );
        mTimeHandle =
        		GLES20.glGetUniformLocation( mBlurProgram, "uTime" );
        // Blur time falls from 1 toward 0 as mDelta rises; once mDelta reaches or passes 1 it is
        // held at 0.0001 rather than zero or a negative value.
        GLES20.glUniform1f( mTimeHandle, vZoomIn > 0 ?
        									vZoomIn :
        									0.0001f );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mEmblemTexture );
        Matrix.setIdentityM( mModelMatrix, 0 );
        Matrix.translateM( mModelMatrix, 0, mPositions.mEmblemP.getX(), 
        									mPositions.mEmblemP.getY(),
        									mPositions.mEmblemP.getZ() );
        Matrix.scaleM( mModelMatrix, 0, mPositions.mEmblemS, mPositions.mEmblemS, 0.0f );
        mDraw();
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
	}

	
/*			SPLASH SCREEN								CLOSING 				*/
	public void mSplashToHome( float vZoom )
	{
		if( mReloadContext == true )
		{
			mScaleProgram = mProgramLink.mGetProgram( GLPrograms.SCALE );
			mDissolveProgram = mProgramLink.mGetProgram( GLPrograms.DISSOLVE );
			int[] vTextures = mTextureLink.mGetTextures( GLTextures.SPLASH ); 
			mLogoTexture = vTextures[LOGO];
			mEmblemTexture = vTextures[EMBLEM];
			// This clip's completion listener only releases it; it does not end the phase,
			// because mDelta does.
			if( mSoundEnabled == true )
			{
				mSplashSound = MediaPlayer.create( mMainLink.mGetContext(), 
						 R.raw.audio_choir );
				mSplashSound.setOnCompletionListener( new OnCompletionListener()
				{
					@Override
					public void onCompletion( MediaPlayer vPlayer )
					{
						vPlayer.release();
					}
				} );
				mSplashSound.start();
			}
			mReloadContext = false;
		}
		
/*			Animation at initiation.					MAIN 				*/
		if( mDelta <= 1.0f )
			mDelta += vZoom;				
		float vZoomIn;
		
		GLES20.glUseProgram( mScaleProgram );
        mMatrixHandle = 
           		GLES20.glGetUniformLocation( mScaleProgram, "mMatrix" );
        mTextureHandle = 
        		GLES20.glGetUniformLocation( mScaleProgram, "uTexture" );
        mTimeHandle =
        		GLES20.glGetUniformLocation( mScaleProgram, "uTime" );
        // Here mDelta grows by vZoom per call, not doubled as in mSplashMain. The scale input is
        // capped at 0.4, so vShrink runs from 1 down to 0.6 and vZoomed = vShrink^10 runs from 1
        // down to about 0.006; for example, mDelta 0.2 gives 0.8^10 ≈ 0.107.
        vZoomIn = mDelta >= 0.4f ? 0.4f : mDelta;
        
        // Scaling approaching zero.
        float vShrink = 1.0f - vZoomIn;										// Variable time.
        float vZoomed = (float) Math.pow( vShrink, 10.0 );
		GLES20.glUniform1f( mTimeHandle, vZoomed > 0 ?
											vZoomed :
											0.0f );
        if( mPositions.mIsPortrait == true )
        {
	        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mLogoTexture );
	    	Matrix.setIdentityM( mModelMatrix, 0 );
	    	Matrix.translateM( mModelMatrix, 0, mPositions.mLogoP.getX(),
												mPositions.mLogoP.getY(),
												mPositions.mLogoP.getZ() );
	    	Matrix.scaleM( mModelMatrix, 0, mPositions.mLogoS, mPositions.mLogoS, 0.0f );
	    	mDraw();
	    	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
        }
        else
        {
        	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mLogoTexture );
        	Matrix.setIdentityM( mModelMatrix, 0 );
        	Matrix.translateM( mModelMatrix, 0, -mPositions.mLogoP.getX(),
					mPositions.mLogoP.getY(),
				  	mPositions.mLogoP.getZ() );
        	Matrix.scaleM( mModelMatrix, 0, mPositions.mLogoS, 
        				mPositions.mLogoS, 0.0f );
        	mDraw();
        	Matrix.setIdentityM( mModelMatrix, 0 );
        	Matrix.translateM( mModelMatrix, 0, mPositions.mLogoP.getX(),
					mPositions.mLogoP.getY(),
				  	mPositions.mLogoP.getZ() );
        	Matrix.scaleM( mModelMatrix, 0, mPositions.mLogoS, 
        				mPositions.mLogoS, 0.0f );
        	mDraw();
        	GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
        }
        
        // This overwrites mEmblemP's z, which stays changed until mSetOrientation sets it back to
        // 0.
        mEmblemZoom += 0.5f * vZoom;										// Fixed time.
        mPositions.mEmblemP.setZ( mEmblemZoom );
        GLES20.glUseProgram( mDissolveProgram );
        mMatrixHandle = 
        		GLES20.glGetUniformLocation( mDissolveProgram, "mMatrix" );
        mTimeHandle =
        		GLES20.glGetUniformLocation( mDissolveProgram, "uTime" );
        mTextureHandle = 
        		GLES20.glGetUniformLocation( mDissolveProgram, "uTexture" );
        GLES20.glUniform1i( mTextureHandle, 0 );
        // Dissolve time runs from 1 at mDelta 0 toward 0 at mDelta 1 and is never passed above 1.
        float vDissolve = 1.0f - mDelta;										// Variable time.
        GLES20.glUniform1f( mTimeHandle, vDissolve < 1.0f ? 
        									 vDissolve : 1.0f );
        // Texture unit 0 is selected here, after uTexture was set to 0, so the emblem is bound to
        // the unit the sampler reads.
        GLES20.glActiveTexture( GLES20.GL_TEXTURE0 );
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, mEmblemTexture );
        Matrix.setIdentityM( mModelMatrix, 0 );
        Matrix.translateM( mModelMatrix, 0, mPositions.mEmblemP.getX(), 
        									mPositions.mEmblemP.getY(),
        									mPositions.mEmblemP.getZ() );
        Matrix.scaleM( mModelMatrix, 0, mPositions.mEmblemS, mPositions.mEmblemS, 0.0f );
        mDraw();
        GLES20.glBindTexture( GLES20.GL_TEXTURE_2D, 0 );
        
        // Unlike mSplashMain, this phase ends on mDelta alone; with vZoom 0.05 that takes about 20
        // calls.
        mIsComplete = mDelta >= 1.0f;
	}

	
	@Override
	public void mSetOrientation( float vRatio, boolean vIsPortrait )
	{
		// mRatio must be stored first, because SplashPositions reads it for the landscape logo x.
		mRatio = vRatio;
		mPositions.mSetOrientation( vIsPortrait );
	}
	
	
	@Override
	public void mClearData()
	{
		mDelta = 0.0f;
		mEmblemZoom = 0.0f;
		// Setting mReloadContext makes the next phase call fetch its programs and textures and
		// start its sound again.
		mReloadContext = true;
		mIsComplete = false;
	}


	@Override
	public void onCompletion( MediaPlayer vPlayer )
	{
		// Only the first-phase clip uses this listener; after release that player must not be used
		// again.
		vPlayer.release();
		mIsComplete = true;
	}
	
	
	@Override
	public boolean mIsComplete()
	{
		return mIsComplete;
	}


	@Override
	public boolean handleMessage( Message vMsg )
	{
		if( vMsg.what == SOUND_MESSAGE )
			mIsComplete = true;
		// Returns true for every message, so the Handler treats each one as handled.
		return true;
	}
	
	
/*			SPLASH POSITIONS					INNER CLASS					*/
	public class SplashPositions
	{
		/*			PROPERTIES													*/
		public float 						mEmblemS, mLogoS;
		public GLVec						mLogoP, mEmblemP;
		public boolean						mIsPortrait;
		
		/*			CONSTRUCTOR													*/
		public SplashPositions()
		{
			mLogoP = new GLVec();
			mEmblemP = new GLVec();
		}
		
		public void mSetOrientation( boolean vIsPortrait )
		{
			mIsPortrait = vIsPortrait;
			if( vIsPortrait == true )
			{
				mEmblemS = 2.0f;
				mLogoS = 0.25f;
				mLogoP.mSetPositions( 0.0f, -1.25f, 0.0f );
				mEmblemP.mSetPositions( 0.0f, 0.0f, 0.0f );
			}
			else
			{
				mEmblemS = 2.5f;
				mLogoS = 0.75f;
				// The logo x is mRatio / mLogoS, read from the enclosing GLSplash. Translation is
				// applied before the scale in the model matrix, so a ratio of 1.5 puts the two
				// logo centres at x = ±2.0.
				mLogoP.mSetPositions( mRatio / mLogoS, 0.0f, -0.5f );
				mEmblemP.mSetPositions( 0.0f, 0.0f, 0.0f );
			}
		}
	}
}
