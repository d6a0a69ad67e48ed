/*
 * Binds the view fields declared in EditStudentProfileFragment to the widgets of the inflated
 * layout and routes their clicks to the parent's methods, using the HasViews and
 * OnViewChangedListener contract from AndroidAnnotations. The lifecycle sets the order: onCreate
 * makes viewHelper the current notifier so that injectDependencies registers this fragment with
 * it, onCreateView keeps the root view the parent returns, and onViewCreated asks viewHelper to
 * call onViewChanged with this fragment as the finder. onViewChanged then resolves each id against
 * that root, casts the result to its field type, attaches click listeners to the views that were
 * found, and finally calls initViews. onDestroyView clears the root and every bound field, so
 * between onDestroyView and the next onViewChanged every one of those fields reads as null.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import com.telvifen.parent.common.DelayAutoCompleteTextView;
import com.telvifen.parent.common.MaskedEditText;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The "Edit Child Profile" screen: binds EditStudentProfileFragment's view fields by id, attaches
 * the click listeners (section headers, date of birth, subjects, disabilities, save, FAB menu), and
 * then runs initViews. Opened by the third entry of every profile FAB menu.
 */
public final class EditStudentProfileFragment_ extends EditStudentProfileFragment implements HasViews, OnViewChangedListener
{
    /**
     * Root view, set in onCreateView and cleared in onDestroyView.
     */
    private View fragmentView;

