/*
 * Maps one stored base record onto typed accessors. Each setter writes its value under a fixed
 * column key with put, and each getter reads the same key back with the matching typed ParseObject
 * getter. The category is the one converted field: it is written as text from a Base and turned
 * back into a Base on read, so those two methods must stay paired.
 */
package com.zenmevio.empireofbases.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.zenmevio.empireofbases.bases.Base;

@ParseClassName ("FastBase")
public class FastBase extends ParseObject {
    // Holds the same text as the @ParseClassName value so code can name the class as a string;
    // change both together.
    public static final String FAST_BASE_CLASS = "FastBase";
    public static final String BASE_NAME_FULL = "BaseNameFull";
    public static final String BASE_NAME_SHORT = "BaseNameShort";
    public static final String BASE_WEBSITE = "BaseWebsite";
    public static final String BASE_PHONE = "BasePhoneNumber";
    public static final String BASE_LOCATION = "BaseMapLocation";
    public static final String BASE_ZOOM = "BaseMapZoom";
    public static final String BASE_EMBLEM_FILE = "BaseEmblem";
    public static final String BASE_CATEGORY = "BaseCategory";
    public static final String BASE_LATITUDE = "BaseLatitude";
    public static final String BASE_LONGITUDE = "BaseLongitude";


    public FastBase() {
        // A default constructor is required.
    }

    public void setFullName(String mFullName) {
        put(FastBase.BASE_NAME_FULL, mFullName);
    }


    public String getFullName() {
        return getString(FastBase.BASE_NAME_FULL);
    }


    public void setShortName(String mShortName) {
        put(FastBase.BASE_NAME_SHORT, mShortName);
    }


    public String getShortName() {
        return getString(FastBase.BASE_NAME_SHORT);
    }


    public void setWebsite(String mWeb) {
        put(FastBase.BASE_WEBSITE, mWeb);
    }


    public String getWebsite() {
        return getString(FastBase.BASE_WEBSITE);
    }


    public void setPhone(String mPhone) {
        put(FastBase.BASE_PHONE, mPhone);
    }


    public String getPhone() {
        return getString(FastBase.BASE_PHONE);
    }


    public void setLocation(ParseGeoPoint mPoint) {
        put(FastBase.BASE_LOCATION, mPoint);
    }


    public ParseGeoPoint getLocation() {
        return getParseGeoPoint(FastBase.BASE_LOCATION);
    }


    // Zoom is stored as a plain int, and any int is accepted without a range check.
    public void setBaseZoom(int mZoom) {
        put(FastBase.BASE_ZOOM, mZoom);
    }


    public int getBaseZoom() {
        return getInt(FastBase.BASE_ZOOM);
    }


    public void setEmblem(ParseFile mFile) {
        put(FastBase.BASE_EMBLEM_FILE, mFile);
    }


    public ParseFile getEmblem() {
        return getParseFile(FastBase.BASE_EMBLEM_FILE);
    }


    // A null mBase fails with a NullPointerException on toString before anything is stored.
    public void setCategory(Base mBase) {
        put(FastBase.BASE_CATEGORY, mBase.toString());
    }


    // Hands the stored text to Base.valueOf, so the round trip only works when the column holds
    // text that setCategory wrote from a Base.
    public Base getCategory() {
        return Base.valueOf(getString(FastBase.BASE_CATEGORY));
    }
}
