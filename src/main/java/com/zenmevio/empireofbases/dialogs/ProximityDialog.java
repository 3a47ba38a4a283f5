/*
 * Offers a list of proximity alert options and returns the tapped item's index to the target
 * fragment under request code 11. Backing out sends RESULT_CANCELED with no data.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zenmevio.empireofbases.R;

public class ProximityDialog extends DialogFragment
{
	// These are proximity dialog based constants.
	public static final int PROXIMITY_DIALOG_RESULT = 11;
	private static final String PROXIMITY_DIALOG_TAG = "ProximityDialog Tag";
	public static final String PROXIMITY_WHICH = "ProximityWhich";
	
	private DialogInterface.OnClickListener clickListener;
	
	public static ProximityDialog mNewInstance()
	{
		ProximityDialog dialog = new ProximityDialog();
		return dialog;
	}
	
	public static String mGetTag()
	{
		return PROXIMITY_DIALOG_TAG;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// One Intent is created per fragment instance and captured by the listener, so each tap
		// overwrites the same extra.
		final Intent intent = new Intent();
		
		clickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the tapped row's index in proximity_alert_array, and the target reads
				// it from the PROXIMITY_WHICH extra.
				intent.putExtra(PROXIMITY_WHICH, which);
				
				Fragment target = getTargetFragment();
				
				if(target != null)
				{
					target.onActivityResult(PROXIMITY_DIALOG_RESULT, 
							Activity.RESULT_OK, intent);
				} 
			}
		};
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// setItems closes the dialog after a tap, so at most one choice is sent each time it is
		// shown.
		builder.setTitle(R.string.proximity_dialog_title)
			   .setIcon(R.drawable.ab_proximity)
			   .setItems(R.array.proximity_alert_array, clickListener);

		setCancelable(true);
		
		AlertDialog alert = builder.create();
		
		return alert;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		
		Fragment target = getTargetFragment();
		
		if(target != null)
		{
			target.onActivityResult(PROXIMITY_DIALOG_RESULT, 
					Activity.RESULT_CANCELED, null);
		}
	}
}