    /**
     * Implements HasViews, so every id passed to onViewChanged is resolved inside this fragment's
     * own root view and not anywhere else in the window.
     */
    @Override
    public View findViewById(int i)
    {
        // Before onCreateView or after onDestroyView every lookup yields null instead of throwing.
        if(fragmentView == null)
            return null;
        else
            return fragmentView.findViewById(i);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The parent inflates the layout; this binder only keeps the view for findViewById.
        fragmentView = super.onCreateView(layoutinflater, viewgroup, bundle);
        // If the parent returns null, fragmentView stays null, every lookup in onViewChanged
        // yields null, and so no field is bound and no listener is attached.
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // viewHelper must be the current notifier while injectDependencies runs, so that this
        // fragment is registered with viewHelper. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Runs before super.onCreate, but viewHelper is still the current notifier during
        // super.onCreate as well, so any listener registered from the parent's onCreate also lands
        // in viewHelper.
        injectDependencies(bundle);
        super.onCreate(bundle);
        // Restoring the old notifier keeps listeners registered later by other components out of
        // viewHelper, so notifyViewChanged reaches only what was registered during this onCreate.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onDestroyView()
    {
        // Dropping the view references lets the destroyed hierarchy be freed; onViewChanged
        // assigns them again when a new view is created.
        super.onDestroyView();
        // The root is cleared first in this list; from here until onCreateView stores a new root,
        // findViewById returns null for every id.
        fragmentView = null;
        sectionLayout1 = null;
        sectionLayout2 = null;
        sectionLayout3 = null;
        sectionLayout4 = null;
        infoLabel34 = null;
        infoLabel35 = null;
        infoLabel36 = null;
        infoLabel37 = null;
        infoLabel32 = null;
        infoLabel33 = null;
        infoLabel7 = null;
        nameInput = null;
        infoLabel8 = null;
        dobInput = null;
        infoLabel9 = null;
        genderSpinner = null;
        infoLabel10 = null;
        bloodGroupSpinner = null;
        infoLabel11 = null;
        heightInput = null;
        infoLabel12 = null;
        weightInput = null;
        infoLabel13 = null;
        foodSpinner = null;
        infoLabel14 = null;
        addressLine1Input = null;
        infoLabel15 = null;
        addressLine2Input = null;
        infoLabel16 = null;
        landmarkInput = null;
        infoLabel17 = null;
        pincodeInput = null;
        pincodeLoader = null;
        infoLabel18 = null;
        cityInput = null;
        cityLoader = null;
        infoLabel19 = null;
        stateInput = null;
        infoLabel20 = null;
        countryInput = null;
        infoLabel1 = null;
        adharInput = null;
        infoLabel2 = null;
        panInput = null;
        infoLabel3 = null;
        bankNameInput = null;
        infoLabel4 = null;
        bankAccountInput = null;
        infoLabel22 = null;
        religionSpinner = null;
        infoLabel23 = null;
        categorySpinner = null;
        infoLabel24 = null;
        castInput = null;
        castLoader = null;
        infoLabel28 = null;
        disabilitiesText = null;
        infoLabel29 = null;
        infoLabel21 = null;
        infoLabel5 = null;
        subjectsInput = null;
        headerText = null;
        infoLabel6 = null;
        hostelInput = null;
        actionButton = null;
        submitButton = null;
        infoLabel25 = null;
        infoLabel26 = null;
        infoLabel27 = null;
        infoLabel30 = null;
        infoLabel31 = null;
        fabOptionLayout1 = null;
        fabOptionLayout2 = null;
        fabOptionLayout3 = null;
        fabOptionLayout4 = null;
        fabOptionLayout5 = null;
        fabOptionLayout6 = null;
        // The FAB is cleared last; after this point every bound field is null, so code in the
        // parent that runs before the next onViewChanged must be ready for null views.
        fabMain = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        // Because super runs first, the parent's onViewCreated runs before this call binds the
        // fields, attaches the listeners and calls initViews.
        super.onViewCreated(view, bundle);
        // Calls onViewChanged with this fragment as the finder; onCreateView has already run.
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Listeners are attached only to views that exist in the layout; initViews then reads the fields.
     */
    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Each lookup here goes through this fragment's findViewById when the finder is this
        // fragment. A missing id gives null, and casting null succeeds, so an absent view only
        // leaves its field null. A view of some other class under that id would throw
        // ClassCastException at the cast.
        sectionLayout1 = (LinearLayout)viewfinder.findViewById(R.id.layoutSection1);
        sectionLayout2 = (LinearLayout)viewfinder.findViewById(R.id.layoutSection2);
        sectionLayout3 = (LinearLayout)viewfinder.findViewById(R.id.layoutSection3);
        sectionLayout4 = (LinearLayout)viewfinder.findViewById(R.id.layoutSection4);
        infoLabel34 = (TextView)viewfinder.findViewById(R.id.textViewSection1Title);
        infoLabel35 = (TextView)viewfinder.findViewById(R.id.textViewSection2Title);
        infoLabel36 = (TextView)viewfinder.findViewById(R.id.textViewSection3Title);
        infoLabel37 = (TextView)viewfinder.findViewById(R.id.textViewSection4Title);
        infoLabel32 = (TextView)viewfinder.findViewById(R.id.textViewStudentName);
        infoLabel33 = (TextView)viewfinder.findViewById(R.id.textViewProfileNote);
        infoLabel7 = (TextView)viewfinder.findViewById(R.id.textViewJoiningDateTitle);
        nameInput = (EditText)viewfinder.findViewById(R.id.editTextJoiningDate);
        infoLabel8 = (TextView)viewfinder.findViewById(R.id.textViewDobTitle);
        dobInput = (TextView)viewfinder.findViewById(R.id.textViewDob);
        infoLabel9 = (TextView)viewfinder.findViewById(R.id.textViewGenderTitle);
        genderSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerGender);
        infoLabel10 = (TextView)viewfinder.findViewById(R.id.textViewBloodGroupTitle);
        bloodGroupSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerBloodGroup);
        infoLabel11 = (TextView)viewfinder.findViewById(R.id.textViewHeightTitle);
        heightInput = (MaskedEditText)viewfinder.findViewById(R.id.editTextHeight);
        infoLabel12 = (TextView)viewfinder.findViewById(R.id.textViewWeightTitle);
        weightInput = (MaskedEditText)viewfinder.findViewById(R.id.editTextWeight);
        infoLabel13 = (TextView)viewfinder.findViewById(R.id.textViewFoodTitle);
        foodSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerFood);
        infoLabel14 = (TextView)viewfinder.findViewById(R.id.textViewAddress1Title);
        addressLine1Input = (EditText)viewfinder.findViewById(R.id.editTextAddress1);
        infoLabel15 = (TextView)viewfinder.findViewById(R.id.textViewAddress2Title);
        addressLine2Input = (EditText)viewfinder.findViewById(R.id.editTextAddress2);
        infoLabel16 = (TextView)viewfinder.findViewById(R.id.textViewLandmarkTitle);
        landmarkInput = (EditText)viewfinder.findViewById(R.id.editTextLandmark);
        infoLabel17 = (TextView)viewfinder.findViewById(R.id.textViewPincodeTitle);
        // Each of the three DelayAutoCompleteTextView fields (pincode, city, cast) is bound next
        // to its own ProgressBar; this method attaches no listener to any of those six views.
        pincodeInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompletePincode);
        pincodeLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarPincode);
        infoLabel18 = (TextView)viewfinder.findViewById(R.id.textViewCityTitle);
        cityInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompleteCity);
        cityLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarCity);
        infoLabel19 = (TextView)viewfinder.findViewById(R.id.textViewStateTitle);
        stateInput = (EditText)viewfinder.findViewById(R.id.editTextState);
        infoLabel20 = (TextView)viewfinder.findViewById(R.id.textViewCountryTitle);
        countryInput = (EditText)viewfinder.findViewById(R.id.editTextCountry);
        infoLabel1 = (TextView)viewfinder.findViewById(R.id.textViewAdharCardTitle);
        adharInput = (EditText)viewfinder.findViewById(R.id.editTextAdharCard);
        infoLabel2 = (TextView)viewfinder.findViewById(R.id.textViewPanCardTitle);
        panInput = (EditText)viewfinder.findViewById(R.id.editTextPanCard);
        infoLabel3 = (TextView)viewfinder.findViewById(R.id.textViewBankNameTitle);
        bankNameInput = (EditText)viewfinder.findViewById(R.id.editTextBankName);
        infoLabel4 = (TextView)viewfinder.findViewById(R.id.textViewBankAccountTitle);
        bankAccountInput = (EditText)viewfinder.findViewById(R.id.editTextBankAccount);
        infoLabel22 = (TextView)viewfinder.findViewById(R.id.textViewReligionTitle);
        religionSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerRiligion);
        infoLabel23 = (TextView)viewfinder.findViewById(R.id.textViewCategoryTitle);
        categorySpinner = (Spinner)viewfinder.findViewById(R.id.spinnerCategory);
        infoLabel24 = (TextView)viewfinder.findViewById(R.id.textViewCastTitle);
        castInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompleteCast);
        castLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarCast);
        infoLabel28 = (TextView)viewfinder.findViewById(R.id.textViewDisabilitiesTitle);
        disabilitiesText = (TextView)viewfinder.findViewById(R.id.textViewDisabilities);
        infoLabel29 = (TextView)viewfinder.findViewById(R.id.textViewDisabilityPercentageTitle);
        infoLabel21 = (TextView)viewfinder.findViewById(R.id.textViewDisabilityPercentage);
        infoLabel5 = (TextView)viewfinder.findViewById(R.id.textViewSubjectsTitle);
        subjectsInput = (TextView)viewfinder.findViewById(R.id.textViewSubjects);
        headerText = (AppCompatTextView)viewfinder.findViewById(R.id.textViewHouseClubTitle);
        infoLabel6 = (TextView)viewfinder.findViewById(R.id.textViewHouseClub);
        hostelInput = (TextView)viewfinder.findViewById(R.id.textViewHostel);
        // actionButton is bound here but gets no click listener in this method.
        actionButton = (Button)viewfinder.findViewById(R.id.buttonCancel);
        // Cast to CircularProgressButton; its click is wired to submitProfile further down.
        submitButton = (CircularProgressButton)viewfinder.findViewById(R.id.circularProgressButtonSave);
        infoLabel25 = (TextView)viewfinder.findViewById(R.id.textViewStudentProfile);
        infoLabel26 = (TextView)viewfinder.findViewById(R.id.textViewChangePassword);
        infoLabel27 = (TextView)viewfinder.findViewById(R.id.textViewEditChildProfile);
        infoLabel30 = (TextView)viewfinder.findViewById(R.id.textViewEditParentProfile);
        infoLabel31 = (TextView)viewfinder.findViewById(R.id.textViewEditSelfTransport);
        // Six option layouts are bound. fabOptionLayout1 receives no listener here, while layouts
        // 2 to 6 each receive one below.
        fabOptionLayout1 = (LinearLayout)viewfinder.findViewById(R.id.layoutBackground);
        fabOptionLayout2 = (LinearLayout)viewfinder.findViewById(R.id.layoutStudentProfile);
        fabOptionLayout3 = (LinearLayout)viewfinder.findViewById(R.id.layoutChangePassword);
        fabOptionLayout4 = (LinearLayout)viewfinder.findViewById(R.id.layoutEditChildProfile);
        fabOptionLayout5 = (LinearLayout)viewfinder.findViewById(R.id.layoutEditParentProfile);
        fabOptionLayout6 = (LinearLayout)viewfinder.findViewById(R.id.layoutEditSelfTransport);
        // The main FAB is the one view here whose click calls toggleFabMenu instead of a
        // navigation or form method.
        fabMain = (FloatingActionButton)viewfinder.findViewById(R.id.flotingActionButtonIconMenu);
        // Every listener below is guarded by a null check, so a layout that lacks one of these ids
        // binds without error and that view simply gets no click handling.
        if(fabMain != null)
            fabMain.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Each tap calls toggleFabMenu; this listener keeps no state of its own, so
                    // any open or closed state lives in the parent.
                    toggleFabMenu();
                }

            });
        // Option layouts 2 to 6 map, in order, to navigateToHome, navigateToProfile,
        // navigateToAttendance, navigateToResults and navigateToFees. The listener sits on the
        // whole LinearLayout, not on the label inside it.
        if(fabOptionLayout2 != null)
            fabOptionLayout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Every listener is an anonymous inner class and holds an implicit reference
                    // to this fragment. The references go away with the views that onDestroyView
                    // releases.
                    navigateToHome();
                }

            });
        if(fabOptionLayout3 != null)
            fabOptionLayout3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToProfile();
                }

            });
        if(fabOptionLayout4 != null)
            fabOptionLayout4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToAttendance();
                }

            });
        if(fabOptionLayout5 != null)
            fabOptionLayout5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToResults();
                }

            });
        if(fabOptionLayout6 != null)
            fabOptionLayout6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToFees();
                }

            });
        // The four section title labels (infoLabel34 to infoLabel37) call toggleSection1 to
        // toggleSection4 in the same order. sectionLayout1 to sectionLayout4 are bound above but
        // get no listener of their own.
        if(infoLabel34 != null)
            infoLabel34.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleSection1();
                }

            });
        if(infoLabel35 != null)
            infoLabel35.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleSection2();
                }

            });
        if(infoLabel36 != null)
            infoLabel36.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleSection3();
                }

            });
        if(infoLabel37 != null)
            infoLabel37.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleSection4();
                }

            });
        // dobInput is bound as a TextView rather than an EditText, so tapping it goes through
        // showDatePicker and not through text entry.
        if(dobInput != null)
            dobInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showDatePicker();
                }

            });
        // Tapping the subjects view calls showSubjectsIfAny; whether anything is shown is decided
        // in that method, not in this listener.
        if(subjectsInput != null)
            subjectsInput.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showSubjectsIfAny();
                }

            });
        // Tapping the disabilities text calls onDisabilitiesClicked. Its title and percentage
        // labels (infoLabel28, infoLabel29, infoLabel21) are bound above with no listener.
        if(disabilitiesText != null)
            disabilitiesText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    onDisabilitiesClicked();
                }

            });
        // The save button's listener is the last one attached, just before initViews runs, so
        // initViews already sees every listener in place.
        if(submitButton != null)
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Each tap calls submitProfile once; this listener keeps no state between
                    // taps.
                    submitProfile();
                }

            });
        // Must stay last, because it reads the fields assigned above.
        initViews();
    }

    /**
     * Called only from onCreate, after viewHelper has been swapped in. Calling it at any other
     * time would register this fragment with whatever notifier is current then, and viewHelper's
     * notifyViewChanged would not reach it.
     */
    private void injectDependencies(Bundle bundle)
    {
        // Registers with whichever notifier is current; during onCreate that is viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The field initializer runs at construction, so viewHelper exists before onCreate uses it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

}
