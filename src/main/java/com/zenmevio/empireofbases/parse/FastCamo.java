/*
 * Wraps a stored camo record whose image file and name live under the IMAGE and TYPE keys, with
 * paired m-prefixed accessors.
 */
package com.zenmevio.empireofbases.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Camo")
public class FastCamo extends ParseObject {
    public static final String CLASS = "Camo";
    public static final String IMAGE = "Image";
    public static final String TYPE = "Type";
    public static final String BUNDLE = "Bundle";
    public static final String URL = "Url";


    public FastCamo() {
        // A default constructor is required.
    }


    public ParseFile mGetFile() {
        return getParseFile(FastCamo.IMAGE);
    }


    public void mSetFile(ParseFile mFile) {
        put(FastCamo.IMAGE, mFile);
    }


    /**
     * The name goes under the TYPE key rather than a key of its own, so queries on the name must
     * filter on TYPE.
     */
    public void mSetCamoName(String mName) {
        put(FastCamo.TYPE, mName);
    }

    public String mGetCamoName() {
        return getString(FastCamo.TYPE);
    }
}
