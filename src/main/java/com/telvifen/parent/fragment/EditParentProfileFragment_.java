/*
 * Binds the form, section and FAB-menu fields inherited from EditParentProfileFragment to the
 * inflated layout, wires click listeners to the parent's methods, and then hands over to
 * setupViews. Those methods cover section toggles, date pickers, same-as-child actions, the
 * disability picker, photo upload, save and navigation. onCreate registers this fragment with its
 * own viewHelper, onCreateView keeps the root view, onViewCreated makes viewHelper call
 * onViewChanged, and onDestroyView drops the references. findViewById reads fragmentView;
 * onViewChanged writes the inherited fields, which the listeners and setupViews then read.
 * onCreate has to run before onViewCreated, or the notification finds no listener and nothing is
 * bound.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import com.telvifen.parent.common.DelayAutoCompleteTextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The "Edit Parent Profile" screen: binds EditParentProfileFragment's view fields by id, attaches
 * the click listeners (section headers, date pickers, same-as-child boxes, disabilities, photo
 * upload, save, FAB menu), and then runs setupViews. Opened by the fourth entry of every profile
 * FAB menu.
 */
public final class EditParentProfileFragment_ extends EditParentProfileFragment implements HasViews, OnViewChangedListener
{
    /**
     * Root view, set in onCreateView and cleared in onDestroyView.
     */
    private View fragmentView;

