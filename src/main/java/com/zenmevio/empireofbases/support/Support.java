/*
 * Holds the app's settings as one Parse object kept in the local datastore under a single pin: map
 * type and map UI switches, last base, rank and ribbon textures, camo, sound, proximity alert and
 * deploy times. mGetData loads it once into a static field, and when the pinned query fails it
 * builds a new object filled with defaults instead. Setters only change the object in memory;
 * callers must call mPersist to pin the changes, and done reports any failure. Enum fields are
 * stored as constant names and read back with valueOf. The MAP_ constants serve as indexes for
 * both mGetBaseSettings and mSetMapSettings.
 */
package com.zenmevio.empireofbases.support;

import com.google.android.gms.maps.GoogleMap;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.zenmevio.empireofbases.bases.Base;
import com.zenmevio.empireofbases.camo.Camo;
import com.zenmevio.empireofbases.shader.GLTextures;

@ParseClassName("Support")
public class Support extends ParseObject implements SaveCallback
{

// --------------------------------------------------
//
// Strings
//
// --------------------------------------------------
	
	public static final String SUPPORT_CLASS = "Support";
	/**
	 * Saving and the startup query both use this pin, so records pinned under any other name are
	 * not found.
	 */
	public static final String SUPPORT_PIN = "SupportPin";
		
	/**
	 * These are the stored field keys; renaming one leaves values already pinned under the old key
	 * unread.
	 */
	private final String SUPPORT_MAP_TYPE = "mapType";
	
	private final String SUPPORT_TRAFFIC = "mapTraffic";
	private final String SUPPORT_INDOOR = "mapIndoor";
	
	private final String SUPPORT_MAP_BAR = "mapToolBar";
	private final String SUPPORT_COMPASS = "mapCompass";
	private final String SUPPORT_MY_LOCATION = "mapMyLocation";
	private final String SUPPORT_ZOOM_BUTTON = "mapZoomButton";
	
	private final String SUPPORT_SCROLL = "mapScroll";
	private final String SUPPORT_ROTATE = "mapRotate";
	private final String SUPPORT_TILT = "mapTilt";
	private final String SUPPORT_ZOOM= "mapZoomGesture";
	
	private final String SUPPORT_LAST_BASE = "lastBase";
	private final String SUPPORT_START = "deployStart";
	private final String SUPPORT_END = "deployEnd";
	
	private final String SUPPORT_RANK = "ranks";
	private final String SUPPORT_RIBBON = "ribbons";
	
	private final String SUPPORT_PROXIMITY_STATUS = "proximityStatus";
	private final String SUPPORT_PROXIMITY_MILES = "proximityMiles";
	
	private final String SUPPORT_SOUND = "sounds";
	
	private final String SUPPORT_CAMO = "camo";
	private final String SUPPORT_CAMO_URL = "camoUrl";
	
// --------------------------------------------------
//
// Integers
//
// --------------------------------------------------

	public static final int MAP_TRAFFIC = 3;
	/**
	 * The MAP_ values are positions in the mGetBaseSettings array and the cases of
	 * mSetMapSettings; the gaps 0 to 2, 5 and 10 have no setting.
	 */
	public static final int MAP_INDOOR = 4;
	
	public static final int MAP_TOOL_BAR = 6;
	public static final int MAP_COMPASS = 7;
	public static final int MAP_LOCATION = 8;
	public static final int MAP_ZOOM = 9;
	
	public static final int MAP_SCROLL = 11;
	public static final int MAP_ROTATE = 12;
	public static final int MAP_TILT = 13;
	public static final int MAP_ZOOM_GES = 14;
	
//--------------------------------------------------
//
// Objects
//
//--------------------------------------------------
	
	private static Support mData;

//--------------------------------------------------
//
// Getters & Setters
//
//--------------------------------------------------	

