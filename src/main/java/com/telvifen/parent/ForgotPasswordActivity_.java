/*
 * Binds ForgotPasswordActivity's view fields and click handlers once its layout is set. onCreate
 * installs this instance's notifier and registers the activity as listener before running the
 * parent onCreate, then restores the previous notifier. Every setContentView overload calls the
 * parent and then notifies, which runs onViewChanged to look views up by id and attach listeners.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import me.zhanghai.android.materialedittext.MaterialEditText;
import me.zhanghai.android.materialedittext.MaterialTextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForgotPasswordActivity_ extends ForgotPasswordActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced; restoring it afterwards limits the
        // swap to this onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjector(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ only
        // because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the parent call so the views exist when onViewChanged searches for them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id makes findViewById return null, and that field is then set to null.
        container = (LinearLayout) hasViews.findViewById(R.id.layoutSignin);
        usernameLayout = (MaterialTextInputLayout) hasViews.findViewById(R.id.textInputLayoutGrNo);
        // The field named passwordLayout holds the view with id textInputLayoutMobile, and
        // passwordInput holds editTextMobile; usernameLayout and usernameInput hold the GrNo
        // views.
        passwordLayout = (MaterialTextInputLayout) hasViews.findViewById(R.id.textInputLayoutMobile);
        usernameInput = (MaterialEditText) hasViews.findViewById(R.id.editTextGrNo);
        passwordInput = (MaterialEditText) hasViews.findViewById(R.id.editTextMobile);
        titleLabel = (TextView) hasViews.findViewById(R.id.textViewSchoolName);
        linkLabel = (TextView) hasViews.findViewById(R.id.textViewForgotPassword);
        submitButton = (AppCompatButton) hasViews.findViewById(R.id.buttonSignin);
        loadingButton = (CircularProgressButton) hasViews.findViewById(R.id.circularProgressButtonSignin);
        // These two views are not stored; they are looked up only to receive click handlers.
        View view_mySchool = hasViews.findViewById(R.id.layoutMySchool);
        View view_admissionRequest = hasViews.findViewById(R.id.layoutAdmissionRequest);
        // Each listener is attached only when its view exists, so a layout without that id simply
        // has no handler.
        if (view_mySchool != null) {
            view_mySchool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.openSchoolInformation();
                }
            });
        }
        if (view_admissionRequest != null) {
            view_admissionRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.openAdmissionRequest();
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.attemptLogin();
                }
            });
        }
        // Clicking the progress button calls retryLogin, while the plain submit button calls
        // attemptLogin.
        if (loadingButton != null) {
            loadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForgotPasswordActivity_.this.retryLogin();
                }
            });
        }
    }
}
