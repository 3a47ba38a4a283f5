/*
 * Builds the nine rows of the camouflage picker grid from the title string array and the image
 * typed array, then draws each row as a rounded icon with its title. Selection can be switched off
 * for the whole grid while a download runs.
 */
package com.zenmevio.empireofbases.camo;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.support.SupportMain;

public class CamoAdapter extends ArrayAdapter<CamoRow> {

	/**
	 * Number of rows read from both resource arrays. The title array is indexed directly, so it
	 * needs at least this many entries.
	 */
	private final int ROW_SIZE=9;
	private boolean enabled;
	private Resources resources;

	
	public CamoAdapter( Context context ) {
		super( context, R.layout.camo_adapter );
		resources=context.getResources();
		
		String[] camoTitles=resources.getStringArray( R.array.camo_titles );
		
		TypedArray camoImages=resources.obtainTypedArray( R.array.camo_images );
		for ( int index=0; index<ROW_SIZE; index++ ){
			CamoRow row=new CamoRow();
			// An image entry that is missing falls back to the camo_8 drawable.
			row.setImage( camoImages.getResourceId( index, R.drawable.camo_8 ) );
			row.setTitle( camoTitles[index] );
			add( row );
		}

		camoImages.recycle();
		
		enabled=true;
	}
	
	@Override
	public View getView( int position, View view, ViewGroup parent ) {
		CamoRowHolder holder;
		
		// A view is inflated and given a holder only on first use. Recycled views reuse the holder
		// stored in their tag.
		if ( view == null ){
			view=View.inflate( getContext(), R.layout.camo_adapter, null );
			holder=new CamoRowHolder( view );
			view.setTag( holder );	
		} else {
			holder=( CamoRowHolder )view.getTag();
		}
		
		CamoRow row=getItem( position );
		
		int image=row.getImage();
		String title=row.getTitle();
			
		// The icon is decoded and rounded again on every call to getView.
		Bitmap icon=BitmapFactory.decodeResource( resources, image );
		Bitmap round=SupportMain.getRoundedCornerBitmap( icon, 144 );
			
		holder.mImage.setImageBitmap( round );
		holder.mText.setText( title );
		
		return view;
	}
	
	public void mEnableSelection( boolean select ){
		enabled=select;
	}
	
	/**
	 * Every position returns the same flag, so disabling blocks clicks on the whole grid.
	 */
	@Override
	public boolean isEnabled( int position ){
		return enabled;
	}
	
}
