/*
 * Shows a student's profile as a form and uploads the edited values. Cached values fill the
 * inputs, and many inputs lock once they hold a value. initViews drives setup: it styles the
 * views, wires the spinner listeners and three autocomplete inputs (pincode, city and cast) that
 * query the server, fills the form from the cache, and starts a task that loads the religion and
 * category choices. The form values sit in shared string fields that the listeners and
 * submitProfile write and that ProfileSubmitTask reads on a background thread. A floating menu
 * replaces the activity's container with other screens, and initViews must run only after every
 * view field is bound.
 */
package com.telvifen.parent.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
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

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.DelayAutoCompleteTextView;
import com.telvifen.parent.common.MaskedEditText;
import com.telvifen.parent.data.Auto_Cast_Data;
import com.telvifen.parent.data.Auto_City_Data;
import com.telvifen.parent.data.Auto_Pincode_Data;
import com.telvifen.parent.data.Religion_Category_Data;
import com.telvifen.parent.model.CastCategory_Model;
import com.telvifen.parent.model.Religion_Model;
import com.telvifen.parent.model.StudentProfile;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Serves as the selection listener only for the religion, category and gender spinners, telling
 * them apart by view id in onItemSelected; the blood group and food spinners get their own
 * anonymous listeners in setupAutocompleteAndSpinners.
 */
