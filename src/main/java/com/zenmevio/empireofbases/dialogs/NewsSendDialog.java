/*
 * Asks whether news should be sent and reports the answer to the target fragment under request
 * code 1: RESULT_OK for Send, RESULT_CANCELED for Cancel or a back press.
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

public class NewsSendDialog extends DialogFragment
{
	// These are dialog based constants.
	public static final String NEWS_SEND_DIALOG_TAG = "NewsSendDialog Tag";
	/**
	 * Sent as the request code whatever was passed to setTargetFragment, so the target must check
	 * for 1.
	 */
	public static final int NEWS_SEND_RESULT = 1;
	
	private DialogInterface.OnClickListener clickListener;

	public static NewsSendDialog mNewInstance()
	{
		NewsSendDialog dialog = new NewsSendDialog();
		return dialog;
	}

	public static String mGetFragmentTag()
	{
		return NEWS_SEND_DIALOG_TAG;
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
				
				// Any button other than the positive one counts as a refusal.
				if(mClick == DialogInterface.BUTTON_POSITIVE)
				{
					resultCode = Activity.RESULT_OK;
				}
				
				else
				{
					resultCode = Activity.RESULT_CANCELED;
				}
				
				// With no target fragment the answer is dropped.
				if(target != null)
				{
					target.onActivityResult(NEWS_SEND_RESULT, 
							resultCode, null);
				}
			}
		};
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		builder.setTitle(R.string.send_news_title)
			   .setMessage(R.string.send_news_message)
			   .setIcon(R.drawable.ab_send)
			   .setPositiveButton(R.string.send, clickListener)
			   .setNegativeButton(R.string.cancel, clickListener);

		setCancelable(true);
		
		AlertDialog alert = builder.create();
		
		return alert;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{	
		// A cancellation is reported the same way as the Cancel button, so the target sees one
		// result code for both.
		super.onCancel(dialog);
		
		Fragment target = getTargetFragment();
		
		if(target != null)
		{
			target.onActivityResult(NEWS_SEND_RESULT, 
					Activity.RESULT_CANCELED, null);
		}
	}
}
