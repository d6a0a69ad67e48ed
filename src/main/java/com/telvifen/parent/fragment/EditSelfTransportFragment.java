package com.telvifen.parent.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.b.a.g_2;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.common.Constants;
import com.telvifen.parent.model.SelfTransport;
import com.telvifen.parent.model.VehicleType;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

/**
 * Screen for editing the parent's own transport: vehicle type, vehicle number, driver details,
 * licence and a vehicle photo. It is also the listener for the image chooser it starts.
 */
public class EditSelfTransportFragment extends BaseFragment implements com.kbeanie.imagechooser.a.g {

    private com.kbeanie.imagechooser.a.h imageChooserManager;
    private int chooserRequestCode;
    private String pendingChooserPath;

    View rootView;

    EditText vehicleNumberInput, driverNameInput, driverContactInput, drivingLicenceInput;

    Spinner vehicleTypeSpinner;

    Button attachmentButton, cancelButton;

    CircularProgressButton submitButton;

    LinearLayout submitLayout;

    TextView labelVehicleType, labelVehicleNumber, labelDriverName, labelDriverContact, labelDrivingLicence;

    SpinKitView loader;

    TextView textViewPageTitle;

    ImageView transportImage;

    TextView labelOne, labelTwo, labelThree, labelFour, labelFive;

    /**
     * refreshDataIfOnline fetches from the server only while this is true. Both fetch tasks set it
     * back to true when they finish.
     */
    Boolean firstLoad = true;

    SelfTransport transport = new SelfTransport();

    String vehicleTypeId = "", vehicleNumber = "", driverName = "", driverContact = "", drivingLicence = "";
    ArrayList<VehicleType> vehicleTypes = new ArrayList<>();

    /**
     * Path of the image to upload. It is set by saveBitmapToFile, the chooser callback, the camera
     * result and the crop result; whichever runs last wins.
     */
    String imagePath = "";
    ArrayList<String> pendingImagePaths = new ArrayList<>();
    Boolean optionsExpanded = false;
    String appPackageName = "com.example.app";

    LinearLayout fabOptionOne, fabOptionOneAlt, fabOptionTwo, fabOptionThree, fabOptionFour, fabOptionFive;

    FloatingActionButton fabOptions;

    String cameraImagePath = "";

