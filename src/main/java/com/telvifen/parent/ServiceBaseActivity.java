/*
 * Gives every subclass its helpers, built in onCreate with the activity as context and read
 * through package fields: fonts, dialogs, validator, session, network checker, database cache and
 * server client. It keeps the static ApiConstants.debugMode flag across lifecycles and plays a
 * slide after each startActivity and finish.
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
 * Provides the shared helpers (fonts, dialogs, server client,
 * network checks, session and local cache) for activities.
 */

public class ServiceBaseActivity extends AppCompatActivity {
    Context context; // context
    FontManager fonts; // fonts
    DialogHelper dialogHelper; // toast helper
    FormValidator formValidator; // form validator support
    PreferenceStore session; // session management
    NetworkChecker connectivity; // connection settings
    ParentDatabaseHelper cache; // local cache
    ServerClient api; // server component


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // permitAll turns off StrictMode checks on the calling main thread, so disk or network
        // calls made there raise no StrictMode penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        context = this;
        fonts = new FontManager(context);
        dialogHelper = new DialogHelper(context);
        api = new ServerClient(context);
        connectivity = new NetworkChecker(context);
        formValidator = new FormValidator(context);
        session = new PreferenceStore(context);
        cache = new ParentDatabaseHelper(context);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so whichever activity resumes next sees it: after the app goes to
        // the background, onStop sets it true and the next onResume clears it and creates one
        // ContextHolder; backing out gives onStop then onDestroy, which leaves it false.
        if (ApiConstants.debugMode) { // check if true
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ApiConstants.debugMode = false; // debug off
        this.finish();
    }

    /**
     * overridePendingTransition applies only right after finish or startActivity, so these
     * overrides call it afterwards and subclasses get the slides without extra code.
     */
    @Override
    public void finish() {
        super.finish();
        animateExit();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        animateEnter();
    }

    protected void animateEnter() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    protected void animateExit() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
}
