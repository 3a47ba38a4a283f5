package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.home.HomeLinkGL;
import com.zenmevio.empireofbases.home.HomeMenu;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This renderer holds the current execute, draws it on every frame and frees GL resources as each
 * transition completes. GLSlave queues the requested transitions and checks them before they take
 * effect.
 */
public class GLMaster implements GLSurfaceView.Renderer, GLMasterLink, Handler.Callback
{
   // Time Related
   private long mGlobalTime;
   private float mElapsedTime;
   
   private GLExecute mExecute;
   private GLSlave mSlave;
   
   // Link
   private HomeLinkGL mLink;
   private Handler mHandler;
   
   // Projection Related
   private float mViewMatrix[] = new float[16];
   private float mProjMatrix[] = new float[16];
   
   // Shader Related
   private GLCamo        mCamo;
   private GLSplash      mSplash;
   private GLHome        mHome;
   private GLRibbon      mRibbon;
   private GLRank        mRank;
   private GLDeploy      mDeploy;
   
   // Full-Screen Quad Related
   private GLProgramsMain mPrograms;
   private GLTexturesMain mTextures;
   
   // Foundation List
   private ArrayList<GLFoundation> mList;
   
   private boolean mScreenStopped;
   private boolean mScreenTurnedOn;
   
   /*
    * Constructor
    */
   public GLMaster()
   {
      // Time Related
      mGlobalTime = 0;
      mElapsedTime = 0;
      
      // Initialize Foundation
      mCamo = new GLCamo();
      mSplash = new GLSplash();
      mHome = new GLHome();
      mRibbon = new GLRibbon();
      mRank = new GLRank();
      mDeploy = new GLDeploy();
      
      // Initialize Full-Screen Quad
      mPrograms = new GLProgramsMain();
      mTextures = new GLTexturesMain();
      
      // Foundation List
      mList = new ArrayList<GLFoundation>();
      mList.add(mCamo);
      mList.add(mSplash);
      mList.add(mHome);
      mList.add(mRibbon);
      mList.add(mRank);
      mList.add(mDeploy);
      
      mHandler = new Handler(this);
      mScreenStopped = false;
      mScreenTurnedOn = true;
      
      // Slave Instance
      mSlave = new GLSlave();
      mSlave.mProcessExecute(GLExecute.SPLASH);
   }
   
   @Override
   public void onSurfaceCreated(GL10 glUnused, EGLConfig config)
   {
      // Set the background clear color to gray.
      GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
      
      // Use culling to remove back faces.
      GLES20.glEnable(GLES20.GL_CULL_FACE);
      
      // Blending
      GLES20.glEnable(GLES20.GL_BLEND);
      // GL_ONE with GL_ONE_MINUS_SRC_ALPHA expects colours already multiplied by their alpha.
      GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
      
      // Position the eye in front of the origin.
      final float eyeX = 0.0f;
      final float eyeY = 0.0f;
      final float eyeZ = +1.5f;
      
      // We are looking toward the distance
      final float lookX = 0.0f;
      final float lookY = 0.0f;
      final float lookZ = -5.0f;
      
      // Set our up vector. This is where our head would be pointing were we holding the camera.
      final float upX = 0.0f;
      // Only the direction of the up vector matters to setLookAtM, so its length of 3 has no
      // effect.
      final float upY = 3.0f;
      final float upZ = 0.0f;
      
      // Set the view matrix. This matrix can be said to represent the camera position.
      Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
      
      // Create the program handles before the textures.
      mPrograms.mRestore(mLink.mGetContext());
      
      // Restore all our textures
      mTextures.mRestore(mLink.mGetContext());
      
      // Get the texture buffers
      int[] buffers = mTextures.mGetBuffers();
      
      // Restore the Foundations
      for (GLFoundation iterator : mList)
      {
         // Each foundation gets this renderer as its link so it can read the matrices and the
         // state.
         iterator.mRestore(mLink, this, mPrograms, mTextures, buffers);
      }
      
      // Resume aborted execution
      mResumeExecute();
      
      // Setup the global time for the first time
      mGlobalTime = System.nanoTime();
   }
   
   @Override
   public void onSurfaceChanged(GL10 glUnused, int width, int height)
   {
      // Set the OpenGL viewport to the same size as the surface.
      GLES20.glViewport(0, 0, width, height);
      
      // Create a new perspective projection matrix. The height will stay the same
      // while the width will vary as per aspect ratio.
      final float ratio = (float) width / height;
      // A square surface counts as landscape.
      boolean portrait = width < height;
      
      // The frustum keeps a vertical extent of -1 to 1 and widens horizontally with the aspect
      // ratio. For 1080x1920, ratio = 0.5625, so left and right are ±0.5625.
      final float left = -ratio;
      final float right = ratio;
      final float bottom = -1.0f;
      final float top = 1.0f;
      final float near = 1.0f;
      final float far = 10.0f;
      
      Matrix.frustumM(mProjMatrix, 0, left, right, bottom, top, near, far);
      
      // Set the orientation for each foundation
      for (GLFoundation iterator : mList)
      {
         iterator.mSetOrientation(ratio, portrait);
      }
   }
   
