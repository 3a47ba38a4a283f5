/*
 * One idle value, then loading, burn, initialize and error steps for ranks and for ribbons.
 */
package com.zenmevio.empireofbases.state;

public enum StateHome
{

	NOT_LOADING,
	
	RANKS_LOADING,
	RANKS_BURN,
	RANKS_INITIALIZE,
	RANKS_ERROR,
	
	RIBBONS_LOADING,
	RIBBONS_BURN,
	RIBBONS_INITIALIZE,
	RIBBONS_ERROR;
	
}
