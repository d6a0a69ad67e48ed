/*
 * Binds ChangePasswordFragment's view fields and click handlers once its view exists. onCreate
 * installs this instance's own notifier while the parent's onCreate runs, and registers the
 * fragment as its listener. onViewCreated then fires that notifier, which calls onViewChanged.
 * onViewChanged looks up each view through fragmentView, attaches the menu and submit handlers,
 * and finally calls initViews. onDestroyView clears fragmentView and the bound fields, so until
 * the next view is created findViewById returns null and those fields are null.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import me.zhanghai.android.materialedittext.MaterialEditText;
import me.zhanghai.android.materialedittext.MaterialTextInputLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TeacherChangePasswordFragment extends ChangePasswordFragment implements HasViews, OnViewChangedListener
{
    /**
     * The view returned by onCreateView and the root for findViewById; it is null before
     * onCreateView and after onDestroyView.
     */
    private View fragmentView;

    /**
     * Searches only this fragment's view, so a lookup before onCreateView or after onDestroyView
     * returns null instead of throwing.
     */
    @Override
    public View findViewById(int i)
    {
        if(fragmentView == null)
            return null;
        else
            return fragmentView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The parent inflates fragment_change_password; fragment_teacher is used only if that call
        // returns null.
        fragmentView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if(fragmentView == null)
            fragmentView = layoutinflater.inflate(R.layout.fragment_teacher, viewgroup, false);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier makes viewHelper the current notifier and returns the one it replaced.
        // injectDependencies registers on the current notifier, so it must run between the swap
        // and the restore, or the listener would land on the outer notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView()
    {
        // Every bound view field is cleared after the parent's onDestroyView, so the fragment
        // object, for example while it sits on the back stack, no longer holds the old view tree.
        super.onDestroyView();
        fragmentView = null;
        logoImage = null;
        signinLayout = null;
        passwordLayout = null;
        confirmPasswordLayout = null;
        passwordEdit = null;
        confirmPasswordEdit = null;
        schoolNameText = null;
        schoolInfoText = null;
        admissionRequestText = null;
        forgotPasswordText = null;
        signinButton = null;
        signinProgressButton = null;
        studentProfileText = null;
        changePasswordText = null;
        editChildProfileText = null;
        editParentProfileText = null;
        editSelfTransportText = null;
        backgroundLayout = null;
        studentProfileLayout = null;
        changePasswordLayout = null;
        editChildProfileLayout = null;
        editParentProfileLayout = null;
        editSelfTransportLayout = null;
        menuFab = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Fires viewHelper, on which onCreate registered this fragment, so onViewChanged runs with
        // this as the view finder.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Each lookup goes through findViewById above, so it searches fragmentView; an id that the
        // layout lacks yields null.
        logoImage = (ImageView)viewfinder.findViewById(R.id.imageViewLogo);
        signinLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutSignin);
        passwordLayout = (MaterialTextInputLayout)viewfinder.findViewById(R.id.textInputLayoutPassword);
        confirmPasswordLayout = (MaterialTextInputLayout)viewfinder.findViewById(R.id.textInputLayoutConfirmPassword);
        passwordEdit = (MaterialEditText)viewfinder.findViewById(R.id.editTextPassword);
        confirmPasswordEdit = (MaterialEditText)viewfinder.findViewById(R.id.editTextConfirmPassword);
        schoolNameText = (TextView)viewfinder.findViewById(R.id.textViewSchoolName);
        schoolInfoText = (TextView)viewfinder.findViewById(R.id.textViewSchoolInformation);
        admissionRequestText = (TextView)viewfinder.findViewById(R.id.textViewAdmissionRequest);
        forgotPasswordText = (TextView)viewfinder.findViewById(R.id.textViewForgotPassword);
        signinButton = (AppCompatButton)viewfinder.findViewById(R.id.buttonSignin);
        signinProgressButton = (CircularProgressButton)viewfinder.findViewById(R.id.circularProgressButtonSignin);
        studentProfileText = (TextView)viewfinder.findViewById(R.id.textViewStudentProfile);
        changePasswordText = (TextView)viewfinder.findViewById(R.id.textViewChangePassword);
        editChildProfileText = (TextView)viewfinder.findViewById(R.id.textViewEditChildProfile);
        editParentProfileText = (TextView)viewfinder.findViewById(R.id.textViewEditParentProfile);
        editSelfTransportText = (TextView)viewfinder.findViewById(R.id.textViewEditSelfTransport);
        backgroundLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutBackground);
        studentProfileLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutStudentProfile);
        changePasswordLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutChangePassword);
        editChildProfileLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutEditChildProfile);
        editParentProfileLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutEditParentProfile);
        editSelfTransportLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutEditSelfTransport);
        menuFab = (FloatingActionButton)viewfinder.findViewById(R.id.flotingActionButtonIconMenu);
        // A click handler is attached only to a view that was found, and each handler calls the
        // matching parent method.
        if(menuFab != null)
            menuFab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleFabMenu();
                }

            });
        if(studentProfileLayout != null)
            studentProfileLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openStudentProfile();
                }

            });
        if(changePasswordLayout != null)
            changePasswordLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openChangePassword();
                }

            });
        if(editChildProfileLayout != null)
            editChildProfileLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openEditChildProfile();
                }

            });
        if(editParentProfileLayout != null)
            editParentProfileLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openEditParentProfile();
                }

            });
        if(editSelfTransportLayout != null)
            editSelfTransportLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openEditSelfTransport();
                }

            });
        // Both submit buttons send the password; the progress button goes through
        // submitPasswordWithProgress.
        if(signinButton != null)
            signinButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    submitPassword();
                }

            });
        if(signinProgressButton != null)
            signinProgressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    submitPasswordWithProgress();
                }

            });
        // Runs last because it reads the fields assigned above and calls setTypeface on each one,
        // so every one of those ids must exist in the layout.
        initViews();
    }

    /**
     * Runs while viewHelper is the current notifier, so this fragment is registered on viewHelper.
     */
    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Set by the field initializer, which runs before any lifecycle method, so viewHelper is
     * already non-null when onCreate installs it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

}
