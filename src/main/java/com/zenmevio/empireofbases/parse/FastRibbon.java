/*
 * Wraps a stored ribbon record with paired accessors over fixed column keys. Most values are
 * written as given. The type is the exception: setType swaps a null type for the NO_TYPE_PRESENT
 * value before storing it.
 */
package com.zenmevio.empireofbases.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("FastRibbon")
public class FastRibbon extends ParseObject {
    public static final String RIBBON_CLASS = "FastRibbon";
    public static final String ORDER_NUMBER = "OrderNumber";
    public static final String ORDER_TITLE = "OrderTitle";
    public static final String CATEGORY = "Category";
    public static final String TYPE = "Type";
    /**
     * The constant is URL but the stored column is Link.
     */
    public static final String URL = "Link";
    public static final String IMAGE = "Image";
    public static final String ACHIEVEMENT = "Achievement";
    public static final String GL_FILE = "File_GL";
    public static final String GL_IMAGE = "Image_GL";
    /**
     * Default that setType writes when it is given null, so a record saved through that setter
     * carries this text instead of a null type.
     */
    public static final String NO_TYPE_PRESENT = "Medal";
    public static final String TITLE = "Title";


    public FastRibbon () {
        // MUST HAVE DEFAULT CONSTRUCTOR - DON'T DELETE
    }


    public void setOrder(int mOrder) {
        put(FastRibbon.ORDER_NUMBER, mOrder);
    }


    public int getOrder() {
        return getInt(FastRibbon.ORDER_NUMBER);
    }


    public void setOrderTitle(String mOrder) {
        put(FastRibbon.ORDER_TITLE, mOrder);
    }


    public String getOrderTitle() {
        return getString(FastRibbon.ORDER_TITLE);
    }


    public void setCategory(String mCategory) {
        put(FastRibbon.CATEGORY, mCategory);
    }


    public String getCategory() {
        return getString(FastRibbon.CATEGORY);
    }


    /**
     * Example: setType(null) stores "Medal" under Type, while setType("Unit") stores "Unit"
     * unchanged.
     */
    public void setType(String mType) {
        if (mType == null) {
            put(FastRibbon.TYPE, FastRibbon.NO_TYPE_PRESENT);
        } else {
            put(FastRibbon.TYPE, mType);
        }
    }


    /**
     * The null-to-default swap happens only on write, not here.
     */
    public String getType() {
        return getString(FastRibbon.TYPE);
    }


    public void setUrl(String mUrl) {
        put(FastRibbon.URL, mUrl);
    }


    public String getUrl() {
        return getString(FastRibbon.URL);
    }


    public void setAchievement(String mAchieve) {
        put(FastRibbon.ACHIEVEMENT, mAchieve);
    }


    public String getAchievement() {
        return getString(FastRibbon.ACHIEVEMENT);
    }


    public void mSetGLFile(ParseFile mFile) {
        put(FastRibbon.GL_FILE, mFile);
    }


    public ParseFile mGetGLFile() {
        return getParseFile(FastRibbon.GL_FILE);
    }


    public void setTitle(String mTitle) {
        put(FastRibbon.TITLE, mTitle);
    }


    public String getTitle() {
        return getString(FastRibbon.TITLE);
    }
}
