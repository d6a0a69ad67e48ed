/*
 * Shared base for screens. onCreate relaxes the StrictMode thread policy and builds the helper
 * objects that subclasses use through package fields. The finish and startActivity overrides add
 * slide transitions. ApiConstants.debugMode acts as a flag shared across activities: onStop sets
 * it, and the next onResume of any subclass clears it and creates a ContextHolder with this
 * context.
 */
package com.telvifen.parent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;

import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.FormValidator;
import com.telvifen.parent.common.NetworkChecker;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.common.ServerClient;
import com.telvifen.visionscienceschool.parent.R;

/**
 * Base minimum activity
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * These fields are set only after a subclass's onCreate has called super.onCreate, so
     * subclasses must make that call before they use them.
     */
    Context context;
    FontManager fonts;
    DialogHelper messages;
    ServerClient api;
    NetworkChecker connectivity;
    FormValidator formValidator;
    PreferenceStore session;
    ParentDatabaseHelper cache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow network calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        context = this;
        fonts = new FontManager(context);
        messages = new DialogHelper(context);
        api = new ServerClient(context);
        connectivity = new NetworkChecker(context);
        formValidator = new FormValidator(context);
        session = new PreferenceStore(context);
        cache = new ParentDatabaseHelper(context);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Creates a ContextHolder only on the first resume after some activity has stopped,
        // because onStop sets the flag and this clears it. onDestroy and the back button clear the
        // flag without creating one.
        if (ApiConstants.debugMode) {
            ApiConstants.debugMode = false;
            new ContextHolder(context);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ApiConstants.debugMode = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiConstants.debugMode = false;
    }

    /**
     * Override the back button
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        ApiConstants.debugMode = false;

        finish();
    }

    /**
     * Override the close method
     */
    @Override
    public void finish() {
        super.finish();

        // Every finish plays the back slide, including the call in onBackPressed and any call made
        // by a subclass.
        applyBackTransition();
    }

    /**
     * Override activity start
     */
    @Override
    public void startActivity(Intent i) {
        super.startActivity(i);

        applyForwardTransition();
    }

    /**
     * Apply forward transition
     */
    protected void applyForwardTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Apply back transition
     */
    protected void applyBackTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
