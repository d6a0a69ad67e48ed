package com.telvifen.parent.fragment;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies a language code to the JVM default locale and the activity's resources, as the splash
 * screen does at start.
 */
public class LocaleUpdater {

    public void updateLocale(String languageCode, Activity activity) {
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.locale = locale;
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }
}
