/*
 * Collects an admission request for a child without a login: the child's and parent's names,
 * gender, class, date of birth, contact numbers, email, address and relation, then posts them as
 * one formatted request. Class and relation choices come from the server into lists that back two
 * spinners, and each list has a placeholder row at position 0. The pincode and city fields look up
 * matches as the user types, and a picked row fills the city, state and their ids. Picking a birth
 * date also fills an age label in years and days. validateForm must return "true" before
 * SubmitTask runs, and the isActive flag set by onPause and onResume gates the lookups and the
 * class list updates.
 */
package com.telvifen.parent.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.common.AfterTextChangedWatcher;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.DelayAutoCompleteTextView;
import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.FormValidator;
import com.telvifen.parent.common.NetworkChecker;
import com.telvifen.parent.common.ServerClient;
import com.telvifen.parent.data.Auto_City_Data;
import com.telvifen.parent.data.Auto_Pincode_Data;
import com.telvifen.parent.model.Class_Model;
import com.telvifen.parent.model.Relation_Model;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id fields hold what a pick or a spinner selection last set. An empty string, or "0" for the
 * class, means nothing is chosen, and SubmitTask sends each one exactly as it stands.
 */
public class AdmissionFragment extends android.support.v4.app.Fragment {

    /**
     * Stays empty until a checked radio sets "male" or "female", and validateForm stops on an
     * empty value. Unchecking a radio never clears it.
     */
    private String gender = "";
    /**
     * Set only by a picked pincode row and emptied by any later edit of the pincode text, so it is
     * empty whenever that text was typed by hand.
     */
    private String pincodeId = "";
    /**
     * cityId and stateId are set by a pincode pick or a city pick, and each is emptied by an edit
     * of its own field.
     */
    private String cityId = "";
    private String stateId = "";
    /**
     * Starts at "0", the same id that the placeholder row of the class list carries.
     */
    private String classId = "0";
    /**
     * Empty both before any relation selection and while the placeholder row is selected.
     */
    private String relationId = "";
    SpinKitView loadingIndicator;
    /**
     * Filled by parseClasses with the placeholder first. While it is empty, onClassSelected loads
     * it again instead of reading a row.
     */
    private ArrayList<Class_Model> classList = new ArrayList<>();
    /**
     * Filled by parseRelations with defaultRelation in front. While it is empty,
     * onRelationSelected loads it again.
     */
    private ArrayList<Relation_Model> relationList = new ArrayList<>();
    private Context context;
    private FontManager fontManager;
    private ServerClient apiService;
    private NetworkChecker networkChecker;
    private DialogHelper alertHelper;
    private DialogHelper progressHelper;
    /**
     * While false, the next class selection only records the id. parseClasses sets it back to
     * false each time it installs a new adapter, so the selection that follows a load does not
     * move focus.
     */
    private Boolean classChangeHandled = false;
    private Boolean relationChangeHandled = false;
    AppCompatSpinner classSpinner;
    AppCompatSpinner relationSpinner;
    android.support.v7.widget.AppCompatEditText relationHint;
    /**
     * Placeholder row "Select Relation" with id "0", built in setupViews and put at index 0 of
     * relationList by parseRelations.
     */
    Relation_Model defaultRelation = null;
    AppCompatRadioButton maleRadio;
    AppCompatRadioButton femaleRadio;
    TextView label1;
    TextView label2;
    TextView label3;
    TextView label4;
    TextView label5;
    TextView label6;
    TextView label7;
    TextView label8;
    TextView label9;
    TextView label10;
    TextView label11;
    TextView label12;
    TextView label13;
    TextView label14;
    TextView label15;
    TextView label16;
    android.support.v7.widget.AppCompatEditText ageText;
    android.support.v7.widget.AppCompatEditText classHintText;
    android.support.v7.widget.AppCompatEditText firstName;
    android.support.v7.widget.AppCompatEditText middleName;
    android.support.v7.widget.AppCompatEditText lastName;
    android.support.v7.widget.AppCompatEditText dateOfBirth;
    android.support.v7.widget.AppCompatEditText parentFirstName;
    android.support.v7.widget.AppCompatEditText parentMiddleName;
    android.support.v7.widget.AppCompatEditText parentLastName;
    android.support.v7.widget.AppCompatEditText mobileNumber;
    android.support.v7.widget.AppCompatEditText secondaryMobile;
    android.support.v7.widget.AppCompatEditText email;
    android.support.v7.widget.AppCompatEditText address;
    android.support.v7.widget.AppCompatEditText landmark;
    android.support.v7.widget.AppCompatEditText location;
    private DelayAutoCompleteTextView pincodeInput;
    private DelayAutoCompleteTextView cityInput;
    private DelayAutoCompleteTextView stateInput;
    AppCompatButton submitButton;
    CircularProgressButton submitLoadingButton;
    ProgressBar pincodeProgress;
    ProgressBar cityProgress;
    ProgressBar stateProgress;
    AppCompatTextView headingText;
    AppCompatTextView subheadingText;
    AppCompatTextView hintText;
    /**
     * Holds the date last picked and seeds the picker, so reopening it starts at the previous
     * choice; until a pick it holds the moment onCreateView ran.
     */
    Calendar calendar;
    //Setting the Dates
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picked values go into the shared calendar before formatting, so both the date
            // text and the next showDatePicker call use them. The month is zero-based, as
            // DatePicker reports it.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            // This dd/MM/yyyy text is what the dateOfBirth field shows and what SubmitTask later
            // sends unchanged.
            String dateText = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(calendar.getTime());
            dateOfBirth.setText(dateText);
            try {

                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                //Current date
                Calendar c = Calendar.getInstance();
                try {

                    // Both dates pass through the same dd/MM/yyyy format, so each is midnight of
                    // its day and the time of day adds no partial day to the difference.
                    Date givenDate = myFormat.parse(dateText);
                    Date currentDate = myFormat.parse(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime()));
                    //Date in milliseconds including time
                    long given = givenDate.getTime();
                    long current = currentDate.getTime();
                    //Date difference
                    long diff = current - given;
                    // With the picker capped at today, diff is zero or more.
                    long secdiff = diff / 1000;
                    long mindiff = secdiff / 60;
                    long hourdiff = mindiff / 60;
                    long daydiff = hourdiff / 24;
                    long day = daydiff;
                    long yeardiff = day / 365;
                    // Age starts as the plain year difference and drops by one when this year's
                    // birthday is still ahead. Example: born 20/3/2020 and today 10/3/2024 gives
                    // 4; the months are equal and 10 is before 20, so age becomes 3.
                    int age = c.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                    int months = calendar.get(Calendar.MONTH) - c.get(Calendar.MONTH);
                    //check if the year level is correct
                    if (c.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
                            || (c.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                            && c.get(Calendar.DATE) < calendar.get(Calendar.DATE))) {

                        // The same test also covers a birthday later in the year: born in December
                        // and today in June, the current month is smaller and the year difference
                        // shrinks by one.
                        age -= 1;

                    }
                    // TimeUnit.convert truncates, so daydiff is the whole number of days between
                    // the two midnights; it is only logged.
                    daydiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                    // Days are counted from the last birthday. Example: born 5/1/2022 and
                    // picked on 15/1/2023. The age is 2023 - 2022 = 1, since 15 January is not
                    // before 5 January. The last birthday is 5/1/2023, so day = 10 and the label
                    // reads "1 Yr 10 Days".
                    Calendar lastBirthday = Calendar.getInstance();
                    // Adding age years to the birth date gives the last birthday. For a 29
                    // February birth in a non-leap year, Calendar pins the result to 28 February.
                    lastBirthday.setTime(givenDate);
                    lastBirthday.add(Calendar.YEAR, age);
                    // Rounding instead of truncating absorbs an hour gained or lost to a daylight
                    // saving change between the two midnights. Continuing the example above, the
                    // last birthday is 20/3/2023 and 10/3/2024 is 356 days later, so the label
                    // reads "3 Yr 356 Days".
                    day = Math.round((current - lastBirthday.getTimeInMillis()) / 86400000.0); //to get the live days counter

                    // These values are written to the error log on every pick.
                    Log.e("final day", day + "");
                    Log.e("diffDays", daydiff + "");
                    Log.e("diffYear", yeardiff + "");
                    Log.e("age", age + "");
                    Log.e("dayss", daydiff + "");
                    String result = "";

                    // A zero age leaves out the year part, and a day count of zero or less leaves
                    // out the day part. A date picked as today gives an empty result, and the age
                    // label then reads 0 Days. The day count is under a year, 365 only when a 29
                    // February has passed since the last birthday, and is shown as days too.
                    if (age != 0) result = age + " Yr ";
                    // A day count of exactly 1 takes the singular word "Day".
                    if (day != 0 && day > 0) {
                        if (day == 1) {
                            result += day + " Day";
                        } else {
                            result += day + " Days";
                        }
                    }
                    if (!result.equalsIgnoreCase(""))
                        ageText.setText(result);
                    else
                        ageText.setText(0 + " Days");
                } catch (ParseException e) {
                    // A failure here comes after the date text is set, so the date changes while
                    // the age label keeps its previous value.
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Last pincode response parsed by Gson. It is returned as it is when a lookup is cancelled,
     * fails or runs while the fragment is paused.
     */
    Auto_Pincode_Data cachedPincodeData = new Auto_Pincode_Data();
    /**
     * Pixel size read from the textsize_subtitle_auto dimension and applied with COMPLEX_UNIT_PX
     * to each suggestion row.
     */
    int textSize = 0;
    /**
     * False between onPause and onResume. It is read on filter worker threads and AsyncTask
     * background threads as well as on the UI thread.
     */
    Boolean isActive = true;
    /**
     * While true, the next pincode filter pass sends no request and resets it to false, so exactly
     * one pass is skipped. It starts true and is raised again by a pincode pick and by onResume.
     */
    Boolean skipPincodeSearch = true;
    Boolean skipCitySearch = true;
    /**
     * Latest pincode lookup; fetchPincodes cancels it before starting the next one.
     */
    PincodeLoadTask pincodeTask = null;
    /**
     * Last city response, returned on cancel, failure or pause in the same way as
     * cachedPincodeData.
     */
    Auto_City_Data cachedCityData = new Auto_City_Data();
    /**
     * Latest city lookup; fetchCities cancels it before starting the next one.
     */
    CityLoadTask cityTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and builds the helpers; context is kept for the adapters, which
        // inflate their rows through it.
        View rootView = inflater.inflate(R.layout.fragment_admissionrequest, container, false);
        context = getActivity();
        loadingIndicator = (SpinKitView) rootView.findViewById(R.id.spinKitLoader);
        // The loader starts hidden, and ClassLoadTask shows it while classes load.
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);

