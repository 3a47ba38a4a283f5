/*
 * Shared base for shader drawers that render one textured quad from a pair of vertex and index
 * buffers. mRestore injects the links and buffer ids and sets mReloadContext, so subclasses
 * refetch their GL resources. Subclasses then set the model matrix and mMatrixHandle before
 * calling mDraw, which builds the MVP matrix and issues the draw.
 */
package com.zenmevio.empireofbases.shader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.zenmevio.empireofbases.home.HomeLinkGL;

public abstract class GLFoundation {
    private final int VERTEX_DATA = 0;
    private final int INDEX_DATA = 1;
    private final int VERTEX_FLOATS = 3;
    private final int TEXTURE_FLOATS = 2;
    private final int TOTAL_FLOATS = VERTEX_FLOATS + TEXTURE_FLOATS;
    /**
     * Each vertex is 3 position floats plus 2 texture floats, so 5 × 4 = 20 bytes, with texture
     * coordinates starting 12 bytes in.
     */
    private final int BYTE_STRIDE = Float.SIZE / Byte.SIZE * TOTAL_FLOATS;
    private final int TEXTURE_OFFSET = Float.SIZE / Byte.SIZE * VERTEX_FLOATS;
    /**
     * Six indices form the two triangles of the quad.
     */
    private final int VERTICES = 6;
    protected int[] buffers = new int[2];
    protected float[] mModelMatrix = new float[16];
    protected float[] mMvpMatrix = new float[16];
    private float[] mViewModelMatrix = new float[16];
    protected boolean mReloadContext = true;
    protected boolean mIsComplete = false;
    protected int mMatrixHandle;
    protected int mTextureHandle;
    protected int mTimeHandle;
    protected GLMasterLink mShaderLink;
    protected GLProgramLink mProgramLink;
    protected GLTextureLink mTextureLink;
    protected HomeLinkGL mMainLink;
    protected float mRatio;
    protected boolean mPortrait;
    protected float mDelta = 0.0f;

    protected GLFoundation() {}

    public void mRestore(HomeLinkGL main, GLMasterLink shader, GLProgramLink program, GLTextureLink texture, int[] buffer) {
        // buffers[0] must hold the vertex buffer and buffers[1] the index buffer.
        buffers = buffer;
        mShaderLink = shader;
        mMainLink = main;
        mProgramLink = program;
        mTextureLink = texture;
        mReloadContext = true;
    }

    public void mDraw() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[VERTEX_DATA]);
        // Attribute locations 0 and 1 are fixed, so shader programs must bind position to 0 and
        // texture coordinates to 1.
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, VERTEX_FLOATS, GLES20.GL_FLOAT, false, BYTE_STRIDE, 0);
        GLES20.glEnableVertexAttribArray(1);
        GLES20.glVertexAttribPointer(1, TEXTURE_FLOATS, GLES20.GL_FLOAT, false, BYTE_STRIDE, TEXTURE_OFFSET);
        float[] mView = mShaderLink.mGetViewMatrix();
        float[] mProjection = mShaderLink.mGetProjMatrix();
        // MVP = projection × view × model. View × model goes to mViewModelMatrix first, because
        // multiplyMM's result must not overlap its inputs.
        Matrix.multiplyMM(mViewModelMatrix, 0, mView, 0, mModelMatrix, 0);
        Matrix.multiplyMM(mMvpMatrix, 0, mProjection, 0, mViewModelMatrix, 0);
        // Uses whatever mMatrixHandle the subclass looked up for its current program.
        GLES20.glUniformMatrix4fv(mMatrixHandle, 1, false, mMvpMatrix, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, buffers[INDEX_DATA]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, VERTICES, GLES20.GL_UNSIGNED_SHORT, 0);
        // Unbinding leaves no buffer bound for the next drawer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    public abstract void mSetOrientation(float ratio, boolean isPortrait);
    public abstract void mClearData();
    public abstract boolean mIsComplete();
}
