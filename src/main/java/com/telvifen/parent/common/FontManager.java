/*
 * Loads each of the three weights from assets on first request and keeps it in a static field, so
 * every FontManager shares one Typeface per weight.
 */
package com.telvifen.parent.common;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's three Calibri weights, loaded once from assets/fonts.
 */
public class FontManager {

    private static Typeface bold;
    private static Typeface regular;
    private static Typeface light;

    private final Context context;

    public FontManager(Context context) {
        // Holding the application context means the instance does not reference an activity that
        // was passed in.
        this.context = context.getApplicationContext();
    }

    public Typeface getBoldTypeface() {
        if (bold == null) {
            bold = load("fonts/Calibri-Bold.ttf");
        }
        return bold;
    }

    public Typeface getRegularTypeface() {
        if (regular == null) {
            regular = load("fonts/Calibri.ttf");
        }
        return regular;
    }

    public Typeface getLightTypeface() {
        if (light == null) {
            light = load("fonts/Calibri-Light.ttf");
        }
        return light;
    }

    private Typeface load(String path) {
        try {
            return Typeface.createFromAsset(context.getAssets(), path);
        } catch (RuntimeException e) {
            // When createFromAsset throws, the default typeface is returned and cached like a
            // loaded font, so the asset is not tried again.
            return Typeface.DEFAULT;
        }
    }
}