        apiService = new ServerClient(getActivity());
        fontManager = new FontManager(getActivity());
        calendar = Calendar.getInstance();
        alertHelper = new DialogHelper(getActivity());
        progressHelper = new DialogHelper(getActivity());
        networkChecker = new NetworkChecker(getActivity());
        pincodeInput = (DelayAutoCompleteTextView) rootView.findViewById(R.id.tv_pin);
        cityInput = (DelayAutoCompleteTextView) rootView.findViewById(R.id.tv_city);
        stateInput = (DelayAutoCompleteTextView) rootView.findViewById(R.id.tv_state);
        // getDimension returns pixels, which is why the suggestion rows set their size with
        // COMPLEX_UNIT_PX.
        textSize = (int) getActivity().getResources().getDimension(R.dimen.textsize_subtitle_auto);

        return rootView;
    }

    /**
     * Prepares the form once its views exist: typefaces, the relation placeholder, both lookup
     * fields with their id-clearing watchers, and then the class and relation loads when online.
     */
    void setupViews() {
        applyTypefaces();
        defaultRelation = new Relation_Model();
        defaultRelation.setRelation("Select Relation");
        defaultRelation.setRelationId("0");
        // Clearing here lets parseRelations fill an empty list and put the placeholder in front of
        // the server rows.
        relationList.clear();
        // A threshold of 2 means no pincode lookup runs until two characters are typed.
        pincodeInput.setThreshold(2);
        final PincodeAutoCompleteAdapter pincodeAdapter = new PincodeAutoCompleteAdapter(getActivity());
        pincodeInput.setAdapter(pincodeAdapter);
        // Tints the bar with colorPrimary; the field shows this bar while its filter runs.
        pincodeProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        pincodeInput.setLoadingIndicator(pincodeProgress);
        pincodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is raised before setText, so the filter pass that setText starts is
                // skipped instead of sending a new lookup for the picked pincode.
                skipPincodeSearch = true;
                pincodeInput.setText(pincodeAdapter.getPincodeAt(position).Pincode);
                cityInput.setText(pincodeAdapter.getPincodeAt(position).City);
                stateInput.setText(pincodeAdapter.getPincodeAt(position).State);
                // The ids are copied after the three setText calls, because each call fires that
                // field's watcher, which empties the matching id.
                pincodeId = pincodeAdapter.getPincodeAt(position).PincodeId;
                cityId = pincodeAdapter.getPincodeAt(position).CityId;
                stateId = pincodeAdapter.getPincodeAt(position).StateId;
            }
        });
        // City lookups also start at two typed characters.
        cityInput.setThreshold(2);
        final CityAutoCompleteAdapter cityAdapter = new CityAutoCompleteAdapter(getActivity());
        cityInput.setAdapter(cityAdapter);
        cityProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        cityInput.setLoadingIndicator(cityProgress);
        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A city pick changes only the city, the state and their ids; the pincode text and
                // pincodeId stay as they were.
                skipCitySearch = true;
                cityInput.setText(cityAdapter.getCityAt(position).City);
                stateInput.setText(cityAdapter.getCityAt(position).State);
                cityId = cityAdapter.getCityAt(position).CityId;
                stateId = cityAdapter.getCityAt(position).StateId;
            }
        });
        // Editing a field by hand drops the id that a pick set for it, so no id is sent with other
        // text than its own. A pick sets its ids again after its setText calls.
        pincodeInput.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                pincodeId = "";
            }
        });
        cityInput.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                cityId = "";
            }
        });
        stateInput.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                stateId = "";
            }
        });
        // The hint field holds a single space here, and it is reset to one space on each later
        // relation change.
        relationHint.setText(" ");
        // Offline, neither list loads here; onClassSelected and onRelationSelected load their list
        // when a selection comes in while it is still empty. Both tasks use execute(), so
        // AsyncTask's serial executor runs them one after the other.
        if (networkChecker.isConnected()) {
            new ClassLoadTask().execute(new String[0]);
            new RelationLoadTask().execute(new String[0]);
        }
    }


    /**
     * Apply typefaces
     */
    private void applyTypefaces() {

        // Headings and the loading button take the bold typeface; every other label, field, radio
        // and the plain button take the regular one.
        headingText.setTypeface(fontManager.getBoldTypeface());
        subheadingText.setTypeface(fontManager.getBoldTypeface());
        maleRadio.setTypeface(fontManager.getRegularTypeface());
        femaleRadio.setTypeface(fontManager.getRegularTypeface());
        label1.setTypeface(fontManager.getRegularTypeface());
        label2.setTypeface(fontManager.getRegularTypeface());
        label3.setTypeface(fontManager.getRegularTypeface());
        label4.setTypeface(fontManager.getRegularTypeface());
        label5.setTypeface(fontManager.getRegularTypeface());
        label6.setTypeface(fontManager.getRegularTypeface());
        label7.setTypeface(fontManager.getRegularTypeface());
        label8.setTypeface(fontManager.getRegularTypeface());
        label9.setTypeface(fontManager.getRegularTypeface());
        label10.setTypeface(fontManager.getRegularTypeface());
        label11.setTypeface(fontManager.getRegularTypeface());
        label12.setTypeface(fontManager.getRegularTypeface());
        label13.setTypeface(fontManager.getRegularTypeface());
        label14.setTypeface(fontManager.getRegularTypeface());
        label15.setTypeface(fontManager.getRegularTypeface());
        label16.setTypeface(fontManager.getRegularTypeface());
        ageText.setTypeface(fontManager.getRegularTypeface());
        classHintText.setTypeface(fontManager.getRegularTypeface());
        firstName.setTypeface(fontManager.getRegularTypeface());
        middleName.setTypeface(fontManager.getRegularTypeface());
        lastName.setTypeface(fontManager.getRegularTypeface());
        dateOfBirth.setTypeface(fontManager.getRegularTypeface());
        parentFirstName.setTypeface(fontManager.getRegularTypeface());
        parentMiddleName.setTypeface(fontManager.getRegularTypeface());
        parentLastName.setTypeface(fontManager.getRegularTypeface());
        mobileNumber.setTypeface(fontManager.getRegularTypeface());
        secondaryMobile.setTypeface(fontManager.getRegularTypeface());
        email.setTypeface(fontManager.getRegularTypeface());
        address.setTypeface(fontManager.getRegularTypeface());
        landmark.setTypeface(fontManager.getRegularTypeface());
        location.setTypeface(fontManager.getRegularTypeface());
        pincodeInput.setTypeface(fontManager.getRegularTypeface());
        cityInput.setTypeface(fontManager.getRegularTypeface());
        stateInput.setTypeface(fontManager.getRegularTypeface());
        relationHint.setTypeface(fontManager.getRegularTypeface());
        submitButton.setTypeface(fontManager.getRegularTypeface());
        submitLoadingButton.setTypeface(fontManager.getBoldTypeface());

    }

    //Radio Button Cliack for options
    void selectMale() {
        // Only a checked radio writes gender, so the value follows the last radio that was
        // checked.
        if (maleRadio.isChecked())
            gender = "male";
    }

    void selectFemale() {
        // Writes "female" under the same rule as selectMale.
        if (femaleRadio.isChecked())
            gender = "female";
    }

    /**
     * Focuses the date field and hides the keyboard, then opens the picker at the calendar's
     * current date.
     */
    public void showDatePicker() {

        dateOfBirth.requestFocus();
        // getCurrentFocus is null when no view holds focus, so the window token is read only when
        // one does.
        if (getActivity().getCurrentFocus() != null) {
            try {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogThemeDates, dateSetListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        // A maximum date of now keeps future dates out of the picker, which keeps the age
        // difference in dateSetListener at zero or more.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        // The dialog is its own click listener, so OK still delivers the date to dateSetListener
        // while the button labels come from string resources.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePickerDialog);
        datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), datePickerDialog);
        datePickerDialog.show();
    }

    /**
     * Submits only when online and when validateForm returns the literal "true"; otherwise the
     * message it returned is shown as a toast.
     */
    void validateAndSubmit() {
        if (networkChecker.isConnected()) {
            String valid = validateForm();
            if (valid.equalsIgnoreCase("true"))
                new SubmitTask().execute(new String[0]);
            else
                alertHelper.showToast("" + valid);
        } else
            alertHelper.showToast(getString(R.string.no_network));
    }

    //Submit the Data to server
    void hideKeyboardAndSubmit() {
        // Same flow as validateAndSubmit, preceded by hiding the keyboard of whichever view holds
        // focus.
        InputMethodManager inputManager = (InputMethodManager) getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getActivity().getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getActivity().
                    getCurrentFocus().getWindowToken(), 0);

        if (networkChecker.isConnected()) {
            String valid = validateForm();
            if (valid.equalsIgnoreCase("true"))
                new SubmitTask().execute(new String[0]);
            else
                alertHelper.showToast("" + valid);
        } else
            alertHelper.showToast(getString(R.string.no_network));
    }

    //select the Relationship
    public void onRelationSelected(boolean focus, int position) {
        // With the list loaded, position 0 is the placeholder, so selecting it clears relationId.
        // The test reads the spinner's own selected position, while the id is read at the position
        // argument.
        if (relationList.size() != 0) {
            if (relationSpinner.getSelectedItemPosition() != 0) {
                relationId = relationList.get(position).getRelationId();
            } else {
                relationId = "";
            }

            // From the second selection on, focus moves to relationHint and the keyboard closes.
            if (relationChangeHandled) {
                try {
                    relationHint.requestFocus();
                    relationHint.setText(" ");
                    if (getActivity().getCurrentFocus() != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            relationChangeHandled = true;
        }
        else {
            // An empty list means relations never loaded, so a selection starts a load instead of
            // reading a row.
            if (networkChecker.isConnected())
                new RelationLoadTask().execute(new String[0]);
            else
                alertHelper.showToast(getString(R.string.no_network));
        }
    }

    //select the class
    public void onClassSelected(boolean focus, int position) {
        // An empty list means classes never loaded or were cleared, so a load starts when online.
        if (classList.size() == 0) {
            if (networkChecker.isConnected())
                new ClassLoadTask().execute(new String[0]);
            else
                alertHelper.showToast(getString(R.string.no_network));
            // Nothing can be selected yet; the new adapter selects the placeholder when it loads.
            return;
        }

        // Position 0 gives "0" from the placeholder row, the same value classId starts with.
        classId = classList.get(position).getStageClassId();

        // The focus change is skipped for the first selection after each new adapter, since
        // parseClasses resets the flag.
        if (classChangeHandled) {
            try {
                classHintText.requestFocus();
                classHintText.setText(" ");
                if (getActivity().getCurrentFocus() != null) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        classChangeHandled = true;

    }


    /**
     * Runs one pincode lookup on a background thread. Its result reaches the caller through get()
     * in fetchPincodes, not through onPostExecute.
     */
    public class PincodeLoadTask extends AsyncTask {
        long startTime;
        String responseJson = "";

        @Override
        protected Object doInBackground(Object[] params) {

            return fetchPincode((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handlePincodeResult((Auto_Pincode_Data) result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Auto_Pincode_Data fetchPincode(String... params) {
            try {

                // The search term fills pincodeParams through String.format and is posted to
                // pincodeUrl.
                responseJson = apiService.post(ApiConstants.pincodeUrl, String.format(ApiConstants.pincodeParams, params[0]));
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Gson reads any date fields of the response in this pattern.
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                Log.e("obj_Result", responseJson + "");
                // fetchPincodes cancels the previous task with cancel(true). Checking after post
                // returns keeps a superseded response from replacing the cache.
                if (isCancelled()) {
                    Log.e("cancle", "cancl");
                    return cachedPincodeData;
                }
                // The cache is only replaced while the fragment is active; after onPause() the previous
                // result is returned.
                if (isActive) {
                    cachedPincodeData = gson.fromJson(responseJson, Auto_Pincode_Data.class);
                }


            } catch (Exception e) {
                // Any failure, in the request or the parsing, falls through to return the last
                // cached result.
                e.printStackTrace();
                Log.e("e_b_e", "most eerr");
            }
            return cachedPincodeData;
        }

        /**
         * Calls only the base onPostExecute, so finishing a lookup changes no views.
         */
        protected void handlePincodeResult(Auto_Pincode_Data result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Suggestion list for the pincode field. Its filter runs the lookups and its rows show each
     * result's pincode text.
     */
    public class PincodeAutoCompleteAdapter extends BaseAdapter implements Filterable {


        /**
         * Null until the first pass with rows is published, and kept unchanged by passes with
         * none.
         */
        Auto_Pincode_Data pincodeResults;// contains the filtered values.
        private Context context;

        public PincodeAutoCompleteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count is the size of the last published result list.
            return pincodeResults.Result.size();
        }

        @Override
        public Object getItem(int position) {
            return getPincodeAt(position);
        }

        /**
         * Both getView and the pick listener in setupViews read rows through this.
         */
        public Auto_Pincode_Data.Result getPincodeAt(int position) {
            return pincodeResults.Result.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is reused when given, so only the label's size, text and typeface are
            // set for each row.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autotextview_item, parent, false);
            }
            TextView customerNameLabel = (TextView) convertView.findViewById(R.id.customerNameLabel);
            customerNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            customerNameLabel.setText(getPincodeAt(position).Pincode);
            customerNameLabel.setTypeface(fontManager.getRegularTypeface());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    // A null or empty constraint returns empty results, which publishResults
                    // treats as invalidation.
                    if (constraint != null && constraint.length() > 0) {
                        // performFiltering runs on the filter's worker thread, so the blocking
                        // fetch holds that thread and not the UI. When paused, offline or
                        // skipping, the pass returns nothing and clears the skip flag.
                        if (isActive && !skipPincodeSearch && networkChecker.isConnected()) {
                            Auto_Pincode_Data result = fetchPincodes(context, constraint.toString());
                            filterResults.values = result;
                            filterResults.count = result.Result.size();
                        } else skipPincodeSearch = false;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // A pass with no rows keeps the previous rows in pincodeResults and only
                    // invalidates the list.
                    if (results != null && results.count > 0) {
                        pincodeResults = (Auto_Pincode_Data) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }};
            return myFilter;
        }
    }

    /**
     * Runs a lookup synchronously for the filter: the previous task is cancelled, a new one
     * started, and get() waits for its result. While paused it returns the cache and sends
     * nothing.
     */
    private Auto_Pincode_Data fetchPincodes(Context context, String searchTerm) {
        try {
            Auto_Pincode_Data result;
            if (isActive) {
                if (pincodeTask != null) {
                    pincodeTask.cancel(true);
                    Log.e("hay c", "hey c");
                }
                pincodeTask = new PincodeLoadTask();
                // The term arrives in fetchPincode as params[0].
                result = (Auto_Pincode_Data) pincodeTask.execute(new String[]{searchTerm}).get();
            } else {
                result = cachedPincodeData;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "heeeey  errtroo");
            return cachedPincodeData;
        }
    }

    //City
    public class CityLoadTask extends AsyncTask {
        /**
         * City lookup with the same shape as PincodeLoadTask, posting to cityUrl.
         */
        long startTime;
        String responseJson = "";

        @Override
        protected Object doInBackground(Object[] params) {

            return fetchCity((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleCityResult((Auto_City_Data) result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Auto_City_Data fetchCity(String... params) {
            try {
                // Unlike fetchPincode, the isActive check comes before the request, so a paused
                // fragment sends nothing and gets the cache back.
                if (isActive) {
                    responseJson = apiService.post(ApiConstants.cityUrl, String.format(ApiConstants.cityParams, params[0]));
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    Log.e("obj_Result", responseJson + "");
                    // A cancelled lookup returns the cache without parsing its response.
                    if (isCancelled()) {
                        Log.e("cancle", "cancl");
                        return cachedCityData;
                    }
                    if (isActive) {
                        cachedCityData = gson.fromJson(responseJson.toString(), Auto_City_Data.class);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e_b_e", "most eerr");
            }
            return cachedCityData;
        }

        protected void handleCityResult(Auto_City_Data result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Suggestion list for the city field, showing city names; a picked row supplies the city, the
     * state and their ids.
     */
    public class CityAutoCompleteAdapter extends BaseAdapter implements Filterable {

        Auto_City_Data cityResults;// contains the filtered values.
        private Context context;

        public CityAutoCompleteAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count is the size of the last published city list.
            return cityResults.Result.size();
        }

        //for gets only citys
        @Override
        public Object getItem(int position) {
            return getCityAt(position);
        }

        public Auto_City_Data.Result getCityAt(int position) {
            return cityResults.Result.get(position);
        }

        //for get posttion of the city
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autotextview_item, parent, false);
            }
            TextView customerNameLabel = (TextView) convertView.findViewById(R.id.customerNameLabel);
            customerNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            customerNameLabel.setText(getCityAt(position).City);
            customerNameLabel.setTypeface(fontManager.getRegularTypeface());
            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    if (constraint != null && constraint.length() > 0) {
                        // Same gating as the pincode filter: a paused, offline or skipping pass
                        // returns nothing and clears skipCitySearch.
                        if (isActive && !skipCitySearch && networkChecker.isConnected()) {
                            Auto_City_Data result = fetchCities(context, constraint.toString());
                            filterResults.values = result;
                            filterResults.count = result.Result.size();
                        } else skipCitySearch = false;
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                    // A pass with no rows keeps the previous city rows and only invalidates the
                    // list.
                    if (results != null && results.count > 0) {
                        cityResults = (Auto_City_Data) results.values;
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }};
            return myFilter;
        }
    }

    /**
     * Synchronous city lookup for the filter: cancels cityTask, starts a new one and waits on
     * get(); while paused it returns cachedCityData.
     */
    private Auto_City_Data fetchCities(Context context, String searchTerm) {
        try {
            Auto_City_Data result;
            if (isActive) {
                if (cityTask != null)
                    cityTask.cancel(true);

                cityTask = new CityLoadTask();
                result = (Auto_City_Data) cityTask.execute(new String[]{searchTerm}).get();
            } else {
                result = cachedCityData;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("e", "heeeey  errtroo");
            return cachedCityData;
        }
    }

    /**
     * Posts the admission form once. The text is captured on the UI thread in onPreExecute and
     * sent from the background thread.
     */
    private class SubmitTask extends AsyncTask {

        /**
         * These fields share names with the fragment's views and hide them inside the task, which
         * is why the views are reached through AdmissionFragment.this.
         */
        String firstName = "";
        String middleName = "";
        String lastName = "";
        String parentFirstName = "";
        String parentMiddleName = "";
        String parentLastName = "";
        String mobileNumber = "";
        String secondaryMobile = "";
        String email = "";
        String address = "";
        String landmark = "";
        String location = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return submitForm((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleSubmitResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            // Starts the button animation, then captures the text. onPreExecute runs on the UI
            // thread before doInBackground, so reading the views here is safe from threading
            // issues, and each value is trimmed.
            submitLoadingButton.startAnimation();
            firstName = AdmissionFragment.this.firstName.getText().toString().trim();
            middleName = AdmissionFragment.this.middleName.getText().toString().trim();
            lastName = AdmissionFragment.this.lastName.getText().toString().trim();
            parentFirstName = AdmissionFragment.this.parentFirstName.getText().toString().trim();
            parentMiddleName = AdmissionFragment.this.parentMiddleName.getText().toString().trim();
            parentLastName = AdmissionFragment.this.parentLastName.getText().toString().trim();
            mobileNumber = AdmissionFragment.this.mobileNumber.getText().toString().trim();
            secondaryMobile = AdmissionFragment.this.secondaryMobile.getText().toString().trim();
            email = AdmissionFragment.this.email.getText().toString().trim();
            address = AdmissionFragment.this.address.getText().toString().trim();
            landmark = AdmissionFragment.this.landmark.getText().toString().trim();
            location = AdmissionFragment.this.location.getText().toString().trim();
            super.onPreExecute();
        }

        /**
         * Values fill admissionWithoutLoginParams in a fixed order that must match its
         * placeholders. dateOfBirth is read from the view here, untrimmed, and ids emptied by
         * hand-typed address fields go out as empty strings.
         */
        protected String submitForm(String... params) {
            return apiService.post(ApiConstants.admissionWithoutLoginUrl, String.format(ApiConstants.admissionWithoutLoginParams, gender, firstName, middleName, lastName, classId + "", dateOfBirth.getText().toString(),
                    parentFirstName, parentMiddleName, parentLastName, mobileNumber, secondaryMobile, email, address, landmark, location, pincodeId, cityId, stateId, relationId));
        }

        protected void handleSubmitResult(String result) {
            super.onPostExecute(result);
            Log.e("result", "-" + result);
            // The server message is shown whatever the outcome. On Success finish is called on
            // getActivity(); otherwise submitLoadingButton.revertAnimation() is called. A null
            // result or a parse error shows no message and also reverts the button.
            if (result != null) {
                try {
                    JSONObject query = new JSONObject(result);
                    alertHelper.showToast(query.getString("Message") + "");
                    if (query.getBoolean("Success")) {
                        getActivity().finish();
                    } else
                        submitLoadingButton.revertAnimation();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    submitLoadingButton.revertAnimation();
                }
            } else
                submitLoadingButton.revertAnimation();
        }
    }

    /**
     * Loads the relation list, showing the progress dialog from onPreExecute until parseRelations
     * runs.
     */
    private class RelationLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchRelations((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseRelations((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressHelper.showProgress();
            super.onPreExecute();
        }

        protected String fetchRelations(String... params) {
            // The relation request posts an empty body.
            return apiService.post(ApiConstants.relationUrl, "");
        }

        /**
         * The progress dialog is hidden first, whatever the response holds.
         */
        protected void parseRelations(String result) {
            super.onPostExecute(result);
            progressHelper.hideProgress();
            Log.e("result", "-" + result);
            if (result != null) {
                try {
                    JSONObject query = new JSONObject(result);
                    if (query.getBoolean("Success")) {
                        // The list is cleared only on Success, so a failure reply keeps the
                        // previous rows and only shows the server's message.
                        relationList.clear();
                        JSONArray arry = query.getJSONArray("Result");
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject tempObj = arry.getJSONObject(i);
                            Relation_Model res = new Relation_Model();
                            res.setRelationId(tempObj.getString("RelationId"));
                            res.setRelation(tempObj.getString("Relation"));
                            relationList.add(res);
                        }

                        // After the clear the placeholder goes in at index 0, unless a server row
                        // already equals defaultRelation.
                        if (!relationList.contains(defaultRelation))
                            relationList.add(0, defaultRelation);
                    } else alertHelper.showToast("" + query.getString("Message"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A new adapter is installed for any non-null response, even after a failure reply
                // or a parse error, so the spinner shows whatever relationList holds at that
                // point.
                RelationAdapter relAdapter = new RelationAdapter();
                relationSpinner.setAdapter(relAdapter);
            }
        }
    }

    /**
     * Spinner adapter over relationList. getItem returns the position and not the model, so
     * callers read relationList with that index.
     */
    public class RelationAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public RelationAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return relationList.size();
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
            // A new row is inflated on every call and convertView is not reused; the relation id
            // goes into the label's tag.
            View view = inflater.inflate(R.layout.item_spin, null);
            TextView text = (TextView) view.findViewById(R.id.tv_spinner);
            text.setText(relationList.get(position).getRelation());
            text.setTag(relationList.get(position).getRelationId());
            text.setTypeface(fontManager.getRegularTypeface());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows use the listitem_dropdown layout but carry the same text, tag and
            // typeface.
            View view = inflater.inflate(R.layout.listitem_dropdown, null);
            TextView text = (TextView) view.findViewById(R.id.tv_spinner);
            text.setText(relationList.get(position).getRelation());
            text.setTag(relationList.get(position).getRelationId());
            text.setTypeface(fontManager.getRegularTypeface());
            return view;
        }
    }

    /**
     * Spinner adapter over classList, showing class names and keeping each StageClassId in the
     * label's tag.
     */
    public class ClassAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public ClassAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return classList.size();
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
            View view = inflater.inflate(R.layout.item_spin, null);
            TextView text = (TextView) view.findViewById(R.id.tv_spinner);
            text.setText(classList.get(position).getClassName());
            text.setTag(classList.get(position).getStageClassId());
            text.setTypeface(fontManager.getRegularTypeface());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.listitem_dropdown, null);
            TextView text = (TextView) view.findViewById(R.id.tv_spinner);
            text.setText(classList.get(position).getClassName());
            text.setTag(classList.get(position).getStageClassId());
            text.setTypeface(fontManager.getRegularTypeface());
            return view;
        }
    }

    /**
     * Loads the class list, showing loadingIndicator while it runs if the fragment is active.
     */
    private class ClassLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchClassesJson((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            parseClasses((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (isActive && loadingIndicator != null)
                loadingIndicator.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String fetchClassesJson(String... params) {
            // Only the first entry of the comma-separated list goes into classesParams.
            return apiService.post(ApiConstants.classesUrl, String.format(ApiConstants.classesParams, "1143,1144,1145,1146".toString().split(",")[0]));
        }

        /**
         * The loader is hidden before anything else, so it also hides for a dropped or malformed
         * response.
         */
        protected void parseClasses(String result) {
            super.onPostExecute(result);
            if (loadingIndicator != null)
                loadingIndicator.setVisibility(View.GONE);
            try {


                // After onPause() the response is dropped and the spinner keeps its current adapter.
                if (isActive && result != null) {

                    // The JSON parse comes before the clear, so malformed text keeps the old list
                    // and adapter. A bad entry partway through the loop leaves the list partly
                    // filled and installs no new adapter.
                    JSONObject query = new JSONObject(result);
                    classList.clear();
                    classHintText.setText(" ");
                    // Reset so the selection reported for the new adapter records the id without
                    // moving focus.
                    classChangeHandled = false;
                    if (getActivity().getCurrentFocus() != null) {
                        try {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The placeholder always goes in first, even when Success is false, and the
                    // list then holds only this row.
                    Class_Model cla_Obj = new Class_Model();
                    cla_Obj.setClassName("Select Class");
                    cla_Obj.setStageClassId("0");
                    classList.add(cla_Obj);

                    if (query.getBoolean("Success")) {
                        JSONArray arry = query.getJSONArray("Result");
                        for (int i = 0; i < arry.length(); i++) {
                            JSONObject tempObj = arry.getJSONObject(i);
                            Class_Model cl = new Class_Model();
                            cl.setClassName(tempObj.getString("ClassName"));
                            cl.setStageClassId(tempObj.getString("StageClassId"));
                            classList.add(cl);
                        }
                        Log.e("result", "" + result);

                    }
                    ClassAdapter cachedData = new ClassAdapter();
                    classSpinner.setAdapter(cachedData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //Validates the form, returns "true" when every field is valid, otherwise the error message
    private String validateForm() {
        // Worked out first but reported only after the primary mobile checks pass.
        Boolean secondaryMobileValid = true;
        // An empty secondary number is allowed; a non-empty one must pass isValidPhone and be
        // exactly 10 characters long.
        if (secondaryMobile.getText().length() > 0
                && (!FormValidator.isValidPhone((CharSequence) secondaryMobile.getText().toString())
                || secondaryMobile.getText().length() != 10))
            secondaryMobileValid = false;

        // Checks run in form order and the first failure's message is returned. Example: with
        // every earlier field filled, a 9-character mobile number that has text fails the length
        // test and returns pleaseEnterValidMobileNumber1.
        if (gender.equalsIgnoreCase("") || gender.length() == 0)
            return getString(R.string.pleaseSelectGender);
        if (!FormValidator.hasText(firstName))
            return getString(R.string.pleaseEnterFirstName);
        if (!FormValidator.hasText(lastName))
            return getString(R.string.pleaseEnterLastName);
        if (!FormValidator.isSpinnerSelected(classSpinner, classId))
            return getString(R.string.pleaseSelectClass);
        if (!FormValidator.hasText(dateOfBirth))
            return getString(R.string.pleaseSelectDateOfBirth);
        if (!FormValidator.hasText(parentFirstName))
            return getString(R.string.pleaseEnterFirstNameOfParent);
        if (!FormValidator.hasText(parentLastName))
            return getString(R.string.pleaseEnterLastNameOfParent);
        if (!FormValidator.hasText(mobileNumber))
            return getString(R.string.pleaseEnterMobileNumber1);
        // Length counts the raw text, so spaces count here even though SubmitTask sends the
        // trimmed value.
        if (!(FormValidator.isValidPhone((CharSequence) mobileNumber.getText().toString())
                && mobileNumber.getText().length() == 10))
            return getString(R.string.pleaseEnterValidMobileNumber1);
        if (!secondaryMobileValid)
            return getString(R.string.pleaseEnterValidMobileNumber2);
        if (!FormValidator.isValidEmail((CharSequence) email.getText().toString()))
            return getString(R.string.pleaseEnterValidEmailId);
        // Middle names, address and landmark are not checked and may be sent empty.
        if (!FormValidator.isNotBlank(location.getText().toString()))
            return getString(R.string.pleaseEnterLocation);
        if (!FormValidator.isSpinnerSelected(relationSpinner, relationId))
            return getString(R.string.pleaseSelectRelationship);
        return "true";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops new lookups and cache writes, and class responses that arrive before onResume are
        // dropped.
        isActive = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raising both flags makes the first filter pass of each field after resuming send no
        // request.
        skipPincodeSearch = true;
        skipCitySearch = true;
        isActive = true;
    }
}