   @Override
   public void onDrawFrame(GL10 glUnused)
   {
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
      
      // Fetch the time since the last frame draw
      final long thisTime = System.nanoTime();
      // This is the time from the end of the previous frame to now, in seconds. For example,
      // 16,000,000 ns becomes 0.016. The first frame after onSurfaceCreated measures from the time
      // set at the end of that method.
      mElapsedTime = thisTime - mGlobalTime;
      // Nanoseconds to Seconds (System.nanoTime() returns nanoseconds)
      mElapsedTime /= 1000000000.0f;
      
      // Perform any junction updates
      if (mSlave.mIsReady())
      {
         // Transition from the previous execute to current
         this.mExecute();
      }
      
      // Draw the current execute
      switch (mExecute)
      {
         case SPLASH:
            this.mDrawSplash(mElapsedTime);
            break;
         case SPLASH_END:
            this.mDrawSplashTo(mElapsedTime);
            break;
         case HOME_RESUME:
            this.mDrawToHome(mElapsedTime);
            break;
         case HOME:
            this.mDrawHome(mElapsedTime);
            break;
         case HOME_SELECTION:
            this.mDrawHomeSelection(mElapsedTime);
            break;
         case HOME_TO_CAMO:
            this.mDrawHomeCamo(mElapsedTime);
            break;
         case HOME_TO_RIBBON:
            this.mDrawHomeToRibbon(mElapsedTime);
            break;
         case RIBBON:
            this.mDrawRibbon(mElapsedTime);
            break;
         case RIBBON_BURN:
            this.mDrawRibbonBurn(mElapsedTime);
            break;
         case RIBBON_DISSOLVE:
            this.mDrawRibbonDissolve(mElapsedTime);
            break;
         case RIBBON_TO_HOME:
            this.mDrawRibbonToHome(mElapsedTime);
            break;
         case RIBBON_RESUME:
            this.mDrawRibbonResume(mElapsedTime);
            break;
         case HOME_TO_RANK:
            this.mDrawHomeToRank(mElapsedTime);
            break;
         case RANK:
            this.mDrawRank(mElapsedTime);
            break;
         case RANK_BURN:
            this.mDrawRankBurn(mElapsedTime);
            break;
         case RANK_DISSOLVE:
            this.mDrawRankDissolve(mElapsedTime);
            break;
         case RANK_TO_HOME:
            this.mDrawRankToHome(mElapsedTime);
            break;
         case RANK_RESUME:
            this.mDrawRankResume(mElapsedTime);
            break;
         case HOME_TO_DEPLOY:
            this.mDrawHomeToDeploy(mElapsedTime);
            break;
         case DEPLOY_NOT_SET:
            this.mDrawDeployNotSet(mElapsedTime);
            break;
         case DEPLOY_SET:
            this.mDrawDeploySet(mElapsedTime);
            break;
         case DEPLOY_TO_MAIN:
            this.mDrawDeployToMain(mElapsedTime);
            break;
         case DEPLOY_MAIN:
            this.mDrawDeployMain(mElapsedTime);
            break;
         case DEPLOY_TO_CLEAR:
            this.mDrawDeployToClear(mElapsedTime);
            break;
         case DEPLOY_CLEAR:
            this.mDrawDeployClear(mElapsedTime);
            break;
         case DEPLOY_TO_HOME:
            this.mDrawDeployToHome(mElapsedTime);
            break;
         case DEPLOY_RESUME:
            this.mDrawDeployResume(mElapsedTime);
            break;
      }
      
      // Set the global time for the next frame draw
      mGlobalTime = System.nanoTime();
   }
   
   /*
    * Sets the Link
    * @param mainLink
    */
   public void mSetLink(HomeLinkGL mainLink)
   {
      mLink = mainLink;
   }
   
   /*
    * Draws the Splash Transition
    * @param deltaTime
    */
   private void mDrawSplash(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the main splash
      mSplash.mSplashMain(deltaTime);
      
      // The BLUR program is deleted once the splash ends, so no later state may draw with it.
      if (mSplash.mIsComplete())
      {
         // Delete the previous program
         mPrograms.mDeleteProgram(GLPrograms.BLUR);
         
         // Splash Transition to Home
         mSetTransition(GLExecute.SPLASH_END);
      }
   }
   
   /*
    * Draws the Splash To Home
    * @param deltaTime
    */
   private void mDrawSplashTo(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the main splash
      mSplash.mSplashToHome(deltaTime);
      
      // Splash resources are freed before HOME_RESUME. Nothing after that may refer to the SPLASH
      // texture or the FADE program.
      if (mSplash.mIsComplete())
      {
         // Delete the previous texture
         mTextures.mDeleteTextures(GLTextures.SPLASH);
         
         // Delete the previous program
         mPrograms.mDeleteProgram(GLPrograms.FADE);
         
         // Go ahead and run the transition to Home Resume
         mSetTransition(GLExecute.HOME_RESUME);
      }
   }
   
   /*
    * Draws the To Home Transition
    * @param deltaTime
    */
   private void mDrawToHome(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the Home
      mHome.mToHome(deltaTime);
      
      if (mHome.mIsComplete())
      {
         // Home is the new View State
         mSetTransition(GLExecute.HOME);
      }
   }
   
   /*
    * Draws the Home
    * @param deltaTime
    */
   private void mDrawHome(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw Home
      mHome.mHome();
   }
   
   /*
    * Draws the Home Selection
    * @param deltaTime
    */
   private void mDrawHomeSelection(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw Home Selection
      mHome.mHomeSelect(deltaTime);
      
      if (mHome.mIsComplete())
      {
         // The transition is posted before the program is deleted. This is fine because the state
         // only changes on the next frame.
         mSetTransition(GLExecute.HOME);
         
         // Delete the previous program
         mPrograms.mDeleteProgram(GLPrograms.DISSOLVE);
      }
   }
   
