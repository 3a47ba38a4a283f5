/*
 * Tells the user an internet connection is needed, using a caller-supplied message, and reports
 * the choice to a target fragment or, when there is none, to an InternetLink. It must be created
 * through mNewInstance, because onCreateDialog reads the message from the arguments set there.
 * Button presses and cancellation use the same routing, and anything other than the positive
 * button sends RESULT_CANCELED.
 */
package com.zenmevio.empireofbases.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.zenmevio.empireofbases.R;

public class InternetDialog extends DialogFragment
{
	// These are dialog based constants.
	public static final String INTERNET_DIALOG_TAG = "InternetDialog Tag";
	private static final String INTERNET_MESSAGE = "InternetMessage";
	public static final int INTERNET_DIALOG_REQUEST = 1017;
	
	private DialogInterface.OnClickListener clickListener;
	private InternetLink link;

	public static InternetDialog mNewInstance(String mMessage)
	{
		Bundle args = new Bundle();
		
		args.putString(INTERNET_MESSAGE, mMessage);
		
		InternetDialog dialog = new InternetDialog();
		dialog.setArguments(args);
		return dialog;
	}

	public static String mGetFragmentTag()
	{
		return INTERNET_DIALOG_TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		clickListener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int mClick)
			{
				int resultCode = -1;
				
				Fragment target = getTargetFragment();
				
				if(mClick == DialogInterface.BUTTON_POSITIVE)
				{
					resultCode = Activity.RESULT_OK;
				}
				
				else
				{
					resultCode = Activity.RESULT_CANCELED;
				}
				
				if(target != null)
				{
					// Unlike the other dialogs here, the request code comes from
					// setTargetFragment, so the caller chooses it.
					target.onActivityResult(getTargetRequestCode(), 
							resultCode, null);	
				}
				
				else
				{
					// With no target fragment, mSetLink must be called before the user acts. link
					// lives only in this field, not in the arguments, so an instance recreated by
					// the system starts without it.
					link.mExecuteResult(resultCode);
				}
				 
			}
		};
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		String text = "";
		
		text = getArguments().getString(INTERNET_MESSAGE);
		
		// The supplied text is inserted into the internet_dialog_message format string.
		String message = getString(R.string.internet_dialog_message, 
				text);
		
		builder.setTitle(R.string.internet_dialog_title)
			   .setIcon(R.drawable.ab_no_internet)
			   .setMessage(message)
			   .setPositiveButton(R.string.internet_dialog_positive, clickListener)
			   .setNegativeButton(R.string.internet_dialog_negative, clickListener);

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
			target.onActivityResult(getTargetRequestCode(), 
					Activity.RESULT_CANCELED, null);
		}
		
		else
		{
			link.mExecuteResult(Activity.RESULT_CANCELED);
		}
	}

	// Receives the result when there is no target fragment.
	public void mSetLink(InternetLink mLink)
	{
		link = mLink;
	}
}
