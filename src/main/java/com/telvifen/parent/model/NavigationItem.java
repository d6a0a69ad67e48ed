/*
 * One navigation entry built entirely by its constructor: a language string, label text, an icon
 * and a count; with no setters, the values never change after construction.
 */
package com.telvifen.parent.model;

import android.graphics.drawable.Drawable;

public class NavigationItem {
    private String mLan = "";
     private String mText = "";
    private Drawable mDrawable;

    private int mCount = 0;


    /**
     * Arguments are stored as given, null included, replacing the "" and 0 defaults.
     */
    public NavigationItem(String mLan,String text,Drawable drawable,int count) {
    	this.mLan = mLan;
        this.mText = text;
        this.mDrawable = drawable;
        this.mCount = count;
    }
    
   
    public String getLan(){return mLan;}

    
    public int getCount(){return mCount;}
    
    public String getText() {
        return mText;
    }

    public Drawable getDrawable() {
        return mDrawable;
    }
}