	public boolean[] mGetBaseSettings()
	{
		// Sixteen slots indexed by the MAP_ constants; for example, index 7 (MAP_COMPASS) holds
		// mGetCompass(), and slots 0, 1, 2, 5, 10 and 15 are always false.
		return new boolean[] {false, false, false, mGetTraffic(), mGetIndoor(), false, mGetMapToolBar(), 
							mGetCompass(), mGetMyLocation(), mGetZoomButton(), false, mGetScroll(), 
							mGetRotate(), mGetTilt(), mGetZoomGesture(), false };
	}

	/**
	 * Uses the same index scheme as mGetBaseSettings; a position without a case, such as 5,
	 * changes nothing.
	 */
	public void mSetMapSettings(int mPosition, boolean mIsChecked)
	{
		
		switch (mPosition)
		{	
		case MAP_TRAFFIC:
		{
			mSetTraffic(mIsChecked);
			break;
		}
		case MAP_INDOOR:
		{
			mSetIndoor(mIsChecked);
			break;
		}
		case MAP_TOOL_BAR:
		{
			mSetMapToolBar(mIsChecked);
			break;
		}
		case MAP_COMPASS:
		{
			mSetCompass(mIsChecked);
			break;
		}
		case MAP_LOCATION:
		{
			mSetMyLocation(mIsChecked);
			break;
		}
		case MAP_ZOOM:
		{
			mSetZoomButton(mIsChecked);
			break;
		}
		case MAP_SCROLL:
		{
			mSetScroll(mIsChecked);
			break;
		}
		case MAP_ROTATE:
		{
			mSetRotate(mIsChecked);
			break;
		}
		case MAP_TILT:
		{
			mSetTilt(mIsChecked);
			break;
		}
		case MAP_ZOOM_GES:
		{
			mSetZoomGesture(mIsChecked);
			break;
		}
		}
	}

	/**
	 * Turns a 0 to 3 list choice into a GoogleMap type constant; for example, 2 stores
	 * MAP_TYPE_SATELLITE, and any other number, including negatives, stores MAP_TYPE_NORMAL.
	 */
	public void mBaseSettingMapType(int mWhich)
	{
		
		int mDecision;
		
		switch ( mWhich )
		{
			case 0:	{ mDecision = GoogleMap.MAP_TYPE_NORMAL; break; }
			case 1:	{ mDecision = GoogleMap.MAP_TYPE_HYBRID; break; }
			case 2:	{ mDecision = GoogleMap.MAP_TYPE_SATELLITE; break; }
			case 3:	{ mDecision = GoogleMap.MAP_TYPE_TERRAIN; break; }
			default: { mDecision = GoogleMap.MAP_TYPE_NORMAL; break; }
		}
		
		mSetMapType(mDecision);
		
	}
	
	/**
	 * Gives every stored key a starting value, so reads of any field find one on a fresh object;
	 * mExecute calls this before pinning a new record.
	 */
	public void mSetSupportDefaults()
	{	
	
		mSetLastBase(Base.AIR_FORCE);

		mSetRank(GLTextures.AIRFORCE_1);
		mSetRibbon(GLTextures.PERSONAL_1);
		mSetSound(true);
		mSetCamo(Camo.GREEN);
		mSetProximityStatus(false);
		mSetProximityMiles(0);
		// Both deploy times become 0, which RebootService reads as no pending end.
		mResetDeploy();
		
		// Choice 0 stores MAP_TYPE_NORMAL.
		mBaseSettingMapType(0);
		mSetTraffic(false);
		mSetIndoor(false);
		mSetMapToolBar(true);
		mSetCompass(true);
		mSetMyLocation(true);
		mSetZoomButton(true);
		mSetScroll(false);
		mSetTilt(false);
		mSetRotate(false);
		mSetZoomGesture(false);
		
	}

	// LAST BASE \\

	public void mSetLastBase(Base mBase)
	{
		// Stored by constant name; valueOf throws for a name that no longer exists, so renaming a
		// Base constant makes saved values unreadable.
		put(SUPPORT_LAST_BASE, mBase.toString());
	}

	public Base mGetLastBase()
	{
		String mLastBase = getString(SUPPORT_LAST_BASE);
		return Base.valueOf(mLastBase);
	}

