/*
 * Binds AdmissionRequestFragment's form fields by id and routes click, check and selection events
 * to its handler methods. onCreate registers this fragment on its own notifier. onCreateView
 * stores the view that the superclass returns, and onViewCreated fires the notifier. That call
 * reaches onViewChanged, which resolves each id through findViewById against the stored view,
 * attaches listeners only to views it found, and calls initializeForm. onDestroyView clears every
 * reference, and the next onViewCreated binds them again.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ProgressBar;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The "Add new" screen of the admission requests list: binds AdmissionRequestFragment's form views
 * and routes their events to its handlers, then calls initializeForm. It is pushed under the tag
 * "SubMenu", and a sent request pops it off the back stack.
 */
public final class AdmissionRequestFragment_ extends AdmissionRequestFragment implements HasViews, OnViewChangedListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. findViewById reads through it, so it
     * decides whether any field can be bound at all.
     */
    private View contentView;
    /**
     * Each instance has its own notifier, so notifyViewChanged here reaches only listeners that
     * registered while it was current, which in this class is this fragment alone.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around super.onCreate, so registration goes to this
        // fragment's own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // This must stay between the two replaceNotifier calls. Outside them, the listener would
        // be added to whichever notifier was current before, and onViewCreated's notify would
        // never reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Lookups made outside the view's lifetime return null instead of throwing.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback layout. If the superclass returns null, every lookup returns null
        // and every field stays null. No listener is attached, yet initializeForm still runs.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // The superclass's teardown runs first, so it still sees the bound fields before they are
        // cleared below.
        super.onDestroyView();
        // Drops every view bound in onViewChanged, so the old hierarchy can be released.
        contentView = null;
        classSpinner = null;
        relationSpinner = null;
        pincodeProgress = null;
        cityProgress = null;
        stateProgress = null;
        sectionLabel = null;
        dobLabel = null;
        infoLabel = null;
        maleRadio = null;
        femaleRadio = null;
        ageField = null;
        classField = null;
        firstNameField = null;
        middleNameField = null;
        lastNameField = null;
        dobField = null;
        parentFirstNameField = null;
        parentMiddleNameField = null;
        parentLastNameField = null;
        mobileField = null;
        altMobileField = null;
        emailField = null;
        addressLine1Field = null;
        addressLine2Field = null;
        locationField = null;
        relationField = null;
        submitButton = null;
        submitProgressButton = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The HasViews cast picks that overload. The notifier then calls onViewChanged with this
        // fragment, so each lookup there goes through the findViewById override above.
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view type. A view of another class under the same id
        // would throw ClassCastException here, before any listener is attached or initializeForm
        // runs.
        classSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.spi_class);
        relationSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.spi_relation);
        pincodeProgress = (ProgressBar) hasViews.findViewById(R.id.pb_pincode);
        cityProgress = (ProgressBar) hasViews.findViewById(R.id.pb_city);
        stateProgress = (ProgressBar) hasViews.findViewById(R.id.pb_state);
        sectionLabel = (AppCompatTextView) hasViews.findViewById(R.id.txtadmissionfor);
        dobLabel = (AppCompatTextView) hasViews.findViewById(R.id.txt_parentdetail);
        // The date picker opens from the view with id tv_dob, which is held in infoLabel.
        infoLabel = (AppCompatTextView) hasViews.findViewById(R.id.tv_dob);
        maleRadio = (AppCompatRadioButton) hasViews.findViewById(R.id.radio_male);
        femaleRadio = (AppCompatRadioButton) hasViews.findViewById(R.id.radio_female);
        ageField = (AppCompatEditText) hasViews.findViewById(R.id.editTextAge);
        classField = (AppCompatEditText) hasViews.findViewById(R.id.editTextClass);
        firstNameField = (AppCompatEditText) hasViews.findViewById(R.id.editTextFirstName);
        middleNameField = (AppCompatEditText) hasViews.findViewById(R.id.editTextMiddleName);
        lastNameField = (AppCompatEditText) hasViews.findViewById(R.id.editTextLastName);
        dobField = (AppCompatEditText) hasViews.findViewById(R.id.editTextDOB);
        parentFirstNameField = (AppCompatEditText) hasViews.findViewById(R.id.editTextPFirstName);
        parentMiddleNameField = (AppCompatEditText) hasViews.findViewById(R.id.editTextPMiddleName);
        parentLastNameField = (AppCompatEditText) hasViews.findViewById(R.id.editTextPLastName);
        mobileField = (AppCompatEditText) hasViews.findViewById(R.id.editTextMobile1);
        altMobileField = (AppCompatEditText) hasViews.findViewById(R.id.editTextMobile2);
        emailField = (AppCompatEditText) hasViews.findViewById(R.id.editTextEmail);
        addressLine1Field = (AppCompatEditText) hasViews.findViewById(R.id.editTextAddress1);
        addressLine2Field = (AppCompatEditText) hasViews.findViewById(R.id.editTextAddress2);
        locationField = (AppCompatEditText) hasViews.findViewById(R.id.editTextLocation);
        relationField = (AppCompatEditText) hasViews.findViewById(R.id.editTextRelation);
        submitButton = (AppCompatButton) hasViews.findViewById(R.id.btnSubitRequst);
        submitProgressButton = (CircularProgressButton) hasViews.findViewById(R.id.circularProgressButton);
        // Listeners are attached only to views that were found.
        if (infoLabel != null) {
            infoLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }
        // There are two submit paths. The plain button calls submitRequest, and the progress
        // button calls submitRequestRetry. Either or both may exist in the layout, and each is
        // wired on its own.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitRequest();
                }
            });
        }
        if (submitProgressButton != null) {
            submitProgressButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitRequestRetry();
                }
            });
        }
        if (maleRadio != null) {
            maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isChecked is ignored, so onMaleSelected runs both when this button becomes
                    // checked and when it becomes unchecked. The same holds for femaleRadio and
                    // onFemaleSelected.
                    onMaleSelected();
                }
            });
        }
        if (femaleRadio != null) {
            femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onFemaleSelected();
                }
            });
        }
        // onNothingSelected passes false and -1, onItemSelected true and the position.
        if (relationSpinner != null) {
            relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    onRelationSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // pos is the adapter index of the picked item. A spinner also reports its
                    // first selection through onItemSelected once laid out, so this can run with
                    // pos 0 before the user touches it.
                    onRelationSelected(true, pos);
                }
            });
        }
        if (classSpinner != null) {
            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    onClassSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    // The class spinner follows the same rule, so onClassSelected can also receive
                    // an initial selection without user action.
                    onClassSelected(true, pos);
                }
            });
        }
        // Runs last, once every field and listener is in place.
        initializeForm();
    }
}