    /**
     * This is the HasViews lookup handed to onViewChanged. It searches only this fragment's root
     * and its descendants, and returns the first view with the id or null.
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

    /**
     * The parent's result is stored as is. A null result leaves every field null after
     * onViewChanged, so no listener is attached and setupViews works on null fields.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The parent inflates the layout; this binder only keeps the view for findViewById.
        fragmentView = super.onCreateView(layoutinflater, viewgroup, bundle);
        return fragmentView;
    }

    /**
     * Registration lands in viewHelper because the static notifier points at it for the whole span
     * from here to the restore, including super.onCreate.
     */
    @Override
    public void onCreate(Bundle bundle)
    {
        // viewHelper must be the current notifier while injectDependencies runs, so that this
        // fragment is registered with viewHelper. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectDependencies(bundle);
        super.onCreate(bundle);
        // Without this restore, later registrations through the static notifier would join this
        // fragment's viewHelper and be notified with this fragment as their finder.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The nulling below mirrors every assignment in onViewChanged, including the FAB panel,
     * options and button. A field added there needs a matching line here, or it holds a view of
     * the destroyed hierarchy.
     */
    @Override
    public void onDestroyView()
    {
        // Dropping the view references lets the destroyed hierarchy be freed; onViewChanged
        // assigns them again when a new view is created.
        super.onDestroyView();
        // From here on findViewById returns null for every id until a new root is stored by
        // onCreateView.
        fragmentView = null;
        labelSubtitle = null;
        imageUploadButton = null;
        headingPersonal = null;
        personalSection = null;
        labelSalutation = null;
        salutationSpinner = null;
        labelFirstName = null;
        firstNameInput = null;
        labelMiddleName = null;
        middleNameInput = null;
        labelLastName = null;
        lastNameInput = null;
        labelDob = null;
        dobText = null;
        labelAnniversary = null;
        anniversaryText = null;
        labelGender = null;
        genderSpinner = null;
        labelBloodGroup = null;
        bloodGroupSpinner = null;
        headingAddress = null;
        addressSection = null;
        sameAsChildAddressCheck = null;
        labelAddressLine1 = null;
        addressLine1Input = null;
        labelAddressLine2 = null;
        addressLine2Input = null;
        labelLandmark = null;
        landmarkInput = null;
        labelPincode = null;
        pincodeInput = null;
        pincodeLoader = null;
        labelCity = null;
        cityInput = null;
        cityLoader = null;
        labelState = null;
        stateInput = null;
        labelCountry = null;
        countryInput = null;
        headingContact = null;
        contactSection = null;
        labelMobile = null;
        contactNumberInput = null;
        labelAdditionalMobile = null;
        additionalContactInput = null;
        labelEmail = null;
        emailInput = null;
        labelRelation = null;
        mobileInput = null;
        labelOccupation = null;
        occupationInput = null;
        headingWork = null;
        labelCompany = null;
        companyInput = null;
        labelWorkAddress = null;
        workAddressLine1Input = null;
        workAddressLine2Input = null;
        workLandmarkInput = null;
        labelPincodeTitle = null;
        workPincodeInput = null;
        workPincodeLoader = null;
        workCityInput = null;
        workCityLoader = null;
        workStateInput = null;
        workCountryInput = null;
        headingBank = null;
        bankSection = null;
        headingIdentity = null;
        labelAadhar = null;
        aadharInput = null;
        labelPan = null;
        panInput = null;
        labelBankAccount = null;
        bankAccountInput = null;
        bankNameInput = null;
        nameInBankInput = null;
        headingCast = null;
        sameAsChildCastCheck = null;
        labelReligion = null;
        religionSpinner = null;
        labelCastCategory = null;
        categorySpinner = null;
        labelCast = null;
        castInput = null;
        castLoader = null;
        headingDisability = null;
        labelDisability = null;
        disabilityText = null;
        disabilityButton = null;
        occupationText = null;
        saveButton = null;
        labelGuardian = null;
        labelPhone = null;
        labelEmailTitle = null;
        labelAddressTitle = null;
        labelNotes = null;
        fabMenuPanel = null;
        fabOptionOne = null;
        fabOptionTwo = null;
        fabOptionThree = null;
        fabOptionFour = null;
        fabOptionFive = null;
        fabMenuButton = null;
    }

    /**
     * onViewChanged, and with it setupViews, runs synchronously inside this call, after
     * super.onViewCreated has returned.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Calls onViewChanged with this fragment as the finder; onCreateView has already run.
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Listeners are attached only to views that exist in the layout; setupViews then reads the fields.
     */
    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // The id after each field decides which view it holds, whatever the field's name says:
        // mobileInput receives editTextRelation, occupationText receives
        // textViewDisabilityPercentage, and labelPincodeTitle receives textViewWorkPincodeTitle. A
        // missing id leaves the field null. A view of a class other than the cast throws
        // ClassCastException here, before any listener is attached.
        labelSubtitle = (TextView)viewfinder.findViewById(R.id.textViewParentProfileNote);
        // imageUploadButton and saveButton are cast to CircularProgressButton, so those layout
        // elements must be that class or a subclass; a plain Button would fail the cast.
        imageUploadButton = (CircularProgressButton)viewfinder.findViewById(R.id.circularProgressButtonUploadPhoto);
        headingPersonal = (TextView)viewfinder.findViewById(R.id.textViewPersonalTitle);
        personalSection = (LinearLayout)viewfinder.findViewById(R.id.layoutPersonal);
        labelSalutation = (TextView)viewfinder.findViewById(R.id.textViewSalutationTitle);
        salutationSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerSaluation);
        labelFirstName = (TextView)viewfinder.findViewById(R.id.textViewFirstNameTitle);
        firstNameInput = (EditText)viewfinder.findViewById(R.id.editTextFirstName);
        labelMiddleName = (TextView)viewfinder.findViewById(R.id.textViewMiddleNameTitle);
        middleNameInput = (EditText)viewfinder.findViewById(R.id.editTextMiddleName);
        labelLastName = (TextView)viewfinder.findViewById(R.id.textViewLastNameTitle);
        lastNameInput = (EditText)viewfinder.findViewById(R.id.editTextLastName);
        labelDob = (TextView)viewfinder.findViewById(R.id.textViewDobTitle);
        dobText = (TextView)viewfinder.findViewById(R.id.textViewDob);
        labelAnniversary = (TextView)viewfinder.findViewById(R.id.textViewAnniversaryTitle);
        anniversaryText = (TextView)viewfinder.findViewById(R.id.textViewAnniversary);
        labelGender = (TextView)viewfinder.findViewById(R.id.textViewGenderTitle);
        genderSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerGender);
        labelBloodGroup = (TextView)viewfinder.findViewById(R.id.textViewBloodGroupTitle);
        bloodGroupSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerBloodGroup);
        headingAddress = (TextView)viewfinder.findViewById(R.id.textViewAddressTitle);
        addressSection = (LinearLayout)viewfinder.findViewById(R.id.layoutAddress);
        sameAsChildAddressCheck = (CheckBox)viewfinder.findViewById(R.id.checkBoxSameAsChildAddress);
        labelAddressLine1 = (TextView)viewfinder.findViewById(R.id.textViewAddress1Title);
        addressLine1Input = (EditText)viewfinder.findViewById(R.id.editTextAddress1);
        labelAddressLine2 = (TextView)viewfinder.findViewById(R.id.textViewAddress2Title);
        addressLine2Input = (EditText)viewfinder.findViewById(R.id.editTextAddress2);
        labelLandmark = (TextView)viewfinder.findViewById(R.id.textViewLandmarkTitle);
        landmarkInput = (EditText)viewfinder.findViewById(R.id.editTextLandmark);
        labelPincode = (TextView)viewfinder.findViewById(R.id.textViewPincodeTitle);
        // The five autocomplete inputs (pincode, city, work pincode, work city, cast) are cast to
        // DelayAutoCompleteTextView, and each is bound next to its own ProgressBar field.
        pincodeInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompletePincode);
        pincodeLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarPincode);
        labelCity = (TextView)viewfinder.findViewById(R.id.textViewCityTitle);
        cityInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompleteCity);
        cityLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarCity);
        labelState = (TextView)viewfinder.findViewById(R.id.textViewStateTitle);
        stateInput = (EditText)viewfinder.findViewById(R.id.editTextState);
        labelCountry = (TextView)viewfinder.findViewById(R.id.textViewCountryTitle);
        countryInput = (EditText)viewfinder.findViewById(R.id.editTextCountry);
        headingContact = (TextView)viewfinder.findViewById(R.id.textViewContactTitle);
        contactSection = (LinearLayout)viewfinder.findViewById(R.id.layoutContact);
        labelMobile = (TextView)viewfinder.findViewById(R.id.textViewMobileTitle);
        contactNumberInput = (EditText)viewfinder.findViewById(R.id.editTextContactNumber);
        labelAdditionalMobile = (TextView)viewfinder.findViewById(R.id.textViewAdditionalMobileTitle);
        additionalContactInput = (EditText)viewfinder.findViewById(R.id.editTextAdditionalContactNumber);
        labelEmail = (TextView)viewfinder.findViewById(R.id.textViewEmailTitle);
        emailInput = (EditText)viewfinder.findViewById(R.id.editTextEmail);
        labelRelation = (TextView)viewfinder.findViewById(R.id.textViewRelationTitle);
        mobileInput = (EditText)viewfinder.findViewById(R.id.editTextRelation);
        labelOccupation = (TextView)viewfinder.findViewById(R.id.textViewOccupationTitle);
        occupationInput = (EditText)viewfinder.findViewById(R.id.editTextOccupation);
        headingWork = (TextView)viewfinder.findViewById(R.id.textViewWorkTitle);
        labelCompany = (TextView)viewfinder.findViewById(R.id.textViewCompanyTitle);
        companyInput = (EditText)viewfinder.findViewById(R.id.editTextCompany);
        labelWorkAddress = (TextView)viewfinder.findViewById(R.id.textViewWorkAddressTitle);
        workAddressLine1Input = (EditText)viewfinder.findViewById(R.id.editTextWorkAddress1);
        workAddressLine2Input = (EditText)viewfinder.findViewById(R.id.editTextWorkAddress2);
        workLandmarkInput = (EditText)viewfinder.findViewById(R.id.editTextWorkLandmark);
        labelPincodeTitle = (TextView)viewfinder.findViewById(R.id.textViewWorkPincodeTitle);
        workPincodeInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompleteWorkPincode);
        workPincodeLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarWorkPincode);
        workCityInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompleteWorkCity);
        workCityLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarWorkCity);
        workStateInput = (EditText)viewfinder.findViewById(R.id.editTextWorkState);
        workCountryInput = (EditText)viewfinder.findViewById(R.id.editTextWorkCountry);
        headingBank = (TextView)viewfinder.findViewById(R.id.textViewBankTitle);
        bankSection = (LinearLayout)viewfinder.findViewById(R.id.layoutBank);
        headingIdentity = (TextView)viewfinder.findViewById(R.id.textViewIdentityTitle);
        labelAadhar = (TextView)viewfinder.findViewById(R.id.textViewAdharCardTitle);
        aadharInput = (EditText)viewfinder.findViewById(R.id.editTextAdharCard);
        labelPan = (TextView)viewfinder.findViewById(R.id.textViewPanCardTitle);
        panInput = (EditText)viewfinder.findViewById(R.id.editTextPanCard);
        labelBankAccount = (TextView)viewfinder.findViewById(R.id.textViewBankAccountTitle);
        bankAccountInput = (EditText)viewfinder.findViewById(R.id.editTextBankAccount);
        bankNameInput = (EditText)viewfinder.findViewById(R.id.editTextBankName);
        nameInBankInput = (EditText)viewfinder.findViewById(R.id.editTextNameInBank);
        headingCast = (TextView)viewfinder.findViewById(R.id.textViewCastSectionTitle);
        sameAsChildCastCheck = (CheckBox)viewfinder.findViewById(R.id.checkBoxSameAsChildCast);
        labelReligion = (TextView)viewfinder.findViewById(R.id.textViewReligionTitle);
        religionSpinner = (Spinner)viewfinder.findViewById(R.id.spinnerRiligion);
        labelCastCategory = (TextView)viewfinder.findViewById(R.id.textViewCategoryTitle);
        categorySpinner = (Spinner)viewfinder.findViewById(R.id.spinnerCategory);
        labelCast = (TextView)viewfinder.findViewById(R.id.textViewCastTitle);
        castInput = (DelayAutoCompleteTextView)viewfinder.findViewById(R.id.autoCompleteCast);
        castLoader = (ProgressBar)viewfinder.findViewById(R.id.progressBarCast);
        headingDisability = (TextView)viewfinder.findViewById(R.id.textViewDisabilitySectionTitle);
        labelDisability = (TextView)viewfinder.findViewById(R.id.textViewDisabilitiesTitle);
        disabilityText = (TextView)viewfinder.findViewById(R.id.textViewDisabilities);
        disabilityButton = (Button)viewfinder.findViewById(R.id.buttonDisabilities);
        occupationText = (TextView)viewfinder.findViewById(R.id.textViewDisabilityPercentage);
        saveButton = (CircularProgressButton)viewfinder.findViewById(R.id.circularProgressButtonSave);
        // These five labels take the text views of the FAB menu entries, from
        // textViewStudentProfile to textViewEditSelfTransport, the same ids that DashboardFragment
        // binds to its own fields.
        labelGuardian = (TextView)viewfinder.findViewById(R.id.textViewStudentProfile);
        labelPhone = (TextView)viewfinder.findViewById(R.id.textViewChangePassword);
        labelEmailTitle = (TextView)viewfinder.findViewById(R.id.textViewEditChildProfile);
        labelAddressTitle = (TextView)viewfinder.findViewById(R.id.textViewEditParentProfile);
        labelNotes = (TextView)viewfinder.findViewById(R.id.textViewEditSelfTransport);
        // fabMenuPanel is bound to layoutBackground but gets no click listener in this method.
        fabMenuPanel = (LinearLayout)viewfinder.findViewById(R.id.layoutBackground);
        fabOptionOne = (LinearLayout)viewfinder.findViewById(R.id.layoutStudentProfile);
        fabOptionTwo = (LinearLayout)viewfinder.findViewById(R.id.layoutChangePassword);
        fabOptionThree = (LinearLayout)viewfinder.findViewById(R.id.layoutEditChildProfile);
        fabOptionFour = (LinearLayout)viewfinder.findViewById(R.id.layoutEditParentProfile);
        fabOptionFive = (LinearLayout)viewfinder.findViewById(R.id.layoutEditSelfTransport);
        fabMenuButton = (FloatingActionButton)viewfinder.findViewById(R.id.flotingActionButtonIconMenu);
        // Each listener is attached only when its view was found, so a layout without one of these
        // ids yields no NullPointerException and leaves that control without click handling.
        if(fabMenuButton != null)
            fabMenuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // The call runs on the fragment when the click happens and ignores the clicked
                    // view.
                    toggleFabMenu();
                }

            });
        // The same layout ids route differently than in DashboardFragment: layoutStudentProfile
        // goes to navigateToDashboard, layoutChangePassword to navigateToStudentFragment,
        // layoutEditChildProfile to navigateToNotifications, layoutEditParentProfile to
        // navigateToAttendance, and layoutEditSelfTransport to navigateToFees.
        if(fabOptionOne != null)
            fabOptionOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToDashboard();
                }

            });
        if(fabOptionTwo != null)
            fabOptionTwo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToStudentFragment();
                }

            });
        if(fabOptionThree != null)
            fabOptionThree.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToNotifications();
                }

            });
        if(fabOptionFour != null)
            fabOptionFour.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToAttendance();
                }

            });
        if(fabOptionFive != null)
            fabOptionFive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    navigateToFees();
                }

            });
        // Only four headings get a toggle listener: personal, address, contact and bank.
        // headingWork, headingIdentity, headingCast and headingDisability are bound but get none
        // here.
        if(headingPersonal != null)
            headingPersonal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    togglePersonalSection();
                }

            });
        if(headingAddress != null)
            headingAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleAddressSection();
                }

            });
        if(headingContact != null)
            headingContact.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleContactSection();
                }

            });
        if(headingBank != null)
            headingBank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleBankSection();
                }

            });
        // A click on the date-of-birth text opens its picker; the anniversary text below works the
        // same way with its own picker method.
        if(dobText != null)
            dobText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showDobPicker();
                }

            });
        if(anniversaryText != null)
            anniversaryText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showAnniversaryPicker();
                }

            });
        // A CheckBox flips its checked state in performClick before it calls this click listener,
        // so applySameAsChildCast sees the new state. A setChecked call from code does not fire
        // this listener.
        if(sameAsChildCastCheck != null)
            sameAsChildCastCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    applySameAsChildCast();
                }

            });
        // The same ordering holds here: applySameAsChildAddress runs after the address box has
        // already toggled.
        if(sameAsChildAddressCheck != null)
            sameAsChildAddressCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    applySameAsChildAddress();
                }

            });
        if(disabilityButton != null)
            disabilityButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // Java keeps fields and methods in separate namespaces, so this call with
                    // parentheses resolves to the inherited method named disabilityButton, not to
                    // the Button field of the same name.
                    disabilityButton();
                }

            });
        // The upload button leads to the same showImageSourceDialog method that
        // DashboardFragment's profile image uses.
        if(imageUploadButton != null)
            imageUploadButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showImageSourceDialog();
                }

            });
        if(saveButton != null)
            saveButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // The save action reads the form fields only when the click happens, so it
                    // sees whatever the user has entered by then.
                    saveProfile();
                }

            });
        // Must stay last, because it reads the fields assigned above.
        setupViews();
    }

    /**
     * The bundle is accepted but not read; the only step here is adding this fragment to the
     * current notifier.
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
