/*
 * One idle value plus loading and outcome states for each action; only the proximity actions have
 * error values, and update success splits into yes and no.
 */
package com.zenmevio.empireofbases.state;

public enum StateSettings
{

	NOT_LOADING,
	
	LOADING_ADD_PROXIMITY,
	ERROR_ADD_PROXIMITY,
	SUCCESS_ADD_PROXIMITY,
	
	LOADING_REMOVE_PROXIMITY,
	ERROR_REMOVE_PROXIMITY,
	SUCCESS_REMOVE_PROXIMITY,
	
	LOADING_LATEST,
	SUCCESS_LATEST,
	
	LOADING_UPDATE,
	SUCCESS_UPDATE_YES,
	SUCCESS_UPDATE_NO;
	
}
