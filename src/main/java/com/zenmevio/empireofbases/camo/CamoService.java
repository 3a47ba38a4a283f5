/*
 * Downloads the chosen camouflage on a background worker. It finds the first FastCamo record whose
 * Type matches the requested name and fetches that record's file URL into the Picasso cache. It
 * then stores the camouflage and URL in Support and reports the outcome. Each result goes out as a
 * local broadcast with the CamoDialog action. If no receiver takes it, the intent goes to
 * CamoDialog.mSetState instead. One shared outgoing intent gathers the extras of a request.
 */
package com.zenmevio.empireofbases.camo;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.parse.FastCamo;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

public class CamoService extends IntentService {

	public static final String CAMO="ServiceMain";
	static final String BUNDLE="Bundle";
	static final String SERVICE_KEY="ServiceStatus";
	private static final String CLASS="CamoService";
	
	/**
	 * Message that triggers the delayed success report. CACHE_DELAY is that delay in milliseconds.
	 */
	private final int CACHE_MESSAGE=1;
	private final int CACHE_DELAY=1500;
	private String camoName;
	private Bundle bundle;
	private Intent intent;
	private LocalBroadcastManager broadcast;
	private long startTime;
	private Handler handler;
	
	public CamoService(){
		super( CLASS );
	}
	
	@Override
	public void onCreate(){
		super.onCreate();
		// A request that is killed while running is not delivered again.
		setIntentRedelivery( false );
		broadcast=LocalBroadcastManager.getInstance( this );
		intent=new Intent();
		intent.setAction( CamoDialog.CAMO_DIALOG_TAG );
		bundle=new Bundle();
		
		Handler.Callback callback=new Handler.Callback() {

			@Override
			public boolean handleMessage( Message msg ) {
					
				switch ( msg.what ){
					case CACHE_MESSAGE:
						executeService( EmpireBroadcast.CAMO_SUCCESS );
						break;
				}
				
				return true;
			}
		};
		
		// A Handler built without a Looper binds to the thread running onCreate, the main thread,
		// so delayed messages are handled there.
		handler=new Handler( callback );
	}
	
	@Override
	protected void onHandleIntent( Intent intent ) {
		// Measured against in onSuccess to decide whether to delay the report.
		startTime=System.currentTimeMillis();
		camoName=intent.getStringExtra( CAMO );
		execute();
	}
	
	private void execute(){
		ParseQuery<FastCamo> query=ParseQuery.getQuery( FastCamo.class );
		query.whereEqualTo( "Type", camoName );

		try {
			FastCamo camo=query.getFirst();
			ParseFile file=camo.mGetFile();
			final String camoUrl=file.getUrl();
			String camoType=camo.mGetCamoName();
			// The record's stored name must spell a Camo constant exactly.
			final Camo mainCamo=Camo.valueOf( camoType );

			// fetch only fills the image cache and returns at once. The callbacks report the
			// result later.
			Picasso.with( this ).load( camoUrl ).fetch( new Callback() {
				
				@Override
				public void onSuccess() {
					intent.putExtra( "Type", mainCamo );
					intent.putExtra( "Url", camoUrl );

					Support support=Support.mGetData();
					support.mSetCamoUrl( camoUrl );
					support.mSetCamo( mainCamo );
					support.mPersist();

					long endTime=System.currentTimeMillis();
					boolean finalizeExecute=false;
					long duration=endTime - startTime;
					long seconds=TimeUnit.MILLISECONDS.toSeconds( duration );
					// Whole seconds elapsed, for example 2500 ms gives 2.
					int elapsed=( int )seconds;
					
					// Only more than two whole seconds counts as slow, so 2900 ms, which gives 2,
					// still takes the delayed path.
					if ( elapsed > 2 ){
						finalizeExecute=true;
					}
					
					// Fast downloads are reported after a short delay so the loading view stays visible
					if ( finalizeExecute ){
						executeService( EmpireBroadcast.CAMO_SUCCESS );
					} else {
						handler.sendEmptyMessageDelayed( CACHE_MESSAGE, CACHE_DELAY );
					}
				}
				
				@Override
				public void onError() {
					executeService( EmpireBroadcast.CAMO_ERROR );
				}
			});
		} catch ( ParseException e ){
			// The Parse error code picks a string resource. Its text travels as ServiceError and
			// replaces the dialog's default alert.
			int errorResource=SupportMain.mGetError( e.getCode() );
			String errorMessage=getString( errorResource );
			intent.putExtra( "ServiceError", errorMessage );
			SupportMain.mTrackError( CLASS, "mExecute", errorMessage );
			executeService( EmpireBroadcast.CAMO_ERROR );
		}
	}
	
	private void executeService( EmpireBroadcast service ){
		intent.putExtra( SERVICE_KEY, service );
		
		// sendBroadcast returns false when no registered receiver matches the action, for example
		// while the dialog is stopped. The intent is then parked for CamoDialog.mExecuteState.
		if ( !broadcast.sendBroadcast( intent ) ){
			bundle.putParcelable( BUNDLE, intent );
			CamoDialog.mSetState( bundle );
		}
	}
}