   /*
    * Draws the Home to Camo Transition
    */
   private void mDrawHomeCamo(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoSwitch(deltaTime);
      
      // Draw Home
      mHome.mHome();
      
      if (mCamo.mIsComplete())
      {
         // Acquire the Camo that was replaced
         GLTextures texture = mTextures.mGetBefore();
         
         // Delete the Camo
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitchCamo();
         
         // Delete Program
         mPrograms.mDeleteProgram(GLPrograms.FADE);
         
         // Home is the new View State
         mSetTransition(GLExecute.HOME);
      }
   }
   
   /*
    * Draws the Ribbon Resume
    */
   private void mDrawRibbonResume(float deltaTime)
   {
      // Slow down the resume transition
      final float delta = deltaTime * 0.6f;
      
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the Ribbons
      mRibbon.mHomeToRibbons(delta);
      
      if (mRibbon.mIsComplete())
      {
         // Ribbons is the new View State
         mSetTransition(GLExecute.RIBBON);
      }
   }
   
   /*
    * Draws the Home to Ribbon Transition
    */
   private void mDrawHomeToRibbon(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // The drawing order between Ribbons and Home depends on mDrawToHome
      if (mRibbon.mDrawToHome())
      {
         // Draw Home
         mHome.mHomeTo(deltaTime);
         
         // Draw Ribbons
         mRibbon.mHomeToRibbons(deltaTime);
      }
      else
      {
         // Draw Home
         mHome.mHome();
         
         // Draw the Ribbons
         mRibbon.mHomeToRibbons(deltaTime);
         
         // Clear the Home Data
         if (mRibbon.mDrawToHome()) mHome.mClearData();
      }
      
      // Validate completion
      if (mHome.mIsComplete() && mRibbon.mIsComplete())
      {
         // Clear the Home Texture
         mTextures.mDeleteTextures(GLTextures.HOME);
         
         // Clear the Scale Program
         mPrograms.mDeleteProgram(GLPrograms.SCALE);
         
         // Transition the Final Ribbons
         mSetTransition(GLExecute.RIBBON);
      }
   }
   
   /*
    * Draws the Ribbons
    */
   private void mDrawRibbon(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mRibbon.mRibbons();
   }
   
   /*
    * Draws the Ribbons To Home
    */
   private void mDrawRibbonToHome(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // The Home is only drawn when mDrawToHome allows it
      if (mRibbon.mDrawToHome())
      {
         mHome.mToHome(deltaTime);
      }
      
      mRibbon.mRibbonsToHome(deltaTime);
      
      // Validate completion
      if (mHome.mIsComplete() && mRibbon.mIsComplete())
      {
         // Acquire the Texture that was replaced
         GLTextures texture = mTextures.mGetCurrent();
         
         // Delete the Texture
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitch();
         
         // Clear the Textures class's data
         mTextures.mEndData();
         
         // Clear the Burn Program
         mPrograms.mDeleteProgram(GLPrograms.BURN);
         // Clear the Fade Program
         mPrograms.mDeleteProgram(GLPrograms.FADE);
         
         // Ribbons to Home has completed
         mSetTransition(GLExecute.HOME);
      }
   }
   
   /*
    * Draws Ribbon Dissolve Transition
    */
   private void mDrawRibbonDissolve(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mRibbon.mDissolveRibbon(deltaTime);
      
      // After a burn or dissolve, the old foreground texture is freed and mSwitch promotes the new
      // one.
      if (mRibbon.mIsComplete())
      {
         // Acquire the Texture that was replaced
         GLTextures texture = mTextures.mGetBefore();
         
         // Delete the Texture
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitch();
         
         // Ribbon is the new View State
         mSetTransition(GLExecute.RIBBON);
      }
   }
   
   /*
    * Draws Ribbon Burn Transition
    */
   private void mDrawRibbonBurn(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mRibbon.mBurnRibbon(deltaTime);
      
      if (mRibbon.mIsComplete())
      {
         // Acquire the Texture that was replaced
         GLTextures texture = mTextures.mGetBefore();
         
         // Delete the Texture
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitch();
         
         // Ribbon is the new View State
         mSetTransition(GLExecute.RIBBON);
      }
   }
   
   /*
    * Draws the Home to Rank Transition
    */
   private void mDrawHomeToRank(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // The drawing order between Rank and Home depends on mDrawToHome
      if (mRank.mDrawToHome())
      {
         // Draw Home
         mHome.mHomeTo(deltaTime);
         
         // Draw Ranks
         mRank.mHomeToRanks(deltaTime);
      }
      else
      {
         // Draw Home
         mHome.mHome();
         
         // Draw the Ranks
         mRank.mHomeToRanks(deltaTime);
         
         // Clear the Home Data
         if (mRank.mDrawToHome()) mHome.mClearData();
      }
      
      // Validate completion
      if (mHome.mIsComplete() && mRank.mIsComplete())
      {
         // Clear the Home Texture
         mTextures.mDeleteTextures(GLTextures.HOME);
         
         // Clear the Scale Program
         mPrograms.mDeleteProgram(GLPrograms.SCALE);
         
         // Transition the Final Ranks
         mSetTransition(GLExecute.RANK);
      }
   }
   
   /*
    * Draws the Ranks
    */
   private void mDrawRank(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the Ranks
      mRank.mRanks(deltaTime);
   }
   
