/*
 * Callback pair that CamoReceiver invokes with the service intent.
 */
package com.zenmevio.empireofbases.camo;

import android.content.Intent;

public interface CamoLink {

	void mCamoSuccess( Intent service );
	
	void mCamoError( Intent service );
}
