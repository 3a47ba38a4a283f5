/*
 * Displays a news title, message and last-edit date, all read from the fragment's arguments. Done
 * or cancellation is reported to the target fragment under request code 12.
 */
package com.zenmevio.empireofbases.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LatestDialog extends DialogFragment
{
	// These are dialog based constants.
	public static final int LATEST_DIALOG_REQUEST = 12;
	private static final String LATEST_DIALOG_TAG = "LatestDialog Tag";
	
	private DialogInterface.OnClickListener clickListener;
	
	public static LatestDialog mNewInstance()
	{
		LatestDialog dialog = new LatestDialog();
		return dialog;
	}
	
	public static String mGetTag()
	{
		return LATEST_DIALOG_TAG;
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
				// Done is the only button, so any click means RESULT_OK; the result carries no
				// data.
				Fragment target = getTargetFragment();
				
				if(target != null)
				{
					target.onActivityResult(LATEST_DIALOG_REQUEST, 
							Activity.RESULT_OK, null);
				}
			}
		};
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		View view = View.inflate(getActivity(), R.layout.dialog_latest, null);
		
		TextView latestMessage = (TextView) view.findViewById(R.id.latest_message);
		TextView latestComment = (TextView) view.findViewById(R.id.latest_edit);
		
		String latestTitle = "";
		String latestDialogMessage = "";
		String latestEditDate = "";
		long latestEdit = 0;
		
		// Arguments must be set before the dialog is shown, because mNewInstance sets none. The
		// keys match the extras LatestService puts on its broadcast.
		Bundle args = getArguments();
		latestTitle = args.getString("Latest_Title");
		latestDialogMessage = args.getString("Latest_Message");
		// A missing Latest_Edit reads as 0 and is shown as the epoch day in local time, without
		// failing.
		latestEdit = args.getLong("Latest_Edit");
		
		Calendar latestEditCalendar = Calendar.getInstance();
		latestEditCalendar.setTimeInMillis(latestEdit);
		
		// The edit time is shown as month/day/year inside the last_edit_on text.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", 
				Locale.getDefault());
		String dateText = format.format(latestEditCalendar.getTime());
		
		latestEditDate = getString(R.string.last_edit_on, 
				dateText);
		
		latestMessage.setText(latestDialogMessage);
		latestComment.setText(latestEditDate);
		
		builder.setTitle(latestTitle)
			   .setIcon(R.drawable.ab_developer_info)
			   .setView(view)
			   .setPositiveButton(R.string.done, clickListener);
		
		setCancelable(true);
		
		return builder.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);
		
		Fragment target = getTargetFragment();
		
		if(target != null)
		{
			target.onActivityResult(LATEST_DIALOG_REQUEST, 
					Activity.RESULT_CANCELED, null);
		}
	}
}