   /*
    * Draws the Rank Burn Transition
    */
   private void mDrawRankBurn(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mRank.mBurnRank(deltaTime);
      
      if (mRank.mIsComplete())
      {
         // Acquire the Texture that was replaced
         GLTextures texture = mTextures.mGetBefore();
         
         // Delete the Texture
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitch();
         
         // Rank is the new View State
         mSetTransition(GLExecute.RANK);
      }
   }
   
   /*
    * Draws the Rank Dissolve Transition
    */
   private void mDrawRankDissolve(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mRank.mDissolveRank(deltaTime);
      
      if (mRank.mIsComplete())
      {
         // Acquire the Texture that was replaced
         GLTextures texture = mTextures.mGetBefore();
         
         // Delete the Texture
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitch();
         
         // Rank is the new View State
         mSetTransition(GLExecute.RANK);
      }
   }
   
   /*
    * Draws the Ranks to Home Transition
    */
   private void mDrawRankToHome(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Redraw the Main View
      if (mRank.mDrawToHome())
      {
         mHome.mToHome(deltaTime);
      }
      
      // Draw Rank Modification
      mRank.mRanksToHome(deltaTime);
      
      if (mHome.mIsComplete() && mRank.mIsComplete())
      {
         // Acquire the Texture that was replaced
         GLTextures texture = mTextures.mGetCurrent();
         
         // Delete the Texture
         mTextures.mDeleteTextures(texture);
         
         // Switch So the glDrawArrays work correctly
         mTextures.mSwitch();
         
         // Clear the Textures class's data
         mTextures.mEndData();
         
         // Clear the Burn Program
         mPrograms.mDeleteProgram(GLPrograms.BURN);
         // Clear the Fade Program
         mPrograms.mDeleteProgram(GLPrograms.FADE);
         
         // Home is the new View State
         mSetTransition(GLExecute.HOME);
      }
   }
   
   /*
    * Draws the Rank Resume
    */
   private void mDrawRankResume(float deltaTime)
   {
      // Slow down the resume transition
      final float delta = deltaTime * 0.6f;
      
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the Ranks
      mRank.mHomeToRanks(delta);
      
      if (mRank.mIsComplete())
      {
         // Ranks is the new View State
         mSetTransition(GLExecute.RANK);
      }
   }
   
   /*
    * Draws the Home to Deploy
    */
   private void mDrawHomeToDeploy(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      // Draw the Home
      if (mHome.mIsComplete())
      {
         mDeploy.mHomeToDeploy(deltaTime);
      }
      else
      {
         mHome.mHomeTo(deltaTime);
      }
      
      if (mHome.mIsComplete() && mDeploy.mIsComplete())
      {
         // Is this a successful deployment?
         boolean successful = mSlave.mIsDeploymentAvailable();
         mSetTransition(successful ? GLExecute.DEPLOY_SET : GLExecute.DEPLOY_NOT_SET);
      }
   }
   
   /*
    * Draws the Deploy Resume
    */
   private void mDrawDeployResume(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mHomeToDeploy(deltaTime);
      
      if (mDeploy.mIsComplete())
      {
         boolean successful = mSlave.mIsDeploymentAvailable();
         mSetTransition(successful ? GLExecute.DEPLOY_SET : GLExecute.DEPLOY_NOT_SET);
      }
   }
   
   /*
    * Draws the Deploy Not Set
    */
   private void mDrawDeployNotSet(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mDeployNotSet(deltaTime);
   }
   
   /*
    * Draws the Deploy Set
    */
   private void mDrawDeploySet(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mDeployBegin(deltaTime);
      
      if (mDeploy.mIsComplete())
      {
         mSetTransition(GLExecute.DEPLOY_TO_MAIN);
      }
   }
   
   /*
    * Draws the Deploy to Main Transition
    */
   private void mDrawDeployToMain(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mDeployToMain(deltaTime);
      
      if (mDeploy.mIsComplete())
      {
         mSetTransition(GLExecute.DEPLOY_MAIN);
      }
   }
   
   /*
    * Draws the Deploy Main
    */
   private void mDrawDeployMain(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mDeployMain(deltaTime);
      
      if (mDeploy.mIsComplete())
      {
         // Message 1 shows the completion crouton on the handler's thread.
         Message m = mHandler.obtainMessage();
         m.what = 1;
         mHandler.sendMessage(m);
         
         // This posts DEPLOY_TO_CLEAR and stores DEPLOY_CLEAR as the state to enter once the clear
         // finishes.
         mSetTransitionWithDeploy(GLExecute.DEPLOY_CLEAR);
      }
   }
   
   /*
    * Draws the Deploy To Clear Transition
    */
   private void mDrawDeployToClear(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mDeployToClear(deltaTime);
      
      if (mDeploy.mIsComplete())
      {
         // Delete the texture for Silver Deploy
         mTextures.mDeleteTextures(GLTextures.DEPLOY_SILVER);
         // Clear the Time Program
         mPrograms.mDeleteProgram(GLPrograms.TIME);
         
         // Send the execution that follows the clear
         GLExecute execute = mSlave.mGetNextExecution();
         mSetTransition(execute);
      }
   }
   
   /*
    * Draws the Deploy Clear
    */
   private void mDrawDeployClear(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mDeploy.mDeployClear(deltaTime);
   }
   