public class EditStudentProfileFragment extends BaseFragment implements
        AdapterView.OnItemSelectedListener{

    /**
     * Inflated in onCreateView without attaching to the container, which the fragment framework
     * adds itself.
     */
    View rootView;

    /**
     * Suggestions come from CastAutoAdapter; picking one fills the text and castId, but
     * submitProfile reads the typed text back into castName, and that text is what gets sent.
     */
    DelayAutoCompleteTextView castInput;
    EditText addressLine1Input;
    EditText addressLine2Input;
    EditText landmarkInput;
    /**
     * Picking a suggestion from CityAutoAdapter also fills state and country and records cityId
     * and stateId.
     */
    DelayAutoCompleteTextView cityInput;
    /**
     * Picking a suggestion from PincodeAutoAdapter fills city, state and country too, so one pick
     * completes the address tail.
     */
    DelayAutoCompleteTextView pincodeInput;
    /**
     * Disabled in setupAutocompleteAndSpinners, so its text changes only through a pincode or city
     * pick or the cached profile.
     */
    EditText stateInput;
    EditText countryInput;
    EditText adharInput;
    EditText panInput;
    EditText bankNameInput;
    EditText bankAccountInput;
    /**
     * Holds the cached subjects as one comma-and-space separated string; showSubjectsDialog lists
     * the same subjects from subjectList.
     */
    TextView subjectsInput;
    /**
     * Shows the cached house club value and is disabled in loadProfileIntoForm whether or not a
     * value exists.
     */
    TextView infoLabel6;
    TextView hostelInput;
    /**
     * startAnimation runs both in submitProfile and in ProfileSubmitTask.onPreExecute;
     * handleSubmitResult ends the animation with doneLoadingAnimation on success or
     * revertAnimation otherwise.
     */
    CircularProgressButton submitButton;
    /**
     * Tinted with the primary colour and handed to pincodeInput as its loading indicator;
     * cityLoader and castLoader play the same role for their inputs.
     */
    ProgressBar pincodeLoader;
    ProgressBar cityLoader;
    ProgressBar castLoader;
    Spinner religionSpinner;
    Spinner categorySpinner;
    Spinner genderSpinner;
    Spinner bloodGroupSpinner;
    Spinner foodSpinner;
    /**
     * Shows the cached disability names joined by comma and space; the matching list for the
     * dialog is kept in disabilities.
     */
    TextView disabilitiesText;

    TextView infoLabel1;
    TextView infoLabel2;
    TextView infoLabel3;
    TextView infoLabel4;
    /**
     * Holds the date as dd/MM/yyyy, whether it comes from formatDate or dateSetListener, and
     * submitProfile sends that text unchanged as DOB.
     */
    TextView dobInput;
    /**
     * Despite the field name, loadProfileIntoForm writes the cached joining date here, and
     * setupAutocompleteAndSpinners disables it.
     */
    EditText nameInput;
    TextView infoLabel7;
    TextView infoLabel8;
    TextView infoLabel9;
    TextView infoLabel10;
    TextView infoLabel11;
    TextView infoLabel12;
    TextView infoLabel13;
    TextView infoLabel14;
    TextView infoLabel15;
    TextView infoLabel16;
    TextView infoLabel17;
    TextView infoLabel18;
    TextView infoLabel19;
    TextView infoLabel20;
    TextView infoLabel21;
    TextView infoLabel22;
    TextView infoLabel23;
    TextView infoLabel24;
    TextView infoLabel25;
    TextView infoLabel26;
    TextView infoLabel27;
    TextView infoLabel28;
    TextView infoLabel29;

    /**
     * loadProfileIntoForm sets its mask to "###" before any cached height is written; the text is
     * sent as Height with the fixed unit in heightUnit.
     */
    MaskedEditText heightInput;
    MaskedEditText weightInput;
    TextView infoLabel33;

    AppCompatTextView headerText;
    Button actionButton;
    LinearLayout sectionLayout1;
    LinearLayout sectionLayout2;
    LinearLayout sectionLayout3;
    LinearLayout sectionLayout4;
    TextView infoLabel32;
    TextView infoLabel34;
    TextView infoLabel35;
    TextView infoLabel36;
    TextView infoLabel37;
    /**
     * An activity-level loader found in initViews, hidden at start, shown while the profile upload
     * runs and hidden again in handleSubmitResult.
     */
    SpinKitView loadingView;

    /**
     * Set only by pincode or city suggestion picks; a city pick overwrites cityId and stateId but
     * leaves pincodeId as it was.
     */
    String pincodeId,cityId,stateId;
    /**
     * Created anew each time showDatePicker runs; dateSetListener writes into it, so a date can be
     * set only after showDatePicker has created it.
     */
    Calendar calendar;
    TextView pageTitleView;
    /**
     * The activity captured in onCreateView; ReligionAdapter, CategoryAdapter and the subject
     * checkboxes build their views from it, so it is null before onCreateView runs.
     */
    private Context context6;
    TextView infoLabel30;
    TextView infoLabel31;
    /**
     * Option rows of the floating menu; toggleFabMenu decides which of the six rows are visible.
     */
    LinearLayout fabOptionLayout1;
    LinearLayout fabOptionLayout2;
    LinearLayout fabOptionLayout3;
    LinearLayout fabOptionLayout4;
    LinearLayout fabOptionLayout5;
    LinearLayout fabOptionLayout6;
    FloatingActionButton fabMain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the form layout and stores the activity for the adapters; the views are wired
     * later, in initViews.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       rootView = inflater.inflate(R.layout.fragment_edit_student_profile, container, false);
        context6 = getActivity();
        return rootView;
    }

    /**
     * Must run after every view field is bound and after the activity's layout holds the page
     * title and loader views, because each line dereferences them. Listeners are registered before
     * the spinners get adapters in loadProfileIntoForm, so the selections that setAdapter and
     * setSelection cause reach them. The religion task starts last because its callback reads the
     * studentProfile that loadProfileIntoForm assigns.
     */
    void initViews(){
        pageTitleView =(TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loadingView = (SpinKitView)getActivity().findViewById(R.id.spinKitLoader);
        loadingView.setVisibility(View.GONE);
        /*Fonts*/
        applyTypefaces();
        religionSpinner.setOnItemSelectedListener(this);
        categorySpinner.setOnItemSelectedListener(this);
        genderSpinner.setOnItemSelectedListener(this);
        setupAutocompleteAndSpinners();
        loadProfileIntoForm();
        // Runs asynchronously; its result is applied on the main thread in onPostExecute, after
        // this method has returned.
        new ReligionFetchTask().execute(new String[0]);
    }

    /**
     * Each of the four toggles treats any state other than VISIBLE, including INVISIBLE, as
     * hidden, so the first call on an INVISIBLE section shows it.
     */
    void toggleSection1(){
        if(sectionLayout1.getVisibility()== View.VISIBLE){
            sectionLayout1.setVisibility(View.GONE);
        }else{
            sectionLayout1.setVisibility(View.VISIBLE);
        }
    }
    void toggleSection2(){
        if(sectionLayout2.getVisibility()== View.VISIBLE){
            sectionLayout2.setVisibility(View.GONE);
        }else{
            sectionLayout2.setVisibility(View.VISIBLE);
        }
    }
     void toggleSection3(){
        if(sectionLayout3.getVisibility()== View.VISIBLE){
            sectionLayout3.setVisibility(View.GONE);
        }else{
            sectionLayout3.setVisibility(View.VISIBLE);
        }
    }
    void toggleSection4(){
        if(sectionLayout4.getVisibility()== View.VISIBLE){
            sectionLayout4.setVisibility(View.GONE);
        }else{
            sectionLayout4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts a server date from yyyy-MM-dd to dd/MM/yyyy, for example "2010-03-07" to
     * "07/03/2010". DateFormat.parse reads from the start and ignores trailing text, so
     * "2010-03-07T00:00:00" gives the same result. The formatter is lenient by default, so
     * "2010-13-01" rolls over to "01/01/2011". Unparseable text returns the empty string. A null
     * argument throws an exception that is not caught here; in loadProfileIntoForm the outer catch
     * absorbs it.
     */
    public String formatDate(String dateToFormat) {
        String mnFormated = "";
        try {
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            Date d1 = df1.parse(dateToFormat);
            DateFormat df2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
            String formattedDate = df2.format(d1);
            mnFormated = formattedDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return mnFormated;
    }

    /**
     * Every field used here must be bound before initViews calls this method; fonts is inherited,
     * since this class does not declare it. Headings, buttons and several labels get the bold
     * face, and inputs and most labels get the regular face.
     */
    private void applyTypefaces() {
        infoLabel32.setTypeface(fonts.getRegularTypeface());
        infoLabel33.setTypeface(fonts.getRegularTypeface());
        pageTitleView.setTypeface(fonts.getBoldTypeface());
        infoLabel34.setTypeface(fonts.getBoldTypeface());
        infoLabel35.setTypeface(fonts.getBoldTypeface());
        infoLabel36.setTypeface(fonts.getBoldTypeface());
        infoLabel37.setTypeface(fonts.getBoldTypeface());

        dobInput.setTypeface(fonts.getRegularTypeface());
        nameInput.setTypeface(fonts.getRegularTypeface());
        castInput.setTypeface(fonts.getRegularTypeface());
        infoLabel7.setTypeface(fonts.getRegularTypeface());
        infoLabel8.setTypeface(fonts.getRegularTypeface());
        infoLabel9.setTypeface(fonts.getRegularTypeface());
        infoLabel10.setTypeface(fonts.getRegularTypeface());
        infoLabel11.setTypeface(fonts.getRegularTypeface());
        infoLabel12.setTypeface(fonts.getRegularTypeface());
        infoLabel13.setTypeface(fonts.getRegularTypeface());
        disabilitiesText.setTypeface(fonts.getRegularTypeface());
        infoLabel21.setTypeface(fonts.getRegularTypeface());
        infoLabel22.setTypeface(fonts.getRegularTypeface());
        infoLabel23.setTypeface(fonts.getRegularTypeface());
        infoLabel24.setTypeface(fonts.getRegularTypeface());
        weightInput.setTypeface(fonts.getRegularTypeface());
        heightInput.setTypeface(fonts.getRegularTypeface());
        infoLabel14.setTypeface(fonts.getRegularTypeface());
        infoLabel15.setTypeface(fonts.getRegularTypeface());
        infoLabel16.setTypeface(fonts.getRegularTypeface());
        infoLabel17.setTypeface(fonts.getRegularTypeface());
        infoLabel18.setTypeface(fonts.getRegularTypeface());
        infoLabel19.setTypeface(fonts.getRegularTypeface());
        infoLabel20.setTypeface(fonts.getRegularTypeface());
        addressLine1Input.setTypeface(fonts.getRegularTypeface());
        addressLine2Input.setTypeface(fonts.getRegularTypeface());
        landmarkInput.setTypeface(fonts.getRegularTypeface());
        cityInput.setTypeface(fonts.getRegularTypeface());
        pincodeInput.setTypeface(fonts.getRegularTypeface());
        stateInput.setTypeface(fonts.getRegularTypeface());
        countryInput.setTypeface(fonts.getRegularTypeface());
        infoLabel1.setTypeface(fonts.getRegularTypeface());
        infoLabel2.setTypeface(fonts.getRegularTypeface());
        infoLabel3.setTypeface(fonts.getRegularTypeface());
        infoLabel4.setTypeface(fonts.getRegularTypeface());

        adharInput.setTypeface(fonts.getRegularTypeface());
        panInput.setTypeface(fonts.getRegularTypeface());
        bankNameInput.setTypeface(fonts.getRegularTypeface());
        bankAccountInput.setTypeface(fonts.getRegularTypeface());
        subjectsInput.setTypeface(fonts.getRegularTypeface());
        infoLabel5.setTypeface(fonts.getRegularTypeface());
        infoLabel6.setTypeface(fonts.getRegularTypeface());
        infoLabel28.setTypeface(fonts.getRegularTypeface());
        infoLabel29.setTypeface(fonts.getRegularTypeface());
        hostelInput.setTypeface(fonts.getRegularTypeface());

        submitButton.setTypeface(fonts.getBoldTypeface());
        actionButton.setTypeface(fonts.getBoldTypeface());
        infoLabel25.setTypeface(fonts.getBoldTypeface());
        infoLabel26.setTypeface(fonts.getBoldTypeface());
        infoLabel27.setTypeface(fonts.getBoldTypeface());

        infoLabel30.setTypeface(fonts.getBoldTypeface());
        infoLabel31.setTypeface(fonts.getBoldTypeface());
    }
    /**
     * Declared after its first use in applyTypefaces; Java resolves fields regardless of where
     * they appear in the class.
     */
    TextView infoLabel5;

    /**
     * Disables the inputs the user may not type into, then wires two spinner listeners and the
     * three autocomplete inputs. Each autocomplete adapter is final so its item-click listener can
     * read the picked row back by position. The pickers only fill text and id fields; nothing is
     * sent until submitProfile.
     */
    private void setupAutocompleteAndSpinners(){
        pageTitleView.setText(getString(R.string.studentProfile));
        nameInput.setEnabled(false);
        stateInput.setEnabled(false);
        countryInput.setEnabled(false);
        hostelInput.setEnabled(false);

        bloodGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
                // Stores the label even at position 0; submitProfile clears bloodGroup when the
                // spinner sits on position 0.
                bloodGroup = (String) parent.getItemAtPosition(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        foodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> parent, View view, int position, long id) {
                // Hyphens are stripped, so a label such as "Non-Veg" becomes "NonVeg", the
                // spelling loadProfileIntoForm uses in its foodItems lookup.
                food = parent.getItemAtPosition(position).toString().replace("-", "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final PincodeAutoAdapter pincodeAdapter = new PincodeAutoAdapter(getActivity());
        pincodeInput.setAdapter(pincodeAdapter);
        // SRC_IN keeps the spinner drawable's shape and replaces its colour with the primary
        // colour.
        pincodeLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        pincodeInput.setLoadingIndicator(pincodeLoader);
        pincodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting pincodeInput's text programmatically makes AutoCompleteTextView filter
                // again; with this flag set, the next performFiltering pass skips the server
                // request and only clears the flag, so the chosen value does not trigger a new
                // lookup.
                skipPincodeFilter=true;
                pincodeInput.setText(pincodeAdapter.getPincodeResult(position).Pincode);
                cityInput.setText(pincodeAdapter.getPincodeResult(position).City);
                stateInput.setText(pincodeAdapter.getPincodeResult(position).State);
                countryInput.setText(pincodeAdapter.getPincodeResult(position).Country);
                pincodeId = pincodeAdapter.getPincodeResult(position).PincodeId;
                cityId = pincodeAdapter.getPincodeResult(position).CityId;
                stateId = pincodeAdapter.getPincodeResult(position).StateId;
            }
        });

        // City suggestions are requested only after at least two characters are typed.
        cityInput.setThreshold(2);
        final CityAutoAdapter cityAdapter = new CityAutoAdapter(getActivity());
        cityInput.setAdapter(cityAdapter);
        cityLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        cityInput.setLoadingIndicator(cityLoader);
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as skipPincodeFilter: the setText below would otherwise start a city
                // lookup for the name just chosen.
                skipCityFilter=true;
                cityInput.setText(cityAdapter.getCityResult(position).City);
                stateInput.setText(cityAdapter.getCityResult(position).State);
                countryInput.setText(cityAdapter.getCityResult(position).Country);
                cityId = cityAdapter.getCityResult(position).CityId;
                stateId = cityAdapter.getCityResult(position).StateId;
            }
        });

        // Cast lookups also wait for two typed characters before filtering.
        castInput.setThreshold(2);
        final CastAutoAdapter castAdapter = new CastAutoAdapter(getActivity());
        castInput.setAdapter(castAdapter);
        castLoader.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        castInput.setLoadingIndicator(castLoader);
        castInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blocks the filter pass that castInput.setText below would trigger, so the chosen
                // cast is not looked up again.
                skipCastFilter=true;
                castInput.setText(castAdapter.getCastResult(position).Cast);
                castId = castAdapter.getCastResult(position).CastId;
            }
        });
    }

    /**
     * These fields carry the form between submitProfile and ProfileSubmitTask, and an empty string
     * means no value given. The spinner listeners write gender, religionId, categoryId, bloodGroup
     * and food, and submitProfile reads the text inputs into the rest. ProfileSubmitTask
     * overwrites most of them in place with URL-encoded text, so after a submit they hold encoded
     * text until submitProfile reads the inputs again.
     */
    String castName = "";
    String religionName="";
    String religionId="";
    String categoryName="";
    String categoryId="";
    String dateOfBirth="";
    String gender="";
    String bloodGroup="";
    String address1="";
    String address2="";
    String landmark="";
    String city="";
    String state="";
    String country="";
    String pincode="";
    String adharNumber="";
    String panNumber="";
    String bankAccountNumber="";
    String bankName="";
    String height="";
    /**
     * Fixed unit sent with the height under the key CMFEET; nothing in this class changes it.
     */
    String heightUnit="CM";
    String weight="";
    String food="";
    String hostel="";
    String castId="";
    /**
     * Stays null unless the cached profile has subjects.
     */
    String[] subjectsArray=null;
    /**
     * loadProfileIntoForm replaces it with Arrays.asList, a fixed-size view, so add or remove on
     * it would throw UnsupportedOperationException; showSubjectsIfAny only opens the dialog when
     * it is non-empty.
     */
    List<String> subjectList = new ArrayList<>();

    /**
     * Replaced in loadProfileIntoForm by the cached profile, which may be null;
     * applyReligionCategories reads it later for the religion and category preselection.
     */
    StudentProfile studentProfile = new StudentProfile();
    /**
     * Fills each input whose cached value is non-empty, and locks DOB, cast, adharInput, panInput,
     * the bank fields, subjects and blood group once they hold a value. The whole body sits in one
     * try, so an exception, including a null from any getter at its equals call, stops the fill at
     * that field and leaves later inputs untouched. Spinner adapters are built here rather than in
     * setup, so the spinners stay empty when there is no profile.
     */
    private void loadProfileIntoForm(){
        try {
            studentProfile = cache.loadStudentProfile();
            // Skips the fill when the cache has no profile or the fragment is paused.
            if(studentProfile!=null&&isActive) {

                if(!studentProfile.getStudentDateOfBirth().equals("")){
                    String parsedDate = formatDate(studentProfile.getStudentDateOfBirth());
                    dobInput.setText(parsedDate);
                    dobInput.setEnabled(false);}
                if(!studentProfile.getStudentJoiningDate().equals("")) {
                    nameInput.setText(studentProfile.getStudentJoiningDate());}
                if(!studentProfile.getCast().equals("")) {
                    castInput.setText(studentProfile.getCast());
                    castInput.setEnabled(false);}
                if(!studentProfile.getDivyangPercentage().equals("")) {
                    infoLabel21.setText(studentProfile.getDivyangPercentage());
                }

                heightInput.setMask("###");
                if(!studentProfile.getStudentHeight().equals("")) {heightInput.setText(studentProfile.getStudentHeight());    }
                if(!studentProfile.getStudentWeight().equals("")) {weightInput.setText(studentProfile.getStudentWeight());    }
                if(!studentProfile.getAddress1().equals("")) {addressLine1Input.setText(studentProfile.getAddress1());    }
                if(!studentProfile.getAddress2().equals("")) {addressLine2Input.setText(studentProfile.getAddress2());    }
                if(!studentProfile.getLandmark().equals("")) {landmarkInput.setText(studentProfile.getLandmark());  }
                if(!studentProfile.getCityName().equals("")) {cityInput.setText(studentProfile.getCityName());    }
                if(!studentProfile.getStateName().equals("")) {stateInput.setText(studentProfile.getStateName());    }
                if(!studentProfile.getCountryName().equals("")) {countryInput.setText(studentProfile.getCountryName());    }
                // The skip flags start true, so if these programmatic setText calls on the
                // autocomplete inputs trigger a filter pass, that pass sends no request and only
                // clears its flag.
                if(!studentProfile.getPincode().equals("")) {pincodeInput.setText(studentProfile.getPincode());   }

                if(!studentProfile.getAdharCardNumber().equals("")) {
                    adharInput.setText(studentProfile.getAdharCardNumber());
                    adharInput.setEnabled(false);}
                if(!studentProfile.getPanCardNumber().equals("")) {
                    panInput.setText(studentProfile.getPanCardNumber());
                    panInput.setEnabled(false);}
                if(!studentProfile.getBankName().equals("")) {
                    bankNameInput.setText(studentProfile.getBankName());
                    bankNameInput.setEnabled(false);}
                if(!studentProfile.getBankAccountNumber().equals("")) {
                    bankAccountInput.setText(studentProfile.getBankAccountNumber());
                    bankAccountInput.setEnabled(false);}
                // A stored value such as "Maths,Science" shows as "Maths, Science" and yields the
                // two-entry list used by showSubjectsDialog.
                if(!studentProfile.getStudentSubjects().equals("")){
                    subjectsInput.setText(studentProfile.getStudentSubjects().replace(",", ", "));
                    if(studentProfile.getStudentSubjects().length() > 0){
                        subjectsArray = studentProfile.getStudentSubjects().split(",");
                        if(subjectsArray != null && subjectsArray.length > 0){
                            subjectList = Arrays.asList(subjectsArray);
                        }
                        Log.e("Weeklyy", ""+ subjectList.size());
                    }
                    subjectsInput.setEnabled(false);
                }
                // House club and hostel are read-only here: both inputs are disabled even when the
                // profile has no value.
                if(!studentProfile.getHouseClub().equals("")) {infoLabel6.setText(studentProfile.getHouseClub());    }
                infoLabel6.setEnabled(false);
                if(!studentProfile.getHostel().equals("")) {hostelInput.setText(studentProfile.getHostel());    }
                hostelInput.setEnabled(false);

                // The options come from a resource array. The cached value must match an entry
                // exactly, case included, to be preselected. The spinner locks whenever the cached
                // value is non-empty, even when no entry matches, and then stays at position 0.
                List<String> spinnerArray = Arrays.asList(getResources().getStringArray(R.array.bloodGroups));
                ArrayAdapter<String> bloodGroupAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, spinnerArray);
                bloodGroupAdapter.setDropDownViewResource(R.layout.listitem_spinner);
                bloodGroupSpinner.setAdapter(bloodGroupAdapter);
                if(!studentProfile.getStudentBloodGroup().equals("")) {
                    bloodGroupSpinner.setEnabled(false);
                    int spinnerPosition =  spinnerArray.indexOf(studentProfile.getStudentBloodGroup());
                    if(spinnerPosition>=0) {
                        bloodGroupSpinner.setSelection(spinnerPosition);
                    }

                }

                // Gender is always locked; the loop compares without regard to case, and if
                // several entries match, the last one wins.
                List<String> genderArray = Arrays.asList(getResources().getStringArray(R.array.genders));
                ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, genderArray);
                genderAdapter.setDropDownViewResource(R.layout.listitem_spinner);
                genderSpinner.setAdapter(genderAdapter);
                genderSpinner.setEnabled(false);

                if(!studentProfile.getStudentGender().equals("")) {
                    int i = 0;
                    for (String terms : genderArray) {
                        if (terms.equalsIgnoreCase(studentProfile.getStudentGender().toLowerCase())) {
                            genderSpinner.setSelection(i);
                        }
                        i++;
                    }
                }
                if(!studentProfile.getStudentBloodGroup().equals("")) {
                    int bloodGroupPosition =  spinnerArray.indexOf(studentProfile.getStudentBloodGroup());
                    if(bloodGroupPosition>=0) {
                        bloodGroupSpinner.setSelection(bloodGroupPosition);
                    }


                }

                // An empty value or "nil" in any case means no disabilities. For example, "Visual
                // Disabilites,Hearing Disabilites" shows as "Visual Disabilites, Hearing
                // Disabilites" and adds two list entries, skipping any already present. Parts are
                // split on bare commas and not trimmed one by one, so spaces after commas would
                // stay in the entries and defeat the exact matches in showDisabilitiesDialog.
                if(!studentProfile.getDivyang().equalsIgnoreCase("")
                        && !studentProfile.getDivyang().equalsIgnoreCase("nil") && studentProfile.getDivyang().length()!=0){
                    String str[] = studentProfile.getDivyang().toString().trim().split(",");
                    disabilitiesText.setText(""+ studentProfile.getDivyang().toString().trim().replace(",", ", "));
                    for(int s=0; s<str.length; s++) {
                        if(!disabilities.contains(str[s])){
                            disabilities.add(str[s]);}
                    }
                }

                // The spinner shows the resource array, but the position comes from the hard-coded
                // foodItems list, so the array must list its entries in the same order: Select,
                // Jain, Veg, NonVeg. For example, a cached "Veg" selects index 2.
                List<String> foodArray = Arrays.asList(getResources().getStringArray(R.array.foods));
                ArrayAdapter<String> foodAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, foodArray);
                foodAdapter.setDropDownViewResource(R.layout.listitem_spinner);
                foodSpinner.setAdapter(foodAdapter);
                List<String> foodItems = new ArrayList<String>();
                foodItems.add("Select");
                foodItems.add("Jain");
                foodItems.add("Veg");
                foodItems.add("NonVeg");
                if(!studentProfile.getStudentFood().equals("")) {
                    int foodPosition =  foodItems.indexOf(studentProfile.getStudentFood());
                    if(foodPosition>=0) {
                        foodSpinner.setSelection(foodPosition);
                    }
                    // Assigned here as well so food holds the cached value even before, or
                    // without, a selection callback from the spinner.
                    food = ""+ studentProfile.getStudentFood().replace("-", "");}
            }


        }catch (Exception ex){ex.printStackTrace();}
    }


    /**
     * Records whether the menu is open; each navigation method resets it to false so the menu
     * starts closed on return.
     */
    Boolean isFabOpen = false;
    /**
     * Compared in toggleFabMenu; with this value the check there fails and option row 3 stays
     * hidden.
     */
    String packageName = "com.example.portal";
    /**
     * Opening shows rows 1, 2, 5 and 6, always hides row 4, and shows row 3 only when packageName
     * matches the literal. Closing hides all six. The main button's icon swaps between the option
     * and close drawables.
     */
    void toggleFabMenu() {
        if(isFabOpen) {
            isFabOpen = false;
            fabOptionLayout1.setVisibility(View.GONE);
            fabOptionLayout2.setVisibility(View.GONE);
            fabOptionLayout3.setVisibility(View.GONE);
            fabOptionLayout4.setVisibility(View.GONE);
            fabOptionLayout5.setVisibility(View.GONE);
            fabOptionLayout6.setVisibility(View.GONE);
            fabMain.setImageResource(R.drawable.ic_fab_option);
        }else{
            isFabOpen = true;
            fabOptionLayout1.setVisibility(View.VISIBLE);
            if( "com.example.academy.app".equals(packageName)) {
                fabOptionLayout3.setVisibility(View.VISIBLE);
            }else{
                fabOptionLayout3.setVisibility(View.GONE);
            }

            fabOptionLayout2.setVisibility(View.VISIBLE);
            fabOptionLayout4.setVisibility(View.GONE);
            fabOptionLayout5.setVisibility(View.VISIBLE);
            fabOptionLayout6.setVisibility(View.VISIBLE);
            fabMain.setImageResource(R.drawable.ic_fab_close);
        }
    }

    /**
     * Each navigation method replaces the container with a fresh fragment, slides it in, and
     * pushes the change onto the back stack under "MainActivity". The target classes go by the
     * code, not the method names: DashboardFragment here, then TeacherChangePasswordFragment,
     * EditStudentProfileFragment_, EditParentProfileFragment_ and VehicleDetailsFragment. commit
     * throws IllegalStateException after the activity has saved its state, so these must run while
     * it is in the foreground.
     */
    void navigateToHome() {
        isFabOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        DashboardFragment fragment = new DashboardFragment();
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }
    void navigateToProfile() {
        isFabOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        TeacherChangePasswordFragment fragment = new TeacherChangePasswordFragment();
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }
    void navigateToAttendance() {
        isFabOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditStudentProfileFragment_ fragment = new EditStudentProfileFragment_();
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }
    void navigateToResults() {
        isFabOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditParentProfileFragment_ fragment = new EditParentProfileFragment_();
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }
    void navigateToFees() {
        isFabOpen = false;
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        VehicleDetailsFragment fragment = new VehicleDetailsFragment();
        if (fragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Filled only by loadProfileIntoForm, without duplicates; showDisabilitiesDialog reads it to
     * tick its checkboxes.
     */
    List<String> disabilities= new ArrayList<String>();

    /*Button Actions and Handlers*/
    public void showSubjectsIfAny(){
        // Opens the dialog only when the cached profile supplied at least one subject.
        if(subjectList.size()>0)
            showSubjectsDialog();
    }
    /**
     * Lists each subject as a ticked, disabled checkbox, so the dialog shows subjects but accepts
     * no edits. The checkboxes use context6, which onCreateView sets. With an empty list the
     * dialog is built but never shown.
     */
    public void showSubjectsDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.stage_option_dialog);
        LinearLayout lin_stage = (LinearLayout) dialog.findViewById(R.id.lin_stage);

        dialog.setTitle("Subject");

        if(subjectList.size()>0) {
            for (int s = 0; s < subjectList.size(); s++) {
                CheckBox chk = new CheckBox(context6);
                chk.setText(subjectList.get(s));
                chk.setTextSize(16);
                chk.setChecked(true);
                chk.setEnabled(false);
                lin_stage.addView(chk);
            }
            dialog.show();
        }
    }
    public void onDisabilitiesClicked(){
        showDisabilitiesDialog();
    }
    /**
     * The dialog is shown before its checkboxes are looked up; findViewById works either way once
     * setContentView has run. A box is ticked only when the list holds its exact name, spelling
     * included. The loop repeats the same six checks once per entry, so the outcome equals a
     * single pass, and with an empty list the boxes keep their layout defaults.
     */
    public void showDisabilitiesDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.divyang_dialog);
        dialog.setTitle("Disabilities");
        dialog.show();

        CheckBox chkPhysical = (CheckBox) dialog.findViewById(R.id.chk_Physical_Disa);
        CheckBox chkVisual = (CheckBox) dialog.findViewById(R.id.chk_Visual_Disa);
        CheckBox chkHearing = (CheckBox) dialog.findViewById(R.id.chk_Hearing_Disa);
        CheckBox chkMental = (CheckBox) dialog.findViewById(R.id.chk_Mental_Disa);
        CheckBox chkIntelle = (CheckBox) dialog.findViewById(R.id.chk_Intelle_Disa);
        CheckBox chkLearning = (CheckBox) dialog.findViewById(R.id.chk_Learing_Disa);

            for (int s = 0; s < disabilities.size(); s++) {
                if(disabilities.contains("Physical Disabilites"))
                    chkPhysical.setChecked(true);
                if(disabilities.contains("Visual Disabilites"))
                    chkVisual.setChecked(true);
                if(disabilities.contains("Hearing Disabilites"))
                    chkHearing.setChecked(true);
                if(disabilities.contains("Mental Health Disabilites"))
                    chkMental.setChecked(true);
                if(disabilities.contains("Intellectual Disabilites"))
                    chkIntelle.setChecked(true);
                if(disabilities.contains("Learning Disabilites"))
                    chkLearning.setChecked(true);
            }

    }

    /**
     * Hides the keyboard and copies every text input into the string fields. It then clears the
     * values of spinners left on position 0 and passes everything to
     * formValidator.validateAadhaarAndPan, which returns "true" or a message to show. Blood group,
     * food, gender and the religion and category ids come from the spinner listeners, not from
     * this method.
     */
    void submitProfile() {
        // getCurrentFocus is null when no view has focus; in that case there is no window token
        // and the keyboard step is skipped.
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // Offline, the inputs are not read at all and only a toast appears, so the string fields
        // keep their previous values.
        if (networkMonitor.isConnected()) {
            dateOfBirth = dobInput.getText().toString().trim();
            address1 = addressLine1Input.getText().toString().trim();
            address2 = addressLine2Input.getText().toString().trim();
            landmark = landmarkInput.getText().toString().trim();
            city = cityInput.getText().toString().trim();
            pincode = pincodeInput.getText().toString().trim();
            state = stateInput.getText().toString().trim();
            country = countryInput.getText().toString().trim();
            adharNumber = adharInput.getText().toString().trim();
            panNumber = panInput.getText().toString().trim();
            bankAccountNumber = bankAccountInput.getText().toString().trim();
            bankName = bankNameInput.getText().toString().trim();
            castName=castInput.getText().toString().trim();
            height=heightInput.getText().toString().trim();
            weight =weightInput.getText().toString().trim();
            hostel=hostelInput.getText().toString().trim();
            // Copies the current selection so bloodGroup matches the spinner even if its listener
            // has not run.
            if (bloodGroupSpinner.getSelectedItem() != null) {
                bloodGroup = bloodGroupSpinner.getSelectedItem().toString();
            }

            // Position 0 counts as no choice for every spinner; for religion and category it is
            // the placeholder with id "0" added in applyReligionCategories.
            if (bloodGroupSpinner.getSelectedItemPosition() == 0) {
                bloodGroup = "";
            }
            if (religionSpinner.getSelectedItemPosition() == 0) {
                religionId = "";
            }
            if (categorySpinner.getSelectedItemPosition() == 0) {
                categoryId = "";
            }
            if (genderSpinner.getSelectedItemPosition() == 0) {
                gender = "";
            }

            String valResult = formValidator.validateAadhaarAndPan(dateOfBirth, gender, bloodGroup, address1, address2, landmark, city, state, country, pincode, adharNumber, panNumber, bankAccountNumber, bankName,religionId,categoryId,castName,height,heightUnit,weight,food,hostel);
            // The comparison ignores case, so "TRUE" also passes; any other string is shown to the
            // user as the reason.
            if (valResult.equalsIgnoreCase("true")) {
                submitButton.startAnimation();
                // execute gets an empty String[], which doInBackground casts back to String[]; the
                // task reads the form from the fields, not from the parameters.
                new ProfileSubmitTask().execute(new String[0]);
            } else {
                messages.showToast(valResult);
            }

        } else {
            messages.showToast(getString(R.string.no_network));
        }
    }

    /**
     * The religion and category rows carry the display name as text and the server id as the
     * view's tag, both set in their adapters' getView. For example, picking a row tagged "5" sets
     * religionId to "5". The view argument can be null, so it is checked before use; position 0
     * clears the values.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()){
            case R.id.spinnerRiligion:
                if(religionSpinner.getSelectedItemPosition()!= 0) {
                    TextView ptag = (TextView) view;
                    if (ptag != null) {
                        religionName = ((TextView) (ptag)).getText().toString();
                        religionId = ((TextView) (ptag)).getTag().toString();
                        Log.e("stReligion", "" + religionName);
                    }
                }else{
                    religionName = "";
                    religionId="";
                }
                break;
            case R.id.spinnerCategory:
                if(categorySpinner.getSelectedItemPosition()!= 0) {
                    TextView ptag = (TextView) view;
                    if (ptag != null) {
                        categoryName = ((TextView) (ptag)).getText().toString();
                        categoryId = ((TextView) (ptag)).getTag().toString();
                        Log.e("stCategory",""+categoryName);
                    }
                }else{
                    categoryId="";
                    categoryName="";
                }
                break;
            // Gender is taken from the row's text, since the gender adapter is a plain
            // ArrayAdapter with no tag.
            case R.id.spinnerGender:
                if(genderSpinner.getSelectedItemPosition()!= 0) {
                    TextView ptag = (TextView) view;
                    if (ptag != null) {
                        gender = ((TextView) (ptag)).getText().toString();
                        Log.e("stGender",""+gender);
                    }
                }else{
                    gender="";
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens on today's date with the maximum set to now, so a future date cannot be picked. The
     * dialog passes itself as the button listener; DatePickerDialog implements
     * DialogInterface.OnClickListener, and its positive button reports the date to
     * dateSetListener.
     */
    public void showDatePicker(){
        if (getActivity().getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }catch (Exception ex){ex.printStackTrace();}
        }

        calendar = Calendar.getInstance(Locale.getDefault());

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.DialogThemeDates, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        Date now = new Date();
        dialog.getDatePicker().setMaxDate(now.getTime());

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dialog);
        dialog.show();
    }

    /**
     * monthOfYear is zero-based, which matches Calendar.MONTH, so year 2012, month 4 and day 9
     * become "09/05/2012". SimpleDateFormat is built without a locale, so the default locale's
     * digits apply, while formatDate pins English.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String format = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            String formatted = sdf.format(calendar.getTime()); // date text

            dobInput.setText(formatted);
        }
    };

    /**
     * The last successfully parsed pincode response; it is returned unchanged when a lookup is
     * cancelled, fails or runs while the fragment is inactive.
     */
    Auto_Pincode_Data pincodeData = new Auto_Pincode_Data();
    int pendingRequestCount=0;
    /**
     * Starts true so lookups and the form fill work before the first onResume.
     */
    Boolean isActive=true;
    /**
     * Each skip flag starts true, and any filter pass that sees it true or finds the fragment
     * inactive or offline sends no request and sets the flag to false. Item picks set it true
     * again, so one filter pass is skipped per programmatic text change.
     */
    Boolean skipPincodeFilter=true, skipCityFilter=true,isDataReady=true,skipCastFilter=true;
    Boolean isFormReady=true;
    /**
     * The most recent pincode task; fetchPincodes cancels it before starting the next.
     */
    PincodeFetchTask pincodeTask=null;
    /**
     * The second parameter carries the typed pincode text passed from performFiltering, despite
     * its name. It runs on the Filter's worker thread and blocks on get() until the new task
     * finishes. Cancel(true) may interrupt the previous task's thread. Any exception, including a
     * cancelled or interrupted wait, yields the last stored pincodeData.
     */
    private Auto_Pincode_Data fetchPincodes(Context context, String stateId) {
        Auto_Pincode_Data pincodes;
        try {
            if(isActive) {
                if (pincodeTask != null) {
                    pincodeTask.cancel(true);
                    Log.e("hay c","hey c");
                }
                pincodeTask = new PincodeFetchTask();
                pincodes = (Auto_Pincode_Data) pincodeTask.execute(new String[]{stateId}).get();
            }else{
                pincodes = pincodeData;
            }
        } catch (Exception ex) {ex.printStackTrace();Log.e("e","heeeey  errtroo");
            pincodes = pincodeData;
        }
        return pincodes;
    }
    /**
     * A raw AsyncTask: execute passes a String[] as its varargs array, so the cast in
     * doInBackground holds. Its result is consumed through get() in the outer fetchPincodes, not
     * through onPostExecute.
     */
    public class PincodeFetchTask extends AsyncTask {
        long startTime;
        String response = "";
        @Override protected Object doInBackground(Object[] params) {
            return (Object)fetchPincodes((String[])params);
        }

        @Override protected void onPostExecute(Object result) {
            deliverPincodes((Auto_Pincode_Data)result);
        }

        @Override protected void onPreExecute() { startTime = System.currentTimeMillis();super.onPreExecute(); }

        protected Auto_Pincode_Data fetchPincodes(String... params) {
            try {
                // The typed text fills the pincodeParams template, and the post blocks this
                // background thread until the server answers.
                response = apiClient.post(ApiConstants.pincodeUrl, String.format(ApiConstants.pincodeParams, params[0]));
                Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
                Log.e("obj_Result", "" + response);
                // A task cancelled while its request was in flight returns the previous data
                // instead of parsing the stale response.
                if (this.isCancelled()) {Log.e("cancle","cancl"); return pincodeData;}
                // The fragment's pincodeData changes only while the fragment is active; after a
                // pause the previous result is returned.
                if(isActive) pincodeData = gson.fromJson(response, Auto_Pincode_Data.class);
            } catch (Exception ex) {ex.printStackTrace();Log.e("e_b_e","most eerr");}
            return pincodeData;
        }

        /**
         * Only forwards to the base onPostExecute; the dropdown is updated by publishResults, not
         * here.
         */
        protected void deliverPincodes(Auto_Pincode_Data pincodes) { super.onPostExecute(pincodes);}
    }
    /**
     * Its own pincodeData is separate from the fragment's field of the same name and is set only
     * by publishResults, so getCount and getView show just the last published lookup.
     */
    public class PincodeAutoAdapter extends BaseAdapter implements Filterable {
        Auto_Pincode_Data pincodeData;
        private Context context;
        public PincodeAutoAdapter(Context ctxt) {context = ctxt;}
        public int getCount() { return pincodeData.Result.size();}
        public Object getItem(int pos) {  return (Object)getPincodeResult(pos);}
        public Auto_Pincode_Data.Result getPincodeResult(int pos) { return pincodeData.Result.get(pos);}
        public long getItemId(int pos) {  return (long)pos;}
        public View getView(int pos, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.autotextview_item, parent, false);
            }
            TextView tv = (TextView)v.findViewById(R.id.customerNameLabel);
            tv.setText(getPincodeResult(pos).Pincode);
            return v;
        }
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                // Android runs performFiltering off the main thread, which lets the blocking fetch
                // run here. An empty constraint returns count 0, and a skipped request leaves
                // count 0 as well. The else branch clears skipPincodeFilter for any failed
                // condition, not only a set flag.
                @Override protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length()>0) {
                        Auto_Pincode_Data pincodes;
                        if(isActive && !skipPincodeFilter && networkMonitor.isConnected()){
                            pincodes = fetchPincodes(context,""+constraint.toString());
                            filterResults.values = pincodes;
                            filterResults.count = pincodes.Result.size(); }
                        else{ skipPincodeFilter=false; }
                    } return filterResults;
                }

                // Runs on the main thread. A non-empty result replaces the adapter's data and
                // refreshes the list; otherwise the list is invalidated and the old data stays in
                // the field.
                @Override protected void publishResults(CharSequence contraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        pincodeData = (Auto_Pincode_Data)results.values;
                        notifyDataSetChanged();
                    } else {notifyDataSetInvalidated();}
                }};
            return myFilter;
        }
    }

    /**
     * The last parsed city response, used as the fallback just as pincodeData is for pincodes.
     */
    Auto_City_Data cityData = new Auto_City_Data();
    CityFetchTask cityTask = null;
    /**
     * Same blocking pattern as fetchPincodes: it cancels the previous city task, waits on the new
     * one from the filter thread, and falls back to cityData on any exception.
     */
    private Auto_City_Data fetchCities(Context context, String city) {
        Auto_City_Data cities;
        try {
            if(isActive) {
                if (cityTask != null) {
                    cityTask.cancel(true);
                }
                cityTask = new CityFetchTask();
                cities = (Auto_City_Data) cityTask.execute(new String[]{city}).get();
            }else{
                cities = cityData;
            }
        } catch (Exception ex) {ex.printStackTrace();Log.e("e","heeeey  errtroo");
            cities = cityData;
        }
        return cities;
    }
    /**
     * Unlike the pincode task, this one also checks isActive before sending the request, so a
     * paused fragment makes no network call at all.
     */
    public class CityFetchTask extends AsyncTask {
        long startTime;
        String response = "";
        @Override protected Object doInBackground(Object[] params) {return (Object)fetchCities((String[])params);}
        @Override protected void onPostExecute(Object result) {deliverCities((Auto_City_Data)result);}
        @Override protected void onPreExecute() { startTime = System.currentTimeMillis();super.onPreExecute(); }

        protected Auto_City_Data fetchCities(String... params) {
            try {
                if(isActive){
                // The typed text fills the cityParams template.
                response = apiClient.post(ApiConstants.cityUrl, String.format(ApiConstants.cityParams, params[0]));
                Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
                Log.e("obj_Result", "" + response);
                if (this.isCancelled()) {Log.e("cancle","cancl"); return cityData;}
                if(isActive) cityData = gson.fromJson(response, Auto_City_Data.class);
                }
            } catch (Exception ex) {ex.printStackTrace();Log.e("e_b_e","most eerr");}
            return cityData;
        }
        protected void deliverCities(Auto_City_Data cities) { super.onPostExecute(cities);}
    }
    /**
     * Mirrors PincodeAutoAdapter with city rows; its own cityData is set only when publishResults
     * receives a non-empty lookup.
     */
    public class CityAutoAdapter extends BaseAdapter implements Filterable {
        Auto_City_Data cityData;
        private Context context;
        public CityAutoAdapter(Context ctxt) {context = ctxt;}
        public int getCount() { return cityData.Result.size();}
        public Object getItem(int pos) {  return (Object)getCityResult(pos);}
        public Auto_City_Data.Result getCityResult(int pos) { return cityData.Result.get(pos);}
        public long getItemId(int pos) {  return (long)pos;}
        public View getView(int pos, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.autotextview_item, parent, false);
            }
            TextView tv = (TextView)v.findViewById(R.id.customerNameLabel);
            tv.setText(getCityResult(pos).City);
            return v;
        }
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                // Skip, inactive and offline cases return count 0 and clear skipCityFilter, as in
                // the pincode filter.
                @Override protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length()>0) {
                        Auto_City_Data cities;
                        if(isActive && !skipCityFilter && networkMonitor.isConnected()){
                            cities = fetchCities(context,""+constraint.toString());
                            filterResults.values = cities;
                            filterResults.count = cities.Result.size(); }
                        else{ skipCityFilter=false; }
                    } return filterResults;
                }

                // Keeps the previous city list when a lookup returns nothing and only invalidates
                // the view.
                @Override protected void publishResults(CharSequence contraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        cityData = (Auto_City_Data)results.values;
                        notifyDataSetChanged();
                    } else {notifyDataSetInvalidated();}
                }};
            return myFilter;
        }
    }

    /**
     * After applyReligionCategories, index 0 of each list is a placeholder with id "0", and
     * spinner positions equal list indexes.
     */
    ArrayList<Religion_Model> religionList = new ArrayList<>();
    ArrayList<CastCategory_Model> categoryList = new ArrayList<>();

    /**
     * The server call returns the raw response string; parsing and spinner setup happen on the
     * main thread in onPostExecute.
     */
    private class ReligionFetchTask extends AsyncTask {
        Religion_Category_Data religionCategoryData = new Religion_Category_Data();

        @Override protected Object doInBackground(Object[] params){return fetchReligionCategories((String[])params);}
        @Override protected void onPostExecute(Object result){applyReligionCategories((String)result);}
        @Override protected void onPreExecute() {}

        protected String fetchReligionCategories(String... params) {
            // The emptyParams template is formatted with no arguments.
            String result = apiClient.post(ApiConstants.religionCastUrl, String.format(ApiConstants.emptyParams));
            return result;
        }

        /**
         * Lists are cleared and the placeholders added before parsing, so a failed or unsuccessful
         * response still leaves one "Select" entry in each spinner. Adapters are set even then. A
         * cached religion or category is matched by name without regard to case, and its spinner
         * locks whenever the cached value is non-empty, matched or not.
         */
        protected void applyReligionCategories(String result) {
            try {
                religionList.clear();
                categoryList.clear();

                CastCategory_Model castCategory = new CastCategory_Model();
                castCategory.setCastCategory("Select Category");
                castCategory.setCastCategoryId("0");
                categoryList.add(castCategory);

                Religion_Model religion = new Religion_Model();
                religion.setReligion("Select Religion");
                religion.setReligionId("0");
                religionList.add(religion);

                Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
                religionCategoryData = gson.fromJson(result, Religion_Category_Data.class);
                // When the response lacks Success "true", only the placeholders remain.
                if (religionCategoryData != null && religionCategoryData.Success.equalsIgnoreCase("true")) {
                    Log.e("ResultReligion", "" + religionCategoryData.ResultReligion.size());
                    Log.e("ResultCastCategory", "" + religionCategoryData.ResultCastCategory.size());
                    for (int r = 0; r < religionCategoryData.ResultReligion.size(); r++) {
                        Religion_Model religionModel = new Religion_Model();
                        religionModel.setReligion(religionCategoryData.ResultReligion.get(r).Religion);
                        religionModel.setReligionId(religionCategoryData.ResultReligion.get(r).ReligionId);
                        religionList.add(religionModel);
                    }
                    for (int c = 0; c < religionCategoryData.ResultCastCategory.size(); c++) {
                        CastCategory_Model categoryModel = new CastCategory_Model();
                        categoryModel.setCastCategory(religionCategoryData.ResultCastCategory.get(c).CastCategory);
                        categoryModel.setCastCategoryId(religionCategoryData.ResultCastCategory.get(c).CastCategoryId);
                        categoryList.add(categoryModel);
                    }
                }
                // Setting an adapter fires onItemSelected for position 0, which clears religionId
                // and categoryId until setSelection below moves them.
                religionSpinner.setAdapter(new ReligionAdapter());
                categorySpinner.setAdapter(new CategoryAdapter());
                if(!studentProfile.getReligion().equals("")){
                    for(int r=0;r<religionList.size();r++){
                        if(religionList.get(r).getReligion().equalsIgnoreCase(studentProfile.getReligion()))
                            religionSpinner.setSelection(r);
                    }
                    religionSpinner.setEnabled(false);
                }
                if(!studentProfile.getCastCategory().equals("")){
                    for(int c=0;c<categoryList.size();c++){
                        if(categoryList.get(c).getCastCategory().equalsIgnoreCase(studentProfile.getCastCategory()))
                            categorySpinner.setSelection(c);
                    }
                    categorySpinner.setEnabled(false);
                }
            } catch (Exception e) {e.printStackTrace();}

            // Set after the try, so it becomes true whether parsing succeeded or failed.
            isReligionLoaded = true;
        }
    }

    Auto_Cast_Data castData = new Auto_Cast_Data();
    CastFetchTask castTask = null;
    /**
     * Same blocking, cancel-then-wait pattern as fetchPincodes, falling back to castData.
     */
    private Auto_Cast_Data fetchCasts(Context context, String cast) {
        Auto_Cast_Data casts;
        try {
            if(isActive) {
                if (castTask != null) {
                    castTask.cancel(true);
                }
                castTask = new CastFetchTask();
                casts = (Auto_Cast_Data) castTask.execute(new String[]{cast}).get();
            }else{
                casts = castData;
            }
        } catch (Exception ex) {ex.printStackTrace();Log.e("e","heeeey  errtroo");
            casts = castData;
        }
        return casts;
    }
    /**
     * Like CityFetchTask, it makes no request while the fragment is inactive.
     */
    public class CastFetchTask extends AsyncTask {
        long startTime;
        String response = "";
        @Override protected Object doInBackground(Object[] params) {return (Object)fetchCasts((String[])params);}
        @Override protected void onPostExecute(Object result) {deliverCasts((Auto_Cast_Data)result);}
        @Override protected void onPreExecute() { startTime = System.currentTimeMillis();super.onPreExecute(); }

        protected Auto_Cast_Data fetchCasts(String... params) {
            try {
                if(isActive){
                // The cast lookup is scoped by the session's board id as well as the typed text.
                response = apiClient.post(ApiConstants.castUrl, String.format(ApiConstants.castParams, session.getBoardId(),params[0]));
                Gson gson = new GsonBuilder().setDateFormat("M/d/yy hh:mm a").create();
                Log.e("obj_Result", "" + response);
                if (this.isCancelled()) {Log.e("cancle","cancl"); return castData;}
                if(isActive) castData = gson.fromJson(response, Auto_Cast_Data.class);
                }
            } catch (Exception ex) {ex.printStackTrace();Log.e("e_b_e","most eerr");}
            return castData;
        }
        protected void deliverCasts(Auto_Cast_Data casts) { super.onPostExecute(casts);}
    }
    /**
     * Mirrors the other autocomplete adapters; its own castData is set only by publishResults.
     */
    public class CastAutoAdapter extends BaseAdapter implements Filterable {
        Auto_Cast_Data castData;
        private Context context;
        public CastAutoAdapter(Context ctxt) {context = ctxt;}
        public int getCount() { return castData.Result.size();}
        public Object getItem(int pos) {  return (Object)getCastResult(pos);}
        public Auto_Cast_Data.Result getCastResult(int pos) { return castData.Result.get(pos);}
        public long getItemId(int pos) {  return (long)pos;}
        public View getView(int pos, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.autotextview_item, parent, false);
            }
            TextView tv = (TextView)v.findViewById(R.id.customerNameLabel);
            tv.setText(getCastResult(pos).Cast);
            return v;
        }
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                // As in the other filters, skipped, inactive or offline passes return count 0 and
                // clear skipCastFilter.
                @Override protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length()>0) {
                        Auto_Cast_Data casts;
                        if(isActive && !skipCastFilter && networkMonitor.isConnected()){
                            casts = fetchCasts(context,""+constraint.toString());
                            filterResults.values = casts;
                            filterResults.count = casts.Result.size(); }
                        else{ skipCastFilter=false; }
                    } return filterResults;
                }

                @Override protected void publishResults(CharSequence contraint, FilterResults results) {
                    if (results != null && results.count > 0) {
                        castData = (Auto_Cast_Data)results.values;
                        notifyDataSetChanged();
                    } else {notifyDataSetInvalidated();}
                }};
            return myFilter;
        }
    }

    Boolean isReligionLoaded = true;

    /**
     * getItem returns the position, not a model, so the religion spinner's getSelectedItem gives
     * an Integer; the name and id are read from the row view's text and tag instead. BaseAdapter
     * uses getView for dropdown rows too, so both show the same layout.
     */
    public class ReligionAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public ReligionAdapter() {
            // Needs context6, so this adapter can be built only after onCreateView.
            inflater = (LayoutInflater) context6.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return religionList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call instead of reusing convertView, and the row is
            // inflated without a parent.
            View vi = inflater.inflate(R.layout.item_spin, null);
            TextView text = (TextView) vi.findViewById(R.id.tv_spinner);
            text.setText(religionList.get(position).getReligion());
            text.setTag(religionList.get(position).getReligionId());
            text.setTypeface(fonts.getRegularTypeface());
            return vi;
        }
    }

    /**
     * Same structure as ReligionAdapter: the row's tag carries the category id that onItemSelected
     * reads.
     */
    public class CategoryAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        public CategoryAdapter() {
            inflater = (LayoutInflater) context6.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return categoryList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = inflater.inflate(R.layout.item_spin, null);
            TextView text = (TextView) vi.findViewById(R.id.tv_spinner);
            text.setText(categoryList.get(position).getCastCategory());
            text.setTag(categoryList.get(position).getCastCategoryId());
            text.setTypeface(fonts.getRegularTypeface());
            return vi;
        }
    }

    /**
     * Sends the form fields as a multipart upload in the background, then reports the server's
     * message and, on success, returns to the dashboard after one second.
     */
    private class ProfileSubmitTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return submitProfileRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSubmitResult((String) result);
        }

        /**
         * The button animation and loader start only when the fragment is active.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            if (isActive) {
                submitButton.startAnimation();
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        protected String submitProfileRequest(String... params) {
            try {
                // Encodes in place with UTF-8; for example "Flat 4, MG Road" becomes
                // "Flat+4%2C+MG+Road". DOB, gender, religionId and categoryId are not encoded. The
                // encoded values feed both the key/value lists and the formatted parameter string
                // below.
                bloodGroup = URLEncoder.encode(bloodGroup, "UTF-8");
                address1 = URLEncoder.encode(address1, "UTF-8");
                address2 = URLEncoder.encode(address2, "UTF-8");
                landmark = URLEncoder.encode(landmark, "UTF-8");
                city = URLEncoder.encode(city, "UTF-8");
                state = URLEncoder.encode(state, "UTF-8");
                country = URLEncoder.encode(country, "UTF-8");
                pincode = URLEncoder.encode(pincode, "UTF-8");
                adharNumber = URLEncoder.encode(adharNumber, "UTF-8");
                panNumber = URLEncoder.encode(panNumber, "UTF-8");
                bankAccountNumber = URLEncoder.encode(bankAccountNumber, "UTF-8");
                bankName = URLEncoder.encode(bankName, "UTF-8");
                castName = URLEncoder.encode(castName, "UTF-8");
                heightUnit = URLEncoder.encode(heightUnit, "UTF-8");
                height = URLEncoder.encode(height, "UTF-8");
                weight = URLEncoder.encode(weight, "UTF-8");
                food  = URLEncoder.encode(food, "UTF-8");
                hostel = URLEncoder.encode(hostel, "UTF-8");
            } catch (UnsupportedEncodingException e) {e.printStackTrace();}

            // Parallel lists: the key at each index pairs with the value at the same index, so
            // entries must be added in step.
            ArrayList<String> keyList = new ArrayList<String>();
            ArrayList<String> valueList = new ArrayList<String>();

            keyList.add("BoardId");valueList.add(session.getBoardId());
            keyList.add("ParentId");valueList.add(session.getParentId());
            keyList.add("StudentId");valueList.add(session.getStudentId());
            keyList.add("DOB");valueList.add(dateOfBirth);
            keyList.add("Gender");valueList.add(gender);
            keyList.add("BloodGroup");valueList.add(bloodGroup);
            keyList.add("Address1");valueList.add(address1);
            keyList.add("Address2");valueList.add(address2);
            keyList.add("Landmark");valueList.add(landmark);
            keyList.add("City");valueList.add(city);
            keyList.add("State");valueList.add(state);
            keyList.add("Country");valueList.add(country);
            keyList.add("Pincode");valueList.add(pincode);
            keyList.add("AdharCardNumber");valueList.add(adharNumber);
            keyList.add("PanCardNumber");valueList.add(panNumber);
            keyList.add("BankAccountNumber");valueList.add(bankAccountNumber);
            keyList.add("BankName");valueList.add(bankName);
            keyList.add("ReligionId");valueList.add(religionId);
            keyList.add("CastCategoryId");valueList.add(categoryId);
            keyList.add("Cast");valueList.add(castName);
            keyList.add("CMFEET");valueList.add(heightUnit);
            keyList.add("Height");valueList.add(height);
            keyList.add("Weight");valueList.add(weight);
            keyList.add("Food");valueList.add(food);
            keyList.add("Hostel");valueList.add(hostel);
            keyList.add("GUId");valueList.add(apiClient.encode(session.getGuid()));

            // Sends the formatted parameter string, an empty file list and the key/value pairs;
            // the server's reply string becomes the task result.
            return apiClient.uploadMultipart(ApiConstants.studentProfilePageUrl,
                    String.format(ApiConstants.updateStudentProfileParams, session.getBoardId(), session.getParentId(),
                            session.getStudentId(),
                            dateOfBirth, gender, bloodGroup, address1, address2, landmark, city, state, country, pincode,
                            adharNumber, panNumber, bankAccountNumber, bankName, religionId, categoryId, castName, height, heightUnit, weight, food, hostel,
                            apiClient.encode(session.getGuid())), new String[]{}, keyList, valueList);
        }

        /**
         * The loader is hidden first, whatever the outcome. A reply that is null, not JSON or
         * lacking Message or Success throws, and the catch reverts the button. On Success, the
         * button shows a done icon and, one second later, the dashboard replaces this screen;
         * otherwise the server's message is shown and the button reverts.
         */
        protected void handleSubmitResult(String result) {
            super.onPostExecute(result);
            try {
                loadingView.setVisibility(View.GONE);
                JSONObject resJson = new JSONObject(result);
                if(result!=null) {
                    messages.showToast("" + resJson.getString("Message"));
                    if (resJson.getBoolean("Success")) {
                        submitButton.doneLoadingAnimation(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment can be detached during the one-second delay, and
                                // then there is no activity to navigate from.
                                if (getActivity() == null) return;
                                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                DashboardFragment fragment = new DashboardFragment();
                                if (fragment != null) {
                                    transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                                    transaction.replace(R.id.container, fragment, "MainActivity").addToBackStack("MainActivity");
                                    // Allows state loss because the delayed runnable can fire
                                    // after the activity has saved its state, where a plain commit
                                    // would throw.
                                    transaction.commitAllowingStateLoss();
                                }
                            }
                        }, 1000);
                    } else {
                        submitButton.revertAnimation(); }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                submitButton.revertAnimation();
            }
        }
    }

    /**
     * onResume sets isActive back to true and onPause sets it to false. The lookups, the form loading and
     * the submit UI all check isActive before changing state.
     */
    @Override
    public void onResume() {
        super.onResume();
        isActive=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A lookup whose response arrives after this point returns its previous data instead of
        // parsing the new response.
        isActive=false;
    }
}
