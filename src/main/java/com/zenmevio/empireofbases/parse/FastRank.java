/*
 * Wraps a stored rank record with paired accessors over fixed column keys. Order, titles, pay
 * grade, abbreviation, category and link are plain values. Images come in two forms, each with its
 * own accessors: raw byte arrays under IMAGE and GL_IMAGE, and a ParseFile under GL_FILE.
 */
package com.zenmevio.empireofbases.parse;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Ranks")
public class FastRank extends ParseObject {
    public static final String RANK_CLASS = "Ranks";
    /**
     * Holds the int written by setOrder, so queries can sort ranks numerically on this column.
     */
    public static final String ORDER_NUMBER = "OrderNumber";
    public static final String ORDER_TITLE = "OrderTitle";
    public static final String TITLE = "Title";
    public static final String PAY_GRADE = "PayGrade";
    public static final String ABBREVIATION = "Abbreviation";
    public static final String CATEGORY = "Category";
    public static final String TYPE = "Type";
    /**
     * The constant is named URL but the column is called Link, so raw queries must use the value,
     * not the name.
     */
    public static final String URL = "Link";
    public static final String IMAGE = "Image";
    public static final String GL_IMAGE = "Image_GL";
    public static final String GL_FILE = "File_GL";


    public FastRank() {
        // MUST HAVE DEFAULT CONSTRUCTOR - DON'T DELETE
    }


    public void setOrder(int mOrder) {
        put(FastRank.ORDER_NUMBER, mOrder);
    }


    public int getOrder() {
        return getInt(FastRank.ORDER_NUMBER);
    }


    public void setOrderTitle(String mOrder) {
        put(FastRank.ORDER_TITLE, mOrder);
    }


    public String getOrderTitle() {
        return getString(FastRank.ORDER_TITLE);
    }


    public void setTitle(String mTitle) {
        put(FastRank.TITLE, mTitle);
    }


    public String getTitle() {
        return getString(FastRank.TITLE);
    }


    public void setPayGrade(String mPayGrade) {
        put(FastRank.PAY_GRADE, mPayGrade);
    }


    public String getPayGrade() {
        return getString(FastRank.PAY_GRADE);
    }


    public void setAbbreviation(String mAbbreviation) {
        put(FastRank.ABBREVIATION, mAbbreviation);
    }


    public String getAbbreviation() {
        return getString(FastRank.ABBREVIATION);
    }


    public void setCategory(String mCategory) {
        put(FastRank.CATEGORY, mCategory);
    }


    public String getCategory() {
        return getString(FastRank.CATEGORY);
    }


    public void setUrl(String mUrl) {
        put(FastRank.URL, mUrl);
    }


    public String getUrl() {
        return getString(FastRank.URL);
    }


    /**
     * The byte array is put on the record itself, unlike mSetGLFile, which stores a ParseFile
     * reference.
     */
    public void setImage(byte[] mImage) {
        put(FastRank.IMAGE, mImage);
    }


    public byte[] getImage() {
        return getBytes(FastRank.IMAGE);
    }


    public void setGLImage(byte[] mImage) {
        put(FastRank.GL_IMAGE, mImage);
    }


    public byte[] getGLImage() {
        return getBytes(FastRank.GL_IMAGE);
    }


    /**
     * File_GL and Image_GL are separate columns, so setting this file leaves what getGLImage
     * returns unchanged.
     */
    public void mSetGLFile(ParseFile mFile) {
        put(FastRank.GL_FILE, mFile);
    }


    public ParseFile mGetGLFile() {
        return getParseFile(FastRank.GL_FILE);
    }
}
