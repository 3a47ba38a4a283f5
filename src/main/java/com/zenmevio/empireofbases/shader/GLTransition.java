/*
 * Two-value state: NOT_READY or READY.
 */
package com.zenmevio.empireofbases.shader;

public enum GLTransition
{
	NOT_READY,
	READY,
}