   /*
    * Draws the Deploy To Home Transition
    */
   private void mDrawDeployToHome(float deltaTime)
   {
      // Draw the Camo
      mCamo.mCamoMain();
      
      mHome.mToHome(deltaTime);
      mDeploy.mDeployToHome(deltaTime);
      
      if (mHome.mIsComplete() && mDeploy.mIsComplete())
      {
         // Delete the texture for Normal Deploy
         mTextures.mDeleteTextures(GLTextures.DEPLOY_MAIN);
         // Delete the texture for Silver Deploy
         mTextures.mDeleteTextures(GLTextures.DEPLOY_SILVER);
         // Clear the Time Program
         mPrograms.mDeleteProgram(GLPrograms.TIME);
         // Clear the Calendar Program
         mPrograms.mDeleteProgram(GLPrograms.CALENDAR);
         
         // Home is the new View State
         mSetTransition(GLExecute.HOME);
      }
   }
   
   /*
    * Returns the View Matrix
    * @return The View Matrix
    */
   @Override
   public float[] mGetViewMatrix()
   {
      return mViewMatrix;
   }

   /*
    * Returns the Projection Matrix
    * @return The Projection Matrix
    */
   @Override
   public float[] mGetProjMatrix()
   {
      return mProjMatrix;
   }
   
   /*
    * Requests a transition to the given execute
    * @param execute
    */
   @Override
   public void mSetTransition(GLExecute execute)
   {
      mSlave.mProcessExecute(execute);
   }
   
   /*
    * Requests a transition to the given execute together with its data
    * @param elements The data for the texture
    * @param texture The texture the data belongs to
    * @param execute The execute to run
    */
   public void mSetTransitionWithData(ArrayList<String> elements, GLTextures texture,
                                      GLExecute execute)
   {
      mSlave.mProcessData(elements, texture, execute);
   }
   
   /*
    * Requests a camo switch to the given camo texture and url
    */
   public void mSetTransitionWithCamo(GLTextures data, String url)
   {
      mSlave.mProcessCamo(data, url);
   }
   
   /*
    * Requests the deploy clear, followed by the given execute
    */
   public void mSetTransitionWithDeploy(GLExecute execute)
   {
      mSlave.mProcessDeploy(execute);
   }
   
   /*
    * Returns whether the Ribbon has returned to Home, to abort the Service fetch
    * @return Should the fetch be aborted?
    */
   public boolean mAbortRibbonService(GLTextures ribbon)
   {
      GLTextures main = mTextures.mGetCurrent();
      
      // Checking if the incoming Ribbon texture is the same as the main texture
      return GLTextures.mRibbonTest(main) &&
             GLTextures.mTextureToRibbon(main) == GLTextures.mTextureToRibbon(ribbon);
   }
   
   /*
    * Returns whether the Rank has returned to Home, to abort the Service fetch
    * @return Should the fetch be aborted?
    */
   public boolean mAbortRankService(GLTextures rank)
   {
      GLTextures main = mTextures.mGetCurrent();
      
      // Checking if the incoming Rank texture is the same as the main texture
      return GLTextures.mRankTest(main) &&
            GLTextures.mTextureToRank(main) == GLTextures.mTextureToRank(rank);
   }
   
   /*
    * Returns the current state machine state
    * @return The current state machine state
    */
   @Override
   public GLExecute mGetState()
   {
      return mExecute;
   }
   
   /*
    * Returns the current texture
    * @return The current texture
    */
   public GLTextures mGetCurrent()
   {
      return mTextures.mGetCurrent();
   }
   
   /*
    * Returns the current Camo for texture referencing
    * @return The current Camo for texture referencing
    */
   public GLTextures mGetCurrentCamo()
   {
      return mTextures.mGetCamo();
   }
   
   /*
    * Runs the final junction code
    */
   private void mExecute()
   {
      // Set the execution for this pass
      mExecute = mSlave.mGetExecution();
      
      // Clear connections to any data temporarily stored
      for (GLFoundation iterator : mList)
      {
         // Every foundation drops its temporary data on every accepted or rejected transition, not
         // just the one being entered.
         iterator.mClearData();
      }
   }
   
   /*
    * Resume an aborted execution
    */  
   private void mResumeExecute()
   {
      // If the Screen was turned on while on a valid execute, resume the execution
      if (mScreenStopped && mScreenTurnedOn)
      {
         boolean cached;
         
         switch (mExecute)
         {
            case HOME:
               mSetTransition(GLExecute.HOME_RESUME);
               
               break;
            case RIBBON:
               // Only allow the resume if there is a previous set of ribbons
               cached = mTextures.isTextureCached();
               
               mSetTransition(cached ? GLExecute.RIBBON_RESUME: GLExecute.HOME_RESUME);
               
               // Raise an error that we were unable to resume execution
               if (!cached)
                  mHandler.sendEmptyMessage(4);
               break;
            case RANK:
               // Only allow the resume if there is a previous set of ranks
               cached = mTextures.isTextureCached();
               
               mSetTransition(cached ? GLExecute.RANK_RESUME: GLExecute.HOME_RESUME);
               
               // Raise an error that we were unable to resume execution
               if (!cached)
                  mHandler.sendEmptyMessage(4);
               break;
            // These deploy states redraw from a time stored in Support rather than from GL state,
            // so they always resume through DEPLOY_RESUME.
            case DEPLOY_NOT_SET:
            case DEPLOY_MAIN:
            case DEPLOY_CLEAR:
               // Always allow a resume
               mSetTransition(GLExecute.DEPLOY_RESUME);
               
               break;
            default:
               break;
         }
      }
      
      // Initialize the state again.
      mScreenTurnedOn = false;
      mScreenStopped = false;
   }
   
