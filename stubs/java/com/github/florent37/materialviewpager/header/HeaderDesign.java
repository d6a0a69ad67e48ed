package com.github.florent37.materialviewpager.header;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for HeaderDesign of MaterialViewPager (com.github.florent37:materialviewpager), which no
 * Maven registry serves. It is the look of the header for one page: a colour resource and either
 * an image url or a drawable.
 */
public class HeaderDesign {

    private final int colorRes;
    private final String imageUrl;
    private final Drawable drawable;

    private HeaderDesign(int colorRes, String imageUrl, Drawable drawable) {
        this.colorRes = colorRes;
        this.imageUrl = imageUrl;
        this.drawable = drawable;
    }

    public static HeaderDesign fromColorResAndUrl(int colorRes, String imageUrl) {
        return new HeaderDesign(colorRes, imageUrl, null);
    }

    public static HeaderDesign fromColorResAndDrawable(int colorRes, Drawable drawable) {
        return new HeaderDesign(colorRes, null, drawable);
    }

    public int getColorRes() {
        return colorRes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
