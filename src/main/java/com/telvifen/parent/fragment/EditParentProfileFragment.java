/*
 * Lets a parent view and edit their own profile: personal details, home and work address, contact,
 * identity and bank numbers, religion, caste, disabilities and a profile photo. setupViews fills
 * the form from cached profiles, then after one second refreshes the parent profile from the
 * server and loads the religion and caste-category lists; each task writes its result back into
 * shared fields and spinners. Pincode, city and caste boxes fetch suggestions from the server as
 * the user types, through Filterable adapters that block on small AsyncTasks. Saving reads every
 * view into string fields, validates, URL-encodes and posts them, while photos go through a
 * chooser, a crop screen and a multipart upload. The isAttached flag, flipped by onResume and
 * onPause, gates most view work that follows a network call.
 */
package com.telvifen.parent.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.DelayAutoCompleteTextView;
import com.telvifen.parent.common.FormValidator;
import com.telvifen.parent.data.Auto_Cast_Data;
import com.telvifen.parent.data.Auto_City_Data;
import com.telvifen.parent.data.Auto_Pincode_Data;
import com.telvifen.parent.data.Religion_Category_Data;
import com.telvifen.parent.model.CastCategory_Model;
import com.telvifen.parent.model.ParentProfile;
import com.telvifen.parent.model.Religion_Model;
import com.telvifen.parent.model.StudentProfile;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EditParentProfileFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, ImageChooserListener {

    View rootView;

    /**
     * The labels, headings and inputs declared from here on must be bound before setupViews runs,
     * because applyTypefaces and setupAutoComplete call methods on every one of them with no null
     * check.
     */
    TextView labelPincodeTitle;
    TextView dobText;
    TextView anniversaryText;
    LinearLayout personalSection;
    LinearLayout addressSection;
    LinearLayout contactSection;
    LinearLayout bankSection;
    TextView titleText;
    TextView labelReligion;
    TextView labelCastCategory;
    TextView labelCast;
    TextView labelDisability;
    TextView labelWorkAddress;
    TextView headingPersonal;
    TextView headingAddress;
    TextView headingBank;
    EditText firstNameInput;
    EditText middleNameInput;
    TextView labelSalutation;
    TextView labelFirstName;
    TextView labelMiddleName;
    TextView labelLastName;
    TextView labelDob;
    TextView labelAnniversary;
    TextView labelGender;
    TextView labelBloodGroup;
    TextView labelAddressLine1;
    TextView labelAddressLine2;
    TextView labelLandmark;
    TextView labelCity;
    TextView labelState;
    TextView labelCountry;
    TextView labelPincode;
    TextView labelMobile;
    TextView labelEmail;
    TextView labelOccupation;
    TextView labelRelation;
    TextView labelCompany;
    TextView labelAadhar;
    TextView labelPan;
    TextView labelBankAccount;
    /**
     * Shows the cached disability names, joined with a comma and a space, as written by
     * populateFields.
     */
    TextView disabilityText;
    /**
     * populateFields fills this view from getDivyangPercentage; the occupation itself goes to
     * occupationInput.
     */
    TextView occupationText;
    TextView labelAdditionalMobile;

    /**
     * Work-address pincode box; it shares skipPincodeFilter and the pincodeId, cityId and stateId
     * fields with the home pincode box.
     */
    DelayAutoCompleteTextView workPincodeInput;
    /**
     * Each progress bar is handed to one delayed autocomplete box as its loading indicator, and
     * setupAutoComplete tints it with the primary colour.
     */
    ProgressBar cityLoader;
    ProgressBar pincodeLoader;
    ProgressBar workCityLoader;
    ProgressBar workPincodeLoader;
    ProgressBar castLoader;

    Spinner genderSpinner;
    Spinner bloodGroupSpinner;
    Spinner religionSpinner;
    Spinner categorySpinner;
    Spinner salutationSpinner;
    Button disabilityButton;
    CircularProgressButton imageUploadButton;
    CircularProgressButton saveButton;
    /**
     * Ids from the last suggestion clicked. Home and work pincode clicks and home and work city
     * clicks all write these same three fields, so the most recent click wins whichever address it
     * belonged to.
     */
    String pincodeId;
    String cityId;
    String stateId;

    //Heading Labels
    TextView headingContact;
    TextView headingWork;
    TextView headingIdentity;
    TextView headingDisability;
    TextView headingCast;


    /**
     * The panel and the five option rows are shown and hidden together by toggleFabMenu;
     * fabExpanded records which of the two states they are in.
     */
    LinearLayout fabMenuPanel;
    EditText lastNameInput;
    /**
     * Holds the relation text: populateFields fills it from getRelation and saveProfile reads it
     * back into relation.
     */
    EditText mobileInput;
    EditText emailInput;
    EditText occupationInput;
    /**
     * Parent contact number, read into mobileNumber by saveProfile and checked by validateForm.
     * setupAutoComplete disables it and no method in this class enables it again.
     */
    EditText contactNumberInput;
    EditText additionalContactInput;
    EditText addressLine1Input;
    EditText addressLine2Input;
    EditText landmarkInput;
    EditText stateInput;
    EditText countryInput;
    EditText companyInput;
    EditText workAddressLine1Input;
    EditText workAddressLine2Input;
    EditText workLandmarkInput;
    EditText workStateInput;
    EditText workCountryInput;
    EditText bankNameInput;
    EditText bankAccountInput;
    EditText nameInBankInput;
    EditText aadharInput;
    EditText panInput;
    /**
     * City box with server suggestions; choosing one also fills state and country and records
     * cityId and stateId.
     */
    DelayAutoCompleteTextView cityInput;
    DelayAutoCompleteTextView pincodeInput;
    DelayAutoCompleteTextView castInput;
    DelayAutoCompleteTextView workCityInput;
    SpinKitView loadingSpinner;
    LinearLayout fabOptionOne;
    LinearLayout fabOptionTwo;
    LinearLayout fabOptionThree;
    LinearLayout fabOptionFour;
    LinearLayout fabOptionFive;
    FloatingActionButton fabMenuButton; //Fab options
    /**
     * Both checkboxes are restored from the profile's flags in populateFields and sent back as 1
     * or 0 by saveProfile; applySameAsChildCast and applySameAsChildAddress act on their current
     * state.
     */
    CheckBox sameAsChildCastCheck;
    CheckBox sameAsChildAddressCheck;

    /**
     * Starts as the chosen original file and is replaced by the cropped file's path before
     * ImageUploadTask reads it.
     */
    String imagePath; //To hold selected image file path
    String additionalContactNumber;
    TextView labelSubtitle;
    /**
     * One calendar is shared by both date pickers: each picker opens on the date it holds and
     * every pick overwrites it, so the last date picked in either dialog seeds the next one.
     */
    Calendar calendar;
    /**
     * Captured in onCreateView; ReligionAdapter and CastCategoryAdapter take their inflater from
     * it, so they can only be built after onCreateView has run.
     */
    private Context activityContext;
    private ImageChooserManager imageChooserManager; //Helper for selecting images from gallery or camera
    private int chooserRequestCode; //Image chooser request code
    /**
     * Path returned by the chooser's choose call. It is saved in onSaveInstanceState and restored
     * in onCreateView so onActivityResult can rebuild the chooser if the fragment was recreated
     * while the gallery or camera was open.
     */
    private String pendingImagePath;

    TextView labelGuardian;
    TextView labelPhone;
    TextView labelEmailTitle;
    TextView labelAddressTitle;
    TextView labelNotes;
    /**
     * Cleared when ParentProfileLoadTask starts and set again when it ends, so refreshProfile
     * falls back to the cache instead of starting a second load. ReligionCategoryLoadTask also
     * sets it back to true when it finishes.
     */
    Boolean profileLoadIdle = true;
    /**
     * Id of the last caste suggestion clicked; the save request sends the caste text rather than
     * this id.
     */
    String castId = "";
    /**
     * Child's profile, reloaded from cache by populateFields; the same-as-child methods copy
     * caste, religion, category and address from it.
     */
    StudentProfile studentProfile = new StudentProfile();

    /**
     * Cached parent profiles, of which only index 0 is shown. ReligionCategoryLoadTask also reads
     * index 0, so with an empty list it ends in its catch block before making any selection.
     */
    private ArrayList<ParentProfile> parentProfiles = new ArrayList<ParentProfile>();
    ParentProfile parentProfile = new ParentProfile();

    Boolean fabExpanded = false; //Boolean to decide whether fab menu is expanded or not
    /**
     * Compared in toggleFabMenu to decide whether the second fab option is shown.
     */
    String packageName = "com.example.portal";
    /**
     * The string fields from here on hold form values read by saveProfile. submitProfile
     * overwrites most of them with URL-encoded copies, so after a save they hold encoded text
     * until saveProfile reads the views again.
     */
    String mobileNumber = "";
    String selectedGender = "";
    String selectedSalutation = "";
    String selectedBloodGroup = "";
    /**
     * Set only by onItemSelected from the chosen row's text and tag; choosing position 0 resets
     * both to empty.
     */
    String selectedReligion = "";
    String religionId = "";
    String selectedCategory = "";
    String categoryId = "";
    String firstName = "";
    String middleName = "";
    String lastName = "";
    String dob = "";
    String anniversaryDate = "";
    String address1 = "";
    String address2 = "";
    String landmark = "";
    String city = "";
    String state = "";
    String country = "";
    String pincode = "";
    String workAddress1 = "";
    String workAddress2 = "";
    String workLandmark = "";
    String workCity = "";
    String workState = "";
    String workCountry = "";
    String workPincode = "";
    String email = "";
    String occupation = "";
    String relation = "";
    String companyName = "";
    String aadharNumber = "";
    String panNumber = "";
    String bankAccountNumber = "";
    String bankName = "";
    String nameInBank = "";
    String cast = "";
    /**
     * 1 when the matching checkbox is ticked and 0 otherwise, computed in saveProfile just before
     * validation.
     */
    String sameAsChildCastFlag = "";
    String sameAsChildAddressFlag = "";
    /**
     * Disability names parsed from the profile. populateFields adds each new name once and never
     * removes any, and showDisabilityDialog ticks the boxes whose exact label is present.
     */
    List<String> disabilities = new ArrayList<String>();

    /**
     * The picker's month is zero-based, like Calendar.MONTH, so it is stored as given with no
     * offset.
     */
    private DatePickerDialog.OnDateSetListener dobDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    // The picked date stays in the shared calendar, so either picker opens there
                    // next time.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // dd/MM/yyyy pads day and month to two digits and turns the zero-based month
                    // into a one-based one: day 5 of month index 0 shows as 05/01/ followed by the
                    // four-digit year. The text is later sent unencoded in the DOB parameter.
                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                    dobText.setText(sdf.format((calendar.getTime())));
                }

            };
    /**
     * Same steps as the date-of-birth listener, writing into anniversaryText and through the same
     * shared calendar.
     */
    private DatePickerDialog.OnDateSetListener anniversaryDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "dd/MM/yyyy";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                    anniversaryText.setText(sdf.format((calendar.getTime())));
                }

            };
    /**
     * Last parsed pincode response. PincodeFetchTask replaces it only after an uncancelled,
     * attached, successful parse and otherwise returns it unchanged, so a failed search shows the
     * previous suggestions again.
     */
    Auto_Pincode_Data pincodeData = new Auto_Pincode_Data();
    int searchCounter = 0;
    /**
     * True from onResume to onPause, and forced true in onCreateView and on a crop result; tasks
     * check it before touching views or parsing responses.
     */
    Boolean isAttached = true;
    /**
     * A true flag makes the next non-empty filter pass of that box skip the server request and
     * clear the flag. Item clicks set it before writing the chosen text back, so that text does
     * not trigger another search. The flags start true, so the first such pass after setup is also
     * skipped.
     */
    Boolean skipPincodeFilter = true;
    Boolean skipCityFilter = true;
    Boolean skipCastFilter = true;

    /**
     * Latest pincode request, kept so the next search can cancel it before starting a new one.
     */
    PincodeFetchTask pincodeTask = null;

    Auto_City_Data cityData = new Auto_City_Data();
    CityFetchTask cityTask = null;

    Auto_Cast_Data castData = new Auto_Cast_Data();
    CastFetchTask castTask = null;

    /**
     * Spinner data for religion and caste category. When ReligionCategoryLoadTask fills them,
     * index 0 is a placeholder with id 0, the position onItemSelected treats as no choice.
     */
    ArrayList<Religion_Model> religions = new ArrayList<Religion_Model>();
    ArrayList<CastCategory_Model> castCategories = new ArrayList<CastCategory_Model>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restores the chooser path kept by onSaveInstanceState, needed when the system recreated
        // the fragment while the camera or gallery was open.
        if (savedInstanceState != null) {
            pendingImagePath = savedInstanceState.getString("pendingImagePath");
        }
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_edit_parent_profile, container, false);
        // Kept for the religion and category adapters, which are built later inside an AsyncTask
        // callback.
        activityContext = getActivity();

        // Starts both pickers on the current date until the user picks one.
        calendar = Calendar.getInstance();

        // Set again because onPause sets it false, and this view can be created again afterwards.
        isAttached = true;

        return rootView;
    }

    /**
     * Must run after the views are bound. Title and loader live in the activity's layout, so they
     * are found through getActivity. The form is filled from cache at once; only while attached is
     * a server refresh scheduled one second later, and the religion and category lists are
     * requested immediately, so populateFields and ReligionCategoryLoadTask may finish in either
     * order, which is why both try to select the saved religion and category.
     */
    void setupViews() {
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

        loadingSpinner = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loadingSpinner.setVisibility(View.GONE);

        // applyTypefaces uses titleText, so it must follow the lookup above.
        applyTypefaces();

        //Set spinner listeners
        categorySpinner.setOnItemSelectedListener(this);
        // One listener serves all five spinners; onItemSelected tells them apart by view id.
        genderSpinner.setOnItemSelectedListener(this);
        bloodGroupSpinner.setOnItemSelectedListener(this);
        religionSpinner.setOnItemSelectedListener(this);
        salutationSpinner.setOnItemSelectedListener(this);

        // Besides wiring suggestions, this locks the identity fields; populateFields below unlocks
        // those the cached profile leaves empty.
        setupAutoComplete();

        // Cached data first, so the form is not blank while the network refresh runs.
        populateFields();

        if (isAttached) {
            // The refresh goes through refreshProfile, which falls back to the cache when offline
            // or a load is already running.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshProfile();
                }
            }, 1000);

            // Runs right away, so it may finish before or after the profile refresh; whichever
            // finishes later leaves the final spinner selections.
            new ReligionCategoryLoadTask().execute();
        }


    }

    /*
   Method to set typefaces to various components
    */
    private void applyTypefaces() {
        // Headings, the page title and the buttons get the bold face; labels, inputs and
        // checkboxes get the regular one.
        labelSubtitle.setTypeface(fonts.getRegularTypeface());
        labelGuardian.setTypeface(fonts.getRegularTypeface());
        labelPhone.setTypeface(fonts.getRegularTypeface());
        labelEmailTitle.setTypeface(fonts.getRegularTypeface());
        labelAddressTitle.setTypeface(fonts.getRegularTypeface());
        labelNotes.setTypeface(fonts.getRegularTypeface());
        labelSalutation.setTypeface(fonts.getRegularTypeface());
        labelFirstName.setTypeface(fonts.getRegularTypeface());
        labelMiddleName.setTypeface(fonts.getRegularTypeface());
        labelLastName.setTypeface(fonts.getRegularTypeface());
        labelDob.setTypeface(fonts.getRegularTypeface());
        labelAnniversary.setTypeface(fonts.getRegularTypeface());
        labelGender.setTypeface(fonts.getRegularTypeface());
        labelBloodGroup.setTypeface(fonts.getRegularTypeface());
        labelAddressLine1.setTypeface(fonts.getRegularTypeface());
        labelAddressLine2.setTypeface(fonts.getRegularTypeface());
        labelLandmark.setTypeface(fonts.getRegularTypeface());
        labelCity.setTypeface(fonts.getRegularTypeface());
        labelState.setTypeface(fonts.getRegularTypeface());
        labelCountry.setTypeface(fonts.getRegularTypeface());
        labelPincode.setTypeface(fonts.getRegularTypeface());
        labelMobile.setTypeface(fonts.getRegularTypeface());
        labelEmail.setTypeface(fonts.getRegularTypeface());
        labelOccupation.setTypeface(fonts.getRegularTypeface());
        labelRelation.setTypeface(fonts.getRegularTypeface());
        labelCompany.setTypeface(fonts.getRegularTypeface());
        labelAadhar.setTypeface(fonts.getRegularTypeface());
        labelPan.setTypeface(fonts.getRegularTypeface());
        labelBankAccount.setTypeface(fonts.getRegularTypeface());
        titleText.setTypeface(fonts.getBoldTypeface());
        labelReligion.setTypeface(fonts.getRegularTypeface());
        labelCastCategory.setTypeface(fonts.getRegularTypeface());
        labelCast.setTypeface(fonts.getRegularTypeface());
        labelDisability.setTypeface(fonts.getRegularTypeface());
        labelWorkAddress.setTypeface(fonts.getRegularTypeface());
        headingPersonal.setTypeface(fonts.getBoldTypeface());
        headingAddress.setTypeface(fonts.getBoldTypeface());
        headingBank.setTypeface(fonts.getBoldTypeface());
        firstNameInput.setTypeface(fonts.getRegularTypeface());
        middleNameInput.setTypeface(fonts.getRegularTypeface());
        lastNameInput.setTypeface(fonts.getRegularTypeface());
        mobileInput.setTypeface(fonts.getRegularTypeface());
        dobText.setTypeface(fonts.getRegularTypeface());
        anniversaryText.setTypeface(fonts.getRegularTypeface());
        castInput.setTypeface(fonts.getRegularTypeface());
        emailInput.setTypeface(fonts.getRegularTypeface());
        occupationInput.setTypeface(fonts.getRegularTypeface());
        contactNumberInput.setTypeface(fonts.getRegularTypeface());
        additionalContactInput.setTypeface(fonts.getRegularTypeface());
        disabilityText.setTypeface(fonts.getRegularTypeface());
        occupationText.setTypeface(fonts.getRegularTypeface());
        labelAdditionalMobile.setTypeface(fonts.getRegularTypeface());
        labelPincodeTitle.setTypeface(fonts.getRegularTypeface());
        addressLine1Input.setTypeface(fonts.getRegularTypeface());
        addressLine2Input.setTypeface(fonts.getRegularTypeface());
        landmarkInput.setTypeface(fonts.getRegularTypeface());
        cityInput.setTypeface(fonts.getRegularTypeface());
        pincodeInput.setTypeface(fonts.getRegularTypeface());
        stateInput.setTypeface(fonts.getRegularTypeface());
        countryInput.setTypeface(fonts.getRegularTypeface());
        companyInput.setTypeface(fonts.getRegularTypeface());
        workAddressLine1Input.setTypeface(fonts.getRegularTypeface());
        workAddressLine2Input.setTypeface(fonts.getRegularTypeface());
        workLandmarkInput.setTypeface(fonts.getRegularTypeface());
        workCityInput.setTypeface(fonts.getRegularTypeface());
        workPincodeInput.setTypeface(fonts.getRegularTypeface());
        workStateInput.setTypeface(fonts.getRegularTypeface());
        workCountryInput.setTypeface(fonts.getRegularTypeface());
        bankNameInput.setTypeface(fonts.getRegularTypeface());
        bankAccountInput.setTypeface(fonts.getRegularTypeface());
        nameInBankInput.setTypeface(fonts.getRegularTypeface());
        aadharInput.setTypeface(fonts.getRegularTypeface());
        panInput.setTypeface(fonts.getRegularTypeface());
        disabilityButton.setTypeface(fonts.getBoldTypeface());
        imageUploadButton.setTypeface(fonts.getBoldTypeface());
        saveButton.setTypeface(fonts.getBoldTypeface());
        headingContact.setTypeface(fonts.getBoldTypeface());
        headingWork.setTypeface(fonts.getBoldTypeface());
        headingIdentity.setTypeface(fonts.getBoldTypeface());
        headingDisability.setTypeface(fonts.getBoldTypeface());
        headingCast.setTypeface(fonts.getBoldTypeface());
        sameAsChildCastCheck.setTypeface(fonts.getRegularTypeface());
        sameAsChildAddressCheck.setTypeface(fonts.getRegularTypeface());
    }

    /**
     * When ticked, copies the child's caste, religion and category and locks each that has a
     * value; religion and category are matched case-insensitively against the loaded lists, so
     * nothing is selected while those lists are empty. When unticked, resets both spinners to the
     * placeholder at index 0, clears the caste text and unlocks all three controls.
     */
    void applySameAsChildCast() {
        if (sameAsChildCastCheck.isChecked()) {
            castInput.setText(studentProfile.getCast());
            // Caste stays editable when the child has none.
            if (!studentProfile.getCast().equals("")) {
                castInput.setEnabled(false);
            }

            //Religion
            if (!studentProfile.getReligion().equals("") &&
                    studentProfile.getReligion().length() > 0) {
                // There is no break, so if several entries match, the last one stays selected.
                for (int i = 0; i < religions.size(); i++) {
                    if (religions.get(i).Religion.equalsIgnoreCase(studentProfile.getReligion())) {
                        religionSpinner.setSelection(i);
                        religionSpinner.setEnabled(false);
                    }
                }
            } else {
                religionSpinner.setEnabled(true);
            }

            //Caste Category
            if (!studentProfile.getCastCategory().equals("") &&
                    studentProfile.getCastCategory().length() > 0) {
                for (int i = 0; i < castCategories.size(); i++) {
                    if (castCategories.get(i).CastCategory.equalsIgnoreCase(studentProfile.getCastCategory())) {
                        categorySpinner.setSelection(i);
                        categorySpinner.setEnabled(false);
                    }
                }
            } else {
                categorySpinner.setEnabled(true);
            }
        } else {
            // Position 0 is the placeholder, so the resulting onItemSelected calls clear
            // religionId and categoryId.
            religionSpinner.setSelection(0);
            categorySpinner.setSelection(0);
            castInput.setText("");
            religionSpinner.setEnabled(true);
            castInput.setEnabled(true);
            categorySpinner.setEnabled(true);
        }
    }

    /**
     * Copies the child's address into the home-address boxes when ticked and blanks them when
     * unticked. Only the visible text changes; pincodeId, cityId and stateId keep whatever the
     * last suggestion click set.
     */
    void applySameAsChildAddress() {
        if (sameAsChildAddressCheck.isChecked()) {
            addressLine1Input.setText(studentProfile.getAddress1());
            addressLine2Input.setText(studentProfile.getAddress2());
            landmarkInput.setText(studentProfile.getLandmark());
            cityInput.setText(studentProfile.getCityName());
            pincodeInput.setText(studentProfile.getPincode());
            stateInput.setText(studentProfile.getStateName());
            countryInput.setText(studentProfile.getCountryName());
        } else {
            addressLine1Input.setText("");
            addressLine2Input.setText("");
            landmarkInput.setText("");
            cityInput.setText("");
            pincodeInput.setText("");
            stateInput.setText("");
            countryInput.setText("");
        }
    }

    /**
     * Also sets the page title and disables identity, contact, bank and date fields;
     * populateFields re-enables those the cached profile leaves empty, while salutation, names and
     * contact number stay disabled because no method here enables them.
     */
    private void setupAutoComplete() {
        titleText.setText(getString(R.string.parentProfile));

        salutationSpinner.setEnabled(false);
        firstNameInput.setEnabled(false);
        middleNameInput.setEnabled(false);
        lastNameInput.setEnabled(false);
        contactNumberInput.setEnabled(false);
        dobText.setEnabled(false);
        anniversaryText.setEnabled(false);
        mobileInput.setEnabled(false);
        castInput.setEnabled(false);
        emailInput.setEnabled(false);
        bankNameInput.setEnabled(false);
        bankAccountInput.setEnabled(false);
        aadharInput.setEnabled(false);
        panInput.setEnabled(false);

        //Start: Set up for pincode suggestions
        final PincodeAutoCompleteAdapter pincodeAdapter = new PincodeAutoCompleteAdapter(getActivity());
        // Each box gets its own adapter instance, so home and work suggestion lists never share
        // results.
        pincodeInput.setAdapter(pincodeAdapter);
        // SRC_IN recolours the indeterminate drawable with the primary colour while keeping its
        // shape.
        pincodeLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.SRC_IN);
        pincodeInput.setLoadingIndicator(pincodeLoader);

        pincodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Set before the setText calls below, so the filter pass their text change causes
                // skips the server request.
                skipPincodeFilter = true;

                // One chosen result fills pincode, city, state and country together and records
                // its three ids.
                pincodeInput.setText(pincodeAdapter.getPincodeResult(position).Pincode);
                cityInput.setText(pincodeAdapter.getPincodeResult(position).City);
                stateInput.setText(pincodeAdapter.getPincodeResult(position).State);
                countryInput.setText(pincodeAdapter.getPincodeResult(position).Country);
                pincodeId = pincodeAdapter.getPincodeResult(position).PincodeId;
                cityId = pincodeAdapter.getPincodeResult(position).CityId;
                stateId = pincodeAdapter.getPincodeResult(position).StateId;

            }
        });
        //End: Set up for pincode suggestions


        //Work address fields
        //Start: Set up for pincode suggestions
        final PincodeAutoCompleteAdapter workPincodeAdapter = new PincodeAutoCompleteAdapter(getActivity());
        workPincodeInput.setAdapter(workPincodeAdapter);
        workPincodeLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.SRC_IN);
        workPincodeInput.setLoadingIndicator(workPincodeLoader);

        workPincodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses the same flag as the home pincode box.
                skipPincodeFilter = true;

                workPincodeInput.setText(workPincodeAdapter.getPincodeResult(position).Pincode);
                workCityInput.setText(workPincodeAdapter.getPincodeResult(position).City);
                workStateInput.setText(workPincodeAdapter.getPincodeResult(position).State);
                workCountryInput.setText(workPincodeAdapter.getPincodeResult(position).Country);
                // Writes the shared id fields, replacing any ids left by a home-address choice.
                pincodeId = workPincodeAdapter.getPincodeResult(position).PincodeId;
                cityId = workPincodeAdapter.getPincodeResult(position).CityId;
                stateId = workPincodeAdapter.getPincodeResult(position).StateId;

            }
        });
        //End: Set up for pincode suggestions


        //Start: Set up for city suggestions
        cityInput.setThreshold(2);
        // City and caste suggestions start only after two characters, per the threshold set just
        // above.
        final CityAutoCompleteAdapter cityAdapter = new CityAutoCompleteAdapter(getActivity());
        cityInput.setAdapter(cityAdapter);
        cityLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        cityInput.setLoadingIndicator(cityLoader);

        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Same skip mechanism as the pincode boxes, using the city flag.
                skipCityFilter = true;

                // A city choice fills city, state and country but leaves the pincode box and
                // pincodeId untouched.
                cityInput.setText(cityAdapter.getCityResult(position).City);
                stateInput.setText(cityAdapter.getCityResult(position).State);
                countryInput.setText(cityAdapter.getCityResult(position).Country);
                cityId = cityAdapter.getCityResult(position).CityId;
                stateId = cityAdapter.getCityResult(position).StateId;
            }
        });
        //End: Set up for city suggestions

        //Work address fields
        //Start: Set up for city suggestions
        workCityInput.setThreshold(2);
        final CityAutoCompleteAdapter workCityAdapter = new CityAutoCompleteAdapter(getActivity());
        workCityInput.setAdapter(workCityAdapter);
        workCityLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        workCityInput.setLoadingIndicator(workCityLoader);

        workCityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Work city clicks share skipCityFilter and the id fields with the home city box.
                skipCityFilter = true;

                workCityInput.setText(workCityAdapter.getCityResult(position).City);
                workStateInput.setText(workCityAdapter.getCityResult(position).State);
                workCountryInput.setText(workCityAdapter.getCityResult(position).Country);
                cityId = workCityAdapter.getCityResult(position).CityId;
                stateId = workCityAdapter.getCityResult(position).StateId;
            }
        });
        //End: Set up for city suggestions


        //Start: Set up for cast suggestions
        castInput.setThreshold(2);
        // Caste suggestions are fetched per board, since CastFetchTask sends the session's board
        // id with the keyword.
        final CastAutoCompleteAdapter castAdapter = new CastAutoCompleteAdapter(getActivity());
        castInput.setAdapter(castAdapter);
        castLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary),
                android.graphics.PorterDuff.Mode.SRC_IN);
        castInput.setLoadingIndicator(castLoader);

        castInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Stops the caste text written below from starting a new search.
                skipCastFilter = true;

                castInput.setText(castAdapter.getCastResult(position).Cast);
                // castId is kept only here; the save request sends the caste text instead.
                castId = castAdapter.getCastResult(position).CastId;
            }
        });
        //End: Set up for cast suggestions
    }

    /**
     * Entry point for changing the photo: hides the keyboard, then offers gallery or camera when a
     * connection exists, or only shows a toast when offline. The Cancel button has an empty
     * handler; the dialog closes on any button.
     */
    public void showImageSourceDialog() {
        // The keyboard can be hidden only through a focused view's window token, hence the focus
        // check.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        if (networkMonitor.isConnected()) {

            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            // The title is the attachment string upper-cased in the default locale.
            alert.setTitle(getString(R.string.attachment).toString().toUpperCase());
            alert.setMessage(getString(R.string.photoSelectionMessgae));

            // Gallery is the positive button and camera the negative one; both hand over to an
            // ImageChooserManager built for that request code.
            alert.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    openGallery();
                }
            });

            alert.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    openCamera();
                }
            });

            alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });

            alert.show();

        } else
            messages.showToast(getString(R.string.no_network));
    }

    //Method to open gallery and allow to select an image
    private void openGallery() {
        // Request code for picking an image from the gallery
        chooserRequestCode = 291;
        // The same code is stored in chooserRequestCode; the result comes back through
        // onActivityResult, which forwards it to this manager's submit.
        imageChooserManager = new ImageChooserManager(this, 291, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // The returned path is kept for rebuilding the manager after recreation. Failures are
            // only printed, so the user sees no message.
            pendingImagePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Method to open camera to capture and allow to select an image
    private void openCamera() {
        // Request code for capturing an image with the camera
        chooserRequestCode = 294;
        // Same flow as openGallery, with the camera request code.
        imageChooserManager = new ImageChooserManager(this, 294, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            pendingImagePath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        // Callback reached through the manager's submit; the original file goes to the crop screen
        // rather than straight to the upload.
        Log.d(getClass().getName(), "onImageChosen: " + chosenImage.getFilePathOriginal());

        imagePath = chosenImage.getFilePathOriginal();

        // Passing this fragment makes the crop result arrive in this fragment's onActivityResult
        // under the crop request code, which then starts ImageUploadTask.
        CropImage.activity(Uri.fromFile(new File(imagePath))).start(getContext(), this);
    }

    @Override
    public void onError(final String message) {
        // Posted to the UI thread so the toast can be shown whichever thread the chooser calls
        // back on.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages images) {
        //Do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getName(), "" + requestCode);
        // Clears a global debug flag on every activity result, before any branch runs.
        ApiConstants.debugMode = false;
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every request code are ignored.
        if (resultCode == android.app.Activity.RESULT_OK) {
            // 203: crop image request
            if (requestCode == 203) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // A fragment receives activity results before onResume, so onPause has left
                    // isAttached false; forcing it true lets the upload start.
                    isAttached = true;
                    try {
                        if (isAttached) {

                            Uri resultUri = result.getUri();
                            if (resultUri != null) {
                                // The upload reads the cropped file's path, replacing the original
                                // path stored by onImageChosen.
                                imagePath = resultUri.getPath();
                                Log.e("selectedImagePath", "" + imagePath);

                                if (isAttached)
                                    new ImageUploadTask().execute();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == 204) {
                    // 204: crop error result
                    result.getError();
                }
                // Crop results stop here so they never reach the chooser.
                return;
            }
            // Null when the fragment was recreated while the chooser's activity was open; the
            // manager is rebuilt from the returned request code and the saved path before it is
            // given the result.
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(this, requestCode, true);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(pendingImagePath);
            }
            // submit ends in onImageChosen or onError on this fragment.
            imageChooserManager.submit(requestCode, data);

        }
    }

    /**
     * Uploads the file at imagePath as the profile photo. The session ids and encoded GUId are
     * sent both formatted into the query string and as multipart fields, and the response's
     * Message is shown as a toast.
     */
    private class ImageUploadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onImageUploaded(result);
        }

        @Override
        protected void onPreExecute() {
            // Views are touched only while attached; the upload itself runs either way.
            if (isAttached) {
                loadingSpinner.setVisibility(View.VISIBLE);
                if (imageUploadButton != null)
                    imageUploadButton.startAnimation();
            }
            super.onPreExecute();
        }

        protected String uploadImage(String... params) {
            // Names and values are parallel lists: the value at each index belongs to the name at
            // the same index.
            ArrayList<String> paramNames = new ArrayList<String>();
            ArrayList<String> paramValues = new ArrayList<String>();

            paramNames.add("BoardId");
            paramValues.add(session.getBoardId());

            paramNames.add("ParentId");
            paramValues.add(session.getParentId());

            paramNames.add("StudentId");
            paramValues.add(session.getStudentId());

            paramNames.add("GUId");
            // GUId goes through apiClient.encode, here and in the formatted query string alike.
            paramValues.add(apiClient.encode(session.getGuid()));


            // imagePath is the only file attached.
            return apiClient.uploadMultipart(ApiConstants.parentProfilePhotoUrl,
                    String.format(ApiConstants.parentProfilePhotoParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            apiClient.encode(session.getGuid())
                    ),
                    new String[]{imagePath},
                    paramNames, paramValues);
        }


        /**
         * Runs on the UI thread. A null result only stops the animation and the loader, with no
         * message; unreadable JSON is printed and ignored.
         */
        protected void onImageUploaded(String result) {
            super.onPostExecute(result);

            if (isAttached) {
                if (imageUploadButton != null)
                    imageUploadButton.revertAnimation();
                loadingSpinner.setVisibility(View.GONE);

                if (result != null) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        if (isAttached)
                            messages.showToast("" + resultObj.getString("Message"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads every view into the string fields, maps the salutation and blood-group placeholder at
     * position 0 to empty, turns both checkboxes into 1 or 0, then validates. Gender, religion id
     * and category id are not read here; they come from onItemSelected. Only a validateForm result
     * of the string true starts ProfileSubmitTask.
     */
    public void saveProfile() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        if (networkMonitor.isConnected()) {

            firstName = firstNameInput.getText().toString();
            middleName = middleNameInput.getText().toString();
            lastName = lastNameInput.getText().toString();
            dob = dobText.getText().toString();
            // The contact box feeds mobileNumber, which validateForm checks.
            mobileNumber = contactNumberInput.getText().toString();
            additionalContactNumber = additionalContactInput.getText().toString();
            anniversaryDate = anniversaryText.getText().toString();
            address1 = addressLine1Input.getText().toString();
            address2 = addressLine2Input.getText().toString();
            landmark = landmarkInput.getText().toString();
            city = cityInput.getText().toString();
            state = stateInput.getText().toString();
            country = countryInput.getText().toString();
            pincode = pincodeInput.getText().toString();
            companyName = companyInput.getText().toString();
            workAddress1 = workAddressLine1Input.getText().toString();
            workAddress2 = workAddressLine2Input.getText().toString();
            workLandmark = workLandmarkInput.getText().toString();
            workCity = workCityInput.getText().toString();
            workState = workStateInput.getText().toString();
            workCountry = workCountryInput.getText().toString();
            workPincode = workPincodeInput.getText().toString();
            email = emailInput.getText().toString();
            occupation = occupationInput.getText().toString();
            // Relation comes from mobileInput, the box populateFields fills with the profile's
            // relation.
            relation = mobileInput.getText().toString();
            aadharNumber = aadharInput.getText().toString();
            panNumber = panInput.getText().toString();
            bankAccountNumber = bankAccountInput.getText().toString();
            bankName = bankNameInput.getText().toString();
            nameInBank = nameInBankInput.getText().toString();
            cast = castInput.getText().toString();
            // Position 0 of each array counts as no choice, so it is sent as empty text.
            selectedSalutation = salutationSpinner.getSelectedItemPosition() > 0
                    ? salutationSpinner.getSelectedItem().toString() : "";
            selectedBloodGroup = bloodGroupSpinner.getSelectedItemPosition() > 0
                    ? bloodGroupSpinner.getSelectedItem().toString() : "";

            if (sameAsChildCastCheck.isChecked())
                sameAsChildCastFlag = "1";
            else
                sameAsChildCastFlag = "0";

            if (sameAsChildAddressCheck.isChecked())
                sameAsChildAddressFlag = "1";
            else
                sameAsChildAddressFlag = "0";

            // validateForm reads the fields just assigned, so it must run after the reads above.
            String validationResult = validateForm();
            if (validationResult.equalsIgnoreCase("true")) {
                // The button animation is started again in the task's onPreExecute.
                saveButton.startAnimation();
                new ProfileSubmitTask().execute();
            } else
                messages.showToast(validationResult);

        } else
            messages.showToast(getString(R.string.no_network));
    }

    /*
    Method used to submit the save profile request to API
     */
    private class ProfileSubmitTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return submitProfile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onProfileSubmitted(result);
        }

        @Override
        protected void onPreExecute() {
            if (isAttached) {
                saveButton.startAnimation();
                loadingSpinner.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        /**
         * Runs on the background thread. Each text field is URL-encoded in place, so a space
         * becomes a plus sign and an ampersand becomes %26; dob, anniversaryDate, selectedGender,
         * both flags and the session ids pass as they are. Every value is then sent twice,
         * formatted into the update query string and as a multipart field, with no files attached.
         */
        protected String submitProfile(String... params) {

            try {
                selectedSalutation = URLEncoder.encode(selectedSalutation, "UTF-8");
                firstName = URLEncoder.encode(firstName, "UTF-8");
                middleName = URLEncoder.encode(middleName, "UTF-8");
                lastName = URLEncoder.encode(lastName, "UTF-8");
                selectedBloodGroup = URLEncoder.encode(selectedBloodGroup, "UTF-8");
                address1 = URLEncoder.encode(address1, "UTF-8");
                address2 = URLEncoder.encode(address2, "UTF-8");
                landmark = URLEncoder.encode(landmark, "UTF-8");
                city = URLEncoder.encode(city, "UTF-8");
                state = URLEncoder.encode(state, "UTF-8");
                country = URLEncoder.encode(country, "UTF-8");
                pincode = URLEncoder.encode(pincode, "UTF-8");
                workAddress1 = URLEncoder.encode(workAddress1, "UTF-8");
                workAddress2 = URLEncoder.encode(workAddress2, "UTF-8");
                workLandmark = URLEncoder.encode(workLandmark, "UTF-8");
                workCity = URLEncoder.encode(workCity, "UTF-8");
                workState = URLEncoder.encode(workState, "UTF-8");
                workCountry = URLEncoder.encode(workCountry, "UTF-8");
                workPincode = URLEncoder.encode(workPincode, "UTF-8");
                email = URLEncoder.encode(email, "UTF-8");
                occupation = URLEncoder.encode(occupation, "UTF-8");
                relation = URLEncoder.encode(relation, "UTF-8");
                companyName = URLEncoder.encode(companyName, "UTF-8");
                aadharNumber = URLEncoder.encode(aadharNumber, "UTF-8");
                panNumber = URLEncoder.encode(panNumber, "UTF-8");
                bankAccountNumber = URLEncoder.encode(bankAccountNumber, "UTF-8");
                bankName = URLEncoder.encode(bankName, "UTF-8");
                nameInBank = URLEncoder.encode(nameInBank, "UTF-8");
                religionId = URLEncoder.encode(religionId, "UTF-8");
                categoryId = URLEncoder.encode(categoryId, "UTF-8");
                cast = URLEncoder.encode(cast, "UTF-8");
                additionalContactNumber = URLEncoder.encode(additionalContactNumber, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Parallel lists again: each value lines up with the name added just before it.
            ArrayList<String> paramNames = new ArrayList<String>();
            ArrayList<String> paramValues = new ArrayList<String>();

            paramNames.add("BoardId");
            paramValues.add(session.getBoardId());

            paramNames.add("ParentId");
            paramValues.add(session.getParentId());

            paramNames.add("StudentId");
            paramValues.add(session.getStudentId());

            paramNames.add("Salutation");
            paramValues.add(selectedSalutation);

            paramNames.add("FirstName");
            paramValues.add(firstName);

            paramNames.add("MiddleName");
            paramValues.add(middleName);

            paramNames.add("LastName");
            paramValues.add(lastName);

            // Date text goes out in the day/month/year form produced by the pickers and
            // convertDateFormat.
            paramNames.add("DOB");
            paramValues.add(dob);

            paramNames.add("AnniversaryDate");
            paramValues.add(anniversaryDate);

            // selectedGender is set by onItemSelected from the chosen row's text, or empty for the
            // placeholder.
            paramNames.add("Gender");
            paramValues.add(selectedGender);

            paramNames.add("BloodGroup");
            paramValues.add(selectedBloodGroup);

            paramNames.add("Address1");
            paramValues.add(address1);

            paramNames.add("Address2");
            paramValues.add(address2);

            paramNames.add("Landmark");
            paramValues.add(landmark);

            paramNames.add("City");
            paramValues.add(city);

            paramNames.add("State");
            paramValues.add(state);

            paramNames.add("Country");
            paramValues.add(country);

            paramNames.add("Pincode");
            paramValues.add(pincode);

            paramNames.add("WLAddress1");
            paramValues.add(workAddress1);

            paramNames.add("WLAddress2");
            paramValues.add(workAddress2);

            paramNames.add("WLLandmark");
            paramValues.add(workLandmark);

            paramNames.add("WLCity");
            paramValues.add(workCity);

            paramNames.add("WLState");
            paramValues.add(workState);

            paramNames.add("WLCountry");
            paramValues.add(workCountry);

            paramNames.add("WLPincode");
            paramValues.add(workPincode);

            paramNames.add("EmailId");
            paramValues.add(email);

            paramNames.add("Occupation");
            paramValues.add(occupation);

            // Relation was read from mobileInput in saveProfile.
            paramNames.add("Relation");
            paramValues.add(relation);

            paramNames.add("CompanyName");
            paramValues.add(companyName);

            paramNames.add("AdharCardNumber");
            paramValues.add(aadharNumber);

            paramNames.add("PanCardNumber");
            paramValues.add(panNumber);

            paramNames.add("BankAccountNumber");
            paramValues.add(bankAccountNumber);

            paramNames.add("BankName");
            paramValues.add(bankName);

            paramNames.add("NameInBank");
            paramValues.add(nameInBank);

            // Both ids come from the spinner rows' tags; the placeholder row clears them to empty.
            paramNames.add("ReligionId");
            paramValues.add(religionId);

            paramNames.add("CastCategoryId");
            paramValues.add(categoryId);

            paramNames.add("Cast");
            paramValues.add(cast);

            paramNames.add("SameAsChildForCast");
            paramValues.add(sameAsChildCastFlag);

            paramNames.add("SameAsChildForAddress");
            paramValues.add(sameAsChildAddressFlag);

            paramNames.add("AdditionalContactNumber");
            paramValues.add(additionalContactNumber);

            // GUId is encoded by apiClient.encode rather than URLEncoder, the same way in the
            // query string below.
            paramNames.add("GUId");
            paramValues.add(apiClient.encode(session.getGuid()));


            // The format string must accept these arguments in exactly this order; they are the
            // same encoded values as the multipart fields.
            return apiClient.uploadMultipart(ApiConstants.parentProfilePageUrl,
                    String.format(ApiConstants.updateParentProfileParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            selectedSalutation,
                            firstName,
                            middleName,
                            lastName,
                            dob,
                            anniversaryDate,
                            selectedGender,
                            selectedBloodGroup,
                            address1,
                            address2,
                            landmark,
                            city,
                            state,
                            country,
                            pincode,
                            workAddress1,
                            workAddress2,
                            workLandmark,
                            workCity,
                            workState,
                            workCountry,
                            workPincode,
                            email,
                            occupation,
                            relation,
                            companyName,
                            aadharNumber,
                            panNumber,
                            bankAccountNumber,
                            bankName,
                            nameInBank,
                            religionId,
                            categoryId,
                            cast,
                            sameAsChildCastFlag,
                            sameAsChildAddressFlag,
                            additionalContactNumber,
                            apiClient.encode(session.getGuid())
                    ),
                    new String[]{},
                    paramNames, paramValues);
        }

        protected void onProfileSubmitted(String result) {
            super.onPostExecute(result);

            // The spinner is hidden first, so it is hidden even when the JSON cannot be read. A
            // response without "Message" or "Success" is logged and the save button is reset.
            try {
                loadingSpinner.setVisibility(View.GONE);

                if (result != null) {
                    JSONObject resultObj = new JSONObject(result);
                    messages.showToast("" + resultObj.getString("Message"));

                    if (resultObj.getBoolean("Success")) {
                        saveButton.doneLoadingAnimation(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark),
                                BitmapFactory.decodeResource(
                                        getResources(),
                                        R.drawable.ic_done_white
                                )
                        );

                        // The one-second delay leaves the done animation visible before the
                        // dashboard replaces this screen; the null check covers the fragment
                        // having been detached in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                                DashboardFragment objFragment = new DashboardFragment();
                                if (objFragment != null) {
                                    transaction.setCustomAnimations(
                                            R.anim.slide_from_right, R.anim.slide_to_left
                                    );

                                    // Added to the back stack, so Back returns to this form.
                                    transaction.replace(R.id.container, objFragment, "MainActivity").addToBackStack("MainActivity");
                                    transaction.commit();
                                }
                            }
                        }, 1000);
                    } else {
                        saveButton.revertAnimation();
                    }

                } else {
                    saveButton.revertAnimation();
                }
            } catch (Exception e) {
                e.printStackTrace();
                saveButton.revertAnimation();
            }
        }
    }

    /**
     * Returns the literal string true when the form passes, otherwise the message to show. Email
     * and mobile errors return at once, a missing name only sets result, and the additional-number
     * check can overwrite it. For example, an empty first name with a bad additional number yields
     * the additional-number message, and an empty first name with a bad email yields the email
     * message.
     */
    public String validateForm() {

        String result = "true";

        // Only the empty string counts as missing; a name made of spaces passes.
        if (firstName.equalsIgnoreCase("")) {
            result = getString(R.string.pleaseEnterFirstName);
        } else if (lastName.equalsIgnoreCase("")) {
            result = getString(R.string.pleaseEnterLastName);
        }

        if (email.length() > 0)
            if (!FormValidator.isValidEmail((CharSequence) email)) {
                return getString(R.string.pleaseEnterValidEmailId);
            }

        // A number fails only when isValidPhone rejects it and its length is not ten, so any
        // ten-character string passes; a five-digit number that isValidPhone rejects fails. An
        // empty number is not checked.
        if (mobileNumber.length() > 0)
            if (!FormValidator.isValidPhone((CharSequence) mobileNumber)
                    && mobileNumber.length() != 10) {
                return getString(R.string.pleaseEnterValidMobileNumber);
            }

        // Sets result instead of returning, so this message overrides a missing-name message.
        if (additionalContactNumber.length() > 0)
            if (!FormValidator.isValidPhone((CharSequence) additionalContactNumber)
                    && additionalContactNumber.length() != 10) {
                result = getString(R.string.pleaseEnterValidAdditionalMobileNumber);
            }

        return result;
    }

    /**
     * Collapsing hides the panel and all five options and restores the menu icon. Expanding shows
     * options one, three and five, keeps four hidden, and shows two only when packageName equals
     * the fixed string compared below.
     */
    void toggleFabMenu() {
        if (fabExpanded) {
            fabExpanded = false;
            fabMenuPanel.setVisibility(View.GONE);
            fabOptionOne.setVisibility(View.GONE);
            fabOptionTwo.setVisibility(View.GONE);
            fabOptionThree.setVisibility(View.GONE);
            fabOptionFour.setVisibility(View.GONE);
            fabOptionFive.setVisibility(View.GONE);
            fabMenuButton.setImageResource(R.drawable.ic_fab_option);
        } else {
            fabExpanded = true;
            fabMenuPanel.setVisibility(View.VISIBLE);
            if ("com.example.campus.parent".equals(packageName)) {
                fabOptionTwo.setVisibility(View.VISIBLE);
            } else {
                fabOptionTwo.setVisibility(View.GONE);
            }
            fabOptionOne.setVisibility(View.VISIBLE);
            fabOptionThree.setVisibility(View.VISIBLE);
            fabOptionFour.setVisibility(View.GONE);
            fabOptionFive.setVisibility(View.VISIBLE);
            fabMenuButton.setImageResource(R.drawable.ic_fab_close);
        }
    }

    /**
     * Each navigate method clears fabExpanded and replaces the container with a new fragment,
     * tagged and added to the back stack under the same name, with a slide animation. This one
     * opens DashboardFragment.
     */
    void navigateToDashboard() {
        fabExpanded = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        DashboardFragment objFragment = new DashboardFragment();
        if (objFragment != null) {
            transaction.setCustomAnimations(
                    R.anim.slide_from_right, R.anim.slide_to_left
            );

            transaction.replace(R.id.container, objFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens TeacherChangePasswordFragment with the same transaction pattern.
     */
    void navigateToStudentFragment() {
        fabExpanded = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        TeacherChangePasswordFragment objFragment = new TeacherChangePasswordFragment();
        if (objFragment != null) {
            transaction.setCustomAnimations(
                    R.anim.slide_from_right, R.anim.slide_to_left
            );

            transaction.replace(R.id.container, objFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens EditStudentProfileFragment_ with the same transaction pattern.
     */
    void navigateToNotifications() {
        fabExpanded = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        EditStudentProfileFragment_ objFragment = new EditStudentProfileFragment_();
        if (objFragment != null) {
            transaction.setCustomAnimations(
                    R.anim.slide_from_right, R.anim.slide_to_left
            );

            transaction.replace(R.id.container, objFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens EditParentProfileFragment_ with the same transaction pattern.
     */
    void navigateToAttendance() {
        fabExpanded = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        EditParentProfileFragment_ objFragment = new EditParentProfileFragment_();
        if (objFragment != null) {
            transaction.setCustomAnimations(
                    R.anim.slide_from_right, R.anim.slide_to_left
            );

            transaction.replace(R.id.container, objFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens VehicleDetailsFragment with the same transaction pattern.
     */
    void navigateToFees() {
        fabExpanded = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        VehicleDetailsFragment objFragment = new VehicleDetailsFragment();
        if (objFragment != null) {
            transaction.setCustomAnimations(
                    R.anim.slide_from_right, R.anim.slide_to_left
            );

            transaction.replace(R.id.container, objFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Click hook for the disability button; it only opens the dialog.
     */
    public void disabilityButton() {
        showDisabilityDialog();
    }

    /**
     * Each section toggle flips between VISIBLE and GONE; an INVISIBLE section counts as hidden
     * and becomes VISIBLE.
     */
    void togglePersonalSection() {
        if (personalSection.getVisibility() == View.VISIBLE)
            personalSection.setVisibility(View.GONE);
        else
            personalSection.setVisibility(View.VISIBLE);
    }

    void toggleAddressSection() {
        if (addressSection.getVisibility() == View.VISIBLE)
            addressSection.setVisibility(View.GONE);
        else
            addressSection.setVisibility(View.VISIBLE);
    }

    void toggleContactSection() {
        if (contactSection.getVisibility() == View.VISIBLE)
            contactSection.setVisibility(View.GONE);
        else
            contactSection.setVisibility(View.VISIBLE);
    }

    void toggleBankSection() {
        if (bankSection.getVisibility() == View.VISIBLE)
            bankSection.setVisibility(View.GONE);
        else
            bankSection.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by all five spinners. Position 0 is the placeholder: it clears the stored value and
     * unlocks the spinner. Any other choice stores the row text and, for gender, blood group,
     * category and religion, disables the spinner so it cannot be changed again; salutation stays
     * editable. It also runs for selections made in code, such as those in populateFields and the
     * same-as-child method.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        switch (parent.getId()) {
            case R.id.spinnerSaluation:

                if (salutationSpinner.getSelectedItemPosition() != 0) {
                    // view may be null; the stored value is then left as it was.
                    TextView tv_saluatation = (TextView) view;
                    if (tv_saluatation != null) {
                        selectedSalutation = tv_saluatation.getText().toString();
                        Log.e("stSalutation", selectedSalutation + "");
                    }
                } else {
                    selectedSalutation = "";
                }
                break;

            case R.id.spinnerGender:

                if (genderSpinner.getSelectedItemPosition() != 0) {
                    genderSpinner.setEnabled(false);
                    TextView tv_gender = (TextView) view;
                    if (tv_gender != null) {
                        selectedGender = tv_gender.getText().toString();
                        Log.e("stGender", selectedGender + "");
                    }
                } else {
                    genderSpinner.setEnabled(true);
                    selectedGender = "";
                }
                break;

            case R.id.spinnerBloodGroup:

                if (bloodGroupSpinner.getSelectedItemPosition() != 0) {
                    bloodGroupSpinner.setEnabled(false);
                    TextView tv_bloodGroup = (TextView) view;
                    if (tv_bloodGroup != null) {
                        selectedBloodGroup = tv_bloodGroup.getText().toString();
                        Log.e("stBlood", selectedBloodGroup + "");
                    }
                } else {
                    bloodGroupSpinner.setEnabled(true);
                    selectedBloodGroup = "";
                }
                break;

            case R.id.spinnerCategory:

                if (categorySpinner.getSelectedItemPosition() != 0) {
                    categorySpinner.setEnabled(false);
                    TextView tv_category = (TextView) view;
                    if (tv_category != null) {
                        selectedCategory = tv_category.getText().toString();
                        // The id comes from the tag CastCategoryAdapter puts on each row.
                        categoryId = tv_category.getTag().toString();
                        Log.e("stCategory", selectedCategory + "");
                    }
                } else {
                    categorySpinner.setEnabled(true);
                    selectedCategory = "";
                    categoryId = "";
                }
                break;

            case R.id.spinnerRiligion:

                if (religionSpinner.getSelectedItemPosition() != 0) {
                    religionSpinner.setEnabled(false);
                    TextView tv_religion = (TextView) view;
                    if (tv_religion != null) {
                        selectedReligion = tv_religion.getText().toString();
                        // The id comes from the tag ReligionAdapter puts on each row.
                        religionId = tv_religion.getTag().toString();
                        Log.e("stReligion", selectedReligion + "");
                    }
                } else {
                    religionSpinner.setEnabled(true);
                    selectedReligion = "";
                    religionId = "";
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /*
    Method to display disability dialog
     */
    public void showDisabilityDialog() {
        // A new dialog is built on every call, so boxes start unticked and reflect only the
        // disabilities list.
        Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.divyang_dialog);
        dialog.setTitle("Disabilities");

        dialog.show();

        CheckBox chkPhysicalDisability = (CheckBox) dialog.findViewById(R.id.chk_Physical_Disa);
        CheckBox chkVisualDisability = (CheckBox) dialog.findViewById(R.id.chk_Visual_Disa);
        CheckBox chkHearingDisability = (CheckBox) dialog.findViewById(R.id.chk_Hearing_Disa);
        CheckBox chkMentalHealthDisability = (CheckBox) dialog.findViewById(R.id.chk_Mental_Disa);
        CheckBox chkIntellectualDisability = (CheckBox) dialog.findViewById(R.id.chk_Intelle_Disa);
        CheckBox chkLearningDisability = (CheckBox) dialog.findViewById(R.id.chk_Learing_Disa);


        // The loop repeats the same six checks once per entry, so an empty list ticks no box and a
        // non-empty one ticks the same boxes as a single pass would.
        for (int i = 0; i < disabilities.size(); i++) {

            if (disabilities.contains("Physical Disabilites")) {
                chkPhysicalDisability.setChecked(true);
            }

            if (disabilities.contains("Visual Disabilites")) {
                chkVisualDisability.setChecked(true);
            }

            if (disabilities.contains("Hearing Disabilites")) {
                chkHearingDisability.setChecked(true);
            }

            if (disabilities.contains("Mental Health Disabilites")) {
                chkMentalHealthDisability.setChecked(true);
            }

            if (disabilities.contains("Intellectual Disabilites")) {
                chkIntellectualDisability.setChecked(true);
            }

            if (disabilities.contains("Learning Disabilites")) {
                chkLearningDisability.setChecked(true);
            }

        }
    }

    /**
     * Hides the keyboard, then opens a picker on the shared calendar's date with today as the
     * latest allowed date. The dialog itself is the listener for both buttons, and its positive
     * button is what delivers onDateSet to dobDateSetListener.
     */
    public void showDobPicker() {
        if (getActivity().getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Opens on calendar's date, which is today until a date is picked in either picker.
        DatePickerDialog dp = new DatePickerDialog(
                getActivity(), R.style.DialogThemeDates,
                dobDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Future dates cannot be chosen.
        dp.getDatePicker().setMaxDate(new java.util.Date().getTime());
        dp.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dp);
        dp.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dp);
        dp.show();
    }

    /**
     * Same as showDobPicker, delivering to anniversaryDateSetListener instead.
     */
    public void showAnniversaryPicker() {
        if (getActivity().getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        DatePickerDialog dp = new DatePickerDialog(getActivity(), R.style.DialogThemeDates,
                anniversaryDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dp.getDatePicker().setMaxDate(new java.util.Date().getTime());
        dp.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dp);
        dp.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dp);
        dp.show();
    }


    /**
     * One pincode search, started by fetchPincodeSuggestions and awaited with get. It returns the
     * freshly parsed response, or the previous pincodeData when cancelled, detached or failing.
     */
    public class PincodeFetchTask extends AsyncTask<String, String, Auto_Pincode_Data> {
        long startTime;

        @Override
        protected Auto_Pincode_Data doInBackground(String... params) {
            return fetchPincodes(params);
        }

        @Override
        protected void onPostExecute(Auto_Pincode_Data result) {
            onPincodesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        String rawResult = "";

        protected Auto_Pincode_Data fetchPincodes(String... params) {

            try {
                // The request runs even when detached; only the parsing below checks isAttached.
                rawResult = apiClient.post(
                        ApiConstants.pincodeUrl,
                        String.format(ApiConstants.pincodeParams,
                                params[0]
                        )
                );

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                Log.e("obj_Result", "" + rawResult);

                // A search superseded by a newer one returns the previous data instead of its own
                // response.
                if (isCancelled()) {
                    Log.e("cancle", "cancl");
                    return pincodeData;
                }

                // Parsing replaces the shared field, so the next failed search falls back to this
                // response.
                if (isAttached)
                    pincodeData = gson.fromJson(rawResult, Auto_Pincode_Data.class);

            } catch (Exception e) {
                // Network or JSON errors leave pincodeData unchanged.
                e.printStackTrace();
                Log.e("e_b_e", "most eerr");
            }

            return pincodeData;

        }

        /**
         * The result reaches fetchPincodeSuggestions through get, so nothing more is done with it
         * here.
         */
        protected void onPincodesLoaded(Auto_Pincode_Data pincodeData) {
            super.onPostExecute(pincodeData);
        }
    }

    /**
     * Called from the filter's worker thread. Cancels the previous task, starts a new one and
     * blocks on get until it ends, so each filter pass waits for its own request. When detached,
     * or when get throws, it returns the last stored pincodeData without a request.
     */
    private Auto_Pincode_Data fetchPincodeSuggestions(Context context, String searchKey) {
        Auto_Pincode_Data results;

        try {
            // While paused no task is started at all.
            if (isAttached) {
                if (pincodeTask != null) {
                    pincodeTask.cancel(true);
                    Log.e("hay c", "hey c");
                }
                pincodeTask = new PincodeFetchTask();

                // execute returns the task itself, and get waits for the value doInBackground
                // returns.
                results = pincodeTask.execute(searchKey).get();
            } else
                results = pincodeData;


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "heeeey  errtroo");
            results = pincodeData;
        }

        return results;
    }

    /**
     * The results field changes only in publishResults; getCount and getPincodeResult index into
     * results.Result, so they rely on a response having been published first.
     */
    public class PincodeAutoCompleteAdapter extends BaseAdapter implements Filterable {
        Auto_Pincode_Data results;
        private Context context;

        @Override
        public Object getItem(int index) {
            return getPincodeResult(index);
        }

        public PincodeAutoCompleteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return results.Result.size();
        }

        public Auto_Pincode_Data.Result getPincodeResult(int position) {
            return results.Result.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; only the label text changes.
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autotextview_item, parent, false);
            }

            TextView array;
            array = (TextView) convertView.findViewById(R.id.customerNameLabel);
            array.setText(getPincodeResult(position).Pincode);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Null or empty text makes no request and returns zero results.
                    if (constraint != null && constraint.length() > 0) {

                        // When any of the three conditions fails the flag is cleared, so a pass
                        // skipped for being offline or detached also uses up a pending skip.
                        if (isAttached && !skipPincodeFilter && networkMonitor.isConnected()) {
                            Auto_Pincode_Data pincodes =
                                    fetchPincodeSuggestions(context, constraint.toString());

                            // Assign the data to the FilterResults
                            filterResults.values = pincodes;
                            // count is the number of suggestions; publishResults uses it to decide
                            // whether to replace the list.
                            filterResults.count = pincodes.Result.size();
                        } else
                            skipPincodeFilter = false;

                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With no suggestions the previous list is kept and the adapter is only marked
                    // invalid.
                    if (results != null && results.count > 0) {
                        PincodeAutoCompleteAdapter.this.results = (Auto_Pincode_Data) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Same as PincodeFetchTask for cities, except the request itself is skipped while detached,
     * not only the parsing.
     */
    public class CityFetchTask extends AsyncTask<String, String, Auto_City_Data> {
        long startTime;

        @Override
        protected Auto_City_Data doInBackground(String... params) {
            return fetchCities(params);
        }

        @Override
        protected void onPostExecute(Auto_City_Data result) {
            onCitiesLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        String rawResult = "";

        protected Auto_City_Data fetchCities(String... params) {

            try {
                // While detached no request is sent, and the previous cityData is returned.
                if (isAttached) {
                    rawResult = apiClient.post(
                            ApiConstants.cityUrl,
                            String.format(ApiConstants.cityParams,
                                    params[0]
                            )
                    );

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    Log.e("obj_Result", "" + rawResult);

                    if (isCancelled()) {
                        Log.e("cancle", "cancl");
                        return cityData;
                    }

                    if (isAttached)
                        cityData = gson.fromJson(rawResult.toString(), Auto_City_Data.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e_b_e", "most eerr");
            }

            return cityData;

        }

        protected void onCitiesLoaded(Auto_City_Data cityData) {
            super.onPostExecute(cityData);
        }
    }

    /**
     * Same cancel, start and wait steps as fetchPincodeSuggestions, over cityTask and cityData.
     */
    private Auto_City_Data fetchCitySuggestions(Context context, String searchKey) {
        Auto_City_Data results;

        try {
            if (isAttached) {
                if (cityTask != null) {
                    cityTask.cancel(true);
                }
                cityTask = new CityFetchTask();

                results = cityTask.execute(searchKey).get();
            } else
                results = cityData;


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "heeeey  errtroo");
            results = cityData;
        }

        return results;
    }

    /**
     * Same as the pincode adapter, showing city names and returning city entries with their ids.
     */
    public class CityAutoCompleteAdapter extends BaseAdapter implements Filterable {
        Auto_City_Data results;
        private Context context;

        @Override
        public Object getItem(int index) {
            return getCityResult(index);
        }

        public CityAutoCompleteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return results.Result.size();
        }

        public Auto_City_Data.Result getCityResult(int position) {
            return results.Result.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autotextview_item, parent, false);
            }

            TextView array;
            array = (TextView) convertView.findViewById(R.id.customerNameLabel);
            array.setText(getCityResult(position).City);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length() > 0) {

                        if (isAttached && !skipCityFilter && networkMonitor.isConnected()) {

                            Auto_City_Data pincodes =
                                    fetchCitySuggestions(context, constraint.toString());

                            // Assign the data to the FilterResults
                            filterResults.values = pincodes;
                            filterResults.count = pincodes.Result.size();
                        } else
                            skipCityFilter = false;

                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        CityAutoCompleteAdapter.this.results = (Auto_City_Data) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    /**
     * Re-arms view updates after onPause cleared the flag.
     */
    @Override
    public void onResume() {
        super.onResume();

        isAttached = true;
    }

    /**
     * Tasks finishing while paused see false and skip their view work.
     */
    @Override
    public void onPause() {
        super.onPause();

        isAttached = false;
    }

    /**
     * Keeps the chooser path across recreation; onCreateView reads it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pendingImagePath", pendingImagePath);
    }

    /**
     * Starts a server load only when online, idle and attached; otherwise refills the form from
     * cache. For example, a second call while a load is running takes the else branch and shows
     * the cached copy.
     */
    private void refreshProfile() {
        if (networkMonitor.isConnected()) {
            if (profileLoadIdle && isAttached) {
                profileLoadIdle = false;
                new ParentProfileLoadTask().execute();
            } else {
                //Populate from database
                populateFields();
            }
        } else {
            populateFields();
        }

    }

    /**
     * Reloads the child and parent profiles from cache and writes the first parent profile into
     * every box, spinner and checkbox. Empty values clear a box; relation, email, bank details,
     * aadhar and PAN numbers, caste, dates, gender, blood group, religion and category lock their
     * control when present and unlock it when empty. Any exception, such as a null value from a
     * getter, stops the rest of the fill with earlier boxes already set.
     */
    private void populateFields() {
        try {

            studentProfile = cache.loadStudentProfile();

            parentProfiles = cache.getParentProfiles();

            Log.e("parentProfiles", parentProfiles.size() + "");

            // Nothing is written when the cache holds no parent profile or the fragment is paused.
            if (parentProfiles.size() > 0 && isAttached) {
                if (!parentProfiles.get(0).getParentFirstName().equals("")) {
                    firstNameInput.setText(parentProfiles.get(0).getParentFirstName());
                } else {
                    firstNameInput.setText("");
                }
                if (!parentProfiles.get(0).getParentMiddleName().equals("")) {
                    middleNameInput.setText(parentProfiles.get(0).getParentMiddleName());
                } else {
                    middleNameInput.setText("");
                }
                if (!parentProfiles.get(0).getParentLastName().equals("")) {
                    lastNameInput.setText(parentProfiles.get(0).getParentLastName());
                } else {
                    lastNameInput.setText("");
                }

                // A value of only spaces counts as empty here, while most other fields check only
                // for the empty string.
                if (!parentProfiles.get(0).getRelation().equals("") &&
                        parentProfiles.get(0).getRelation().trim().length() > 0) {
                    mobileInput.setText(parentProfiles.get(0).getRelation());
                    mobileInput.setEnabled(false);
                } else {
                    mobileInput.setText("");
                    mobileInput.setEnabled(true);
                }
                if (!parentProfiles.get(0).getParentEmailId().equals("") &&
                        parentProfiles.get(0).getParentEmailId().trim().length() > 0) {
                    emailInput.setText(parentProfiles.get(0).getParentEmailId());
                    emailInput.setEnabled(false);
                } else {
                    emailInput.setText("");
                    emailInput.setEnabled(true);
                }
                if (!parentProfiles.get(0).getParentOccupation().equals("")) {
                    occupationInput.setText(parentProfiles.get(0).getParentOccupation());
                } else {
                    occupationInput.setText("");
                }

                if (!parentProfiles.get(0).getParentContactNumber().equals("")) {
                    contactNumberInput.setText(parentProfiles.get(0).getParentContactNumber());
                } else {
                    contactNumberInput.setText("");
                }

                // A null additional number leaves the box untouched rather than clearing it.
                if (parentProfiles.get(0).getParentAdditionalContactNumber() != null) {
                    if (!parentProfiles.get(0).getParentAdditionalContactNumber().equals("")) {
                        additionalContactInput.setText(parentProfiles.get(0).getParentAdditionalContactNumber());
                    } else {
                        additionalContactInput.setText("");
                    }
                }

                if (!parentProfiles.get(0).getDivyangPercentage().equals("")) {
                    occupationText.setText(parentProfiles.get(0).getDivyangPercentage());
                } else {
                    occupationText.setText("");
                }
                if (!parentProfiles.get(0).getAddress1().equals("")) {
                    addressLine1Input.setText(parentProfiles.get(0).getAddress1());
                } else {
                    addressLine1Input.setText("");
                }
                if (!parentProfiles.get(0).getAddress2().equals("")) {
                    addressLine2Input.setText(parentProfiles.get(0).getAddress2());
                } else {
                    addressLine2Input.setText("");
                }
                if (!parentProfiles.get(0).getLandmark().equals("")) {
                    landmarkInput.setText(parentProfiles.get(0).getLandmark());
                } else {
                    landmarkInput.setText("");
                }
                if (!parentProfiles.get(0).getCityName().equals("")) {
                    cityInput.setText(parentProfiles.get(0).getCityName());
                } else {
                    cityInput.setText("");
                }
                if (!parentProfiles.get(0).getPincode().equals("")) {
                    pincodeInput.setText(parentProfiles.get(0).getPincode());
                } else {
                    pincodeInput.setText("");
                }
                if (!parentProfiles.get(0).getStateName().equals("")) {
                    stateInput.setText(parentProfiles.get(0).getStateName());
                } else {
                    stateInput.setText("");
                }
                if (!parentProfiles.get(0).getCountryName().equals("")) {
                    countryInput.setText(parentProfiles.get(0).getCountryName());
                } else {
                    countryInput.setText("");
                }
                if (!parentProfiles.get(0).getWLAddress1().equals("")) {
                    workAddressLine1Input.setText(parentProfiles.get(0).getWLAddress1());
                } else {
                    workAddressLine1Input.setText("");
                }
                if (!parentProfiles.get(0).getWLAddress2().equals("")) {
                    workAddressLine2Input.setText(parentProfiles.get(0).getWLAddress2());
                } else {
                    workAddressLine2Input.setText("");
                }
                if (!parentProfiles.get(0).getWLLandmark().equals("")) {
                    workLandmarkInput.setText(parentProfiles.get(0).getWLLandmark());
                } else {
                    workLandmarkInput.setText("");
                }
                if (!parentProfiles.get(0).getWLCityName().equals("")) {
                    workCityInput.setText(parentProfiles.get(0).getWLCityName());
                } else {
                    workCityInput.setText("");
                }
                if (!parentProfiles.get(0).getWLPincode().equals("")) {
                    workPincodeInput.setText(parentProfiles.get(0).getWLPincode());
                } else {
                    workPincodeInput.setText("");
                }
                if (!parentProfiles.get(0).getWLStateName().equals("")) {
                    workStateInput.setText(parentProfiles.get(0).getWLStateName());
                } else {
                    workStateInput.setText("");
                }
                if (!parentProfiles.get(0).getWLCountryName().equals("")) {
                    workCountryInput.setText(parentProfiles.get(0).getWLCountryName());
                } else {
                    workCountryInput.setText("");
                }
                if (!parentProfiles.get(0).getBankName().equals("")) {
                    bankNameInput.setText(parentProfiles.get(0).getBankName());
                    bankNameInput.setEnabled(false);
                } else {
                    bankNameInput.setText("");
                    bankNameInput.setEnabled(true);
                }
                if (!parentProfiles.get(0).getBankAccountNumber().equals("")) {
                    bankAccountInput.setText(parentProfiles.get(0).getBankAccountNumber());
                    bankAccountInput.setEnabled(false);
                } else {
                    bankAccountInput.setText("");
                    bankAccountInput.setEnabled(true);
                }
                if (!parentProfiles.get(0).getNameInBank().equals("")) {
                    nameInBankInput.setText(parentProfiles.get(0).getNameInBank());
                    nameInBankInput.setEnabled(false);
                } else {
                    nameInBankInput.setText("");
                    nameInBankInput.setEnabled(true);
                }
                if (!parentProfiles.get(0).getCompanyName().equals("")) {
                    companyInput.setText(parentProfiles.get(0).getCompanyName());
                } else {
                    companyInput.setText("");
                }
                if (!parentProfiles.get(0).getAdharCardNumber().equals("")) {
                    aadharInput.setText(parentProfiles.get(0).getAdharCardNumber());
                    aadharInput.setEnabled(false);
                } else {
                    aadharInput.setText("");
                    aadharInput.setEnabled(true);
                }
                if (!parentProfiles.get(0).getPanCardNumber().equals("")) {
                    panInput.setText(parentProfiles.get(0).getPanCardNumber());
                    panInput.setEnabled(false);
                } else {
                    panInput.setText("");
                    panInput.setEnabled(true);
                }

                if (!parentProfiles.get(0).getCast().equals("") &&
                        parentProfiles.get(0).getCast().trim().length() > 0) {
                    castInput.setText(parentProfiles.get(0).getCast());
                    castInput.setEnabled(false);
                } else {
                    castInput.setText("");
                    castInput.setEnabled(true);
                }

                // Values of four characters or fewer are treated as no date; longer ones go
                // through convertDateFormat, which yields empty text when parsing fails.
                if (!parentProfiles.get(0).getParentDateOfBirth().equalsIgnoreCase("")
                        && parentProfiles.get(0).getParentDateOfBirth().length() > 4) {
                    dobText.setText(convertDateFormat(parentProfiles.get(0).getParentDateOfBirth()) + "");
                    dobText.setEnabled(false);
                } else {
                    dobText.setText("");
                    dobText.setEnabled(true);
                }

                if (!parentProfiles.get(0).getParentAnniversaryDate().equalsIgnoreCase("")
                        && parentProfiles.get(0).getParentAnniversaryDate().length() > 4) {
                    anniversaryText.setText(convertDateFormat(parentProfiles.get(0).getParentAnniversaryDate()) + "");
                    anniversaryText.setEnabled(false);
                } else {
                    anniversaryText.setText("");
                    anniversaryText.setEnabled(true);
                }

                //Populate salutation
                List saluatationList = Arrays.asList(getResources().getStringArray(R.array.salutation));
                // Adapters are rebuilt from the string arrays on every call; onItemSelected treats
                // index 0 of each array as no choice.
                ArrayAdapter<String> saluatationAdapter =
                        new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, saluatationList);
                saluatationAdapter.setDropDownViewResource(R.layout.listitem_spinner);
                salutationSpinner.setAdapter(saluatationAdapter);

                if (!parentProfiles.get(0).getParentSalutation().equals("")) {
                    // Exact, case-sensitive match; an unknown salutation leaves the new adapter's
                    // default selection.
                    int spinnerPosition = saluatationList.indexOf(parentProfiles.get(0).getParentSalutation());
                    if (spinnerPosition >= 0) {
                        salutationSpinner.setSelection(spinnerPosition);
                    }
                } else {
                    salutationSpinner.setSelection(0);
                }

                //Populate gender spinner
                List gendersList = Arrays.asList(getResources().getStringArray(R.array.genders));
                ArrayAdapter<String> gendersAdapter =
                        new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, gendersList);
                gendersAdapter.setDropDownViewResource(R.layout.listitem_spinner);
                genderSpinner.setAdapter(gendersAdapter);

                if (!parentProfiles.get(0).getParentGender().equals("") &&
                        parentProfiles.get(0).getParentGender().length() > 0) {
                    // Gender matches case-insensitively, unlike salutation and blood group; with
                    // no break, the last match stays selected.
                    for (int i = 0; i < gendersList.size(); i++) {
                        if (((String) gendersList.get(i)).equalsIgnoreCase(parentProfiles.get(0).getParentGender())) {
                            genderSpinner.setSelection(i);
                            genderSpinner.setEnabled(false);
                        }
                    }
                } else {
                    genderSpinner.setSelection(0);
                    genderSpinner.setEnabled(true);
                }

                //Populate bloodgroup spinner
                List bloodGroupsList = Arrays.asList(getResources().getStringArray(R.array.bloodGroups));
                ArrayAdapter<String> bloodGroupsAdapter =
                        new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, bloodGroupsList);
                bloodGroupsAdapter.setDropDownViewResource(R.layout.listitem_spinner);
                bloodGroupSpinner.setAdapter(bloodGroupsAdapter);

                if (!parentProfiles.get(0).getParentBloodGroup().equals("") &&
                        parentProfiles.get(0).getParentBloodGroup().length() > 0) {
                    // Exact, case-sensitive lookup in the blood-group array.
                    int spinnerPosition =
                            bloodGroupsList.indexOf(parentProfiles.get(0).getParentBloodGroup());
                    // An unknown blood group leaves the spinner unlocked at its default.
                    if (spinnerPosition >= 0) {
                        Log.w("Gender", "" + spinnerPosition);
                        bloodGroupSpinner.setSelection(spinnerPosition);
                        bloodGroupSpinner.setEnabled(false);
                    }
                } else {
                    bloodGroupSpinner.setSelection(0);
                    bloodGroupSpinner.setEnabled(true);
                }

                //Populate disability
                if (!parentProfiles.get(0).getDivyang().equalsIgnoreCase("")
                        && !parentProfiles.get(0).getDivyang().equalsIgnoreCase("nil")
                        && parentProfiles.get(0).getDivyang().length() != 0) {
                    // Only a value other than empty or nil is split on commas. For example A,B
                    // becomes the entries A and B and is shown as A, B; spaces around each entry
                    // are kept.
                    String[] disability = parentProfiles.get(0).getDivyang().toString().trim().split(",");
                    String divyangNames = parentProfiles.get(0).getDivyang().toString().trim().replace(",", ", ");

                    disabilityText.setText(divyangNames + "");

                    // disabilities is never cleared, so names from earlier fills stay; duplicates
                    // are skipped.
                    for (int i = 0; i < disability.length; i++) {
                        if (!disabilities.contains(disability[i]))
                            disabilities.add(disability[i]);
                    }
                }

                //Populate sameaschild for caste check
                if (parentProfiles.get(0).getSameAsChildForCast().equals("1")) {
                    // Only the exact string 1 ticks either same-as-child box.
                    sameAsChildCastCheck.setChecked(true);
                } else {
                    sameAsChildCastCheck.setChecked(false);
                }

                //Populate sameaschild for address check
                if (parentProfiles.get(0).getSameAsChildForAddress().equals("1")) {
                    sameAsChildAddressCheck.setChecked(true);
                } else {
                    sameAsChildAddressCheck.setChecked(false);
                }

                // Religion and category rely on the lists from ReligionCategoryLoadTask; while
                // those are empty nothing is selected or locked here, and that task selects them
                // once it loads.
                if (isAttached) {
                    //Populate religion
                    if (!parentProfiles.get(0).getReligion().equals("") &&
                            parentProfiles.get(0).getReligion().length() > 0) {
                        for (int i = 0; i < religions.size(); i++) {
                            if (religions.get(i).Religion.equalsIgnoreCase(parentProfiles.get(0).getReligion())) {
                                religionSpinner.setSelection(i);
                                religionSpinner.setEnabled(false);
                            }
                        }
                    } else {
                        religionSpinner.setSelection(0);
                        religionSpinner.setEnabled(true);
                    }

                    //Populate category
                    if (!parentProfiles.get(0).getCastCategory().equals("") &&
                            parentProfiles.get(0).getCastCategory().length() > 0) {
                        for (int i = 0; i < castCategories.size(); i++) {
                            if (castCategories.get(i).CastCategory.equalsIgnoreCase(parentProfiles.get(0).getCastCategory())) {
                                categorySpinner.setSelection(i);
                                categorySpinner.setEnabled(false);
                            }
                        }
                    } else {
                        categorySpinner.setSelection(0);
                        categorySpinner.setEnabled(true);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the parent profile, passing the stored sync date for ParentProfile; on success it
     * saves the profile to cache and refills the form from there. onPreExecute shows the loader
     * only while attached.
     */
    private class ParentProfileLoadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            return fetchParentProfile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onParentProfileLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            if (isAttached) {
                loadingSpinner.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Session ids, the last sync date and the encoded GUId fill the format string in this
         * order.
         */
        protected String fetchParentProfile(String... params) {
            return apiClient.post(ApiConstants.parentProfileUrl,
                    String.format(
                            ApiConstants.parentProfileParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            cache.getSyncDate("ParentProfile"),
                            apiClient.encode(session.getGuid())
                    )
            );
        }

        protected void onParentProfileLoaded(String result) {
            try {
                loadingSpinner.setVisibility(View.GONE);

                // An empty result skips parsing but still marks the load idle.
                if (!result.equalsIgnoreCase("")) {
                    JSONObject resultObj = new JSONObject(result);

                    // The profile is saved to cache first and then shown through
                    // populateFields, so the form is filled from the stored copy, not from the
                    // response.
                    if (resultObj.getBoolean("Success")) {
                        ParentProfile parentProfile = new Gson().fromJson(
                                resultObj.getString("Result"),
                                ParentProfile.class
                        );

                        // The new SyncDateTime is stored with the profile, so the next request
                        // sends it as the sync date.
                        cache.saveParentProfile(parentProfile, resultObj.getString("SyncDateTime"));

                        if (isAttached)
                            populateFields();


                    } else if (resultObj.getString("Message").equals("Logout")) {
                        // A zero delay still defers the logout to a later turn of the main thread,
                        // after this callback returns.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                session.logout();
                                Intent i = new Intent(getActivity(), LoginActivity_.class);
                                startActivity(i);
                                getActivity().finish();
                            }
                        }, 0);
                    } else if (resultObj.getString("Message").equals("Access Denied")) {

                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached after success, any failure message or a JSON error, so refreshProfile can
            // start another load.
            profileLoadIdle = true;
        }
    }


    /**
     * Same as CityFetchTask for caste names; the request also carries the session's board id.
     */
    public class CastFetchTask extends AsyncTask<String, String, Auto_Cast_Data> {
        long startTime;

        @Override
        protected Auto_Cast_Data doInBackground(String... params) {
            return fetchCastList(params);
        }

        @Override
        protected void onPostExecute(Auto_Cast_Data result) {
            onCastListLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        String rawResult = "";

        protected Auto_Cast_Data fetchCastList(String... params) {

            try {
                if (isAttached) {
                    // No request is sent while detached, and the previous castData is returned.
                    rawResult = apiClient.post(
                            ApiConstants.castUrl,
                            String.format(ApiConstants.castParams,
                                    session.getBoardId(), //BoardId
                                    params[0] //Keyword
                            )
                    );

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    Log.e("obj_Result", "" + rawResult);

                    if (isCancelled()) {
                        Log.e("cancle", "cancl");
                        return castData;
                    }

                    if (isAttached)
                        castData = gson.fromJson(rawResult.toString(), Auto_Cast_Data.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e_b_e", "most eerr");
            }

            return castData;

        }

        protected void onCastListLoaded(Auto_Cast_Data castData) {
            super.onPostExecute(castData);
        }
    }

    /**
     * Same cancel, start and wait steps as fetchPincodeSuggestions, over castTask and castData.
     */
    private Auto_Cast_Data fetchCastSuggestions(Context context, String searchKey) {
        Auto_Cast_Data results;

        try {
            if (isAttached) {
                if (castTask != null) {
                    castTask.cancel(true);
                }
                castTask = new CastFetchTask();

                results = castTask.execute(searchKey).get();
            } else
                results = castData;


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "heeeey  errtroo");
            results = castData;
        }

        return results;
    }

    /**
     * Same as the pincode adapter, showing caste names; the click handler in setupAutoComplete
     * reads CastId from the chosen entry.
     */
    public class CastAutoCompleteAdapter extends BaseAdapter implements Filterable {
        Auto_Cast_Data results;
        private Context context;

        @Override
        public Object getItem(int index) {
            return getCastResult(index);
        }

        public CastAutoCompleteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return results.Result.size();
        }

        public Auto_Cast_Data.Result getCastResult(int position) {
            return results.Result.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autotextview_item, parent, false);
            }

            TextView array;
            array = (TextView) convertView.findViewById(R.id.customerNameLabel);
            array.setText(getCastResult(position).Cast);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length() > 0) {

                        if (isAttached && !skipCastFilter && networkMonitor.isConnected()) {
                            Auto_Cast_Data pincodes =
                                    fetchCastSuggestions(context, constraint.toString());

                            // Assign the data to the FilterResults
                            filterResults.values = pincodes;
                            filterResults.count = pincodes.Result.size();
                        } else
                            skipCastFilter = false;

                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        CastAutoCompleteAdapter.this.results = (Auto_Cast_Data) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }


    /**
     * Spinner adapter over religions. getItem returns the position itself, so the spinner's
     * selected item is an index, and each row carries the religion id as its tag, which
     * onItemSelected reads.
     */
    public class ReligionAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ReligionAdapter() {
            inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return religions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, ignoring convertView; BaseAdapter's dropdown
            // view falls back to getView, so dropdown rows carry the same tag.
            View vi = inflater.inflate(R.layout.item_spin, null);
            TextView txt_category = (TextView) vi.findViewById(R.id.tv_spinner);

            txt_category.setText(religions.get(position).getReligion());
            txt_category.setTag(religions.get(position).getReligionId());

            txt_category.setTypeface(fonts.getRegularTypeface());

            return vi;
        }
    }

    /**
     * Same as ReligionAdapter over castCategories, tagging each row with its category id.
     */
    public class CastCategoryAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public CastCategoryAdapter() {
            inflater = (LayoutInflater) activityContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return castCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = inflater.inflate(R.layout.item_spin, null);
            TextView txt_category = (TextView) vi.findViewById(R.id.tv_spinner);

            txt_category.setText(castCategories.get(position).getCastCategory());
            txt_category.setTag(castCategories.get(position).getCastCategoryId());

            txt_category.setTypeface(fonts.getRegularTypeface());

            return vi;
        }
    }

    /**
     * Turns yyyy-MM-dd text into dd/MM/yyyy and returns empty text when parsing fails. parse reads
     * from the start of the string and may stop before its end, so a value with a trailing time
     * part still converts.
     */
    public String convertDateFormat(String dateString) {
        String newFormat = "";
        try {
            //Date string is received in yyyy-MM-dd format and shown in dd/MM/yyyy format
            String inputFormat = "yyyy-MM-dd";
            String outputFormat = "dd/MM/yyyy";
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat(inputFormat, Locale.ENGLISH);
            Date date = dateFormat.parse(dateString);
            // The English locale keeps the output digits and pattern handling the same on every
            // device.
            dateFormat = new SimpleDateFormat(outputFormat, Locale.ENGLISH);

            newFormat = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return newFormat;
    }

    //Api call to fetch religion and category list
    private class ReligionCategoryLoadTask extends AsyncTask<String, String, String> {
        /**
         * Replaced by the parsed response; Success is compared as a string, not a boolean.
         */
        Religion_Category_Data categoryData = new Religion_Category_Data();

        @Override
        protected String doInBackground(String... params) {
            return fetchReligionCategories(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onReligionCategoriesLoaded(result);
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Needs no session values; the parameter string is the fixed empty one.
         */
        protected String fetchReligionCategories(String... params) {
            return apiClient.post(
                    ApiConstants.religionCastUrl,
                    String.format(
                            ApiConstants.emptyParams
                    )
            );
        }

        /**
         * Rebuilds both lists with a placeholder at index 0 carrying id 0, appends server entries
         * when Success is true, sets new adapters and selects the saved religion and category. The
         * lists are cleared even when detached, and then stay empty. It also sets profileLoadIdle
         * back to true.
         */
        protected void onReligionCategoriesLoaded(String result) {
            try {

                religions.clear();
                castCategories.clear();

                // Spinners are touched only while attached.
                if (isAttached) {
                    CastCategory_Model castCategoryModel = new CastCategory_Model();
                    castCategoryModel.setCastCategory(getString(R.string.selectCategory));
                    castCategoryModel.setCastCategoryId("0");

                    castCategories.add(castCategoryModel);

                    Religion_Model religionModel = new Religion_Model();
                    religionModel.setReligion(getString(R.string.selectReligion));
                    religionModel.setReligionId("0");

                    religions.add(religionModel);

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    categoryData = gson.fromJson(result.toString(), Religion_Category_Data.class);

                    // Any other Success value leaves only the placeholders, so the spinners show
                    // just the prompt.
                    if (categoryData != null && categoryData.Success.equalsIgnoreCase("true")) {
                        for (int i = 0; i < categoryData.ResultReligion.size(); i++) {
                            Religion_Model religionModel1 = new Religion_Model();
                            religionModel1.setReligion(categoryData.ResultReligion.get(i).Religion);
                            religionModel1.setReligionId(categoryData.ResultReligion.get(i).ReligionId);
                            religions.add(religionModel1);
                        }

                        for (int i = 0; i < categoryData.ResultCastCategory.size(); i++) {
                            CastCategory_Model castCategoryModel1 = new CastCategory_Model();
                            castCategoryModel1.setCastCategory(categoryData.ResultCastCategory.get(i).CastCategory);
                            castCategoryModel1.setCastCategoryId(categoryData.ResultCastCategory.get(i).CastCategoryId);
                            castCategories.add(castCategoryModel1);
                        }
                    }

                    //Populate religion and category spinners
                    religionSpinner.setAdapter(new ReligionAdapter());
                    categorySpinner.setAdapter(new CastCategoryAdapter());

                    // Reads the first cached parent profile; an empty cache throws here and the
                    // catch skips both selections.
                    if (!parentProfiles.get(0).getReligion().equals("")) {

                        for (int i = 0; i < religions.size(); i++) {

                            // Case-insensitive match with no break, so the last matching entry
                            // wins; unlike populateFields, the spinner is not locked here.
                            if (religions.get(i).getReligion().equalsIgnoreCase(parentProfiles.get(0).getReligion())) {
                                religionSpinner.setSelection(i);
                            }
                        }
                    }

                    if (!parentProfiles.get(0).getCastCategory().equals("")) {

                        for (int i = 0; i < castCategories.size(); i++) {

                            if (castCategories.get(i).getCastCategory().equalsIgnoreCase(parentProfiles.get(0).getCastCategory())) {
                                categorySpinner.setSelection(i);
                            }
                        }
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after an exception, so a failed list load never blocks a later profile
            // refresh.
            profileLoadIdle = true;
        }
    }
}