	// MAP TYPE \\

	public void mSetMapType(int mMapType)
	{
		// Each put changes only the in-memory object; the value is pinned only when mPersist runs.
		put(SUPPORT_MAP_TYPE, mMapType);
	}

	public int mGetMapType()
	{
		// Returns the GoogleMap constant, not the 0 to 3 choice given to mBaseSettingMapType.
		return getInt(SUPPORT_MAP_TYPE);
	}

	// MAP TRAFFIC \\

	public void mSetTraffic(boolean mIsOn)
	{
		put(SUPPORT_TRAFFIC, mIsOn);
	}

	public boolean mGetTraffic()
	{
		return getBoolean(SUPPORT_TRAFFIC);
	}

	// MAP BUILDINGS \\

	public void mSetIndoor(boolean mIsOn)
	{
		put(SUPPORT_INDOOR, mIsOn);
	}

	public boolean mGetIndoor()
	{
		return getBoolean(SUPPORT_INDOOR);
	}

	// MAP TOOL BAR \\

	public void mSetMapToolBar(boolean mIsOn)
	{
		put(SUPPORT_MAP_BAR, mIsOn);
	}

	public boolean mGetMapToolBar()
	{
		return getBoolean(SUPPORT_MAP_BAR);
	}

	// COMPASS \\

	public void mSetCompass(boolean mIsOn)
	{
		put(SUPPORT_COMPASS, mIsOn);
	}

	public boolean mGetCompass()
	{
		return getBoolean(SUPPORT_COMPASS);
	}

	// MAP LOCATION BUTTON \\

	public void mSetMyLocation(boolean mIsOn)
	{
		put(SUPPORT_MY_LOCATION, mIsOn);
	}

	public boolean mGetMyLocation()
	{
		return getBoolean(SUPPORT_MY_LOCATION);
	}

	// MAP ZOOM BUTTON \\

	public void mSetZoomButton(boolean mIsOn)
	{
		put(SUPPORT_ZOOM_BUTTON, mIsOn);
	}

	public boolean mGetZoomButton()
	{
		return getBoolean(SUPPORT_ZOOM_BUTTON);
	}

	// MAP SCROLL GESTURE \\

	public void mSetScroll(boolean mIsOn)
	{
		put(SUPPORT_SCROLL, mIsOn);
	}

	public boolean mGetScroll()
	{
		return getBoolean(SUPPORT_SCROLL);
	}

	// MAP ROTATE GESTURE \\

	public void mSetRotate(boolean mIsOn)
	{
		put(SUPPORT_ROTATE, mIsOn);
	}

	public boolean mGetRotate()
	{
		return getBoolean(SUPPORT_ROTATE);
	}

	// MAP TILT GESTURE \\

	public void mSetTilt(boolean mIsOn)
	{
		put(SUPPORT_TILT, mIsOn);
	}

	public boolean mGetTilt()
	{
		return getBoolean(SUPPORT_TILT);
	}

	// MAP ZOOM GESTURE \\

	public void mSetZoomGesture(boolean mIsOn)
	{
		put(SUPPORT_ZOOM, mIsOn);
	}

	public boolean mGetZoomGesture()
	{
		return getBoolean(SUPPORT_ZOOM);
	}

	// RANKS \\

	public void mSetRank(GLTextures mTexture)
	{
		// Rank and ribbon both hold GLTextures values, stored by constant name just like the last
		// base.
		put(SUPPORT_RANK, mTexture.toString());
	}

	public GLTextures mGetRank()
	{
		String mTexture = getString(SUPPORT_RANK);
		return GLTextures.valueOf(mTexture);
	}

	// RIBBONS \\

	public void mSetRibbon(GLTextures mTexture)
	{
		put(SUPPORT_RIBBON, mTexture.toString());
	}

	public GLTextures mGetRibbon()
	{
		String mLastRibbon = getString(SUPPORT_RIBBON);
		return GLTextures.valueOf(mLastRibbon);
	}

