// Stand-in for Socialize ActionBarOptions: the colors of the action bar.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

    int mStrokeColor;
    int mAccentColor;
    int mFillColor;
    int mBackgroundColor;

    public void setStrokeColor(int mColor) { mStrokeColor = mColor; }
    public void setAccentColor(int mColor) { mAccentColor = mColor; }
    public void setFillColor(int mColor) { mFillColor = mColor; }
    public void setBackgroundColor(int mColor) { mBackgroundColor = mColor; }
}
