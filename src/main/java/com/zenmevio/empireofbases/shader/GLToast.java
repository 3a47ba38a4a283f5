/*
 * Shows an Android Toast built from the context, text and length held at run time; set them before
 * run, on a thread with a Looper.
 */
package com.zenmevio.empireofbases.shader;

import android.content.Context;
import android.widget.Toast;

public class GLToast implements Runnable
{
	private Context				mContext;
	private String				mMessage;
	private int					mLength;
	
	
	public void mSetContext( Context vContext )
	{
		mContext = vContext;
	}
	
	
	public void mSetMessage( String vMessage )
	{
		mMessage = vMessage;
	}
	
	
	public void mSetLength( int vLength )
	{
		mLength = vLength;
	}
	
	
	@Override
	public void run()
	{
		Toast vToast = Toast.makeText( mContext, mMessage, mLength );
		vToast.show();
	}
}
