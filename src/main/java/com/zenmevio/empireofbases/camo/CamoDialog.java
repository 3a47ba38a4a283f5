/*
 * Shows the camouflage picker as a dialog grid and reports the chosen camouflage to its target
 * fragment through onActivityResult with request code 17. Picking green stores the choice at once.
 * Any other choice starts CamoService and shows a loading view while selection and cancelling are
 * locked. The service answers by local broadcast, which the receiver registered between onStart
 * and onStop hands to the CamoLink callbacks. If no receiver is registered, the service parks its
 * intent in the static stateBundle through mSetState, and mExecuteState replays it on the next
 * onResume.
 */
package com.zenmevio.empireofbases.camo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.zenmevio.empireofbases.EmpireBroadcast;
import com.zenmevio.empireofbases.R;
import com.zenmevio.empireofbases.shader.GLTextures;
import com.zenmevio.empireofbases.state.StateCamo;
import com.zenmevio.empireofbases.support.Support;
import com.zenmevio.empireofbases.support.SupportMain;

import de.keyboardsurfer.android.widget.crouton.Style;

public class CamoDialog extends DialogFragment {

	/**
	 * Broadcast action shared with CamoService. Both the receiver's filter and the service's
	 * outgoing intent use it.
	 */
	public static final String CAMO_DIALOG_TAG="CamoDialog Tag";
	public static final int CAMO_DIALOG_REQUEST=17;
	public static final String CAMO_CURRENT="CamoCurrent";

	// Holds a service result that arrived while no receiver was registered
	private static Bundle stateBundle;

	private AdapterView.OnItemClickListener click;
	private CamoAdapter adapter;
	private GridView grid;
	private LocalBroadcastManager manager;
	private CamoReceiver receiver;
	private IntentFilter filter;
	private Intent camoService;
	private RelativeLayout loadingCamo;
	/**
	 * Texture the caller uses now. Clicking it only shows a notice.
	 */
	private GLTextures currentCamo;
	/**
	 * Progress of the request, read by mExecuteState on every resume.
	 */
	private StateCamo state;
	/**
	 * Carries the result to the target fragment. Callbacks that fire while the fragment is not
	 * added leave the service extras here for mExecuteState.
	 */
	private Intent resultIntent;
	
	/**
	 * The current texture travels as a serializable argument, so it survives re-creation; onCreate
	 * reads it back.
	 */
	public static CamoDialog mNewInstance( GLTextures currentCamo ){
		Bundle arguments=new Bundle();
		arguments.putSerializable( CAMO_CURRENT, currentCamo );
		CamoDialog camo=new CamoDialog();
		camo.setArguments( arguments );
		return camo;
	}
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setStyle( STYLE_NO_TITLE, 0);
		
		camoService=new Intent();
		resultIntent=new Intent();
		
		state=StateCamo.NOT_LOADING;
		// Each creation makes a new static bundle, which drops any result parked for an earlier
		// instance.
		stateBundle=new Bundle();
		Bundle arguments=getArguments();
		currentCamo=( GLTextures )arguments.getSerializable( CAMO_CURRENT );
		
		click=new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				Camo camo=Camo.mPositionToCamo( position );
				GLTextures selectedCamo=GLTextures.mCamoToTexture( camo );
				
