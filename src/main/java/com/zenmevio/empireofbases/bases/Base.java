/*
 * Lists the base categories; each name becomes the Parse category filter.
 */
package com.zenmevio.empireofbases.bases;

public enum Base {
    AIR_FORCE, ARMY, MARINES, NAVY, JOINT
}
