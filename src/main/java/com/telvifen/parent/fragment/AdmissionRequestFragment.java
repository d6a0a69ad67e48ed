/*
 * Collects an admission request for a student through a form, checks it locally, posts it as one
 * formatted string to the server, and leaves the screen on success. Class and relation choices are
 * loaded by AsyncTasks into lists that back two spinners, each headed by a placeholder whose id is
 * "0"; the selection handlers copy the chosen id into fields that the submit task reads. Pincode
 * and city fields suggest matches from the server: each adapter's Filter blocks on a fetch task
 * and publishes the parsed result, and a pick fills the text fields and the pincode, city and
 * state ids. The active flag, cleared in onPause, gates the callbacks that touch views, and
 * one-shot flags keep a pick's own setText from starting a new lookup. A chosen date of birth also
 * fills the age field in years and days.
 */
package com.telvifen.parent.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.AppCompatEditText;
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
 * The session field read by the class load and the submit task comes from the superclass and
 * supplies the board, parent and student ids.
 */
public class AdmissionRequestFragment extends BaseFragment {

    SpinKitView loader;

    AppCompatRadioButton maleRadio;

    AppCompatRadioButton femaleRadio;

    AppCompatEditText ageField;

    AppCompatEditText classField;

    AppCompatEditText firstNameField;

    AppCompatEditText middleNameField;

    AppCompatEditText lastNameField;

    AppCompatEditText dobField;

    AppCompatEditText parentFirstNameField;

    AppCompatEditText parentMiddleNameField;

    AppCompatEditText parentLastNameField;

    AppCompatEditText mobileField;

    AppCompatEditText altMobileField;

    AppCompatEditText emailField;

    AppCompatEditText addressLine1Field;

    AppCompatEditText addressLine2Field;

    AppCompatEditText locationField;

    AppCompatEditText relationField;

    AppCompatButton submitButton;

    CircularProgressButton submitProgressButton;

    /**
     * Holds the last picked birth date and starts at now; showDatePicker opens on it and onDateSet
     * writes each pick back into it.
     */
    Calendar calendar;
    /**
     * Placeholder entry with id "0", built in initializeForm, that RelationFetchTask puts at index
     * 0 so that spinner position 0 means no relation chosen.
     */
    Relation_Model defaultRelation = null;

    //auto complete
    Auto_Pincode_Data pincodeData = new Auto_Pincode_Data();
    /**
     * Suggestion row text size in pixels, read with getDimension in onCreateView and applied with
     * COMPLEX_UNIT_PX so that it is not scaled a second time.
     */
    int textSize = 0;

    /**
     * Cleared in onPause() and set again in onResume(). Every async callback checks it before touching views or
     * shared data.
     */
    Boolean active = true;
    /**
     * When true, the next pincode filter pass with text makes no request and only resets this to
     * false. It starts true, so with a threshold of 2, typing 5 then 56 skips the pass at 56 and
     * fetches at 560.
     */
    Boolean pincodeAutoFetch = true;
    /**
     * Same one-pass skip for the city filter; it starts true as well.
     */
    Boolean cityAutoFetch = true;
    /**
     * Most recent pincode lookup; fetchPincodeData cancels it before replacing it.
     */
    PincodeFetchTask pincodeTask = null;

    /**
     * Last city result parsed by CityFetchTask. It is returned as the fallback when a lookup is
     * skipped, cancelled or fails.
     */
    Auto_City_Data cityData = new Auto_City_Data();

    /**
     * Most recent city lookup; fetchCityData cancels it before replacing it.
     */
    CityFetchTask cityTask = null;

    /**
     * Activity captured in onCreateView; both spinner adapters take their inflaters from it.
     */
    private Context context7;

    private DialogHelper messageDialog;
    private NetworkChecker networkChecker;
    TextView pageTitleView;

    AppCompatTextView sectionLabel;

    AppCompatTextView dobLabel;

    AppCompatTextView infoLabel;

    AppCompatSpinner classSpinner;

    AppCompatSpinner relationSpinner;

    /**
     * Set only by the radio handlers, to "male" or "female". Empty means no gender chosen, and
     * validateForm reports that before any other rule.
     */
    private String gender = "";
    /**
     * Ids from the last suggestion pick. The text watchers reset each one to empty when its field
     * changes, and they are formatted into the request as they stand, empty or not.
     */
    private String pincodeId = "";
    private String cityId = "";
    private String stateId = "";
    /**
     * Defaults to "0", the same id as the class placeholder. After a load it follows the chosen
     * row's StageClassId.
     */
    private String classId = "0";
    /**
     * Empty when the placeholder is chosen or no list is loaded yet; otherwise the chosen
     * RelationId.
     */
    private String relationId = "";

    private ServerClient apiClient2;
    private FontManager fontProvider;
    /**
     * Backs ClassSpinnerAdapter. After each load, index 0 holds the placeholder, so list indexes
     * match spinner positions.
     */
    private ArrayList<Class_Model> classList = new ArrayList<>();
    /**
     * Backs RelationSpinnerAdapter, with the placeholder at index 0 after a successful load.
     */
    private ArrayList<Relation_Model> relationList = new ArrayList<>();
    private DialogHelper loadingDialog;
    /**
     * False until the first selection callback after a class load. That first callback only
     * records the id; later ones also focus classField and hide the keyboard.
     */
    private Boolean classSelected = false;
    /**
     * Same first-callback skip for the relation spinner, but it is never set back to false, so
     * only the very first relation callback is skipped.
     */
    private Boolean relationSelected = false;