				// The texture is already active: nothing changes and an alert is shown.
				if ( currentCamo == selectedCamo ){
					String message=getString( R.string.category_selected );
					SupportMain.mDisplayCrouton( getActivity(), message, Style.ALERT );
				} else if ( selectedCamo == GLTextures.CAMO_GREEN ){
					resultIntent.putExtra( "Type", Camo.GREEN );
					resultIntent.putExtra( "Url", "" );
					Support support=Support.mGetData();
					support.mSetCamo( Camo.GREEN );
					support.mSetCamoUrl( "" );
					support.mPersist();
					
					Fragment fragment=getTargetFragment();
					
					if ( null != fragment ){ 
						fragment.onActivityResult( CAMO_DIALOG_REQUEST, Activity.RESULT_OK, resultIntent );
					}
					
					dismiss();
				} else {
					// Locks the grid and the dialog until the service replies. Only the error
					// callback unlocks them, and the success paths dismiss the dialog.
					adapter.mEnableSelection( false );
					setCancelable( false );
					loadingCamo.setVisibility( View.VISIBLE );
					state=StateCamo.LOADING;

					Activity activity=getActivity();
					camoService.setClass( activity, CamoService.class );
					// The enum name, for example "GOLD", is the value the service matches against
					// Type.
					camoService.putExtra( CamoService.CAMO, camo.toString() );
					activity.startService( camoService );
				}
			}
		};
		
		CamoLink link=new CamoLink() {
			
			@Override
			public void mCamoSuccess( Intent service ) {
				// When the fragment is added, the service intent itself is forwarded and the
				// dialog is removed with commitAllowingStateLoss. Otherwise the extras wait in
				// resultIntent, and the SUCCESS state lets mExecuteState finish on resume.
				state=StateCamo.SUCCESS;

				if ( CamoDialog.this.isAdded() ){
					Fragment fragment=getTargetFragment();
					
					if ( null != fragment ){ 
						fragment.onActivityResult( CAMO_DIALOG_REQUEST, Activity.RESULT_OK, service );
					}
					
					FragmentManager fragmentManager=getFragmentManager();
					fragmentManager.beginTransaction().remove( CamoDialog.this ).commitAllowingStateLoss();
				} else {
					resultIntent.putExtras( service );
				}
			}

			@Override
			public void mCamoError( Intent service ) {
				// The grid and cancelling are unlocked in either case. When added, the alert shows
				// at once and the state returns to NOT_LOADING. Otherwise the state stays ERROR so
				// that mExecuteState shows the alert on resume. A ServiceError extra replaces the
				// default camo_alert text.
				loadingCamo.setVisibility( View.GONE );
				adapter.mEnableSelection( true );
				setCancelable( true );
				state=StateCamo.ERROR;
				
				if ( CamoDialog.this.isAdded() ){
					state=StateCamo.NOT_LOADING;
					String error=getString( R.string.camo_alert);
					
					if ( service.hasExtra( "ServiceError" ) ){
						error=service.getStringExtra( "ServiceError" );
					}
			
					SupportMain.mDisplayCrouton( getActivity(),  error, Style.ALERT );
				} else {
					resultIntent.putExtras( service );
				}
			}
		};
		
		receiver=new CamoReceiver( link );
		filter=new IntentFilter();
		filter.addAction( CAMO_DIALOG_TAG );
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		View rootView=inflater.inflate( R.layout.camo_main, container, false );
		loadingCamo=( RelativeLayout )rootView.findViewById( R.id.loading_camo );
		grid=( GridView )rootView.findViewById( R.id.gridview );
		grid.setOnItemClickListener( click );
		return rootView;
	}
	
	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		Activity activity=getActivity();
		manager=LocalBroadcastManager.getInstance( activity );
		
		// The adapter outlives view re-creation and is built once per fragment instance.
		if ( null == adapter ){
			adapter=new CamoAdapter( activity );
		}
		
		grid.setAdapter( adapter );
		
		// A fresh start, as opposed to a restore, discards any result left in the static bundle.
		if ( null == savedInstanceState ){
			stateBundle.clear();
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Broadcasts sent while the dialog is stopped find no receiver, so the service falls back
		// to mSetState.
		manager.registerReceiver( receiver, filter );
	}
	
	@Override
	public void onStop(){
		super.onStop();
		manager.unregisterReceiver( receiver );
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs after onStart, so a result parked while the dialog was stopped is applied once it
		// is visible again.
		mExecuteState();
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
		// Clears the parked result so that a later dialog does not replay it.
		stateBundle.clear();
	}
	
	@Override
	public void onCancel( DialogInterface dialog ){
		super.onCancel( dialog );
		Fragment fragment=getTargetFragment();
		
		if ( null != fragment ){ 
			// A cancel reports RESULT_CANCELED with no data.
			fragment.onActivityResult( CAMO_DIALOG_REQUEST, Activity.RESULT_CANCELED, null );
		}
		
		stateBundle.clear();
	}
	
	public void mExecuteState(){
		// A parked intent overrides the current state. Its SERVICE_KEY decides between SUCCESS and
		// ERROR, and its extras are copied into resultIntent for the branches below.
		if ( !stateBundle.isEmpty() ){
			Intent intent=( Intent )stateBundle.getParcelable( CamoService.BUNDLE );
			EmpireBroadcast main=( EmpireBroadcast )intent.getSerializableExtra( CamoService.SERVICE_KEY );
			state=( main == EmpireBroadcast.CAMO_SUCCESS ) ? StateCamo.SUCCESS : StateCamo.ERROR;
			resultIntent.putExtras( intent );
			stateBundle.clear();
		}

		switch ( state ){
			case LOADING:
				loadingCamo.setVisibility( View.VISIBLE );
				break;
			case ERROR:
				String error=getString( R.string.camo_alert );
				
				if ( resultIntent.hasExtra( "ServiceError" ) ){
					error=resultIntent.getStringExtra( "ServiceError" );
				}
		
				SupportMain.mDisplayCrouton( getActivity(),  error, Style.ALERT );
				loadingCamo.setVisibility( View.GONE );
				state=StateCamo.NOT_LOADING;
				break;
			case SUCCESS:
				// Forwards resultIntent, which holds the Type and Url copied from the service.
				Fragment fragment=getTargetFragment();
				
				if ( null != fragment ){ 
					fragment.onActivityResult( CAMO_DIALOG_REQUEST, Activity.RESULT_OK, resultIntent );
				}
				
				dismiss();
				break;
			case NOT_LOADING:
				loadingCamo.setVisibility( View.GONE );
				break;
		}
	}
	
	/**
	 * Called by CamoService when sendBroadcast finds no receiver. The bundle holds the service
	 * intent under BUNDLE.
	 */
	public static void mSetState( Bundle bundle ){
		stateBundle.putAll( bundle );
	}
}
