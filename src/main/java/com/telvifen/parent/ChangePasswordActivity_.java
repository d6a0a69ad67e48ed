/*
 * Extends ChangePasswordActivity so that each time a content view is set, the screen's views are
 * looked up by id and stored in inherited fields, and taps on four of them are sent to parent
 * methods. onCreate makes the private binder the current notifier and registers this activity on
 * it before the parent's onCreate runs, then puts the earlier notifier back. Each setContentView
 * overload lets the parent attach the view first and then notifies binder, which calls
 * onViewChanged here. Until some content view has been set, every bound field stays null.
 */
package com.telvifen.parent;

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

public final class ChangePasswordActivity_
    extends ChangePasswordActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance, so the listener registered in onCreate is notified only by this
     * activity's own setContentView calls.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Registration on the next line goes to whichever notifier is current, so binder has to be
        // swapped in first; previous is kept so it can be restored.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(savedInstanceState);
        // Any setContentView call made while the parent's onCreate runs reaches the overrides
        // below, so the views are bound before this call returns.
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier means registrations made after this point no longer land
        // on binder.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerBinder(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view must be attached before notifying; otherwise every findViewById in
        // onViewChanged would search the old or empty content.
        super.setContentView(layoutResID);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById yields null when the id is absent from the current layout, so any of these
        // fields can be null, and each listener below is set only after a null check.
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.layoutSignin));
        usernameLayout = ((MaterialTextInputLayout) hasViews.findViewById(R.id.textInputLayoutPassword));
        passwordLayout = ((MaterialTextInputLayout) hasViews.findViewById(R.id.textInputLayoutConfirmPassword));
        usernameInput = ((MaterialEditText) hasViews.findViewById(R.id.editTextPassword));
        passwordInput = ((MaterialEditText) hasViews.findViewById(R.id.editTextConfirmPassword));
        titleView = ((TextView) hasViews.findViewById(R.id.textViewSchoolName));
        usernameLabel = ((TextView) hasViews.findViewById(R.id.textViewSchoolInformation));
        passwordLabel = ((TextView) hasViews.findViewById(R.id.textViewAdmissionRequest));
        hintView = ((TextView) hasViews.findViewById(R.id.textViewForgotPassword));
        topLayout = ((LinearLayout) hasViews.findViewById(R.id.layoutButton));
        middleLayout = ((LinearLayout) hasViews.findViewById(R.id.layoutMySchool));
        bottomLayout = ((LinearLayout) hasViews.findViewById(R.id.layoutAdmissionRequest));
        saveButton = ((AppCompatButton) hasViews.findViewById(R.id.buttonSignin));
        progressButton = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgressButtonSignin));
        // Only these four views get click handlers; rootLayout, the text layouts, inputs and
        // labels are bound for the parent to read or update.
        if (middleLayout != null) {
            middleLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.openSchoolInformation();
                }

            }
                    );
        }
        if (bottomLayout != null) {
            bottomLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.openAdmissionRequest();
                }

            }
                    );
        }
        // The two buttons lead to different parent methods, attemptLogin here and
        // attemptLoginWithSpinner below, so the one the user can tap decides the path taken.
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.attemptLogin();
                }

            }
                    );
        }
        if (progressButton != null) {
            progressButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordActivity_.this.attemptLoginWithSpinner();
                }

            }
                    );
        }
    }

}