   /*
    * Sets the state of the machine in case the Android device sleeps
    */
   public void mSetScreenState(boolean onResume)
   {
      // The surface was stopped
      mScreenStopped = true;
      
      // Whether the screen is turned on again
      mScreenTurnedOn = onResume;
   }

   @Override
   public boolean handleMessage(Message msg)
   {
      Bundle b;
      
      switch (msg.what)
      {
         case 0:
            // Adjust the graphical state of the user
            b = msg.getData();
            // Keys "Loading" and "Refresh" must match those written in mPreExecute.
            HomeMenu menu = (HomeMenu) b.getSerializable("Loading");
            
            boolean refresh = b.getBoolean("Refresh");
            
            // Prepare the Home Link for interactions based on the upcoming active Draw
            mLink.mSetMenu(menu);
            
            // Set some indicators
            mLink.mSetRefreshIndicator(refresh);
            
            break;
         case 1:
            SupportMain.mDisplayCrouton(mLink.mGetContext(), mLink.mGetContext()
                  .getString(R.string.deployment_complete), Style.INFO);
            break;
         case 2:
            // Execute the user's selection
            mLink.mExecuteSelect();
            break;
         case 4:
            SupportMain.mDisplayCrouton(mLink.mGetContext(), mLink.mGetContext()
                  .getString(R.string.texture_alert), Style.ALERT);
            // Message 4 comes from a failed ribbon or rank resume. The current texture is reset to
            // HOME to match the fallback to HOME_RESUME.
            mTextures.mSetCurrent(GLTextures.HOME);
            break;
      }
      
      // Every message is reported as handled, including unknown what codes.
      return true;
   }
   
   /* PRIVATE CLASS
    * 
    * This private class is responsible for managing
    * transitions between junctions.
    */
   private class GLSlave
   {
      private String mExecuteMessage;
      private String mExtraMessage;
      
      private GLTransition mTransition;
      private ArrayList<String> mExtraData;
      
      private long mStart;
      private long mEnd;
      private int mDuration;
      
      private Calendar mNow;
      private Calendar mReturn;
      
      private Bundle mBundle;
      
      /*
       * Constructor
       */
      public GLSlave()
      {
         // This starts at SPLASH, with the constructor posting SPLASH as the first command.
         mExecuteMessage = GLExecute.SPLASH.toString();
         mTransition = GLTransition.NOT_READY;
         mExtraData = new ArrayList<String>();
         
         mStart = 0;
         mEnd = 0;
         mDuration = 0;
         
         mNow = Calendar.getInstance();
         mReturn = Calendar.getInstance();
         
         mBundle = new Bundle();
      }
      
      /*
       * Pass in a junction command meant to be executed
       * @param execute
       */
      public void mProcessExecute(GLExecute execute)
      {
         mExecuteMessage = execute.toString();
         mTransition = GLTransition.READY;
      }
      
      /*
       * Pass in a junction command and data
       * @param elements
       * @param texture
       */
      public void mProcessData(ArrayList<String> elements, GLTextures texture, GLExecute execute)
      {
         // Pass in data
         mExtraData.clear();
         // The elements are copied into mExtraData, and texture.toString() must be a GLTextures
         // constant name so valueOf can read it back in mPreExecute.
         mExtraData.addAll(elements);
         mExtraMessage = texture.toString();
         
         // Pass in execution
         this.mProcessExecute(execute);
      }
      
      /*
       * Pass in a junction command that hadles deployments
       * @param execute
       */
      public void mProcessDeploy(GLExecute execute)
      {
         // Pass in the execution that follows the clear
         mExtraMessage = execute.toString();
         
         // Pass in execution
         this.mProcessExecute(GLExecute.DEPLOY_TO_CLEAR);
      }
      
      /*
       * Pass in a junction command and data
       * @param texture
       */
      public void mProcessCamo(GLTextures data, String url)
      {
         // Pass in the camo texture
         mExtraMessage = data.toString();
         // Pass in data
         mExtraData.clear();
         // Only the url is stored. mPreExecute reads index 0 unless the texture is CAMO_GREEN.
         mExtraData.add(url);
         
         // Pass in execution
         this.mProcessExecute(GLExecute.HOME_TO_CAMO);
      }
      
      /*
       * Returns the next execute to run in gl transition
       * @return The next execute to run in gl transition
       */
      public GLExecute mGetNextExecution()
      {
         // This throws if mExtraMessage is null or not a constant name.
         return GLExecute.valueOf(mExtraMessage);
      }
      
