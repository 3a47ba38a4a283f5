/*
 * Asks the user to confirm leaving and finishes the host activity when Exit is pressed. Both
 * buttons share one listener, which tells them apart by the button code.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zenmevio.empireofbases.R;

public class ExitDialog extends DialogFragment
{
	// These are dialog based constants.
	private static final String EXIT_DIALOG_TAG = "ExitDialog Tag";
	
	private DialogInterface.OnClickListener clickListener;

	public static ExitDialog mNewInstance()
	{
		ExitDialog dialog = new ExitDialog();
		return dialog;
	}

	/**
	 * Returns the private tag so callers can show or find this dialog under one consistent name.
	 */
	public static String mGetTag()
	{
		return EXIT_DIALOG_TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		clickListener = new DialogInterface.OnClickListener()
		{
			// Cancel also reaches this listener but matches no branch, so the dialog just closes.
			public void onClick(DialogInterface dialog, int mClick)
			{
				if(mClick == DialogInterface.BUTTON_POSITIVE)
				{
					getActivity().finish();
				}
			}
		};
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.exit)
			   .setIcon(R.drawable.app_promo)
			   .setMessage(R.string.exit_message)
			   .setPositiveButton(R.string.exit, clickListener)
			   .setNegativeButton(R.string.cancel, clickListener);

		setCancelable(true);
		
		AlertDialog alert = builder.create();
		
		return alert;
	}

	/**
	 * Adds nothing to the default behaviour and reports no result, so backing out leaves the
	 * activity running.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
	}
}