	// ALARM MANAGER \\

	public long mGetDeployStart()
	{
		return getLong(SUPPORT_START);
	}

	public void mSetDeployStart(long mStart)
	{
		put(SUPPORT_START, mStart);
	}

	public long mGetDeployEnd()
	{
		return getLong(SUPPORT_END);
	}

	public void mSetDeployEnd(long mEnd)
	{
		put(SUPPORT_END, mEnd);
	}

	public void mResetDeploy()
	{
		// Written as long zeros so getLong reads back 0, the value RebootService checks before
		// scheduling.
		put(SUPPORT_START, 0L);
		put(SUPPORT_END, 0L);
	}

	// PROXIMITY ALARM \\

	public boolean mGetProximityStatus()
	{
		return getBoolean(SUPPORT_PROXIMITY_STATUS);
	}

	public void mSetProximityStatus(boolean mProximity)
	{
		put(SUPPORT_PROXIMITY_STATUS, mProximity);
	}

	public int mGetProximityMiles()
	{
		// RebootService passes this count to ProximityService as the ServiceStatus extra.
		return getInt(SUPPORT_PROXIMITY_MILES);
	}

	public void mSetProximityMiles(int mProximity)
	{
		put(SUPPORT_PROXIMITY_MILES, mProximity);
	}

	// SOUND \\

	public boolean mGetSound()
	{
		return getBoolean(SUPPORT_SOUND);
	}

	public void mSetSound(boolean mSound)
	{
		put(SUPPORT_SOUND, mSound);
	}

	// CAMO \\

	public void mSetCamo(Camo mCamo)
	{
		put(SUPPORT_CAMO, mCamo.toString());
	}

	public Camo mGetCamo()
	{
		String mCamo = getString(SUPPORT_CAMO);
		return Camo.valueOf(mCamo);
	}

	public void mSetCamoUrl(String mUrl)
	{
		// The URL is stored under its own key, apart from the camo constant.
		put(SUPPORT_CAMO_URL, mUrl);
	}

	public String mGetCamoUrl()
	{
		return getString(SUPPORT_CAMO_URL);
	}

	//--------------------------------------------------
	//
	// Persisting | Saving
	//
	//--------------------------------------------------

	public void mPersist()
	{
		// Pins in the background with this object as the callback, so the call returns before the
		// write ends; done receives the result.
		pinInBackground(SUPPORT_PIN, this);
	}

	/**
	 * A failed pin is only reported through SupportMain.mTrackError; the values stay changed in
	 * memory and nothing retries.
	 */
	public void done(ParseException e)
	{
		if ( e != null )
		{
			String mError = e.getMessage();
			SupportMain.mTrackError("SupportData", "mPersist", mError);
		}
	}

	//--------------------------------------------------
	//
	// Static Methods
	//
	//--------------------------------------------------
		
	public static Support mGetData() {

		// The blocking load runs only while nothing is cached; after that, every call returns the
		// same instance.
		if (mData == null) { mExecute(); }
		return mData;
	}
	
	public static void mExecute()
	{

		// Reads from the local pin only, not the server, and getFirst blocks the calling thread.
		ParseQuery<Support> mQuery = ParseQuery.getQuery(Support.class);
		mQuery.fromPin(Support.SUPPORT_PIN);

		try
		{
			// When nothing is pinned yet, as on first run, getFirst throws OBJECT_NOT_FOUND.
			mData = mQuery.getFirst();
		}
		catch (ParseException e)
		{
			// On any failure callers still get a defaulted object, so mGetData returns a usable
			// record.
			mData = new Support();
			mData.mSetSupportDefaults();

			// Only the not-found case pins the new defaults; after other errors the defaults live
			// only in memory and the error is reported.
			if ( e.getCode() == ParseException.OBJECT_NOT_FOUND )
			{
				mData.mPersist();
			}
			else
			{
				String ERROR = e.getMessage();
				SupportMain.mTrackError("SupportData", "mExecute", ERROR);
			}
		}

	}
	
}