      /*
       * Returns true if the asked for execution can run now
       * @param execute - The command that needs to be run
       * @return true if the execution can be run now
       */
      public boolean mValidateExecute(GLExecute execute)
      {
         boolean result;
         
         // A command is accepted only from the listed previous states. HOME, HOME_RESUME, RIBBON,
         // RANK and any unlisted value are always accepted.
         switch (execute)
         {
            case HOME_RESUME:
            case HOME:
               result = true;
               break;
            case HOME_SELECTION:
            case HOME_TO_CAMO:
               if (mExecute == GLExecute.HOME)
                  result = true;
               else result = false;
               break;
            case HOME_TO_RIBBON:
            case HOME_TO_RANK:
            case HOME_TO_DEPLOY:
               if (mExecute == GLExecute.HOME)
                  result = true;
               else result = false;
               break;
            case RIBBON:
               result = true;
               break;
            case RIBBON_BURN:
            case RIBBON_DISSOLVE:
               if (mExecute == GLExecute.RIBBON)
                  result = true;
               else result = false;
               break;
            case RIBBON_TO_HOME:
               if (mExecute == GLExecute.RIBBON)
                  result = true;
               else result = false;
               break;
            // A resume is accepted only while the stored state is the one it resumes.
            // mResumeExecute posts it while mExecute still holds that state.
            case RIBBON_RESUME:
               if (mExecute == GLExecute.RIBBON)
                  result = true;
               else result = false;
               break;
            case RANK:
               result = true;
               break;
            case RANK_BURN:
            case RANK_DISSOLVE:
               if (mExecute == GLExecute.RANK)
                  result = true;
               else result = false;
               break;
            case RANK_TO_HOME:
               if (mExecute == GLExecute.RANK)
                  result = true;
               else result = false;
               break;
            case RANK_RESUME:
               if (mExecute == GLExecute.RANK)
                  result = true;
               else result = false;
               break;
            case DEPLOY_NOT_SET:
               if (mExecute == GLExecute.HOME_TO_DEPLOY || mExecute == GLExecute.DEPLOY_RESUME)
               {
                  result = true;
               }
               else result = false;
               break;
            case DEPLOY_SET:
               // DEPLOY_SET is accepted from several deploy states, so a deployment can begin
               // again after a clear or a resume.
               switch (mExecute)
               {
                  case HOME_TO_DEPLOY:
                  case DEPLOY_NOT_SET:
                  case DEPLOY_TO_CLEAR:
                  case DEPLOY_CLEAR:
                  case DEPLOY_RESUME:
                     result = true;
                     break;
                  default:
                     result = false;
                     break;
               }
               break;
            case DEPLOY_TO_MAIN:
               if (mExecute == GLExecute.DEPLOY_SET)
               {
                  result = true;
               }
               else result = false;
               break;
            case DEPLOY_MAIN:
               if (mExecute == GLExecute.DEPLOY_TO_MAIN)
               {
                  result = true;
               }
               else result = false;
               break;
            case DEPLOY_TO_CLEAR:
               if (mExecute == GLExecute.DEPLOY_MAIN)
               {
                  result = true;
               }
               else result = false;
               break;
            case DEPLOY_CLEAR:
               switch (mExecute)
               {
                  case DEPLOY_TO_CLEAR:
                     result = true;
                     break;
                  default:
                     result = false;
                     break;
               }
               break;
            case DEPLOY_TO_HOME:
               switch (mExecute)
               {
                  case DEPLOY_NOT_SET:
                  case DEPLOY_TO_CLEAR:
                  case DEPLOY_CLEAR:
                     result = true;
                     break;
                  default:
                     result = false;
                     break;
               }
               break;
            case DEPLOY_RESUME:
               switch (mExecute)
               {
                  case DEPLOY_NOT_SET:
                  case DEPLOY_MAIN:
                  case DEPLOY_CLEAR:
                     result = true;
                     break;
                  default:
                     result = false;
                     break;
               }
               break;
            default:
               result = true;
               break;
         }
         
         return result;
      }
      
      /*
       * Returns the next execution
       * @return The next execution
       */
      public GLExecute mGetExecution()
      {
         // Reads whatever command was posted last, so a newer mProcessExecute before this frame
         // overwrites an older one. A rejected command leaves mExecute unchanged and clears
         // mExtraData; only an accepted one runs mPreExecute.
         GLExecute execute = GLExecute.valueOf(mExecuteMessage);
         
         // Make sure the execute is what was asked for
         boolean valid = this.mValidateExecute(execute);
         
         if (!valid)
         {
            this.mCleanExecute(execute);
            
            execute = mExecute;
         }
         else this.mPreExecute(execute);
         
         return execute;
      }
      
      /*
       * Returns if Slave is ready or not
       * @return If Slave is ready or not
       */
      public boolean mIsReady()
      {
         // Consumes the READY flag, so each posted command is applied in at most one frame.
         // Posting twice before a frame keeps only the later command.
         boolean result = false;
         
         if (mTransition == GLTransition.READY)
         {
            mTransition = GLTransition.NOT_READY;
            
            result = true;
         }
         
         return result;
      }
      
      /*
       * Handles an execution that was rejected
       * @param execute
       */
      public void mCleanExecute(GLExecute execute)
      {
         Message m = mHandler.obtainMessage();
         // send is never set to true, so no message is sent and the only effect is clearing the
         // pending data.
         boolean send = false;
         
         mExtraData.clear();
         
         if (send)
            mHandler.sendMessage(m);
      }
      