    /**
     * The tasks only touch the loader and the submit button while this is true.
     */
    Boolean isVisible = true;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_self_transport, container, false);
        return rootView;
    }

    //ui
    void initViews() {
        // Cached data is shown at once. The server refresh runs 1000 ms later.
        textViewPageTitle = (TextView) i().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) i().findViewById(R.id.spinKitLoader);
        applyTypefaces();
        setTitleText();
        loadTransportData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDataIfOnline();
            }
        }, 1000);
    }

    private void applyTypefaces() {
        textViewPageTitle.setTypeface(fonts.getBoldTypeface());
        labelOne.setTypeface(fonts.getRegularTypeface());
        labelTwo.setTypeface(fonts.getRegularTypeface());
        labelThree.setTypeface(fonts.getRegularTypeface());
        labelFour.setTypeface(fonts.getRegularTypeface());
        labelFive.setTypeface(fonts.getRegularTypeface());
        vehicleNumberInput.setTypeface(fonts.getRegularTypeface());
        driverNameInput.setTypeface(fonts.getRegularTypeface());
        driverContactInput.setTypeface(fonts.getRegularTypeface());
        drivingLicenceInput.setTypeface(fonts.getRegularTypeface());
        attachmentButton.setTypeface(fonts.getBoldTypeface());
        cancelButton.setTypeface(fonts.getBoldTypeface());
        submitButton.setTypeface(fonts.getBoldTypeface());
        labelVehicleType.setTypeface(fonts.getBoldTypeface());
        labelVehicleNumber.setTypeface(fonts.getBoldTypeface());
        labelDriverName.setTypeface(fonts.getBoldTypeface());
        labelDriverContact.setTypeface(fonts.getBoldTypeface());
        labelDrivingLicence.setTypeface(fonts.getBoldTypeface());
    }

    private void setTitleText() {
        textViewPageTitle.setText(a(R.string.self_transport));
    }

    private void loadTransportData() {

        transport = attendanceStore.getSelfTransport();
        // An empty vehicle type name is taken to mean nothing is stored yet, so the inputs keep
        // their defaults and no image is loaded.
        if (!transport.getVehicleTypeName().equals("")) {
            if (!transport.getVehicleNumber().equals("")) {
                vehicleNumberInput.setText(transport.getVehicleNumber());
            }
            if (!transport.getDriverName().equals("")) {
                driverNameInput.setText(transport.getDriverName());
            }
            if (!transport.getDriverContactNumber().equals("")) {
                driverContactInput.setText(transport.getDriverContactNumber());
            }
            if (!transport.getDrivingLicenceNumber().equals("")) {
                // Once a licence number is stored it is shown read-only.
                drivingLicenceInput.setText(transport.getDrivingLicenceNumber());
                drivingLicenceInput.setEnabled(false);
            }

            // load the stored image at its original size and keep a local copy
            g_2
                    .b(context)
                    .a(transport.getImageUrl())
                    .h()
                    .a(new com.b.a.h.b.g<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void a(Bitmap resource, com.b.a.h.a.c transition) {
                            // The name keeps the leading slash. For ".../img/a.jpg" it is
                            // "/a.jpg", which java.io.File appends to the folder as
                            // ".../Parent/Driver/a.jpg".
                            saveBitmapToFile(resource, transport.getImageUrl().substring(transport.getImageUrl().lastIndexOf("/")));
                            try {
                                transportImage.setImageBitmap(resource);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void a(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void c(Drawable placeholder) {
                        }

                        @Override
                        public void f() {

                        }
                    })

            ;

        }
        // Runs on every call, whether or not a transport is stored, so the spinner is refilled
        // each time the data reloads.
        new FetchVehicleTypesTask().execute();
    }

    /**
     * Opens or closes the option buttons and swaps the FAB icon to match.
     */
    void toggleFabOptions() {
        if (optionsExpanded) {
            optionsExpanded = false;
            fabOptionOne.setVisibility(View.GONE);
            fabOptionOneAlt.setVisibility(View.GONE);
            fabOptionTwo.setVisibility(View.GONE);
            fabOptionThree.setVisibility(View.GONE);
            fabOptionFour.setVisibility(View.GONE);
            fabOptionFive.setVisibility(View.GONE);
            fabOptions.setImageResource(R.drawable.ic_fab_option);
        } else {

            optionsExpanded = true;
            fabOptionOne.setVisibility(View.VISIBLE);
            // Option two is shown only when appPackageName equals this exact string. Option five
            // is always hidden.
            if ("com.example.parentapp".equals(appPackageName)) {
                fabOptionTwo.setVisibility(View.VISIBLE);
            } else {
                fabOptionTwo.setVisibility(View.GONE);
            }
            fabOptionOneAlt.setVisibility(View.VISIBLE);
            fabOptionThree.setVisibility(View.VISIBLE);
            fabOptionFour.setVisibility(View.VISIBLE);
            fabOptionFive.setVisibility(View.GONE);
            fabOptions.setImageResource(R.drawable.ic_fab_close);
        }
    }

    /**
     * Replaces the container's content with slide animations and adds the step to the back stack
     * under "MainActivity", so back returns here. The other open methods follow the same pattern.
     */
    void openDashboardFragment() {
        optionsExpanded = false;
        android.support.v4.b.y transaction = i().e().a();
        DashboardFragment dashboardFragment = new DashboardFragment();
        if (dashboardFragment != null) {
            transaction.a(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.b(R.id.container, dashboardFragment, "MainActivity").a("MainActivity");
            transaction.b();
        }
    }

    void openStudentListFragment() {
        optionsExpanded = false;
        android.support.v4.b.y transaction = i().e().a();
        TeacherChangePasswordFragment teacherStudentListFragment = new TeacherChangePasswordFragment();
        if (teacherStudentListFragment != null) {
            transaction.a(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.b(R.id.container, teacherStudentListFragment, "MainActivity").a("MainActivity");
            transaction.b();
        }
    }

    void openHomeFragment() {
        optionsExpanded = false;
        android.support.v4.b.y transaction = i().e().a();
        AttendanceFragment attendanceFragment = new AttendanceFragment();
        if (attendanceFragment != null) {
            transaction.a(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.b(R.id.container, attendanceFragment, "MainActivity").a("MainActivity");
            transaction.b();
        }
    }

    void openSettingsFragment() {
        optionsExpanded = false;
        android.support.v4.b.y transaction = i().e().a();
        AttendanceFragment3 settingsFragment = new AttendanceFragment3();
        if (settingsFragment != null) {
            transaction.a(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.b(R.id.container, settingsFragment, "MainActivity").a("MainActivity");
            transaction.b();
        }
    }

    void openProfileFragment() {
        optionsExpanded = false;
        android.support.v4.b.y transaction = i().e().a();
        VehicleDetailsFragment vehicleDetailsFragment = new VehicleDetailsFragment();
        if (vehicleDetailsFragment != null) {
            transaction.a(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.b(R.id.container, vehicleDetailsFragment, "MainActivity").a("MainActivity");
            transaction.b();
        }
    }

    //image
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {

        // Images are kept under "Parent/Driver" on external storage. The folder is created on
        // first use.
        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/Parent/Driver");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }

        File fileWithinMyDir = new File(mFolder, fileName);

        // Any earlier file with the same name is removed before the JPEG is written at quality
        // 100.
        if (fileWithinMyDir.exists()) {
            fileWithinMyDir.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(fileWithinMyDir);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        imagePath = fileWithinMyDir.getAbsolutePath();

    }

    //ui
    private void hideKeyboard() {
        View focusedView = i().getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) i().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    //methods
    private void refreshDataIfOnline() {
        // Offline, or after the first fetch, only the stored copy is shown.
        if (networkMonitor.isConnected()) {
            if (firstLoad) {
                firstLoad = false;
                new FetchTransportTask().execute();
            } else {
                loadTransportData();
            }
        } else {
            loadTransportData();
        }
    }

    //image
    void showImageSourceDialog() {
        android.support.v7.app.d.a_2 alertDialogBuilder = new android.support.v7.app.d.a_2(context);
        alertDialogBuilder.a(a(com.telvifen.visionscienceschool.parent.R.string.attachment).toString().toUpperCase());
        alertDialogBuilder.b(a(com.telvifen.visionscienceschool.parent.R.string.photoSelectionMessgae));
        alertDialogBuilder.a("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openGalleryChooser();
            }
        });
        alertDialogBuilder.b("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                openCameraChooser();
            }
        });
        alertDialogBuilder.c("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.c();
    }

    /**
     * Request code 291 is for the gallery and 294 for the camera. The chooser reports back through
     * this fragment's callbacks.
     */
    private void openGalleryChooser() {
        chooserRequestCode = 291;
        imageChooserManager = new com.kbeanie.imagechooser.a.h(this, 291, true);
        imageChooserManager.a(this);
        try {
            // Kept so that the result can be handed to a newly built chooser manager if this one
            // is gone by the time the result arrives.
            pendingChooserPath = imageChooserManager.c();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openCameraChooser() {

        chooserRequestCode = 294;
        imageChooserManager = new com.kbeanie.imagechooser.a.h(this, 294, true);
        imageChooserManager.a(this);
        try {
            pendingChooserPath = imageChooserManager.c();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void a(final com.kbeanie.imagechooser.a.c image) {
        // The chosen file is sent straight to the crop screen. Its result, handled under request
        // code 203, replaces imagePath with the cropped file.
        Log.d(this.getClass().getName(), "onImageChosen: " + image.a());
        imagePath = image.a();
        Uri sourceUri = Uri.fromFile(new File(imagePath));
        com.theartofdev.edmodo.cropper.d.a(sourceUri).a(h(), EditSelfTransportFragment.this);
        // The list is cleared on the UI thread.
        i().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (image != null) {

                    pendingImagePaths.clear();

                }
            }
        });
    }

    /**
     * Chooser errors are shown as a long toast, posted to the UI thread.
     */
    @Override
    public void a_(final String message) {
        i().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void a(com.kbeanie.imagechooser.a.d images) {
    }

    @Override
    public void a(int requestCode, int resultCode, Intent intent) {

        Log.d(this.getClass().getName(), "" + requestCode);
        // The flag is cleared for every result, before the request code is checked.
        Constants.isImageInteraction = false;
        super.a(requestCode, resultCode, intent);

        // Only successful results are handled. A cancelled pick or crop leaves imagePath and the
        // preview as they were.
        if (resultCode == RESULT_OK) {
            // Request code 2 reads the photo from cameraImagePath.
            if (requestCode == 2) {
                if (resultCode == RESULT_OK) {
                    try {
                        imagePath = cameraImagePath;
                        Uri imageUri = Uri.fromFile(new File(imagePath));
                        transportImage.setImageURI(imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 203) {
                // result of the crop screen
                com.theartofdev.edmodo.cropper.d.b result = com.theartofdev.edmodo.cropper.d.a(intent);
                if (resultCode == RESULT_OK) {
                    try {
                        Uri imageUri = result.a();
                        if (imageUri != null) {
                            // The preview and the upload path now point to the cropped file.
                            imagePath = imageUri.getPath();
                            Log.e("selectedImagePath", "" + imagePath);
                            transportImage.setImageURI(imageUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == 204) {
                    result.b();
                }
            } else {
                // The manager is rebuilt with the saved path so that it can still finish a pick it
                // did not start.
                if (imageChooserManager == null) {
                    imageChooserManager = new com.kbeanie.imagechooser.a.h(this, requestCode, true);
                    imageChooserManager.a(this);
                    imageChooserManager.a(pendingChooserPath);
                }
                imageChooserManager.a(requestCode, intent);
            }
        }
    }


    void onBackClicked() {
        hideKeyboard();
        i().onBackPressed();
    }


    /**
     * Reads the inputs, validates them and starts the upload. Offline, it does nothing and shows
     * no message.
     */
    void onSubmitClicked() {


        hideKeyboard();

        if (networkMonitor.isConnected()) {

            // The spinner list is built in the same order as vehicleTypes, so its position indexes
            // that list directly. While no types are loaded, the previous vehicleTypeId is kept,
            // which is "" at first.
            if (vehicleTypes.size() > 0)
                vehicleTypeId = vehicleTypes.get(vehicleTypeSpinner.getSelectedItemPosition()).getVehicleTypeId();

            vehicleNumber = vehicleNumberInput.getText().toString().trim();
            driverName = driverNameInput.getText().toString().trim();
            driverContact = driverContactInput.getText().toString().trim();
            drivingLicence = drivingLicenceInput.getText().toString().trim();

            // Validation returns "true", in any case, when the input passes. Otherwise it returns
            // a message to show.
            String validationResult = appPreferences.validateSelfTransport(vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence);
            if (validationResult.equalsIgnoreCase("true")) {
                // The plain buttons are hidden and the progress button takes their place before
                // its animation starts.
                submitLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.c();
                new SubmitTransportTask().execute();

            } else {
                settings.showMessage(validationResult);
            }
        }
    }

    /**
     * Same as onSubmitClicked, but the button layout is left as it is and a no-network message is
     * shown when offline.
     */
    void onSaveClicked() {
        hideKeyboard();

        if (networkMonitor.isConnected()) {

            if (vehicleTypes.size() > 0)
                vehicleTypeId = vehicleTypes.get(vehicleTypeSpinner.getSelectedItemPosition()).getVehicleTypeId();

            vehicleNumber = vehicleNumberInput.getText().toString().trim();
            driverName = driverNameInput.getText().toString().trim();
            driverContact = driverContactInput.getText().toString().trim();
            drivingLicence = drivingLicenceInput.getText().toString().trim();

            String validationResult = appPreferences.validateSelfTransport(vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence);
            if (validationResult.equalsIgnoreCase("true")) {
                submitButton.c();
                new SubmitTransportTask().execute();

            } else {
                settings.showMessage(validationResult);
            }
        } else {
            settings.showMessage(a(com.telvifen.visionscienceschool.parent.R.string.no_network));
        }
    }


    /**
     * Sets the flag read by the tasks before they touch the views.
     */
    @Override
    public void s() {
        super.s();
        isVisible = true;
    }

    /**
     * Clears the flag read by the tasks, so they leave the views alone.
     */
    @Override
    public void d() {
        super.d();
        isVisible = false;
    }

    //methods

    private class SubmitTransportTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread and returns the raw response text. The vehicle fields must
         * already hold the trimmed input.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                // The fields are overwritten with their URL-encoded form, for example "AB 12 CD"
                // becomes "AB+12+CD". Both click handlers re-read them from the inputs before
                // starting this task, so a second submit does not encode twice.
                vehicleNumber = URLEncoder.encode(vehicleNumber, "UTF-8");
                driverName = URLEncoder.encode(driverName, "UTF-8");
                driverContact = URLEncoder.encode(driverContact, "UTF-8");
                drivingLicence = URLEncoder.encode(drivingLicence, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Keys and values are parallel lists and must stay in the same order. The encoded
            // values go both here and into the formatted parameter string.
            ArrayList<String> oauthKey = new ArrayList<>();
            ArrayList<String> oauthValue = new ArrayList<>();

            oauthKey.add("BoardId");
            oauthValue.add(session.getBoardId());

            oauthKey.add("ParentId");
            oauthValue.add(session.getParentId());

            oauthKey.add("StudentId");
            oauthValue.add(session.getStudentId());

            oauthKey.add("VehicleTypeId");
            oauthValue.add(vehicleTypeId);

            oauthKey.add("VehicleNumber");
            oauthValue.add(vehicleNumber);

            oauthKey.add("DriverName");
            oauthValue.add(driverName);

            oauthKey.add("DriverContactNumber");
            oauthValue.add(driverContact);

            oauthKey.add("DrivingLicenceNumber");
            oauthValue.add(drivingLicence);

            oauthKey.add("GUId");
            oauthValue.add(apiClient.encodeGuid(session.getGuid()));

            String response = "";
            // An empty imagePath sends no file. Any non-empty path is attached and uploaded. That
            // includes the copy written by saveBitmapToFile after the stored image loads, even if
            // the user never picked a new one.
            if (imagePath.equals("")) {
                response = apiClient.callServiceWithFiles(
                        Constants.API_ADD_OR_UPDATE_SELF_TRANSPORT, String.format(Constants.PARAMETER_ADD_OR_UPDATE_SELF_TRANSPORT, session.getBoardId(), session.getParentId(), session.getStudentId(), vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence, apiClient.encodeGuid(session.getGuid())),
                        new String[]{}, oauthKey, oauthValue);
            } else {
                response = apiClient.callServiceWithFiles(
                        Constants.API_ADD_OR_UPDATE_SELF_TRANSPORT, String.format(Constants.PARAMETER_ADD_OR_UPDATE_SELF_TRANSPORT, session.getBoardId(), session.getParentId(), session.getStudentId(), vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence, apiClient.encodeGuid(session.getGuid())),
                        new String[]{imagePath}, oauthKey, oauthValue);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isVisible) {
                loader.setVisibility(View.GONE);
                // A null response leaves the button spinning.
                if (result != null) {
                    JSONObject jsonMasterObject;
                    try {
                        jsonMasterObject = new JSONObject(result);
                        settings.showMessage("" + jsonMasterObject.getString("Message"));
                        // The server message is shown whether or not the call succeeded. On
                        // success the button shows the done icon, and after 1000 ms the dashboard
                        // replaces this screen. On failure the button is reverted.
                        if (jsonMasterObject.getBoolean("Success")) {
                            submitButton.a(
                                    android.support.v4.content.a_2.c(i(), com.telvifen.visionscienceschool.parent.R.color.colorPrimaryDark),
                                    BitmapFactory.decodeResource(j(), com.telvifen.visionscienceschool.parent.R.drawable.ic_done_white)
                            );
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                            android.support.v4.b.y transaction = i().e().a();
                                            DashboardFragment dashboardFragment = new DashboardFragment();
                                            if (dashboardFragment != null) {
                                                transaction.a(R.anim.slide_from_right, R.anim.slide_to_left);
                                                transaction.b(R.id.container, dashboardFragment, "MainActivity").a("MainActivity");
                                                transaction.b();
                                            }

                                        }
                                    },
                                    1000
                            );
                        } else {
                            submitButton.b();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Loads the board's vehicle types into the spinner and preselects the stored type by name.
     */
    private class FetchVehicleTypesTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            response = apiClient.callService(
                    Constants.API_GET_VEHICLE_TYPE_BY_BOARD, String.format(Constants.PARAMETER_GET_VEHICLE_TYPE_BY_BOARD, session.getBoardId())
            );
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isVisible) {
                loader.setVisibility(View.GONE);
                JSONObject jsonMasterObject;
                try {
                    jsonMasterObject = new JSONObject(result);
                    if (jsonMasterObject.getBoolean("Success")) {
                        vehicleTypes.clear();
                        com.google.a.f gson = new com.google.a.f();
                        Type listType = new com.google.a.c.a_2<Collection<VehicleType>>() {
                        }.b();
                        // The parsed list replaces vehicleTypes, so spinner positions match the
                        // new list.
                        vehicleTypes = gson.a(jsonMasterObject.getString("Result"), listType);
                        List list = new ArrayList();
                        for (int i = 0; i < vehicleTypes.size(); i++) {
                            list.add(vehicleTypes.get(i).getVehicleTypeName());
                        }
                        ArrayAdapter<String> vehicleTypeAdapter = new ArrayAdapter<String>(i(), android.R.layout.simple_spinner_item, list);
                        vehicleTypeAdapter.setDropDownViewResource(com.telvifen.visionscienceschool.parent.R.layout.listitem_spinner);
                        vehicleTypeSpinner.setAdapter(vehicleTypeAdapter);
                        // If the stored name is not in the list, the spinner keeps its default
                        // selection.
                        int p = list.indexOf(transport.getVehicleTypeName());
                        if (p >= 0) {
                            vehicleTypeSpinner.setSelection(p);
                        }
                    } else {
                        // "Logout" clears the session, opens the login screen and finishes the
                        // host. A delay of 0 runs this after the current callback returns. "Access
                        // Denied" is ignored.
                        if (jsonMasterObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              session.clearSession();
                                                              Intent intent = new Intent(context, LoginActivity_.class);
                                                              a(intent);
                                                              i().finish();
                                                          }
                                                      }
                                    , 0);
                        } else if (jsonMasterObject.getString("Message").equals("Access Denied")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs even when the fragment is hidden or the response failed.
            firstLoad = true;
        }
    }

    /**
     * Fetches the stored transport from the server, passing the last "SelfTransport" sync time,
     * then stores it and redraws from the store.
     */
    private class FetchTransportTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {

            String response = "";
            response = apiClient.callService(
                    Constants.GET_TRANSPORT_BY_PARENT,
                    String.format(Constants.PARAMETER_GET_TRANSPORT_BY_PARENT,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            attendanceStore.getSyncDateTime("SelfTransport"),
                            apiClient.encodeGuid(session.getGuid())
                    )
            );

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike the other tasks, this one does not check isVisible before updating the views.
            loader.setVisibility(View.GONE);
            JSONObject jsonMasterObject;
            try {
                jsonMasterObject = new JSONObject(result);
                if (jsonMasterObject.getBoolean("Success")) {
                    com.google.a.f gson = new com.google.a.f();

                    SelfTransport selfTransport = gson.a(jsonMasterObject.getString("Result"), SelfTransport.class);
                    // Both sync timestamps from the response are stored with the record.
                    attendanceStore.saveSelfTransport(
                            selfTransport,
                            jsonMasterObject.getString("StudentVehicleSyncDateTime"),
                            jsonMasterObject.getString("SyncDateTime")
                    );

                    // Redraws from the store, which starts another vehicle type fetch.
                    loadTransportData();

                } else {
                    if (jsonMasterObject.getString("Message").equals("Logout")) {
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          session.clearSession();
                                                          Intent intent = new Intent(context, LoginActivity_.class);
                                                          a(intent);
                                                          i().finish();
                                                      }
                                                  }
                                , 0);
                    } else if (jsonMasterObject.getString("Message").equals("Access Denied")) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            firstLoad = true;
        }
    }

}
