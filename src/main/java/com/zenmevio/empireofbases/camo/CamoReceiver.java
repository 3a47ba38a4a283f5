package com.zenmevio.empireofbases.camo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenmevio.empireofbases.EmpireBroadcast;

import java.io.Serializable;

public class CamoReceiver extends BroadcastReceiver {

	private CamoLink link;
	
	public CamoReceiver( CamoLink link ){
		this.link=link;
	}
	
	@Override
	public void onReceive( Context context, Intent intent ) {
		// The status extra must be present; a null switches on null and throws.
		Serializable serial=intent.getSerializableExtra( CamoService.SERVICE_KEY );
		EmpireBroadcast main=( EmpireBroadcast )serial;
		
		switch ( main ){
			case CAMO_SUCCESS:
				link.mCamoSuccess( intent );
				break;
			case CAMO_ERROR:
				link.mCamoError( intent );
				break;
			// Other statuses are ignored and neither callback runs.
			default:
				break;
		}

	}

}
