/*
 * Names the shader programs; GLProgramsMain maps every constant to its own vertex and fragment
 * resources.
 */
package com.zenmevio.empireofbases.shader;

public enum GLPrograms {
    MAIN,

    SCALE,
    BLUR,

    DISSOLVE,
    FADE,
    BURN,

    TIME,

    CALENDAR,

    SELECTED
}
