/*
 * Supplies the view and projection matrices, and reads or replaces the current GLExecute.
 */
package com.zenmevio.empireofbases.shader;

public interface GLMasterLink {
    float[] mGetViewMatrix();
    float[] mGetProjMatrix();

    GLExecute mGetState();

    void mSetTransition(GLExecute lDrawNext);
}
