/*
 * Caches the image and text views of one grid cell, so CamoAdapter can fill a recycled view
 * without looking them up again.
 */
package com.zenmevio.empireofbases.camo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmevio.empireofbases.R;

public class CamoRowHolder {

	public final ImageView mImage;
	public final TextView mText;
	
	public CamoRowHolder( View view ){
		mImage=( ImageView )view.findViewById( R.id.camo_image );
		mText=( TextView )view.findViewById( R.id.camo_text );
	}
}
