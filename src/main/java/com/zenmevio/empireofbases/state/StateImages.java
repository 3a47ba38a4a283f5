/*
 * Three states: loading, error and success, with no idle value.
 */
package com.zenmevio.empireofbases.state;

public enum StateImages
{
	
	LOADING,
	ERROR,
	SUCCESS;
	
}
