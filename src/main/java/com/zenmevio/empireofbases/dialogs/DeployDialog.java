/*
 * Shows a single-day calendar and, when Deploy is pressed, turns the picked day into a start time
 * and a return time that go to the target fragment. onCreate builds the click listener and the
 * result Intent. onCreateDialog creates the two Calendar fields and the picker that the listener
 * later reads, so the listener depends on onCreateDialog having run. Results and cancellations
 * both use request code 16.
 */
package com.zenmevio.empireofbases.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenmevio.empireofbases.R;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DeployDialog extends DialogFragment
{
	// These are dialog based constants.
	public static final String DEPLOY_DIALOG_TAG = "DeployDialog Tag";
	/**
	 * Sent in place of getTargetRequestCode(), so target fragments must check for 16 whatever code
	 * they passed to setTargetFragment.
	 */
	public static final int DEPLOY_DIALOG_REQUEST = 16;
	public static final String DEPLOY_START = "DeployStart";
	public static final String DEPLOY_END = "DeployEnd";
	public static final String DEPLOY_MESSAGE = "DeployMessage";
	
	private DialogInterface.OnClickListener clickListener;
	private CalendarPickerView calendar;
	private Calendar start;
	private Calendar end;
	/**
	 * Reused for every click, so each press overwrites the extras of the one before.
	 */
	private Intent intent;
	
	public static DeployDialog mNewInstance()
	{
		DeployDialog dialog = new DeployDialog();
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		intent = new Intent();
		
		clickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				long startTimeMillis = 0;
				long endTimeMillis = 0;
				String deployMessage = "";
				// getSelectedDate returns null when no day was tapped in the picker.
				Date deployDate = calendar.getSelectedDate();
				
				/* We reset the calendars and then take the selected date from the dialog, 
				   day by day.  Without a selection the return date is tomorrow. */

				if(deployDate == null)
				{
					start.setTimeInMillis(System.currentTimeMillis());
					end.setTimeInMillis(System.currentTimeMillis());
					end.add(Calendar.DAY_OF_MONTH, 1);
					
					// With no pick, end is now midnight, 00:00:00, of the day after today, while
					// start keeps the current time.
					int mDay = end.get(Calendar.DAY_OF_MONTH);
					int mMonth = end.get(Calendar.MONTH);
					int mYear = end.get(Calendar.YEAR);
					
					end.set(mYear, mMonth, mDay, 0, 0, 0);
					
					deployMessage = getString(R.string.return_date, 
							getString(R.string.tomorrow));
				}
				
				else
				{
					start.setTimeInMillis(System.currentTimeMillis());
					int mDayStart = start.get(Calendar.DAY_OF_MONTH);
					int mMonthStart = start.get(Calendar.MONTH);
					int mYearStart = start.get(Calendar.YEAR);
					
					// Truncating start to midnight makes it comparable with the truncated end
					// below. The millisecond field is cleared separately because set(y, m, d, h,
					// min, s) leaves it untouched.
					start.set(mYearStart, mMonthStart, mDayStart, 0, 0, 0);
					start.set(Calendar.MILLISECOND, 0);
					
					end.setTimeInMillis(deployDate.getTime());
					
					int mDayEnd = end.get(Calendar.DAY_OF_MONTH);
					int mMonthEnd = end.get(Calendar.MONTH);
					int mYearEnd = end.get(Calendar.YEAR);
					
					// Clear the time of day so only the dates are compared.
					end.set(mYearEnd, mMonthEnd, mDayEnd, 0, 0, 0);
					
					// Picking today is treated like no pick: the end moves to midnight of the next
					// day and the message says tomorrow, so a same-day pick still gives a return
					// one day later.
					if(start.getTimeInMillis() == end.getTimeInMillis())
					{
						end.add(Calendar.DAY_OF_MONTH, 1);
						
						deployMessage = getString(R.string.return_date, 
								getString(R.string.tomorrow));
					}
					
					else
					{
						// A later day appears as month/day/year inside the return_date text; for
						// example, a pick three days ahead shows that day in MM/dd/yyyy form.
						@SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", 
								Locale.getDefault());
						String dateText = format.format(end.getTime());
						
						deployMessage = getString(R.string.return_date, 
								dateText);
					}
					
					// start goes back to the current time, so only end keeps a midnight value; the
					// truncated start served just the comparison above.
					start.setTimeInMillis(System.currentTimeMillis());
				}
				
				startTimeMillis = start.getTimeInMillis();
				endTimeMillis = end.getTimeInMillis();
				
				intent.putExtra(DEPLOY_START, startTimeMillis);
				intent.putExtra(DEPLOY_END, endTimeMillis);
				intent.putExtra(DEPLOY_MESSAGE, deployMessage);
				
				// Without a target fragment the result is built but delivered nowhere.
				Fragment target = getTargetFragment();
				
				if(target != null)
				{
					target.onActivityResult(DEPLOY_DIALOG_REQUEST, 
							Activity.RESULT_OK, intent);
				}
				 
				
			}
		};
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		start = Calendar.getInstance();
		end = Calendar.getInstance();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		View view = View.inflate(getActivity(), R.layout.dialog_calendar, null);
		calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
		
		Date today = new Date();
		Calendar lastDate = Calendar.getInstance();
		// The selectable range runs from today to 1001 days ahead.
		lastDate.add(Calendar.DAY_OF_MONTH, 1001);
		
		calendar.init(today, lastDate.getTime())
	      	    .withHighlightedDate(today)
	      	    .inMode(CalendarPickerView.SelectionMode.SINGLE);

		// The negative button has no listener and only dismisses the dialog. onCancel runs for
		// back presses and other cancellations, not for this button, so pressing Cancel sends no
		// result.
		builder.setTitle(R.string.return_date_title)
			   .setIcon(R.drawable.ab_deploy)
			   .setView(view)
			   .setPositiveButton(R.string.deploy, clickListener)
			   .setNegativeButton(R.string.cancel, null);
		
		setCancelable(true);
		
		AlertDialog dialog = builder.create();
		
		return dialog;
	}
	
	@Override
	public void onCancel (DialogInterface dialog)
	{
		super.onCancel(dialog);
		
		Fragment target = getTargetFragment();
		
		if(target != null)
		{
			target.onActivityResult(DEPLOY_DIALOG_REQUEST, 
					Activity.RESULT_CANCELED, null);
		}
	}
}
