/*
 * Shows and edits the transport record (vehicle type, vehicle number, driver name, contact number,
 * licence number and driver photo) linked to the session's board, parent and student. initViews
 * fills the form from the cache and loads the vehicle-type spinner. A second later, if online, it
 * fetches the record from the server, stores it in the cache and refills the form. The photo comes
 * either from the stored URL, saved as a local file, or from the gallery or camera through the
 * image chooser and then the crop screen. Whichever path was written to imagePath last is the file
 * uploaded when the form is submitted in a background multipart request. The background tasks
 * touch views only while isVisible is true, which onResume and onPause keep up to date, and both
 * fetch tasks set firstLoad back to true when they finish.
 */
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

import com.bumptech.glide.Glide;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.common.ApiConstants;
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
 * Implements the image chooser listener, so gallery and camera picks arrive in onImageChosen, or
 * in onError when they fail.
 */
public class EditSelfTransportFragment extends BaseFragment implements com.kbeanie.imagechooser.api.ImageChooserListener {

    /**
     * Built anew for each pick; onActivityResult rebuilds it from pendingChooserPath when it is
     * null, for example after the fragment was recreated while the chooser was open.
     */
    private com.kbeanie.imagechooser.api.ImageChooserManager imageChooserManager;
    /**
     * Request code of the chooser opened last: 291 from the Gallery button, 294 from the Camera
     * button.
     */
    private int chooserRequestCode;
    /**
     * Path returned by choose(). It is written in onSaveInstanceState and read back in onCreate,
     * so a chooser result can still be processed after recreation.
     */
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
     * Gate for the server fetch in refreshDataIfOnline. It is cleared just before a
     * FetchTransportTask starts and set back to true when either fetch task finishes.
     */
    Boolean firstLoad = true;

    /**
     * Record shown in the form. Each loadTransportData call replaces it with the cached copy, and
     * its vehicle type name picks the spinner row.
     */
    SelfTransport transport = new SelfTransport();

    /**
     * Values read from the form by the submit handlers. SubmitTransportTask overwrites the four
     * text values with their URL-encoded form, and vehicleTypeId keeps its last value when no
     * vehicle types are loaded.
     */
    String vehicleTypeId = "", vehicleNumber = "", driverName = "", driverContact = "", drivingLicence = "";
    /**
     * Kept in the same order as the spinner rows: spinner position i is vehicleTypes.get(i), and
     * the submit handlers rely on that mapping.
     */
    ArrayList<VehicleType> vehicleTypes = new ArrayList<>();

    /**
     * Path of the image to upload. It is set by saveBitmapToFile, the chooser callback, the camera
     * result and the crop result. Once the user has chosen an image, the stored image no longer
     * replaces it.
     */
    String imagePath = "";
    /**
     * Set when the chooser returns a picture. From then on, the download of the stored photo no
     * longer overwrites imagePath or the preview.
     */
    Boolean imageChosenByUser = false;
    ArrayList<String> pendingImagePaths = new ArrayList<>();
    /**
     * Whether the floating menu is open. toggleFabOptions flips it, and each navigation method
     * sets it back to false.
     */
    Boolean optionsExpanded = false;
    /**
     * Compared in toggleFabOptions to decide whether option two is shown.
     */
    String appPackageName = "com.example.app";

    LinearLayout fabOptionOne, fabOptionOneAlt, fabOptionTwo, fabOptionThree, fabOptionFour, fabOptionFive;

    FloatingActionButton fabOptions;

    String cameraImagePath = "";

