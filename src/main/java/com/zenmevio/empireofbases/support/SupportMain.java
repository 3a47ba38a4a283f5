/*
 * Static helpers shared by the app's screens. They launch other apps through reusable intents
 * (store page, share sheet, email, website, image share) and show Crouton banners when no app can
 * handle one. They also save bitmaps to the image store, map Parse error codes to string
 * resources, send error events to Parse Analytics, and decode or round bitmaps at reduced size.
 * Each launcher resolves its intent first and falls back to mDisplayCrouton, which needs an
 * Activity as its Context. State lives in static fields: the intents are changed on each call, the
 * last shared image path is kept, and a config flag is written by SupportService.
 */
package com.zenmevio.empireofbases.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.zenmevio.empireofbases.Constants;
import com.zenmevio.empireofbases.R;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public final class SupportMain
{
	//Private Variables
	private static Intent mRateApp = new Intent (Intent.ACTION_VIEW);
	/**
	 * Intents are built once in the static block and reused; each call overwrites their data or
	 * extras by key, so values from an earlier call stay until replaced.
	 */
	private static Intent mShareApp;
	private static Intent mShareImage;
	/**
	 * Content URI string of the image last stored by mShareImage; null before any share or when
	 * that insert returned null.
	 */
	private static String mSharePath;
	private static Intent mFeedback;
	private static Intent mWebsite;
	/**
	 * Most recent alert crouton, replaced on each alert.
	 */
	private static Crouton mCrouton;
	/**
	 * Alerts use an infinite duration, so they stay until tapped or cleared by the next crouton.
	 */
	private static Configuration mConfig;
	/**
	 * One map reused by both mTrackError overloads and cleared before each event.
	 */
	private static Map<String, String> mAnalyze;
	/**
	 * True only after SupportService fetched the Parse config without an exception.
	 */
	private static boolean mConfigRetrieved;
	
	static
	{
		//Initialize
		mRateApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mShareApp = new Intent(Intent.ACTION_SEND);
		mShareApp.setType("text/plain");
		mShareApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mShareImage = new Intent(Intent.ACTION_SEND);
		mShareImage.setType("image/*");
		mSharePath = null;
		// The address is fixed here; mFeedback only sets the subject per call. ACTION_SENDTO with
		// a mailto URI lets only email apps resolve it.
		mFeedback = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
		mFeedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mWebsite = new Intent(Intent.ACTION_VIEW);
		mWebsite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mConfig = new Configuration.Builder().setDuration(Configuration.DURATION_INFINITE).build();
		mAnalyze = new HashMap<String, String>();
		mConfigRetrieved = false;
	}
	
	private SupportMain()
	{
		//Do Nothing
	}
	
	/**
	 * Points the shared store intent at the store URL resource and starts it. If no installed app
	 * resolves the URL, an alert crouton shows instead, and that path needs the Context to be an
	 * Activity because mDisplayCrouton casts it.
	 */
	public static void mRateApp(Context mContext)
	{
		//Try To Open Google Play Link
		mRateApp.setData(Uri.parse(mContext.getString(R.string.app_mobilesite_google)));
    	if(mRateApp.resolveActivity(mContext.getPackageManager()) == null)
    	{
	    	String mAppStoreError = mContext.getString(R.string.appsite_google_alert);
	    	mDisplayCrouton(mContext, mAppStoreError, Style.ALERT);
    	}
    	else
    	{
    		mContext.startActivity(mRateApp);
    	}
	}
	
	/**
	 * Same steps and same shared intent as mRateApp, so both open the same store page.
	 */
	public static void mUpdateApp(Context mContext)
	{
		//Try To Open Google Play Link
		mRateApp.setData(Uri.parse(mContext.getString(R.string.app_mobilesite_google)));
		if(mRateApp.resolveActivity(mContext.getPackageManager()) == null)
		{
		    String mAppStoreError = mContext.getString(R.string.appsite_google_alert);
		    mDisplayCrouton(mContext, mAppStoreError, Style.ALERT);
		}
		else
		{
			mContext.startActivity(mRateApp);
		}
	}
	
	/**
	 * The invite text resource is a format string whose placeholder receives the store website
	 * link. The subject and text extras replace those from any earlier call.
	 */
	public static void mShareApp(Context mContext) 
	{
		//Try To Open Android Share Menu
        String mInviteLink = mContext.getString(R.string.app_website_google);
		mShareApp.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.invite_subject));
		mShareApp.putExtra(Intent.EXTRA_TEXT, String.format(mContext.getString(R.string.invite_text), mInviteLink));
		if(mShareApp.resolveActivity(mContext.getPackageManager()) == null)
    	{
			mDisplayCrouton(mContext, mContext.getString(R.string.share_alert), Style.ALERT);
    	}
    	else
    	{
    		mContext.startActivity(mShareApp);
    	}
	}
	
	public static void mFeedback(Context mContext, String mSubject) 
	{
		//Try To Open Default Email Client
        mFeedback.putExtra(Intent.EXTRA_SUBJECT, mSubject);
    	if(mFeedback.resolveActivity(mContext.getPackageManager()) == null)
    	{
    		mDisplayCrouton(mContext, mContext.getString(R.string.email_alert), Style.ALERT);
    	}
    	else
    	{
    		mContext.startActivity(mFeedback);
    	}
	}
	
	public static void mWebsite(Context mContext)
	{
		//Try To Open Website Link
        String mWebsiteUrl = mContext.getString(R.string.sk_website);
		mWebsite.setData(Uri.parse(mWebsiteUrl));
    	if(mWebsite.resolveActivity(mContext.getPackageManager()) == null)
    	{
    		mDisplayCrouton(mContext, mContext.getString(R.string.website_alert), Style.ALERT);
    	}
    	else
    	{
    		mContext.startActivity(mWebsite);
    	}
	}
	
	public static void mSaveImage(Context mContext, Bitmap mBitmap, String mImageTitle)
	{
		//Save Image To Phone
		ByteArrayOutputStream mByteStream = new ByteArrayOutputStream();
    	mBitmap.compress(Bitmap.CompressFormat.PNG, 100, mByteStream);
    	// insertImage writes the bitmap to the device image store under mImageTitle; the info
    	// crouton is shown as soon as the call returns.
    	MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, mImageTitle, null);
    	mDisplayCrouton(mContext, mContext.getString(R.string.saving_image), Style.INFO);
	}
	
	/**
	 * Stores the bitmap in the image store, keeps its URI string in mSharePath and opens a chooser
	 * for ACTION_SEND with that image. Unlike the other launchers it always needs an Activity,
	 * because the result returns through startActivityForResult with request code
	 * Constants.SHARE_IMAGE.
	 */
	public static void mShareImage(Context mContext, Bitmap mBitmap, String mImageTitle)
	{
		//Convert Image To String Path
		ByteArrayOutputStream mByteStream = new ByteArrayOutputStream();
    	mBitmap.compress(Bitmap.CompressFormat.PNG, 100, mByteStream);
    	// insertImage returns null when the store fails; nothing is shared then.
    	mSharePath = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mBitmap, mImageTitle, null);
    	
    	//Convert Path To URI
    	Uri mBitmapUri = (mSharePath == null) ? null : Uri.parse(mSharePath);
    	
    	//Try to Open Image Share Interface
    	mShareImage.putExtra(Intent.EXTRA_STREAM, mBitmapUri);
		// The null URI is tested first, so the share sheet opens only when the store insert
		// produced an image.
		if(mBitmapUri == null || mShareImage.resolveActivity(mContext.getPackageManager()) == null)
    	{
			mDisplayCrouton(mContext, mContext.getString(R.string.share_alert), Style.ALERT);
    	}
    	else
    	{
    		Activity mActivity = (Activity) mContext;
    		// The chooser asks for an app each time; the request code lets the Activity tell this
    		// result apart in onActivityResult.
    		mActivity.startActivityForResult(Intent.createChooser(mShareImage, mContext.getString(R.string.share_with)), Constants.SHARE_IMAGE);
    	}
	}
	
	/**
	 * Reads versionCode from the package manager. If the package lookup fails, it parses the
	 * version_code string resource, which must hold an integer or Integer.valueOf throws
	 * NumberFormatException.
	 */
	public static int mGetVersion(Context mContext)
	{
		int mVersion = 0;
		
		//Attempt to Retrieve App Version
		try
		{
			mVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException mException)
		{
    		mVersion = Integer.valueOf(mContext.getString(R.string.version_code));
		}
		
		return mVersion;
	}
	
	/**
	 * Casts Context to Activity, so a non-Activity Context throws ClassCastException. Existing
	 * croutons for the Activity are cleared first so only the new message shows. ALERT messages
	 * get the infinite configuration and hide on tap; other styles are shown without mConfig.
	 */
	public static void mDisplayCrouton(Context mContext, String mMessage, Style mCroutonStyle)
	{
		//Clear Existing Croutons
		Activity mActivity = (Activity) mContext;
		Crouton.clearCroutonsForActivity(mActivity);
		
		//Build Standard
		if(mCroutonStyle == Style.ALERT)
		{
			//Build User Alerts
			mCrouton = Crouton.makeText(mActivity, mMessage, Style.ALERT);
			mCrouton.setConfiguration(mConfig);
			// mCrouton is static and may already point to a newer crouton by the time this one is
			// tapped, so the tap hides the crouton it was set on.
			final Crouton mTapped = mCrouton;
			mCrouton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					if(mTapped != null)
					{
						Crouton.hide(mTapped);
					}
				}
			});
			mCrouton.show();
		}
		else
		{
			//Build Other Styles
			Crouton.makeText(mActivity, mMessage, mCroutonStyle).show();
		}
	}
	
	/**
	 * Last URI string stored by mShareImage, or null.
	 */
	public static String mGetSharePath()
	{
		return mSharePath;
	}
	
	/**
	 * Written by SupportService after each config fetch and read back through mGetConfig.
	 */
	public static void mSetConfig(boolean mConfig)
	{
		mConfigRetrieved = mConfig;
	}
	
	public static boolean mGetConfig()
	{
		return mConfigRetrieved;
	}
	
	/**
	 * Maps a Parse error code to a string resource ID. Codes not listed fall to
	 * unknown_error_cause, so a resource ID is always returned. Example:
	 * ParseException.CONNECTION_FAILED gives R.string.connection_failed.
	 */
	public static int mGetError(int mParseErrorCode)
	{
		//Retrieve String Error Resource ID
		int mError;
		switch(mParseErrorCode)
		{
			case 1:
				mError = R.string.internal_server_error;
				break;
				
			case ParseException.CONNECTION_FAILED:
				mError = R.string.connection_failed;
				break;
				
			case ParseException.OBJECT_NOT_FOUND:
				mError = R.string.object_not_found;
				break;
				
			case ParseException.INVALID_QUERY:
				mError = R.string.invalid_query;
				break;
					
			case ParseException.INVALID_CLASS_NAME:
				mError = R.string.missing_class;
				break;
					
			case ParseException.MISSING_OBJECT_ID:
				mError = R.string.invalid_id;
				break;
					
			case ParseException.INVALID_KEY_NAME:
				mError = R.string.invalid_key;
				break;
					
			case ParseException.INVALID_POINTER:
				mError = R.string.invalid_pointer;
				break;
					
			case ParseException.INVALID_JSON:
				mError = R.string.bad_json;
				break;
					
			case ParseException.COMMAND_UNAVAILABLE:
				mError = R.string.feature_unavailable;
				break;
					
			case ParseException.NOT_INITIALIZED:
				mError = R.string.not_initialized;
				break;
					
			case ParseException.INCORRECT_TYPE:
				mError = R.string.incorrect_type;
				break;
					
			case ParseException.INVALID_CHANNEL_NAME:
				mError = R.string.invalid_channel_name;
				break;
		
			case ParseException.PUSH_MISCONFIGURED:
				mError = R.string.push_misconfigured;
				break;
					
			case ParseException.OBJECT_TOO_LARGE:
				mError = R.string.object_too_large;
				break;
					
			case ParseException.OPERATION_FORBIDDEN:
				mError = R.string.forbidden_operation;
				break;
					
			case ParseException.CACHE_MISS:
				mError = R.string.cache_miss;
				break;
					
			case ParseException.INVALID_NESTED_KEY:
				mError = R.string.nested_json_invalid;
				break;
					
			case ParseException.INVALID_FILE_NAME:
				mError = R.string.invalid_file;
				break;
					
			case ParseException.INVALID_ACL:
				mError = R.string.invalid_acl;
				break;
					
			case ParseException.TIMEOUT:
				mError = R.string.time_out;
				break;
					
			case ParseException.INVALID_EMAIL_ADDRESS:
				mError = R.string.invalid_email;
				break;
					
			case ParseException.DUPLICATE_VALUE:
				mError = R.string.duplicate_value;
				break;
					
			case ParseException.INVALID_ROLE_NAME:
				mError = R.string.invalid_role;
				break;
					
			case ParseException.EXCEEDED_QUOTA:
				mError = R.string.quota_exceeded;
				break;
					
			case ParseException.SCRIPT_ERROR:
				mError = R.string.cloud_code_failed;
				break;
					
			case ParseException.VALIDATION_ERROR:
				mError = R.string.cloud_validation_failed;
				break;
					
			case ParseException.FILE_DELETE_ERROR:
				mError = R.string.file_deletion_failed;
				break;
		
			case ParseException.USERNAME_MISSING:
				mError = R.string.username_missing;
				break;
					
			case ParseException.PASSWORD_MISSING:
				mError = R.string.password_missing;
				break;
					
			case ParseException.USERNAME_TAKEN:
				mError = R.string.username_taken;
				break;
					
			case ParseException.EMAIL_TAKEN:
				mError = R.string.email_taken;
				break;
					
			case ParseException.EMAIL_MISSING:
				mError = R.string.email_missing;
				break;
					
			case ParseException.EMAIL_NOT_FOUND:
				mError = R.string.email_not_found;
				break;
					
			case ParseException.SESSION_MISSING:
				mError = R.string.user_invalid_session;
				break;
					
			case ParseException.MUST_CREATE_USER_THROUGH_SIGNUP:
				mError = R.string.user_must_signup;
				break;
					
			case ParseException.ACCOUNT_ALREADY_LINKED:
				mError = R.string.account_linked;
				break;
					
			case ParseException.LINKED_ID_MISSING:
				mError = R.string.invalid_account;
				break;
					
			case ParseException.INVALID_LINKED_SESSION:
				mError = R.string.invalid_session;
				break;
					
			case ParseException.UNSUPPORTED_SERVICE:
				mError = R.string.unsupported_service;
				break;
		
			case ParseException.OTHER_CAUSE:
				mError = R.string.other_error_causes;
				break;
		
			default:
				mError = R.string.unknown_error_cause;
				break;
		}
		
		return mError;
	}
	
	/**
	 * Sends a Parse Analytics event named after mClassName, with Class, Method and Error
	 * dimensions taken from the arguments.
	 */
	public static void mTrackError(String mClassName, String mMethodName, String mErrorMessage)
	{
		//Add Values To HashMap
		mAnalyze.clear();
		mAnalyze.put("Class", mClassName);
		mAnalyze.put("Method", mMethodName);
		mAnalyze.put("Error", mErrorMessage);
		
		//Send Data To Parse
		ParseAnalytics.trackEventInBackground(mClassName, mAnalyze);
	}
	
	/**
	 * Same event shape as the other overload, but Error holds the app's own message for the Parse
	 * code, found through mGetError and getString rather than the exception's message.
	 */
	public static void mTrackError(Context mContext, ParseException e, String mClass, String mMethod)
	{
		//Get Error Message Resources
		int mErrorResource = mGetError(e.getCode());
		String mError = mContext.getString(mErrorResource);
		
		//Add Values To HashMap
		mAnalyze.clear();
		mAnalyze.put("Class", mClass);
		mAnalyze.put("Method", mMethod);
		mAnalyze.put("Error", mError);
		
		//Send Data To Parse
		ParseAnalytics.trackEventInBackground(mClass, mAnalyze);
	}
	
	/**
	 * Two passes over the same bytes. The first, with inJustDecodeBounds, only fills outWidth and
	 * outHeight, which set the sample size; the second decodes pixels at that reduced size.
	 */
	public static Bitmap getScaledBitmap(byte[] mImage, int width, int height)
	{
		//Create Bitmap Options
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;

        //Decode Bytes Array and Determine Scale
        BitmapFactory.decodeByteArray(mImage, 0, mImage.length, sizeOptions);
        int inSampleSize = calculateInSampleSize(sizeOptions, width, height);

        //Decode Bitmap With Correct Sample Size
        sizeOptions.inJustDecodeBounds = false;
        sizeOptions.inSampleSize = inSampleSize;
        return BitmapFactory.decodeByteArray(mImage, 0, mImage.length, sizeOptions);
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap of the same size holding the source clipped to a rounded
	 * rectangle with corner radius pixels; outside that shape it stays transparent.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels)
	{
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);
	    
	    Paint paint = new Paint();
	   
	    Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    RectF rectF = new RectF(rect);
	    final float roundPx = pixels;
	    
	    paint.setAntiAlias(true);
	    // Starts fully transparent so the corners outside the rounded shape stay clear.
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(0xFF424242);
	    // Only this shape's alpha matters. With SRC_IN the next draw keeps bitmap pixels only
	    // where the rounded rectangle was painted, so the gray itself never appears.
	    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	    
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    
	    return output;
	}
	
	/**
	 * Same two-pass sampling as getScaledBitmap, reading a drawable resource instead of bytes.
	 */
	public static Bitmap getDrawableScaledBitmap(Resources res, int resId, int width, int height)
	{
		//Create Bitmap Options
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;

        //Decode Resource and Determine Scale
        BitmapFactory.decodeResource(res, resId, sizeOptions);
        int inSampleSize = calculateInSampleSize(sizeOptions, width, height);

        //Decode R.drawable image With Correct Sample Size
        sizeOptions.inJustDecodeBounds = false;
        sizeOptions.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(res, resId, sizeOptions);
	}
	
	/**
	 * Like getDrawableScaledBitmap, but inScaled is false, so the resource is not resized for
	 * screen density and the result keeps the sampled pixel size of the image file.
	 */
	public static Bitmap mGetCamoDrawableBitmap(Resources res, int resId, int width, int height)
	{
		//Create Bitmap Options
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;

        //Decode Resource and Determine Scale
        BitmapFactory.decodeResource(res, resId, sizeOptions);
        int inSampleSize = calculateInSampleSize(sizeOptions, width, height);
        
        //Decode R.drawable image With Correct Sample Size, Without Density Scaling
        sizeOptions.inJustDecodeBounds = false;
        sizeOptions.inSampleSize = inSampleSize;
        sizeOptions.inScaled = false;
        return BitmapFactory.decodeResource(res, resId, sizeOptions);
	}
	
	/**
	 * Byte array version of mGetCamoDrawableBitmap, also with inScaled turned off.
	 */
	public static Bitmap mGetCamoDataBitmap(byte[] mImage, int width, int height)
	{
		//Create Bitmap Options
        BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
        sizeOptions.inJustDecodeBounds = true;

        //Decode Bytes Array and Determine Scale
        BitmapFactory.decodeByteArray(mImage, 0, mImage.length, sizeOptions);
        int inSampleSize = calculateInSampleSize(sizeOptions, width, height);

        //Decode Bitmap With Correct Sample Size, Without Density Scaling
        sizeOptions.inJustDecodeBounds = false;
        sizeOptions.inSampleSize = inSampleSize;
        sizeOptions.inScaled = false;
        return BitmapFactory.decodeByteArray(mImage, 0, mImage.length, sizeOptions);
	}
	
	/**
	 * Picks a sample size from the bounds in options. It stays 1 when the image fits within both
	 * requested sides; otherwise each side's ratio is rounded and the smaller is used, so the side
	 * nearest its target sets the reduction. Example: a 1000x2000 image requested at 500x500 gives
	 * width ratio 2 and height ratio 4, so 2, decoding about 500x1000.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
	    //Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth)
	    {

	        //Calculate ratios of height and width to requested height and width
	        final int heightRatio = Math.round((float) height / (float) reqHeight);
	        final int widthRatio = Math.round((float) width / (float) reqWidth);

	        //Choose the smallest ratio as inSampleSize value
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }

	    return inSampleSize;
	}
}