    ProgressBar pincodeProgress;

    private DelayAutoCompleteTextView pincodeInput;

    private DelayAutoCompleteTextView cityInput;

    private DelayAutoCompleteTextView stateInput;

    ProgressBar cityProgress;

    ProgressBar stateProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the form and builds the helpers. The loader and the page title are looked up in
        // the activity's layout, not in this view, so they are shared with the host, and the
        // loader is hidden on each create.
        View view = inflater.inflate(R.layout.fragment_admissionrequest, container, false);
        context7 = getActivity();
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        apiClient2 = new ServerClient(getActivity());
        fontProvider = new FontManager(getActivity());
        calendar = Calendar.getInstance();
        messageDialog = new DialogHelper(getActivity());
        loadingDialog = new DialogHelper(getActivity());
        networkChecker = new NetworkChecker(getActivity());



        //auto complete
        pincodeInput = (DelayAutoCompleteTextView)view.findViewById(R.id.tv_pin);
        cityInput = (DelayAutoCompleteTextView)view.findViewById(R.id.tv_city);
        stateInput = (DelayAutoCompleteTextView)view.findViewById(R.id.tv_state);

        //auto complete
        textSize = (int)(getActivity().getResources().getDimension(R.dimen.textsize_subtitle_auto));

        // Like the loader, the title view belongs to the activity; initializeForm sets its text.
        pageTitleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        return view;
    }

    /**
     * Wires the form: fonts, title, the relation placeholder, both suggestion fields with their
     * pick and edit handlers, and then the class and relation loads. It dereferences the view
     * fields, so they must all be set before it runs. Without a connection nothing is loaded here;
     * the selection handlers start a load later while a list is still empty.
     */
    void initializeForm()
    {
        applyTypefaces();

        pageTitleView.setText(getString(R.string.admissionRequest));
        // A new instance on each call, so the contains check in RelationFetchTask compares against
        // this object.
        defaultRelation = new Relation_Model();
        defaultRelation.setRelation(getString(R.string.selectRelation));
        defaultRelation.setRelationId("0");
        // Emptied so that a relation selection made before the load finishes starts a fetch in
        // onRelationSelected.
        relationList.clear();


        //auto complete pincode
        pincodeInput.setThreshold(2);
        final PincodeAutoCompleteAdapter pincodeAdapter = new PincodeAutoCompleteAdapter(getActivity());
        pincodeInput.setAdapter(pincodeAdapter);

        // Tints the indeterminate drawable with the primary color before the bar is handed to the
        // input as its loading indicator.
        pincodeProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        pincodeInput.setLoadingIndicator(pincodeProgress);

        pincodeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set first because the setText calls below start a filter pass that reads this
                // flag.
                pincodeAutoFetch = true;
                pincodeInput.setText(pincodeAdapter.getPincodeAt(position).Pincode);
                cityInput.setText(pincodeAdapter.getPincodeAt(position).City);
                stateInput.setText(pincodeAdapter.getPincodeAt(position).State);

                // The ids are set only by picking a suggestion. Typing by hand clears the
                // field's id (see the watchers below).
                pincodeId = pincodeAdapter.getPincodeAt(position).PincodeId;
                cityId = pincodeAdapter.getPincodeAt(position).CityId;
                stateId = pincodeAdapter.getPincodeAt(position).StateId;

            }
        });



        //auto complete city
        cityInput.setThreshold(2);
        final CityAutoCompleteAdapter cityAdapter = new CityAutoCompleteAdapter(getActivity());
        cityInput.setAdapter(cityAdapter);

        cityProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        cityInput.setLoadingIndicator(cityProgress);

        cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cityAutoFetch is raised here. A city pick rewrites the city and state text
                // and ids, and it leaves the pincode text and pincodeId as they were.
                cityAutoFetch = true;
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


        relationField.setText(" ");
        // The two loads run side by side. The class load shows the shared loader and the relation
        // load a progress dialog, and each hides its own when it finishes.
        if(networkChecker.isConnected() == true)
        {
            new ClassLoadTask().execute(new String[0]);
            new RelationFetchTask().execute(new String[0]);
        }
    }

    /**
     * Bold goes to the title, the section and date labels and the progress button. The inputs,
     * radio buttons and plain submit button get the regular face.
     */
    private void applyTypefaces()
    {
        pageTitleView.setTypeface(fontProvider.getBoldTypeface());
        sectionLabel.setTypeface(fontProvider.getBoldTypeface());
        dobLabel.setTypeface(fontProvider.getBoldTypeface());

        maleRadio.setTypeface(fontProvider.getRegularTypeface());
        femaleRadio.setTypeface(fontProvider.getRegularTypeface());

        ageField.setTypeface(fontProvider.getRegularTypeface());
        classField.setTypeface(fontProvider.getRegularTypeface());
        firstNameField.setTypeface(fontProvider.getRegularTypeface());
        middleNameField.setTypeface(fontProvider.getRegularTypeface());
        lastNameField.setTypeface(fontProvider.getRegularTypeface());
        dobField.setTypeface(fontProvider.getRegularTypeface());
        parentFirstNameField.setTypeface(fontProvider.getRegularTypeface());
        parentMiddleNameField.setTypeface(fontProvider.getRegularTypeface());
        parentLastNameField.setTypeface(fontProvider.getRegularTypeface());
        mobileField.setTypeface(fontProvider.getRegularTypeface());
        altMobileField.setTypeface(fontProvider.getRegularTypeface());
        emailField.setTypeface(fontProvider.getRegularTypeface());
        addressLine1Field.setTypeface(fontProvider.getRegularTypeface());
        addressLine2Field.setTypeface(fontProvider.getRegularTypeface());
        locationField.setTypeface(fontProvider.getRegularTypeface());

        pincodeInput.setTypeface(fontProvider.getRegularTypeface());
        cityInput.setTypeface(fontProvider.getRegularTypeface());
        stateInput.setTypeface(fontProvider.getRegularTypeface());

        relationField.setTypeface(fontProvider.getRegularTypeface());

        submitButton.setTypeface(fontProvider.getRegularTypeface());
        submitProgressButton.setTypeface(fontProvider.getBoldTypeface());
    }

    /**
     * Records the gender only when the button is checked, so a callback for unchecking leaves the
     * last value in place.
     */
    void onMaleSelected()
    {
        if(maleRadio.isChecked() == true)
        {
            gender = "male";
        }
    }

    /**
     * Same rule as onMaleSelected; the two strings are sent as they are in the gender slot.
     */
    void onFemaleSelected()
    {
        if(femaleRadio.isChecked() == true)
        {
            gender = "female";
        }
    }

    /**
     * Opens a date dialog on calendar, which holds today on first use and the last pick after
     * that. Focus moves to dobField and the keyboard is hidden first. The maximum date is now, so
     * a future birth date cannot be chosen. The dialog handles both buttons itself, and the
     * positive one passes the date to dateSetListener.
     */
    public void showDatePicker()
    {
        dobField.requestFocus();
        if(getActivity().getCurrentFocus() != null)
        {
            InputMethodManager keyboard = null;
            try {
                keyboard = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                keyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }


        DatePickerDialog dp = null;

        dp = new DatePickerDialog(getActivity(), R.style.DialogThemeDates, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.ok), dp);
        dp.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.cancel), dp);
        dp.show();
    }

    /**
     * Submits only when connected and validateForm returns the literal "true". Any other return is
     * the message of the first rule that failed, shown as a toast. The task copies the form text
     * in its onPreExecute, on the UI thread.
     */
    void submitRequest()
    {
            if(networkChecker.isConnected() == true)
            {
                String anyError = validateForm();
                if(anyError.equalsIgnoreCase("true") == true)
                {
                    new SubmitRequestTask().execute(new String[0]);
                }else
                {
                    messageDialog.showToast(""+anyError);
                }
            }else
            {
                messageDialog.showToast(getString(R.string.no_network));
            }
    }

    /**
     * Runs the same checks and the same submit as submitRequest.
     */
    void submitRequestRetry()
    {
        if(networkChecker.isConnected() == true)
        {
            String anyError = validateForm();
            if(anyError.equalsIgnoreCase("true") == true)
            {
                new SubmitRequestTask().execute(new String[0]);
            }else
            {
                messageDialog.showToast(""+anyError);
            }
        }else
        {
            messageDialog.showToast(getString(R.string.no_network));
        }
    }

    /**
     * Copies the chosen relation id. The spinner's current position is tested against 0 to detect
     * the placeholder, and the position argument indexes the list. After the first call it also
     * focuses relationField, writes its single space again and hides the keyboard. While the list
     * is still empty, no id is taken; a fetch starts instead, or a toast is shown when offline.
     */
    public void onRelationSelected(boolean selected, int position){
        if(relationList.size() != 0)
        {
            if(relationSpinner.getSelectedItemPosition() != 0) {
                relationId = relationList.get(position).getRelationId();
            }
            else
            {
                relationId = "";
            }
            if(relationSelected == true)
            {
                try
                {
                    relationField.requestFocus();
                    relationField.setText(" ");
                    if(getActivity().getCurrentFocus() != null)
                    {
                        InputMethodManager keyboard = null;
                        try {
                            keyboard = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        }catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            relationSelected = true;
        }else
        {
            if(networkChecker.isConnected() == true) {
                new RelationFetchTask().execute(new String[0]);
            }else
            {
                messageDialog.showToast(getString(R.string.no_network));
            }
        }
    }

    /**
     * Unlike relations, the placeholder's own id "0" is stored for position 0, and validateForm's
     * spinner check receives it. Example: picking spinner position 2 stores
     * classList.get(2).getStageClassId(), the second class from the server, because index 0 is the
     * placeholder.
     */
    public void onClassSelected(boolean selected, int position){
        if(classList.size() == 0)
        {
            if(networkChecker.isConnected() == true) {
                new ClassLoadTask().execute(new String[0]);
            }else
            {
                messageDialog.showToast(getString(R.string.no_network));
            }
            // Nothing can be selected yet; the new adapter selects the placeholder when it loads.
            return;
        }
        // Clearing classSelected in onClassesLoaded means the callback that follows a reload
        // reaches this line but skips the focus block below.
        classId = classList.get(position).getStageClassId();
        if(classSelected == true)
        {
            try
            {
                classField.requestFocus();
                classField.setText(" ");
                if(getActivity().getCurrentFocus() != null)
                {
                    InputMethodManager keyboard = null;
                    try {
                        keyboard = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        keyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        classSelected = true;
    }

    /**
     * The checks run in a fixed order and the first failure decides the message, so with no gender
     * and an empty first name the gender message is shown. The optional second mobile is judged
     * first but reported only after the first mobile passes: empty is accepted, otherwise it must
     * pass isValidPhone and be exactly 10 characters, so 98765 fails. Middle names and address
     * lines are not checked. Returns "true" when every check passes.
     */
    private String validateForm()
    {
        String returnText = "true";
        Boolean haveValidnAltMobile = true;

        if(altMobileField.getText().length() > 0)
        {
            if(FormValidator.isValidPhone(altMobileField.getText().toString()) == false || altMobileField.getText().length() != 10)
            {
                haveValidnAltMobile = false;
            }
        }

        if(gender.equalsIgnoreCase("") || gender.length() == 0)
        {
            returnText = "" + getString(R.string.pleaseSelectGender);
        }
        else if(FormValidator.hasText(firstNameField) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterFirstName);
        }
        else if(FormValidator.hasText(lastNameField) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterLastName);
        }
        else if(FormValidator.isSpinnerSelected(classSpinner, classId) == false)
        {
            returnText = "" + getString(R.string.pleaseSelectClass);
        }
        else if(FormValidator.hasText(dobField) == false)
        {
            returnText = "" + getString(R.string.pleaseSelectDateOfBirth);
        }
        else if(FormValidator.hasText(parentFirstNameField) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterFirstNameOfParent);
        }
        else if(FormValidator.hasText(parentLastNameField) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterLastNameOfParent);
        }
        else if(FormValidator.hasText(mobileField) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterMobileNumber1);
        }
        else if(FormValidator.isValidPhone(mobileField.getText().toString()) == false || mobileField.getText().length() != 10)
        {
            returnText = "" + getString(R.string.pleaseEnterValidMobileNumber1);
        }
        else if(haveValidnAltMobile == false)
        {
            returnText = "" + getString(R.string.pleaseEnterValidMobileNumber2);
        }
        else if(FormValidator.isValidEmail(emailField.getText().toString()) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterValidEmailId);
        }
        else if(FormValidator.isNotBlank(locationField.getText().toString()) == false)
        {
            returnText = "" + getString(R.string.pleaseEnterLocation);
        }
        else if(FormValidator.isSpinnerSelected(relationSpinner, relationId) == false)
        {
            returnText = "" + getString(R.string.pleaseSelectRelationship);
        }
        return returnText;
    }

    @Override
    public void onPause() {
        // Running tasks keep going while paused; their parsing and view updates are skipped, but
        // the loader and the progress dialog are still hidden.
        super.onPause();
        active = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        pincodeAutoFetch = true;
        cityAutoFetch = true;
        active = true;

    }

    /**
     * Reads relationList live, so the list is not meant to change under a set adapter;
     * RelationFetchTask sets a new adapter after each load. getItem returns the position, not the
     * model, and each row's tag holds its RelationId.
     */
    public class RelationSpinnerAdapter extends BaseAdapter
    {
        private LayoutInflater inflater=null;

        public RelationSpinnerAdapter()
        {
            // context7 must already be set by onCreateView when an adapter is built.
            inflater = (LayoutInflater)context7.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored, so rows are never
            // recycled.
            View vi = null;
            vi = inflater.inflate(R.layout.item_spin, null);

            TextView userTitle = (TextView) vi.findViewById(R.id.tv_spinner);
            userTitle.setText(relationList.get(position).getRelation());
            userTitle.setTag(relationList.get(position).getRelationId());
            userTitle.setTypeface(fontProvider.getRegularTypeface());

            return vi;
        }
        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            View vi = null;
            vi = inflater.inflate(R.layout.listitem_dropdown, null);

            TextView userTitle = (TextView) vi.findViewById(R.id.tv_spinner);
            userTitle.setText(relationList.get(position).getRelation());
            userTitle.setTag(relationList.get(position).getRelationId());
            userTitle.setTypeface(fontProvider.getRegularTypeface());

            return vi;
        }
    }

    /**
     * Same scheme as RelationSpinnerAdapter over classList, with each row's tag holding its
     * StageClassId.
     */
    public class ClassSpinnerAdapter extends BaseAdapter
    {
        private LayoutInflater inflater=null;

        public ClassSpinnerAdapter()
        {
            inflater = (LayoutInflater)context7.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi = null;
            vi = inflater.inflate(R.layout.item_spin, null);

            TextView userTitle = (TextView) vi.findViewById(R.id.tv_spinner);
            userTitle.setText(classList.get(position).getClassName());
            userTitle.setTag(classList.get(position).getStageClassId());
            userTitle.setTypeface(fontProvider.getRegularTypeface());

            return vi;
        }
        @Override
        public View getDropDownView(final int position, View convertView, ViewGroup parent) {

            View vi = null;
            vi = inflater.inflate(R.layout.listitem_dropdown, null);

            TextView userTitle = (TextView) vi.findViewById(R.id.tv_spinner);
            userTitle.setText(classList.get(position).getClassName());
            userTitle.setTag(classList.get(position).getStageClassId());
            userTitle.setTypeface(fontProvider.getRegularTypeface());

            return vi;
        }
    }

    /**
     * Posts the session's board id to the classes endpoint in the background and rebuilds
     * classList on the UI thread. Once the reply parses as JSON while active, the list gets the
     * placeholder first, and then the rows only when Success is true, so a false Success leaves a
     * spinner with the placeholder alone.
     */
    private class ClassLoadTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            // The String array passed to execute becomes params itself, which is why this cast
            // holds; fetchClasses ignores it.
            String result = fetchClasses((String[]) params);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onClassesLoaded((String) result);
        }

        @Override
        protected void onPreExecute() {
            // The loader is shown only when active is true. onClassesLoaded hides it either way.
            if(active == true) {
                loader.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        protected String fetchClasses(String... params) {
            String response = apiClient2.post(ApiConstants.classesUrl, String.format(ApiConstants.classesParams, session.getBoardId()));
            return response;
        }

        protected void onClassesLoaded(String result) {
            super.onPostExecute(result);
            // Hidden before the active check, so a paused fragment does not leave the shared
            // loader showing.
            loader.setVisibility(View.GONE);
            if(active == true) {
                try {
                    JSONObject json_obj = new JSONObject(result);

                    classList.clear();
                    classField.setText(" ");
                    // Lets the first selection callback from the new adapter only record the id.
                    classSelected = false;

                    if (getActivity().getCurrentFocus() != null) {
                        InputMethodManager keyboard = null;
                        try {
                            keyboard = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                            keyboard.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (active == true) {
                        Class_Model h = new Class_Model();
                        h.setClassName(getString(R.string.selectClass));
                        h.setStageClassId("0");
                        classList.add(h);

                        // A missing Success key throws JSONException here, so no new adapter is
                        // set and classList holds only the placeholder.
                        Boolean success = json_obj.getBoolean("Success");
                        if (success == true) {
                            JSONArray result_array = json_obj.getJSONArray("Result");
                            for (int i = 0; i < result_array.length(); i++) {
                                JSONObject row_json = result_array.getJSONObject(i);
                                Class_Model c = new Class_Model();
                                c.setClassName(row_json.getString("ClassName"));
                                c.setStageClassId(row_json.getString("StageClassId"));
                                classList.add(c);
                            }
                        }
                        classSpinner.setAdapter(new ClassSpinnerAdapter());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the picked date into calendar and into dobField as dd/MM/yyyy, then fills the age
     * field with years and days since the last birthday. Both dates are parsed back from
     * dd/MM/yyyy text, so they sit at midnight. Example: born 15/03/2020, today 10/06/2024: age is
     * 2024 - 2020 = 4, June is past March so there is no decrement, the last birthday is
     * 15/03/2024, and 92 - 5 = 87 days, giving "4 Yr 87 Days".
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // Locale.US keeps the digits in a form that the parse below reads back.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            String selectedDate = sdf.format(calendar.getTime());
            dobField.setText(selectedDate);

            //find age
            try {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                try {
                    Date date = format.parse(selectedDate);
                    Calendar currentCl = Calendar.getInstance();

                    SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                    String dateToday = format1.format(currentCl.getTime());

                    Date dateNow = format.parse(dateToday);

                    long diffMillis = dateNow.getTime() - date.getTime();

                    // Only logged, like diffYear and dayss; the age shown comes from the calendar
                    // fields.
                    long diffDays = diffMillis / (24 * 60 * 60 * 1000);
                    long diffYear = diffDays / 365;

                    //get age

                    int age = currentCl.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) - currentCl.get(Calendar.MONTH);
                    // One year less while this year's birthday, by month and then day, is still ahead.
                    if (currentCl.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
                            || (currentCl.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                            && currentCl.get(Calendar.DATE) < calendar.get(Calendar.DATE))) {
                        // Example: born 20/11/2019 and today 10/06/2024 gives 5, then 4, because
                        // month 5 is before month 10 (Calendar months count from 0).
                        age--;
                    }

                    long dayss = TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);

                    //final day, counted from the last birthday
                    Calendar lastBirthday = Calendar.getInstance();
                    // The last birthday is the birth date moved forward by age years; for a 29
                    // February birth, Calendar.add lands on 28 February in a non-leap year.
                    lastBirthday.setTime(date);
                    lastBirthday.add(Calendar.YEAR, age);
                    // Dividing by 86400000.0 and rounding absorbs a daylight-saving hour between
                    // the two midnights, which whole-number division would turn into a lost day.
                    long finalDay = Math.round((dateNow.getTime() - lastBirthday.getTimeInMillis()) / 86400000.0);


                    Log.e("final day","" + finalDay);
                    Log.e("diffDays","" + diffDays);
                    Log.e("diffYear","" + diffYear);
                    Log.e("age","" + age);
                    Log.e("dayss","" + dayss);

                    String finalValue = "";
                    // With age 0 no year part is written, so a baby shows days only, such as "87
                    // Days".
                    if(age == 0)
                    {
                        finalValue = "";
                    }else
                    {
                        finalValue = "" + age + " Yr ";
                    }

                    // A birthday today gives 0 days and only the year part, such as "4 Yr ". A
                    // birth today gives neither part, and the age field keeps its previous text.
                    if(finalDay == 0)
                    {
                    }else
                    {

                        if(finalDay > 0)
                        {
                            // Days since the last birthday, so always under a year: 365 only
                            // when a 29 February has passed since, and shown as days too.
                            if(finalDay == 1)
                            {
                                finalValue += finalDay + " Day";
                            }
                            else
                            {
                                finalValue += finalDay + " Days";
                            }
                        }
                    }
                    if(!finalValue.equalsIgnoreCase("")) {
                        ageField.setText(finalValue);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    /**
     * Posts an empty body to the relation endpoint behind a progress dialog. On Success the list
     * is rebuilt from the rows, with the placeholder at 0. Otherwise the server's Message is
     * toasted and the list stays as it was. A new adapter is set whenever the reply was not null
     * and the fragment is active, even after a parse failure.
     */
    private class RelationFetchTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] params) {
            String result = fetchRelations((String[]) params);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onRelationsLoaded((String) result);
        }

        @Override
        protected void onPreExecute() {
            loadingDialog.showProgress();
            super.onPreExecute();
        }

        protected String fetchRelations(String... params) {
            String response = apiClient2.post(ApiConstants.relationUrl, "");
            return response;
        }

        protected void onRelationsLoaded(String result) {
            super.onPostExecute(result);

            // Hidden before the active check, so a paused fragment still closes the dialog.
            loadingDialog.hideProgress();
            if(active == true) {
                // A null reply changes nothing: the list and the current adapter stay as they
                // were.
                if (result != null) {
                    try {
                        JSONObject json_obj = new JSONObject(result);
                        Boolean success = json_obj.getBoolean("Success");
                        if (success == true) {
                            relationList.clear();
                            JSONArray result_array = json_obj.getJSONArray("Result");
                            for (int i = 0; i < result_array.length(); i++) {
                                JSONObject row_json = result_array.getJSONObject(i);
                                Relation_Model r = new Relation_Model();
                                r.setRelationId(row_json.getString("RelationId"));
                                r.setRelation(row_json.getString("Relation"));
                                relationList.add(r);
                            }
                            // Whether the placeholder counts as present depends on
                            // Relation_Model's equals; when absent it goes in at index 0, ahead of
                            // the server rows.
                            if(!relationList.contains(defaultRelation)) {
                                relationList.add(0, defaultRelation);
                            }
                        }else
                        {
                            messageDialog.showToast("" + json_obj.getString("Message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(active == true) {
                        relationSpinner.setAdapter(new RelationSpinnerAdapter());
                    }
                }
            }
        }
    }

    /**
     * Starts the button animation, copies the trimmed form text on the UI thread, posts the
     * request in the background and handles the reply. Gender, the ids and the date text are read
     * from the fragment while the post is built.
     */
    private class SubmitRequestTask extends AsyncTask
    {
        String firstName = "";
        String middleName = "";
        String lastName = "";
        String parentFirstName = "";
        String parentMiddleName = "";
        String parentLastName = "";
        String mobile = "";
        String altMobile = "";
        String email = "";
        String addressLine1 = "";
        String addressLine2 = "";
        String location = "";

        @Override
        protected Object doInBackground(Object[] params) {
            String result = postAdmissionRequest((String[]) params);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onSubmitResult((String) result);
        }

        @Override
        protected void onPreExecute() {

            submitProgressButton.startAnimation();

            // Copied here because onPreExecute runs on the UI thread, where the fields may be
            // read.
            firstName = firstNameField.getText().toString().trim();
            middleName = middleNameField.getText().toString().trim();
            lastName = lastNameField.getText().toString().trim();
            parentFirstName = parentFirstNameField.getText().toString().trim();
            parentMiddleName = parentMiddleNameField.getText().toString().trim();
            parentLastName = parentLastNameField.getText().toString().trim();
            mobile = mobileField.getText().toString().trim();
            altMobile = altMobileField.getText().toString().trim();
            email = emailField.getText().toString().trim();
            addressLine1 = addressLine1Field.getText().toString().trim();
            addressLine2 = addressLine2Field.getText().toString().trim();
            location = locationField.getText().toString().trim();

            super.onPreExecute();
        }

        protected String postAdmissionRequest(String... params) {
            // The arguments fill the placeholders of sendAdmissionRequestParams by position: 22
            // values, board id first and relationId last. Reordering them changes which value
            // goes in which field.
            String response = apiClient2.post(ApiConstants.sendAdmissionRequestUrl, String.format(
                    ApiConstants.sendAdmissionRequestParams, session.getBoardId(), session.getParentId(), session.getStudentId(),
                    gender, firstName, middleName, lastName, "" + classId,
                    dobField.getText().toString(), parentFirstName, parentMiddleName, parentLastName,
                    mobile, altMobile, email, addressLine1, addressLine2, location, pincodeId, cityId, stateId, relationId
            ));
            return response;
        }

        protected void onSubmitResult(String result) {
            super.onPostExecute(result);

            Log.e("result","-" + result);

            if(active == true) {
                if (result != null) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The server's Message is toasted for success and failure alike, before
                        // Success is read.
                        messageDialog.showToast("" + obj.getString("Message"));

                        Boolean status = obj.getBoolean("Success");

                        if (status == true) {
                            //change state here for success animation
                            submitProgressButton.doneLoadingAnimation(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                            //leave the form after one second
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity can be gone by the time the delay ends; nothing
                                    // is popped then.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().getSupportFragmentManager().popBackStack();
                                }
                            }, 1000);
                        } else {
                            // revertAnimation takes the button out of its progress state after a
                            // Success of false or an unreadable reply.
                            submitProgressButton.revertAnimation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        submitProgressButton.revertAnimation();
                    }
                }
            }
        }
    }

    //auto complete
    private Auto_Pincode_Data fetchPincodeData(Context context, String text)
    {
        // Called from the filter's worker thread. It starts a PincodeFetchTask for the typed text
        // and blocks on get() until the task returns its Auto_Pincode_Data. While paused, or when
        // the wait throws, the fragment's last parsed pincodeData is returned instead, so a failed
        // lookup yields the previous suggestions.
        Auto_Pincode_Data autoTemp = null;

        try
        {
            if(active == true) {
                // The previous task is cancelled before it is replaced; a cancelled task skips
                // parsing and hands back the cached data.
                if (pincodeTask != null) {
                    pincodeTask.cancel(true);
                    Log.e("hay c", "hey c");
                }
                pincodeTask = new PincodeFetchTask();
                autoTemp = (Auto_Pincode_Data) pincodeTask.execute(new String[]{text}).get();
            }else
            {
                autoTemp = pincodeData;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            autoTemp = pincodeData;
            Log.e("e", "heeeey  errtroo");
        }
        return autoTemp;
    }

    //auto complete
    public class PincodeAutoCompleteAdapter extends BaseAdapter implements Filterable {
        /**
         * Shadows the fragment field of the same name. The fetch task writes the fragment's copy,
         * and publishResults copies a non-empty result into this one, which getCount and
         * getPincodeAt read. This field is set only by publishResults.
         */
        Auto_Pincode_Data pincodeData;
        private Context context;

        public PincodeAutoCompleteAdapter(Context context5)
        {
            this.context = context5;
        }

        @Override
        public int getCount() {
            return pincodeData.Result.size();
        }

        /**
         * The click handlers index this by the clicked position, which maps into the list last
         * published.
         */
        public Auto_Pincode_Data.Result getPincodeAt(int p)
        {
            return pincodeData.Result.get(p);
        }

        @Override
        public Object getItem(int position) {
            return getPincodeAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled here, unlike in the spinner adapters; each row shows only the
            // pincode of its result.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.autotextview_item, parent, false);
            }

            TextView countryName = (TextView) convertView.findViewById(R.id.customerNameLabel);
            countryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            countryName.setText(getPincodeAt(position).Pincode);
            countryName.setTypeface(fontProvider.getRegularTypeface());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // A new Filter is built on each call, and its results go into this adapter only.
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // Null or empty text leaves the count at 0, which publishResults turns into
                    // notifyDataSetInvalidated.
                    if (constraint != null && constraint.length() > 0)
                    {
                        // Setting the text after a suggestion is picked runs this filter again.
                        // pincodeAutoFetch is true then, so that pass makes no request and only
                        // clears the flag, and the next typed change fetches. onResume() sets the flag
                        // again, so the first pass after it is skipped too.
                        if(active == true && pincodeAutoFetch == false && networkChecker.isConnected() == true) {
                            Auto_Pincode_Data h = fetchPincodeData(context, constraint.toString());
                            filterResults.values = h;
                            filterResults.count = h.Result.size();
                        }else
                        {
                            pincodeAutoFetch = false;
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // An empty result keeps the old list in this adapter's pincodeData but
                    // invalidates the adapter; a non-empty one replaces the list.
                    if (results != null && results.count > 0) {
                        pincodeData = (Auto_Pincode_Data) results.values;
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }};
            return myFilter;
        }
    }

    /**
     * Runs one pincode lookup for params[0], the text passed to execute. Its result is read
     * through get() in fetchPincodeData, so onPincodeLoaded does no work of its own.
     */
    public class PincodeFetchTask extends AsyncTask
    {
        String response = "";
        long startTime;

        @Override
        protected Object doInBackground(Object[] params) {
            Auto_Pincode_Data result = requestPincode((String[]) params);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onPincodeLoaded((Auto_Pincode_Data) result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        protected Auto_Pincode_Data requestPincode(String... params) {
            try
            {
                // The request is sent even while paused; only the parse below is skipped unless
                // active.
                response = apiClient2.post(ApiConstants.pincodeUrl, String.format(
                        ApiConstants.pincodeParams, params[0]
                ));

                GsonBuilder gsonBuilder = new GsonBuilder();
                // The date format applies only to Date-typed fields that Gson fills in the result
                // class.
                gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                Gson gson = gsonBuilder.create();
                Log.e("obj_Result",""+response);

                // Checked after the reply arrives: a task cancelled in the meantime returns the
                // cached pincodeData without parsing.
                if(this.isCancelled())
                {
                    Log.e("cancle","cancl");
                    return pincodeData;
                }


                if(active == true) {
                    // Writes the fragment-wide cache, so this reply also becomes the fallback for
                    // later skipped or failed lookups.
                    pincodeData = gson.fromJson(response, Auto_Pincode_Data.class);
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                Log.e("e_b_e", "most eerr");
            }
            // After a failed post or parse, the previous cache is returned unchanged.
            return pincodeData;
        }

        protected void onPincodeLoaded(Auto_Pincode_Data result) {
            super.onPostExecute(result);
        }
    }
    //auto complete end


    private Auto_City_Data fetchCityData(Context context, String text)
    {
        // Mirrors fetchPincodeData for city lookups, with cityTask and the fragment's cityData as
        // the fallback.
        Auto_City_Data autoTemp = null;

        try
        {
            if(active == true) {
                if (cityTask != null) {
                    cityTask.cancel(true);
                }
                cityTask = new CityFetchTask();
                autoTemp = (Auto_City_Data) cityTask.execute(new String[]{text}).get();
            }else
            {
                autoTemp = cityData;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            autoTemp = cityData;
            Log.e("e", "heeeey  errtroo");
        }
        return autoTemp;
    }

    //start auto task
    public class CityAutoCompleteAdapter extends BaseAdapter implements Filterable {
        /**
         * Shadows the fragment's cityData the same way the pincode adapter's field does, and is
         * set only by publishResults.
         */
        Auto_City_Data cityData;
        private Context context;

        public CityAutoCompleteAdapter(Context context5)
        {
            this.context = context5;
        }

        @Override
        public int getCount() {
            return cityData.Result.size();
        }

        public Auto_City_Data.Result getCityAt(int p)
        {
            return cityData.Result.get(p);
        }

        @Override
        public Object getItem(int position) {
            return getCityAt(position);
        }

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

            TextView countryName = (TextView) convertView.findViewById(R.id.customerNameLabel);
            countryName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // Only the city name is shown; the click handler reads the state and ids from the same
            // row.
            countryName.setText(getCityAt(position).City);
            countryName.setTypeface(fontProvider.getRegularTypeface());

            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null && constraint.length() > 0)
                    {
                        // Same one-pass skip as the pincode filter, driven by cityAutoFetch. A
                        // city pick and onResume() both set it.
                        if(active == true && cityAutoFetch == false && networkChecker.isConnected() == true) {
                            Auto_City_Data h = fetchCityData(context, constraint.toString());
                            filterResults.values = h;
                            filterResults.count = h.Result.size();
                        }else
                        {
                            cityAutoFetch = false;
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // Same rule as the pincode filter: only a non-empty result replaces this
                    // adapter's list.
                    if (results != null && results.count > 0) {
                        cityData = (Auto_City_Data) results.values;
                        notifyDataSetChanged();
                    }
                    else {
                        notifyDataSetInvalidated();
                    }
                }};
            return myFilter;
        }
    }

    /**
     * Same flow as PincodeFetchTask, against the city endpoint.
     */
    public class CityFetchTask extends AsyncTask
    {
        String response = "";
        long startTime;

        @Override
        protected Object doInBackground(Object[] params) {
            Auto_City_Data result = requestCity((String[]) params);
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            onCityLoaded((Auto_City_Data) result);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }

        /**
         * Unlike the pincode task, no request is sent while paused; the cached cityData is
         * returned at once.
         */
        protected Auto_City_Data requestCity(String... params) {
            try
            {
                if(active == true) {
                    response = apiClient2.post(ApiConstants.cityUrl, String.format(
                            ApiConstants.cityParams, params[0]
                    ));

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("M/d/yy hh:mm a");
                    Gson gson = gsonBuilder.create();
                    Log.e("obj_Result", "" + response);

                    if (this.isCancelled()) {
                        Log.e("cancle", "cancl");
                        return cityData;
                    }
                    if (active == true) {
                        // The parse also needs active to still be true after the reply, and it
                        // replaces the fragment-wide cityData cache.
                        cityData = gson.fromJson(response.toString(), Auto_City_Data.class);
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();

                Log.e("e_b_e", "most eerr");
            }
            return cityData;
        }

        /**
         * Does no work; the result reaches the filter through get() in fetchCityData.
         */
        protected void onCityLoaded(Auto_City_Data result) {
            super.onPostExecute(result);
        }
    }
    //auto complete end


}
