package com.zenmevio.empireofbases.host;

import android.app.Application;
import android.opengl.GLSurfaceView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stands in for the display under Robolectric, which gives a GLSurfaceView no EGL surface: from
 * setRenderer on, a thread of its own runs the queued events and, while the view is resumed and
 * laid out, calls the renderer as a device does (created, changed, then a frame about every 16 ms).
 * The thread ends when the view is detached or the run's application is gone (end of a test).
 * Robolectric's ShadowGLES20 stands in for the GPU.
 */
@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView implements Runnable {
    private static final long FRAME_MILLIS = 16;

    @RealObject
    private GLSurfaceView mView;
    private GLSurfaceView.Renderer mRenderer;
    private Application mApplication;
    private final LinkedBlockingQueue<Runnable> mEvents = new LinkedBlockingQueue<>();
    private volatile boolean mExit;
    private boolean mResumed, mCreated;
    private int mWidth, mHeight;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer lRenderer) {
        mRenderer = lRenderer;
        mApplication = RuntimeEnvironment.getApplication();
        Thread lThread = new Thread(this, "GLThread");
        lThread.setDaemon(true);
        lThread.start();
    }

    @Implementation
    @Override
    protected synchronized void onResume() {
        mResumed = true;
    }

    /** Returns once no frame is being drawn; the next resume starts with a new surface. */
    @Implementation
    @Override
    protected synchronized void onPause() {
        mResumed = false;
        mCreated = false;
    }

    @Implementation
    protected void queueEvent(Runnable lEvent) {
        mEvents.add(lEvent);
    }

    /**
     * Does nothing: frames are drawn continuously in any render mode, unlike Android in
     * RENDERMODE_WHEN_DIRTY.
     */
    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void onDetachedFromWindow() {
        mExit = true;
        reflector(ViewReflector.class, mView).onDetachedFromWindow();
    }

    @Override
    public void run() {
        try {
            while (!mExit && RuntimeEnvironment.application == mApplication) {
                mRunEvents();
                mFrame();
                Runnable lEvent = mEvents.poll(FRAME_MILLIS, TimeUnit.MILLISECONDS);
                if (lEvent != null) {
                    lEvent.run();
                }
            }
            if (mExit) {
                mRunEvents();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void mRunEvents() {
        Runnable lEvent;
        while ((lEvent = mEvents.poll()) != null) {
            lEvent.run();
        }
    }

    private synchronized void mFrame() {
        int lWidth = mView.getWidth();
        int lHeight = mView.getHeight();
        if (!mResumed || mExit || lWidth == 0 || lHeight == 0) {
            return;
        }
        if (!mCreated) {
            // Null GL10 and EGLConfig here, where Android passes real ones.
            mRenderer.onSurfaceCreated(null, null);
            mCreated = true;
            mWidth = 0;
        }
        if (lWidth != mWidth || lHeight != mHeight) {
            mWidth = lWidth;
            mHeight = lHeight;
            mRenderer.onSurfaceChanged(null, lWidth, lHeight);
        }
        mRenderer.onDrawFrame(null);
    }

    @ForType(GLSurfaceView.class)
    interface ViewReflector {
        @Direct
        void onDetachedFromWindow();
    }
}
