package com.zenmevio.empireofbases.shader;

/**
 * A position in model space: x, y and z.
 */
public class GLVec {
    private float mX, mY, mZ;

    /**
     * All three coordinates are zero until mSetPositions is called.
     */
    public GLVec() {}

    public void mSetPositions(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    /**
     * Only z can be set alone; x and y change only through mSetPositions.
     */
    public void setZ(float z) {
        mZ = z;
    }
}
