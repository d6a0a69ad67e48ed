/*
 * Binds the login screen's views and click handlers into fields inherited from LoginActivity each
 * time a layout is installed. onCreate makes this instance's OnViewChangedNotifier the current
 * one, registers this object on it, runs the superclass, and then restores the earlier notifier.
 * Each setContentView overload notifies afterwards, so onViewChanged looks every view up by id and
 * attaches listeners that forward clicks to LoginActivity's methods. The fields are shared with
 * the superclass, and it can rely on them only after a layout has been set.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import me.zhanghai.android.materialedittext.MaterialEditText;
import me.zhanghai.android.materialedittext.MaterialTextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance listener list. It gets this activity as a listener only because onCreate makes
     * it current before registering, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this activity's notifier while the superclass creates its views, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This must run after the swap and before super.onCreate. Registration goes to whichever
        // notifier is current, so an earlier call would land on the previous notifier. A later
        // call would miss a layout set inside super.onCreate, leaving the fields null.
        registerAnnotationHandlers(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting back the saved notifier limits the swap to this creation, so later registrations
        // elsewhere do not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerAnnotationHandlers(Bundle savedInstanceState) {
        // This static call adds the activity to the notifier current at call time, which is
        // onViewChangedNotifier_ only during onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super has installed the layout so that findViewById in
        // onViewChanged finds the new views. Calling setContentView again rebinds every field and
        // reattaches listeners to the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same rebinding as the layout-id overload, for a view passed in with explicit layout
        // params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup casts to the field's type, so a view of another class under that id throws
        // ClassCastException, while an absent id just yields null. Fields take the view of the id
        // given, whatever their names: fullNameLayout and fullNameInput are the GrNo views,
        // emailLayoutInput and emailInput the password views, and passwordLayoutInput the
        // verification-code layout.
        logoImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewLogo));
        otpLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutSignin));
        otpVerifyLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutVerification));
        fullNameLayout = ((MaterialTextInputLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textInputLayoutGrNo));
        mobileLayout = ((MaterialTextInputLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textInputLayoutMobile));
        emailLayoutInput = ((MaterialTextInputLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textInputLayoutPassword));
        passwordLayoutInput = ((MaterialTextInputLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textInputLayoutVerificationCode));
        fullNameInput = ((MaterialEditText) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.editTextGrNo));
        mobileInput = ((MaterialEditText) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.editTextMobile));
        emailInput = ((MaterialEditText) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.editTextPassword));
        otpInput = ((MaterialEditText) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.editTextVerificationCode));
        schoolNameText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSchoolName));
        timerText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewTime));
        headerText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSchoolInformation));
        subtitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewAdmissionRequest));
        titleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewForgotPassword));
        footerLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutButton));
        emailLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutMySchool));
        passwordLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutAdmissionRequest));
        nextButton = ((AppCompatButton) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.buttonSignin));
        sendOtpButton = ((AppCompatButton) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.buttonVerify));
        submitButton = ((CircularProgressButton) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.circularProgressButtonSignin));
        resendOtpButton = ((CircularProgressButton) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.circularProgressButtonVerify));
        // A view that was not found gets no handler, so the screen still opens and that row simply
        // does nothing. Each listener ignores the clicked view and calls one method on this
        // activity.
        if (emailLayout != null) {
            emailLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openSchoolInformation();
                }
            }
            );
        }
        if (passwordLayout != null) {
            passwordLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openAdmissionRequest();
                }
            }
            );
        }
        if (titleText != null) {
            titleText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openForgotPassword();
                }
            }
            );
        }
        // nextButton is the buttonSignin view, and its click goes to onLoginClicked.
        if (nextButton != null) {
            nextButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onLoginClicked();
                }
            }
            );
        }
        // This calls onSignUpClicked, while nextButton calls onLoginClicked, so the two sign-in
        // buttons run different handlers.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.onSignUpClicked();
                }
            }
            );
        }
        // sendOtpButton is the buttonVerify view, and its click goes to verifyOtp.
        if (sendOtpButton != null) {
            sendOtpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.verifyOtp();
                }
            }
            );
        }
        // Likewise, resendOtpButton calls confirmOtp while sendOtpButton calls verifyOtp.
        if (resendOtpButton != null) {
            resendOtpButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.confirmOtp();
                }
            }
            );
        }
    }

}
