/*
 * Wires up the admission form held by AdmissionFragment. It binds the form's spinners, progress
 * bars, labels, text fields, radio buttons and two submit controls, attaches click, check and
 * selection listeners, then calls setupViews. Binding runs when onViewCreated fires the notifier
 * that onCreate registered this object with. Every lookup goes through findViewById, so it only
 * finds views while contentView is set.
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
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdmissionFragment_ extends AdmissionFragment implements HasViews, OnViewChangedListener
{

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Swapping in this instance's notifier around init_ makes registerOnViewChangedListener
        // attach this object to it rather than to whichever notifier was current. The previous
        // notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before onCreateView, after onDestroyView(), and whenever the superclass gave no view.
        if(contentView == null)
        {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Unlike AdminFragment_, there is no fallback layout. A null view here leaves
        // findViewById returning null for every id.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Drops every bound view so none is held past onDestroyView(). Code that runs after it sees these
        // fields as null.
        contentView = null;
        classSpinner = null;
        relationSpinner = null;
        pincodeProgress = null;
        cityProgress = null;
        stateProgress = null;
        headingText = null;
        subheadingText = null;
        hintText = null;
        maleRadio = null;
        femaleRadio = null;
        label1 = null;
        label2 = null;
        label3 = null;
        label4 = null;
        label5 = null;
        label6 = null;
        label7 = null;
        label8 = null;
        label9 = null;
        label10 = null;
        label11 = null;
        label12 = null;
        label13 = null;
        label14 = null;
        label15 = null;
        label16 = null;
        ageText = null;
        classHintText = null;
        firstName = null;
        middleName = null;
        lastName = null;
        dateOfBirth = null;
        parentFirstName = null;
        parentMiddleName = null;
        parentLastName = null;
        mobileNumber = null;
        secondaryMobile = null;
        email = null;
        address = null;
        landmark = null;
        location = null;
        relationHint = null;
        submitButton = null;
        submitLoadingButton = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass's onViewCreated, when contentView is already set, and triggers
        // onViewChanged below.
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A lookup yields null if the id is absent from the inflated layout. Casting null
        // succeeds, and the null checks further down skip listeners for any missing view.
        classSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.spi_class);
        relationSpinner = (AppCompatSpinner) hasViews.findViewById(R.id.spi_relation);
        pincodeProgress = (ProgressBar) hasViews.findViewById(R.id.pb_pincode);
        cityProgress = (ProgressBar) hasViews.findViewById(R.id.pb_city);
        stateProgress = (ProgressBar) hasViews.findViewById(R.id.pb_state);
        headingText = (AppCompatTextView) hasViews.findViewById(R.id.txtadmissionfor);
        subheadingText = (AppCompatTextView) hasViews.findViewById(R.id.txt_parentdetail);
        // hintText is bound to the date-of-birth id and serves as the tap target for the date
        // picker below.
        hintText = (AppCompatTextView) hasViews.findViewById(R.id.tv_dob);
        maleRadio = (AppCompatRadioButton) hasViews.findViewById(R.id.radio_male);
        femaleRadio = (AppCompatRadioButton) hasViews.findViewById(R.id.radio_female);
        // label1 to label16 follow the form's title ids in order: first, middle and last name,
        // class, date of birth, age, the parent's three names, two mobiles, email, two address
        // lines, location and relation.
        label1 = (TextView) hasViews.findViewById(R.id.textViewFirstNameTitle);
        label2 = (TextView) hasViews.findViewById(R.id.textViewMiddleNameTitle);
        label3 = (TextView) hasViews.findViewById(R.id.textViewLastNameTitle);
        label4 = (TextView) hasViews.findViewById(R.id.textViewClassTitle);
        label5 = (TextView) hasViews.findViewById(R.id.textViewDOBTitle);
        label6 = (TextView) hasViews.findViewById(R.id.textViewAgeTitle);
        label7 = (TextView) hasViews.findViewById(R.id.textViewPFirstNameTitle);
        label8 = (TextView) hasViews.findViewById(R.id.textViewPMiddleNameTitle);
        label9 = (TextView) hasViews.findViewById(R.id.textViewPLastNameTitle);
        label10 = (TextView) hasViews.findViewById(R.id.textViewMobile1Title);
        label11 = (TextView) hasViews.findViewById(R.id.textViewMobile2Title);
        label12 = (TextView) hasViews.findViewById(R.id.textViewEmailTitle);
        label13 = (TextView) hasViews.findViewById(R.id.textViewAddress1Title);
        label14 = (TextView) hasViews.findViewById(R.id.textViewAddress2Title);
        label15 = (TextView) hasViews.findViewById(R.id.textViewLocationTitle);
        label16 = (TextView) hasViews.findViewById(R.id.textViewRelationTitle);
        ageText = (AppCompatEditText) hasViews.findViewById(R.id.editTextAge);
        classHintText = (AppCompatEditText) hasViews.findViewById(R.id.editTextClass);
        firstName = (AppCompatEditText) hasViews.findViewById(R.id.editTextFirstName);
        middleName = (AppCompatEditText) hasViews.findViewById(R.id.editTextMiddleName);
        lastName = (AppCompatEditText) hasViews.findViewById(R.id.editTextLastName);
        dateOfBirth = (AppCompatEditText) hasViews.findViewById(R.id.editTextDOB);
        parentFirstName = (AppCompatEditText) hasViews.findViewById(R.id.editTextPFirstName);
        parentMiddleName = (AppCompatEditText) hasViews.findViewById(R.id.editTextPMiddleName);
        parentLastName = (AppCompatEditText) hasViews.findViewById(R.id.editTextPLastName);
        mobileNumber = (AppCompatEditText) hasViews.findViewById(R.id.editTextMobile1);
        secondaryMobile = (AppCompatEditText) hasViews.findViewById(R.id.editTextMobile2);
        email = (AppCompatEditText) hasViews.findViewById(R.id.editTextEmail);
        address = (AppCompatEditText) hasViews.findViewById(R.id.editTextAddress1);
        landmark = (AppCompatEditText) hasViews.findViewById(R.id.editTextAddress2);
        location = (AppCompatEditText) hasViews.findViewById(R.id.editTextLocation);
        relationHint = (AppCompatEditText) hasViews.findViewById(R.id.editTextRelation);
        submitButton = (AppCompatButton) hasViews.findViewById(R.id.btnSubitRequst);
        submitLoadingButton = (CircularProgressButton) hasViews.findViewById(R.id.circularProgressButton);
        // Each listener is attached only when its view was found. The labels, edit texts and
        // progress bars get no listener here.
        if(hintText != null)
        {
            hintText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showDatePicker();
                }
            });
        }
        if(submitButton != null)
        {
            // The two submit controls lead to different methods: the plain button calls
            // validateAndSubmit, while the loading button calls hideKeyboardAndSubmit.
            submitButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    validateAndSubmit();
                }
            });
        }
        if(submitLoadingButton != null)
        {
            submitLoadingButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    hideKeyboardAndSubmit();
                }
            });
        }
        if(maleRadio != null)
        {
            // isChecked is ignored, so selectMale runs both when the male button becomes checked
            // and when it becomes unchecked.
            maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked)
                {
                    selectMale();
                }
            });
        }
        if(femaleRadio != null)
        {
            // As with the male button, selectFemale runs on every state change of the female
            // button, checked or not.
            femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked)
                {
                    selectFemale();
                }
            });
        }
        if(relationSpinner != null)
        {
            // The selection reaches onRelationSelected as a flag plus a position. onItemSelected
            // passes true and the zero-based position, and onNothingSelected passes false and -1.
            // Example: picking the third entry calls onRelationSelected(true, 2).
            relationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    onRelationSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
                {
                    onRelationSelected(true, position);
                }
            });
        }
        if(classSpinner != null)
        {
            // Same flag-and-position convention as the relation spinner, sent to onClassSelected.
            // Choosing the first class gives onClassSelected(true, 0), and losing the selection
            // gives onClassSelected(false, -1).
            classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                    onClassSelected(false, -1);
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id)
                {
                    onClassSelected(true, position);
                }
            });
        }
        // setupViews runs last, after every field is bound and every listener attached. Fields for
        // views missing from the layout are null by then.
        setupViews();
    }

}
