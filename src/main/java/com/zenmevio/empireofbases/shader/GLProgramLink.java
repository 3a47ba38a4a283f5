/*
 * Hands out program handles keyed by GLPrograms and deletes them on request.
 */
package com.zenmevio.empireofbases.shader;

public interface GLProgramLink {
    int mGetProgram(GLPrograms mShader);

    void mDeleteProgram(GLPrograms lProgram);
}