      /*
       * This function will process the information prior to the execution machine.
       * This is used to handle data/ui operations.
       * @param execute
       */
      public void mPreExecute(GLExecute execute)
      {
         // Ui Items
         HomeMenu menu;
         boolean refresh;
         
         // Set up Menu
         switch (execute)
         {
            case SPLASH:
            case SPLASH_END:
            case HOME_RESUME:
               menu = HomeMenu.LOADING;
               refresh = false;
               break;
            case HOME:
               refresh = mHome.mRefreshSelection();
               
               if (refresh)
                  menu = HomeMenu.LOADING;
               else menu = HomeMenu.MAIN;
               
               // A pending home selection is handed to the link through message 2 when entering
               // HOME.
               if (mHome.mGetSelected())
               {
                  // Let the link execute the selection
                  Message m = mHandler.obtainMessage();
                  m.what = 2;
                  mHandler.sendMessage(m);
               }
               break;
            case RIBBON:
               menu = HomeMenu.RIBBONS;
               refresh = false;
               break;
            case RANK:
               menu = HomeMenu.RANKS;
               refresh = false;
               break;
            case HOME_TO_CAMO:
               menu = HomeMenu.LOADING;
               refresh = false;
               
               // Fetch texture
               GLTextures texture = GLTextures.valueOf(mExtraMessage);
               
               // Every camo but the green one is loaded from its url
               if (texture != GLTextures.CAMO_GREEN)
               {
                  // Grab the camo url and place its texture id in texture array list
                  String data = mExtraData.get(0);
                  mTextures.mInitializeCamo(data);
               }
               
               // Clear the data information
               mExtraData.clear();
               
               // Go ahead and start this particular camo
               mTextures.mCamo(texture);
               // mCamo is passed the target texture after the url texture is initialized.
               break;
            case HOME_TO_RANK:
            case HOME_TO_RIBBON:
               menu = HomeMenu.LOADING;
               refresh = true;
               
               // Fetch texture
               texture = GLTextures.valueOf(mExtraMessage);
               
               // Grab the structure (texture ids and coords) associated with the outgoing data
               mTextures.mInitializeData(mExtraData, texture);
               // Clear the data information
               mExtraData.clear();
               
               // Set current Ribbon/Rank to the pressed one
               mTextures.mSetCurrent(texture);
               break;
            case RANK_TO_HOME:
               menu = HomeMenu.LOADING;
               refresh = false;
               
               // Fetch the current Rank and hand it to the link
               texture = mTextures.mExit();
               
               mLink.mFinalizeRanks(texture);
               break;
            case RIBBON_TO_HOME:
               menu = HomeMenu.LOADING;
               refresh = false;
               
               // Fetch the current Ribbon and hand it to the link
               texture = mTextures.mExit();
               
               mLink.mFinalizeRibbons(texture);
               break;
            case HOME_SELECTION:
               menu = HomeMenu.MAIN;
               refresh = false;
               break;
            case RIBBON_BURN:
               menu = HomeMenu.RIBBONS;
               refresh = false;
               
               // Fetch texture
               texture = GLTextures.valueOf(mExtraMessage);
               
               // Grab the structure (texture ids and coords) associated with the outgoing data
               mTextures.mInitializeData(mExtraData, texture);
               // Clear the data information
               mExtraData.clear();
               
               // Switch the base foreground
               mTextures.mBurn(texture);
               break;
            case RIBBON_DISSOLVE:
               menu = HomeMenu.RIBBONS;
               refresh = false;
               
               // Switch the base foreground
               mTextures.mDissolve();
               break;
            case RANK_DISSOLVE:
               menu = HomeMenu.RANKS;
               refresh = false;
               
               // Switch the base foreground
               mTextures.mDissolve();
               break;
            case RANK_BURN:
               menu = HomeMenu.RANKS;
               refresh = false;
               
               // Fetch texture
               texture = GLTextures.valueOf(mExtraMessage);
               
               // Grab the structure (texture ids and coords) associated with the outgoing data
               mTextures.mInitializeData(mExtraData, texture);
               // Clear the data information
               mExtraData.clear();
               
               // Switch the base foreground
               mTextures.mBurn(texture);
               break;
            case RIBBON_RESUME:
            case RANK_RESUME:
               menu = HomeMenu.LOADING;
               refresh = false;
               break;
            case DEPLOY_NOT_SET:
            case DEPLOY_SET:
               menu = HomeMenu.DEPLOY;
               refresh = false;
               break;
            case DEPLOY_TO_MAIN:
               menu = HomeMenu.DEPLOY;
               refresh = false;
               
               Support support = Support.mGetData();
               mStart = support.mGetDeployStart();
               mEnd = support.mGetDeployEnd();
               // This is the deployment length in whole seconds, rounded down. For example, an end
               // time 90,500 ms after the start gives 90.
               mDuration = (int) TimeUnit.MILLISECONDS.toSeconds(mEnd - mStart);
               
               // Set the deployment information for usage
               mDeploy.mSetDeployment(mEnd, mDuration);
               break;
            case DEPLOY_MAIN:
               menu = HomeMenu.DEPLOY;
               refresh = false;
               break;
            case DEPLOY_TO_CLEAR:
               menu = HomeMenu.DEPLOY;
               refresh = false;
               break;
            case DEPLOY_CLEAR:
               menu = HomeMenu.DEPLOY;
               refresh = false;
               break;
            case DEPLOY_RESUME:
            case DEPLOY_TO_HOME:
               menu = HomeMenu.LOADING;
               refresh = false;
               break;
            default:
               menu = HomeMenu.LOADING;
               refresh = true;
               break;
         }
         
         // Ui safe execution commands
         mBundle = new Bundle();
         mBundle.putSerializable("Loading", menu);
         mBundle.putBoolean("Refresh", refresh);
         Message m = mHandler.obtainMessage();
         m.what = 0;
         m.setData(mBundle);
         mHandler.sendMessage(m);
      }
      
      /*
       * Returns whether a deployment is currently available
       * @return Is the current deployment available?
       */
      public boolean mIsDeploymentAvailable()
      {
         Support support = Support.mGetData();
         
         long end = support.mGetDeployEnd();
         boolean result;
         
         // An end time of 0 means there is no deployment.
         if (end == 0)
         {
            result = false;
         }
         else
         {
            mNow.setTimeInMillis(System.currentTimeMillis());
            mReturn.setTimeInMillis(end);
            
            // A deployment is available while now is strictly before its end time.
            result = mNow.before(mReturn);
         }
         
         return result;
      }
   }
}
