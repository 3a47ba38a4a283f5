/*
 * Lists the map types and saves the tapped choice straight into Support, without reporting
 * anything to a fragment.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.Support;

public class MapTypeDialog extends DialogFragment
{
	// These are map type dialog based constants.
	public static final String MAP_TYPE_DIALOG = "MapTypeDialog Tag";
	
	private DialogInterface.OnClickListener clickListener;
	
	public static MapTypeDialog mNewInstance()
	{
		MapTypeDialog dialog = new MapTypeDialog();
		return dialog;
	}
	
	public static String mGetTag()
	{
		return MAP_TYPE_DIALOG;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		clickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Support support = Support.mGetData();
				
				// which is the tapped item's index in map_types_array, so the stored value follows
				// that array's order.
				support.mBaseSettingMapType(which);
				support.mPersist();
			}
		};
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.map_types)
			   .setIcon(R.drawable.ab_maptypes)
			   .setItems(R.array.map_types_array, clickListener);
		
		setCancelable(true);
		
		AlertDialog alert = builder.create();
		
		return alert;
	}
}
