/*
 * Four load states, one of them idle, with no other members.
 */
package com.zenmevio.empireofbases.state;

public enum StateCamo
{
	
	NOT_LOADING,
	LOADING,
	ERROR,
	SUCCESS;
	
}
