/*
 * Receives the camouflage service broadcast and routes it by its ServiceStatus value to the
 * success or error callback of the CamoLink given at construction.
 */
package com.zenmevio.empireofbases.camo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;

public class CamoReceiver extends BroadcastReceiver {

	private CamoLink link;
	
	public CamoReceiver( CamoLink link ){
		this.link=link;
	}
	
	@Override
	public void onReceive( Context context, Intent intent ) {
		EmpireBroadcast main=( EmpireBroadcast )intent.getSerializableExtra( CamoService.SERVICE_KEY );
		
		switch ( main ){
			case CAMO_SUCCESS:
				link.mCamoSuccess( intent );
				break;
			case CAMO_ERROR:
				link.mCamoError( intent );
				break;
			// Any other status is ignored.
			default:
				break;
		}

	}

}