    /**
     * True between onResume and onPause. The background tasks update views only while it is true.
     */
    Boolean isVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a fresh start, so the chooser path is restored only after
        // recreation.
        if (savedInstanceState != null) {
            pendingChooserPath = savedInstanceState.getString("pendingChooserPath");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_edit_self_transport, container, false);
        return rootView;
    }

    //ui
    void initViews() {
        // Cached data is shown at once. The server refresh runs 1000 ms later, if the fragment
        // still has its views.
        textViewPageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        applyTypefaces();
        setTitleText();
        loadTransportData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }
                refreshDataIfOnline();
            }
        }, 1000);
    }

    /**
     * Bold face goes to the title, the buttons and the field labels; regular goes to the numbered
     * labels and the four text inputs. Every view used here must already be non-null when
     * initViews runs.
     */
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
        textViewPageTitle.setText(getString(R.string.self_transport));
    }

    /**
     * Fills the form only when the cached record has a vehicle type; an empty type leaves every
     * input as it is. Each field is set only when its cached value is non-empty, so text already
     * in a field stays for blank values. Every call ends by starting a FetchVehicleTypesTask, so
     * each reload also reloads the spinner.
     */
    private void loadTransportData() {

        // The result is used directly, with equals called on its getters, so the cache must return
        // a record whose string fields are non-null.
        transport = cache.loadSelfTransport();
        if (!transport.getVehicleType().equals("")) {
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
                drivingLicenceInput.setText(transport.getDrivingLicenceNumber());
                // Once a licence number is on record, the field is locked and cannot be changed on
                // this screen.
                drivingLicenceInput.setEnabled(false);
            }

            // load the stored image at its original size and keep a local copy
            Glide
                    .with(context)
                    .load(transport.getDriverPhoto())
                    .asBitmap()
                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                            // Returns early if the user picked a picture before the download
                            // finished, so neither imagePath nor the preview loses that choice.
                            if (imageChosenByUser) {
                                return;
                            }
                            // The name runs from the last '/' onward, slash included. For a URL
                            // ending in /photos/d12.jpg the argument is /d12.jpg, and the copy
                            // lands in Parent/Driver/d12.jpg. imagePath then points at that copy,
                            // so submitting without a new picture uploads the stored photo again.
                            saveBitmapToFile(resource, transport.getDriverPhoto().substring(transport.getDriverPhoto().lastIndexOf("/")));
                            try {
                                transportImage.setImageBitmap(resource);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                        }

                        @Override
                        public void onStart() {

                        }
                    })

            ;

        }
        new FetchVehicleTypesTask().execute();
    }

    /**
     * Closing hides all six options and restores the open icon. Opening shows options one,
     * one-alt, three and four, keeps five hidden, and shows two only when appPackageName equals
     * the fixed string tested here. With the field's initial value that test fails, so option two
     * stays hidden.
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
     * Each navigation method clears optionsExpanded and replaces the container's content with a
     * new fragment, using the slide animations. It then pushes the change on the back stack under
     * the same tag, so Back returns to this screen.
     */
    void openDashboardFragment() {
        optionsExpanded = false;
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        DashboardFragment dashboardFragment = new DashboardFragment();
        if (dashboardFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, dashboardFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens TeacherChangePasswordFragment, with the same replace and back-stack steps as
     * openDashboardFragment.
     */
    void openStudentListFragment() {
        optionsExpanded = false;
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        TeacherChangePasswordFragment teacherStudentListFragment = new TeacherChangePasswordFragment();
        if (teacherStudentListFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, teacherStudentListFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens EditStudentProfileFragment_ the same way.
     */
    void openHomeFragment() {
        optionsExpanded = false;
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditStudentProfileFragment_ attendanceFragment = new EditStudentProfileFragment_();
        if (attendanceFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, attendanceFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens EditParentProfileFragment_ the same way.
     */
    void openSettingsFragment() {
        optionsExpanded = false;
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        EditParentProfileFragment_ settingsFragment = new EditParentProfileFragment_();
        if (settingsFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, settingsFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    /**
     * Opens VehicleDetailsFragment the same way.
     */
    void openProfileFragment() {
        optionsExpanded = false;
        android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        VehicleDetailsFragment vehicleDetailsFragment = new VehicleDetailsFragment();
        if (vehicleDetailsFragment != null) {
            transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
            transaction.replace(R.id.container, vehicleDetailsFragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }
    }

    //image
    private void saveBitmapToFile(Bitmap bitmap, String fileName) {

        // Writes into a Parent/Driver folder at the root of external storage and creates the
        // folder if it is missing.
        String extr = Environment.getExternalStorageDirectory().toString();

        File mFolder = new File(extr + "/Parent/Driver");
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }

        File fileWithinMyDir = new File(mFolder, fileName);

        // A file with the same name is deleted first, so the new copy replaces it.
        if (fileWithinMyDir.exists()) {
            fileWithinMyDir.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(fileWithinMyDir);
            // Saves as JPEG at quality 100, the highest setting, so re-encoding loses as little
            // detail as possible.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Assigned after the try block, so imagePath points at this file even if writing it threw.
        imagePath = fileWithinMyDir.getAbsolutePath();

    }

    //ui
    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    //methods
    private void refreshDataIfOnline() {
        // Online with firstLoad true, it starts one server fetch and clears firstLoad, so a
        // further call made before either fetch task finishes reloads from the cache instead.
        // Offline, it reloads from the cache, which also starts a vehicle-type fetch.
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
        // Gallery and Camera each open a new chooser manager, and Cancel only closes the dialog.
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(getString(com.telvifen.visionscienceschool.parent.R.string.attachment).toString().toUpperCase());
        alertDialogBuilder.setMessage(getString(com.telvifen.visionscienceschool.parent.R.string.photoSelectionMessgae));
        alertDialogBuilder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openGalleryChooser();
            }
        });
        alertDialogBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                openCameraChooser();
            }
        });
        alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialogBuilder.show();
    }

    private void openGalleryChooser() {
        // The same code goes to the manager, so the intent that onActivityResult passes back can
        // be matched to it.
        chooserRequestCode = 291;
        imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, 291, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            // The returned path is kept for onSaveInstanceState. Exceptions are only logged, so a
            // failed launch leaves the screen unchanged.
            pendingChooserPath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openCameraChooser() {

        // Same setup as the gallery chooser, but with code 294.
        chooserRequestCode = 294;
        imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, 294, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            pendingChooserPath = imageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(final com.kbeanie.imagechooser.api.ChosenImage image) {
        Log.d(this.getClass().getName(), "onImageChosen: " + image.getFilePathOriginal());
        imageChosenByUser = true;
        // The picked file becomes imagePath at once, and then the crop screen starts for this
        // fragment. The crop result comes back through onActivityResult and replaces imagePath
        // with the cropped file; if the crop is cancelled, the uncropped original stays in
        // imagePath.
        imagePath = image.getFilePathOriginal();
        Uri sourceUri = Uri.fromFile(new File(imagePath));
        com.theartofdev.edmodo.cropper.CropImage.activity(sourceUri).start(getContext(), EditSelfTransportFragment.this);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread through runOnUiThread, and emptying pendingImagePaths is
                // its only effect.
                if (image != null) {

                    pendingImagePaths.clear();

                }
            }
        });
    }

    @Override
    public void onError(final String message) {
        // The toast is posted through runOnUiThread, so it is made on the main thread whichever
        // thread calls this.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onImagesChosen(com.kbeanie.imagechooser.api.ChosenImages images) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        Log.d(this.getClass().getName(), "" + requestCode);
        super.onActivityResult(requestCode, resultCode, intent);

        // Any result other than RESULT_OK, such as a cancelled chooser or crop, is ignored and
        // leaves imagePath and the preview unchanged.
        if (resultCode == RESULT_OK) {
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
                com.theartofdev.edmodo.cropper.CropImage.ActivityResult result = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(intent);
                if (resultCode == RESULT_OK) {
                    try {
                        Uri imageUri = result.getUri();
                        if (imageUri != null) {
                            // getPath gives the file-system path of the cropped file, which
                            // becomes both the upload source and the preview.
                            imagePath = imageUri.getPath();
                            Log.e("selectedImagePath", "" + imagePath);
                            transportImage.setImageURI(imageUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resultCode == 204) {
                    result.getError();
                }
            } else {
                // Any other code is a chooser result. If the manager was lost, a new one is built
                // for the same code and pointed at the saved pendingChooserPath. submit then hands
                // it the intent, which ends in onImageChosen or onError.
                if (imageChooserManager == null) {
                    imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, requestCode, true);
                    imageChooserManager.setImageChooserListener(this);
                    imageChooserManager.reinitialize(pendingChooserPath);
                }
                imageChooserManager.submit(requestCode, intent);
            }
        }
    }


    /**
     * The keyboard is hidden first so it does not stay open over the previous screen.
     */
    void onBackClicked() {
        hideKeyboard();
        getActivity().onBackPressed();
    }


    /**
     * Does nothing while offline. The spinner's selected position indexes vehicleTypes, which
     * FetchVehicleTypesTask fills in the same order. With no types loaded, vehicleTypeId keeps the
     * value it had from an earlier submit.
     */
    void onSubmitClicked() {


        hideKeyboard();

        if (networkMonitor.isConnected()) {

            if (vehicleTypes.size() > 0)
                vehicleTypeId = vehicleTypes.get(vehicleTypeSpinner.getSelectedItemPosition()).getVehicleTypeId();

            vehicleNumber = vehicleNumberInput.getText().toString().trim();
            driverName = driverNameInput.getText().toString().trim();
            driverContact = driverContactInput.getText().toString().trim();
            drivingLicence = drivingLicenceInput.getText().toString().trim();

            String validationResult = formValidator.validateVehicleRequest(vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence);
            // The validator signals success with the string true in any letter case. Any other
            // string it returns is the message shown to the user.
            if (validationResult.equalsIgnoreCase("true")) {
                // The plain button row is hidden, and the progress button is shown and animated
                // until SubmitTransportTask reports back.
                submitLayout.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.startAnimation();
                new SubmitTransportTask().execute();

            } else {
                messages.showToast(validationResult);
            }
        }
    }

    /**
     * Reads and validates the form exactly as onSubmitClicked does. It starts the progress
     * animation without swapping the button row, and it shows a no-network toast when offline.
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

            String validationResult = formValidator.validateVehicleRequest(vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence);
            if (validationResult.equalsIgnoreCase("true")) {
                submitButton.startAnimation();
                new SubmitTransportTask().execute();

            } else {
                messages.showToast(validationResult);
            }
        } else {
            messages.showToast(getString(com.telvifen.visionscienceschool.parent.R.string.no_network));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // isVisible follows the resumed state, so a task that finishes while the fragment is
        // paused leaves its views alone.
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with onCreate, so onActivityResult can rebuild a lost chooser manager.
        outState.putString("pendingChooserPath", pendingChooserPath);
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

        @Override
        protected String doInBackground(String... params) {

            try {
                // The four text fields are form-encoded in place, so for example MH 12 AB becomes
                // MH+12+AB. The submit handlers re-read the inputs before each run, so values are
                // not encoded twice. UTF-8 is always available in Java, so the catch is not
                // reached.
                vehicleNumber = URLEncoder.encode(vehicleNumber, "UTF-8");
                driverName = URLEncoder.encode(driverName, "UTF-8");
                driverContact = URLEncoder.encode(driverContact, "UTF-8");
                drivingLicence = URLEncoder.encode(drivingLicence, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Keys and values are parallel lists: the nth key names the nth value, with nine pairs
            // in all. The same data is also formatted into the parameter string below.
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
            // The session GUID goes through apiClient.encode both here and in the formatted
            // parameters.
            oauthValue.add(apiClient.encode(session.getGuid()));

            String response = "";
            // With an empty imagePath no file is attached. Otherwise the single file at imagePath,
            // either the stored photo copy or the user's cropped pick, is sent along with the
            // fields.
            if (imagePath.equals("")) {
                response = apiClient.uploadMultipart(
                        ApiConstants.selfTransportPageUrl, String.format(ApiConstants.updateSelfTransportParams, session.getBoardId(), session.getParentId(), session.getStudentId(), vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence, apiClient.encode(session.getGuid())),
                        new String[]{}, oauthKey, oauthValue);
            } else {
                response = apiClient.uploadMultipart(
                        ApiConstants.selfTransportPageUrl, String.format(ApiConstants.updateSelfTransportParams, session.getBoardId(), session.getParentId(), session.getStudentId(), vehicleTypeId, vehicleNumber, driverName, driverContact, drivingLicence, apiClient.encode(session.getGuid())),
                        new String[]{imagePath}, oauthKey, oauthValue);
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // While paused, nothing is updated, not even the button animation, and a null result
            // is ignored.
            if (isVisible) {
                loader.setVisibility(View.GONE);
                if (result != null) {
                    JSONObject jsonMasterObject;
                    try {
                        jsonMasterObject = new JSONObject(result);
                        // The server's Message is shown whatever the outcome. A reply without
                        // Message or Success throws, and the catch then reverts the button.
                        messages.showToast("" + jsonMasterObject.getString("Message"));
                        if (jsonMasterObject.getBoolean("Success")) {
                            submitButton.doneLoadingAnimation(
                                    android.support.v4.content.ContextCompat.getColor(getActivity(), com.telvifen.visionscienceschool.parent.R.color.colorPrimaryDark),
                                    BitmapFactory.decodeResource(getResources(), com.telvifen.visionscienceschool.parent.R.drawable.ic_done_white)
                            );
                            // The 1000 ms delay lets the done animation show. After it, the
                            // dashboard opens unless the fragment was detached in the meantime, in
                            // which case getActivity() is null.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                            if (getActivity() == null) {
                                                return;
                                            }
                                            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            DashboardFragment dashboardFragment = new DashboardFragment();
                                            if (dashboardFragment != null) {
                                                transaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                                                transaction.replace(R.id.container, dashboardFragment, "MainActivity").addToBackStack("MainActivity");
                                                transaction.commit();
                                            }

                                        }
                                    },
                                    1000
                            );
                        } else {
                            // Puts the progress button back to its normal state so the form can be
                            // sent again.
                            submitButton.revertAnimation();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        submitButton.revertAnimation();
                    }
                }
            }
        }
    }

    /**
     * Loads the vehicle types for the session's board and fills the spinner with their names,
     * selecting the cached record's type. Every loadTransportData call starts one.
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
            response = apiClient.post(
                    ApiConstants.vehicleTypesUrl, String.format(ApiConstants.vehicleTypesParams, session.getBoardId())
            );
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // While paused, the reply is dropped, so vehicleTypes and the spinner keep their
            // earlier contents; firstLoad is still reset below.
            if (isVisible) {
                loader.setVisibility(View.GONE);
                JSONObject jsonMasterObject;
                try {
                    jsonMasterObject = new JSONObject(result);
                    if (jsonMasterObject.getBoolean("Success")) {
                        vehicleTypes.clear();
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        Type listType = new com.google.gson.reflect.TypeToken<Collection<VehicleType>>() {
                        }.getType();
                        // The parsed list replaces the field, and its order defines the spinner
                        // rows, which keeps the index mapping used at submit.
                        vehicleTypes = gson.fromJson(jsonMasterObject.getString("Result"), listType);
                        List list = new ArrayList();
                        for (int i = 0; i < vehicleTypes.size(); i++) {
                            list.add(vehicleTypes.get(i).getVehicleType());
                        }
                        ArrayAdapter<String> vehicleTypeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
                        vehicleTypeAdapter.setDropDownViewResource(com.telvifen.visionscienceschool.parent.R.layout.listitem_spinner);
                        vehicleTypeSpinner.setAdapter(vehicleTypeAdapter);
                        // Matching is by type name: a cached type of Car in the list Bus, Car
                        // gives p = 1. With no match p is -1, and the spinner stays on its first
                        // row.
                        int p = list.indexOf(transport.getVehicleType());
                        if (p >= 0) {
                            vehicleTypeSpinner.setSelection(p);
                        }
                    } else {
                        // A Logout message ends the session, opens the login screen and closes
                        // this activity. Posting with a 0 ms delay runs this after the current
                        // callback returns. Any other message, Access Denied included, changes
                        // nothing.
                        if (jsonMasterObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                                          @Override
                                                          public void run() {
                                                              session.logout();
                                                              Intent intent = new Intent(context, LoginActivity_.class);
                                                              startActivity(intent);
                                                              getActivity().finish();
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
            // Reset even when the reply was dropped or could not be parsed, so the next
            // refreshDataIfOnline call may fetch again.
            firstLoad = true;
        }
    }

    /**
     * Fetches the transport record for the session's board, parent and student, sending the
     * cache's sync date for SelfTransport and the encoded GUID. It then stores the reply in the
     * cache and refills the form.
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
            response = apiClient.post(
                    ApiConstants.selfTransportsUrl,
                    String.format(ApiConstants.selfTransportsParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            cache.getSyncDate("SelfTransport"),
                            apiClient.encode(session.getGuid())
                    )
            );

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The reply is stored whether or not the screen is visible; the views are redrawn only
            // while it is.
            loader.setVisibility(View.GONE);
            JSONObject jsonMasterObject;
            try {
                jsonMasterObject = new JSONObject(result);
                if (jsonMasterObject.getBoolean("Success")) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();

                    // Gson maps Result onto a SelfTransport. The record is cached with both sync
                    // timestamps from the reply, so later loadTransportData calls and the next
                    // fetch see the new data.
                    SelfTransport selfTransport = gson.fromJson(jsonMasterObject.getString("Result"), SelfTransport.class);
                    cache.saveSelfTransport(
                            selfTransport,
                            jsonMasterObject.getString("StudentVehicleSyncDateTime"),
                            jsonMasterObject.getString("SyncDateTime")
                    );

                    // Reloading from the cache also starts another vehicle-type fetch.
                    if (isVisible) loadTransportData();

                } else {
                    // Logout handling matches FetchVehicleTypesTask: end the session, open the
                    // login screen and close the activity.
                    if (jsonMasterObject.getString("Message").equals("Logout")) {
                        new Handler().postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          session.logout();
                                                          Intent intent = new Intent(context, LoginActivity_.class);
                                                          startActivity(intent);
                                                          getActivity().finish();
                                                      }
                                                  }
                                , 0);
                    } else if (jsonMasterObject.getString("Message").equals("Access Denied")) {
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set back so the next refresh can fetch again. A FetchVehicleTypesTask started by
            // loadTransportData above also sets it when it finishes.
            firstLoad = true;
        }
    }

}
