/*
 * Binds the views of the admission request form, whose behaviour lives in
 * AdmissionRequestFragment, and connects their click, check and selection events to that
 * superclass's handlers. During onCreate this instance's own OnViewChangedNotifier is made the
 * active one, so that this fragment registers itself with it. After the view exists, onViewCreated
 * fires that notifier, which calls onViewChanged. onViewChanged looks up each widget in the stored
 * root view, attaches listeners and finally calls initializeForm. onDestroyView drops the root and
 * every widget reference, so lookups made after that return null.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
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

public final class AdmissionFormFragment extends AdmissionRequestFragment implements HasViews, OnViewChangedListener {

    /**
     * Root view returned by the superclass's onCreateView; findViewById searches only inside it,
     * so it must be set before onViewChanged runs.
     */
    private View admission_form_layoutView;
    /**
     * Per-instance notifier; onViewCreated fires it to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier installs this instance's notifier as the active one and returns the one it
    // displaced, which is kept so it can be put back afterwards.
    OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    // Must run while this instance's notifier is active, because the registration goes to
    // whichever notifier is currently installed.
    bindInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Restores the displaced notifier so that later fragments do not register with this instance's
    // notifier.
    OnViewChangedNotifier.replaceNotifier(injectionHelper);
}

@Override
public View findViewById(int i) {
    // Returns null before onCreateView and after onDestroyView, so every lookup in onViewChanged
    // then yields null and no listeners are attached.
    return this.admission_form_layoutView == null ? null : this.admission_form_layoutView.findViewById(i);
}

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass supplies the inflated layout; it is stored here only so findViewById can
    // search it.
    this.admission_form_layoutView = super.onCreateView(inflater, container, savedInstanceState);
    return this.admission_form_layoutView;
}

public void onDestroyView() {
    // Clears the root and every bound widget after the superclass tears down its view, so the
    // fragment keeps no references to views that were destroyed; the next onViewChanged binds them
    // all again.
    super.onDestroyView();
    this.admission_form_layoutView = null;
    this.classSpinner = null;
    this.relationSpinner = null;
    this.pincodeProgress = null;
    this.cityProgress = null;
    this.stateProgress = null;
    this.sectionLabel = null;
    this.dobLabel = null;
    this.infoLabel = null;
    this.maleRadio = null;
    this.femaleRadio = null;
    this.ageField = null;
    this.classField = null;
    this.firstNameField = null;
    this.middleNameField = null;
    this.lastNameField = null;
    this.dobField = null;
    this.parentFirstNameField = null;
    this.parentMiddleNameField = null;
    this.parentLastNameField = null;
    this.mobileField = null;
    this.altMobileField = null;
    this.emailField = null;
    this.addressLine1Field = null;
    this.addressLine2Field = null;
    this.locationField = null;
    this.relationField = null;
    this.submitButton = null;
    this.submitProgressButton = null;
}

private void bindInjector(Bundle savedInstanceState) {
    // Adds this fragment as a listener of the active notifier, which is this instance's own
    // notifier when called from onCreate.
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fires onViewChanged with this fragment as the source, so the lookups go through findViewById
    // above.
    this.onViewChangedNotifier.notifyViewChanged((HasViews) this);
}

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A widget is null when its id is not in the inflated layout; the null checks below only
        // skip listener setup for that widget.
        this.classSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.spi_class);
        this.relationSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.spi_relation);
        this.pincodeProgress = (ProgressBar) hasViews.findViewById(R.id.pb_pincode);
        this.cityProgress = (ProgressBar) hasViews.findViewById(R.id.pb_city);
        this.stateProgress = (ProgressBar) hasViews.findViewById(R.id.pb_state);
        this.sectionLabel = (AppCompatTextView) hasViews.findViewById(R.id.txtadmissionfor);
        this.dobLabel = (AppCompatTextView) hasViews.findViewById(R.id.txt_parentdetail);
        this.infoLabel = (AppCompatTextView) hasViews.findViewById(R.id.tv_dob);
        this.maleRadio = (AppCompatRadioButton) hasViews.findViewById(R.id.radio_male);
        this.femaleRadio = (AppCompatRadioButton) hasViews.findViewById(R.id.radio_female);
        this.ageField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextAge);
        this.classField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextClass);
        this.firstNameField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextFirstName);
        this.middleNameField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextMiddleName);
        this.lastNameField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextLastName);
        this.dobField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextDOB);
        this.parentFirstNameField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextPFirstName);
        this.parentMiddleNameField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextPMiddleName);
        this.parentLastNameField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextPLastName);
        this.mobileField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextMobile1);
        this.altMobileField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextMobile2);
        this.emailField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextEmail);
        this.addressLine1Field = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextAddress1);
        this.addressLine2Field = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextAddress2);
        this.locationField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextLocation);
        this.relationField = (android.support.v7.widget.AppCompatEditText) hasViews.findViewById(R.id.editTextRelation);
        this.submitButton = (AppCompatButton) hasViews.findViewById(R.id.btnSubitRequst);
        this.submitProgressButton = (CircularProgressButton) hasViews.findViewById(R.id.circularProgressButton);
        // Tapping infoLabel, the view with id tv_dob, opens the date picker; dobLabel is looked up
        // but gets no listener.
        if (this.infoLabel != null) {
            this.infoLabel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        }
        // The plain submit button and the circular progress button call different handlers:
        // submitRequest and submitRequestRetry.
        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitRequest();
                }
            });
        }

        if (this.submitProgressButton != null) {
            this.submitProgressButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitRequestRetry();
                }
            });
        }
        // The handler runs on every change of checked state, both checked and unchecked, and the
        // isChecked flag is not passed on.
        if (this.maleRadio != null) {
            this.maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onMaleSelected();
                }
            });
        }
        if (this.femaleRadio != null) {
            this.femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onFemaleSelected();
                }
            });
        }
        // onRelationSelected receives true with the adapter position when an item is picked, and
        // false with -1 when the selection is cleared; the class spinner below follows the same
        // pattern.
        if (this.relationSpinner != null) {
            this.relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    onRelationSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    onRelationSelected(true, pos);
                }
            });
        }
        if (this.classSpinner != null) {
            this.classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    onClassSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    onClassSelected(true, pos);
                }
            });
        }
        // Runs last, after every field and listener has been bound.
        initializeForm();
    }
}
