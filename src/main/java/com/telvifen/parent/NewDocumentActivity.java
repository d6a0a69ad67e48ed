/*
 * Lets a parent create or edit a student document, made of a type chosen from a spinner, a
 * description and one attachment, and sends it to the server as a multipart upload. onCreate reads
 * the document id from the launching intent. When that id is non-empty it prefills the form, and
 * in every case it starts LoadDocumentTypesTask to fill the spinner. Attachments arrive either
 * through the image chooser callbacks (camera or gallery) or through onActivityResult for PDF
 * files, and each source replaces the single path in attachmentPath and attachmentPaths.
 * submitDocument validates the form and runs UploadDocumentTask, whose result is applied only
 * while the screen is visible and is otherwise held in pendingResponse until onResume.
 */
package com.telvifen.parent;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.adapter.AttachmentSelectionAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.DocumentType;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.kbeanie.imagechooser.filechooser.FileChooser;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses context, fonts, connectivity, messages, formValidator, api and session, which it does not
 * declare itself and takes from BaseActivity. It implements ImageChooserListener so the chooser
 * library reports camera and gallery picks back through onImageChosen and onError.
 */
public class NewDocumentActivity extends BaseActivity implements ImageChooserListener {

    //Views Variable
    LinearLayout formLayout;
    /**
     * Each task's onPreExecute shows this while the screen is visible, and the handler for that
     * task's result hides it again.
     */
    SpinKitView loadingSpinner;
    TextView titleView;
    TextView attachmentLabel;
    TextView descriptionLabel;
    Spinner documentTypeSpinner;
    EditText descriptionInput;
    Button submitButton;
    Button cancelButton;
    GridView attachmentGrid;
    TextView noNetworkText;
    CircularProgressButton submitButtonLoader;
    ImageView uploadIndicator;

    //Global Variables for Data
    String documentTypeId = "";
    /**
     * Holds the trimmed description text read in submitDocument. UploadDocumentTask overwrites it
     * with its URL-encoded form before sending.
     */
    String description = "";
    /**
     * Id of the document being edited, sent as StudentDocumentId. "0" marks a new document and is
     * set in onCreate when the intent passes an empty id.
     */
    String studentDocumentId = "0";
    /**
     * Type id taken from the intent in edit mode. handleDocumentTypes selects the spinner entry
     * whose value matches it and leaves the selection untouched when none does.
     */
    String initialDocumentTypeId = "";
    String documentType = "";
    String initialDescription = "";
    String initialAttachment = "";
    /**
     * Path returned by imageChooserManager.choose(). It is saved in onSaveInstanceState and
     * restored in onCreate, so onActivityResult can rebuild the chooser with reinitialize if the
     * activity was recreated while the camera or gallery was open.
     */
    private String pendingFilePath = "";
    private ImageChooserManager imageChooserManager;//chooser
    private int chooserRequestType;
    /**
     * The one file that will be uploaded. Empty means no attachment, and validateDocumentUpload
     * receives it as is on submit.
     */
    String attachmentPath = "";
    /**
     * Request code for the PDF file chooser. onActivityResult passes any other successful result
     * to the image chooser.
     */
    int fileRequestCode = 510;
    File selectedFile = null;
    /**
     * Types parsed from the server, in spinner order but without the placeholder that sits at
     * spinner position 0.
     */
    ArrayList<DocumentType> documentTypes = new ArrayList<DocumentType>();
    /**
     * Backs the attachment grid and holds at most one path, the same one as attachmentPath.
     */
    ArrayList<String> attachmentPaths = new ArrayList<String>();
    Boolean isDocumentTypesLoaded = true;
    /**
     * True from onResume to onStop. Both tasks check it before touching views, because their
     * results can arrive while the screen is hidden.
     */
    Boolean isVisible = true;
    /**
     * An upload response that arrived while the screen was stopped. onResume handles it once and
     * then sets it back to null.
     */
    String pendingResponse;

    //Overridden Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_document);
        if (savedInstanceState != null) {
            pendingFilePath = savedInstanceState.getString("pendingFilePath", "");
        }

        //Get Values from Calling Activity
        studentDocumentId = getIntent().getExtras().getString("StudentDocumentId");

        //Find Views By ID
        loadingSpinner = (SpinKitView) findViewById(R.id.spinKitLoader);
        loadingSpinner.setVisibility(View.GONE);
        //Assign TypeFace
        applyFonts();
        //Setup Other Initials
        setupViews();

        //Register Change Network Receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeNew"));

        // A non-empty id means an existing document is being edited, so the form is prefilled from
        // the intent extras and the current attachment is shown in the grid. Selecting the type
        // has to wait until LoadDocumentTypesTask has filled the spinner.
        if (!studentDocumentId.equals("")) {

            //Get Values from Calling Activity
            initialDocumentTypeId = getIntent().getExtras().getString("DocumentTypeId");
            documentType = getIntent().getExtras().getString("DocumentType");
            initialDescription = getIntent().getExtras().getString("Description");
            initialAttachment = getIntent().getExtras().getString("Attachment");

            descriptionInput.setText(initialDescription);
            attachmentPath = initialAttachment;
            attachmentPaths.add(attachmentPath);
            if (attachmentPaths.size() > 0) {
                attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachmentPaths));
            }
        } else {
            studentDocumentId = "0";//For New Document initially set DocumentId to 0
        }

        //Call Document Types Loader Task
        new LoadDocumentTypesTask().execute();
    }

    public void onLoadComplete() {

    }

    //Apply Fonts to All Views at Once
    private void applyFonts() {
        //Set All Fonts
        titleView.setTypeface(fonts.getBoldTypeface());
        attachmentLabel.setTypeface(fonts.getRegularTypeface());
        descriptionLabel.setTypeface(fonts.getRegularTypeface());
        descriptionInput.setTypeface(fonts.getRegularTypeface());
        submitButton.setTypeface(fonts.getBoldTypeface());
        cancelButton.setTypeface(fonts.getBoldTypeface());
        noNetworkText.setTypeface(fonts.getRegularTypeface());
    }

    //Set Up Views
    private void setupViews() {

        //Set Header Text
        titleView.setText(getString(R.string.document));

        //Setup Attachment Grid: clicking an item removes the attachment
        attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The list holds at most one path, so clearing both fields drops the only
                // attachment. The grid is given a new adapter over the now-empty list so it
                // redraws empty.
                attachmentPath = "";
                attachmentPaths.clear();
                attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachmentPaths));
            }

        });
    }

    //Finish Activity
    void finishActivity() {
        this.finish();
    }

    //Show Attachment Chooser
    void showAttachmentChooser() {
        // Hides the soft keyboard of the focused view before the attachment choice opens.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.attachment).toString().toUpperCase());
        alert.setMessage(getString(R.string.photoSelectionMessgae));

        alert.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 291: pick from gallery
                chooserRequestType = 291;
                imageChooserManager = new ImageChooserManager(NewDocumentActivity.this, ChooserType.REQUEST_PICK_PICTURE, true);
                imageChooserManager.setImageChooserListener(NewDocumentActivity.this);

                try {
                    pendingFilePath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alert.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 294: take a picture with the camera
                chooserRequestType = 294;
                imageChooserManager = new ImageChooserManager(NewDocumentActivity.this, ChooserType.REQUEST_CAPTURE_PICTURE, true);
                imageChooserManager.setImageChooserListener(NewDocumentActivity.this);
                try {
                    pendingFilePath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        alert.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // The options the user actually sees come from showAttachmentDialog, which offers camera,
        // gallery, PDF file and cancel.
        showAttachmentDialog();

    }

    //Show Advanced Attachment Dialog
    void showAttachmentDialog() {
        // Dialog with a transparent background style. Each option dismisses it before starting its
        // own chooser.
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dialog_attachment_option);
        dialog.setCancelable(true);

        //Set Dialog Attributes
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.textViewDialogTitle);
        TextView cameraTextView = (TextView) dialog.findViewById(R.id.textViewCamera);
        TextView galleryTextView = (TextView) dialog.findViewById(R.id.textViewGallery);
        TextView fileTextView = (TextView) dialog.findViewById(R.id.textViewFile);
        TextView cancelTextView = (TextView) dialog.findViewById(R.id.textViewCancel);


        dialogTitle.setTypeface(fonts.getBoldTypeface());
        cameraTextView.setTypeface(fonts.getRegularTypeface());
        galleryTextView.setTypeface(fonts.getRegularTypeface());
        fileTextView.setTypeface(fonts.getRegularTypeface());
        cancelTextView.setTypeface(fonts.getRegularTypeface());

        cameraTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Camera capture. choose() returns a path that is kept in pendingFilePath so
                // onActivityResult can rebuild the chooser after recreation. Failures are only
                // logged.
                chooserRequestType = 294;
                imageChooserManager = new ImageChooserManager(NewDocumentActivity.this, ChooserType.REQUEST_CAPTURE_PICTURE, true);
                imageChooserManager.setImageChooserListener(NewDocumentActivity.this);
                try {
                    pendingFilePath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        galleryTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Picks an existing picture and follows the same flow as the camera option. Both
                // end in onImageChosen through the listener set just below.
                chooserRequestType = 291;
                imageChooserManager = new ImageChooserManager(NewDocumentActivity.this, ChooserType.REQUEST_PICK_PICTURE, true);
                imageChooserManager.setImageChooserListener(NewDocumentActivity.this);

                try {
                    pendingFilePath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        fileTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.hide();
                // Opens the library's FileChooser limited to .pdf. The chosen path comes back in
                // onActivityResult under fileRequestCode as the fileSelected extra.
                Intent fileChooser = new Intent(context, FileChooser.class);

                ArrayList<String> fileTypes = new ArrayList<String>();
                fileTypes.add(".pdf");
                fileChooser.putStringArrayListExtra("filterFileExtension", fileTypes);// Extra parameter used to filter the files by extension
                startActivityForResult(fileChooser, fileRequestCode);
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Submit Document
    void submitDocument() {
        // The upload indicator is shown at once. It is hidden again on each early exit here, or by
        // handleUploadResult after an upload.
        uploadIndicator.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        if (connectivity.isConnected()) {

            //Validate Fields before calling service
            //Get Content of Document Type and Description before calling service
            if (documentTypeSpinner.getSelectedItemPosition() <= 0) {
                documentTypeId = "";
            } else {
                documentTypeId = documentTypes.get(documentTypeSpinner.getSelectedItemPosition() - 1).getDocumentTypeId();
            }
            description = descriptionInput.getText().toString().trim();

            // validateDocumentUpload returns the string true when all three values pass. Otherwise
            // it returns a message, which is shown as a toast.
            String validityStatus = formValidator.validateDocumentUpload(documentTypeId, description, attachmentPath);

            if (validityStatus.equalsIgnoreCase("true"))//Valid
            {
                // The form is hidden and the circular button animates until handleUploadResult
                // either finishes the activity or brings the form back.
                formLayout.setVisibility(View.GONE);
                submitButtonLoader.setVisibility(View.VISIBLE);
                submitButtonLoader.startAnimation();
                new UploadDocumentTask().execute();
            } else {
                uploadIndicator.setVisibility(View.GONE);
                //Show Message Regarding The Invalid Field
                messages.showToast(validityStatus);
            }
        } else {
            uploadIndicator.setVisibility(View.GONE);
            messages.showToast(getString(R.string.no_network));
        }
    }

    //Callback when an image is chosen from the gallery/camera
    @Override
    public void onImageChosen(final ChosenImage image) {

        // Stores the original file path as the attachment, then rebuilds the grid on the UI
        // thread, where view changes must run. The single-entry list replaces any earlier
        // attachment.
        Log.d(getClass().getName(), "onImageChosen: " + image.getFilePathOriginal());
        attachmentPath = image.getFilePathOriginal();

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (image != null) {
                    attachmentPaths.clear();
                    attachmentPaths.add(image.getFilePathOriginal());
                    if (attachmentPaths.size() > 0) {
                        attachmentGrid
                                .setAdapter(new AttachmentSelectionAdapter(
                                        context, attachmentPaths));
                    }
                }
            }
        });
    }

    //Error while choosing file
    @Override
    public void onError(final String reason) {
        // Shows the library's failure reason as a long toast, posted to the UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, reason, Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    public void onImagesChosen(ChosenImages d) {

    }


    //Return Call of Previously Called Activities For FileChooser and AttachmentDialog Box
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getName(), requestCode + "");
        ApiConstants.debugMode = false;
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so the previous attachment stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == fileRequestCode && resultCode == Activity.RESULT_OK) {
                String chosenPath = data.getStringExtra("fileSelected");
                selectedFile = new File(chosenPath);
                // Integer division floors the size to whole megabytes, so the check below admits
                // only files under 2,097,152 bytes. For example, 2,000,000 bytes gives 1 and
                // passes, while 2,097,152 bytes gives 2 and is refused.
                long file_size = selectedFile.length() / 1024 / 1024;
                String fileExtension = getFileExtension(chosenPath);
                // Only ".pdf" files, in any letter case, are size-checked and shown. Any other
                // extension gets no message. attachmentPath changes only with the grid, so a
                // refused file leaves the previous attachment in both.
                if (fileExtension.equalsIgnoreCase(".pdf")) {
                    if (file_size < 2) {
                        attachmentPath = chosenPath;
                        attachmentPaths.clear();
                        attachmentPaths.add(attachmentPath);
                        if (attachmentPaths.size() > 0) {
                            attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachmentPaths));
                        }
                    } else {
                        messages.showToast("Please select Maximum 2 MB Size of File");
                    }
                }
            } else {
                // When the activity was recreated the manager is gone. It is rebuilt from the
                // request code and the saved pendingFilePath before submit hands it the result,
                // which then reaches onImageChosen.
                if (imageChooserManager == null) {
                    imageChooserManager = new ImageChooserManager(this, requestCode, true);
                    imageChooserManager.setImageChooserListener(this);
                    imageChooserManager.reinitialize(pendingFilePath);
                }

                imageChooserManager.submit(requestCode, data);
            }
        }
    }

    //Get File Extension
    private String getFileExtension(String attachmentpath) {
        // Returns everything from the last dot on, dot included: "scan.final.PDF" gives ".PDF".
        // With no dot in the path, lastIndexOf returns -1 and substring then throws.
        return attachmentpath.substring(attachmentpath.lastIndexOf("."));
    }

    //On Resume Stuff Goes here
    @Override
    public void onResume() {
        super.onResume();
        // The held response is cleared before it is handled, so it is processed only once. A new
        // task object is created only to reach its handler method and is never executed.
        isVisible = true;
        if (pendingResponse != null) {
            String response = pendingResponse;
            pendingResponse = null;
            new UploadDocumentTask().handleUploadResult(response);
        }
        // Sets the no-network banner from the current connection state.
        if (connectivity.isConnected()) {
            noNetworkText.setVisibility(View.GONE);
        } else {
            noNetworkText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until the next onResume, task results are not applied to views.
        isVisible = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the chooser path so onCreate can restore it after recreation.
        outState.putString("pendingFilePath", pendingFilePath);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. The receiver therefore stays registered while the
        // activity is stopped.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    //BroadCast Receiver To Receive Network Connectivity events
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggles the no-network banner on each local networkChangeNew broadcast.
            if (connectivity.isConnected()) {
                noNetworkText.setVisibility(View.GONE);
            } else {
                noNetworkText.setVisibility(View.VISIBLE);
            }
        }
    };

    //Inner Classes
    private class LoadDocumentTypesTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Posts the board id formatted into documentTypesParams and returns the raw response
            // string, which onPostExecute receives on the UI thread.
            return api.post(ApiConstants.documentTypesUrl, String.format(ApiConstants.documentTypesParams, session.getBoardId()));
        }

        @Override
        protected void onPostExecute(String result) {
            handleDocumentTypes(result);
        }

        @Override
        protected void onPreExecute() {
            if (isVisible) {
                loadingSpinner.setVisibility(View.VISIBLE);
            }
        }

        //Handle Document Types
        protected void handleDocumentTypes(String response) {
            // When the screen is not visible the response is dropped, unlike upload results, which
            // are held for onResume.
            if (isVisible) {
                try {
                    loadingSpinner.setVisibility(View.GONE);
                    JSONObject responseData = new JSONObject(response);

                    // On success, Result carries a string holding a JSON array. Gson parses it
                    // into DocumentType objects through a TypeToken that describes the generic
                    // collection type.
                    if (responseData.getBoolean("Success")) {

                        documentTypes.clear();
                        Gson gson = new Gson();

                        Type type = new TypeToken<Collection<DocumentType>>() {
                        }.getType();

                        documentTypes = gson.fromJson(responseData.getString("Result"), type);
                        List<String> optionLabels = new ArrayList<String>();
                        List<String> optionValues = new ArrayList<String>();

                        // Builds parallel value and label lists with a placeholder at index 0. For
                        // example, types A (id 5) and B (id 9) give values 0, 5, 9 and labels
                        // Select, A, B. An initialDocumentTypeId of 9 then selects index 2, and on
                        // submit position 2 maps back to documentTypes.get(1).
                        optionValues.add("0");
                        optionLabels.add(getString(R.string.select));
                        for (int i = 0; i < documentTypes.size(); i++) {
                            optionValues.add(documentTypes.get(i).getDocumentTypeId());
                            optionLabels.add(documentTypes.get(i).getDocumentType());
                        }

                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, R.layout.listitem_spinner,
                                optionLabels);
                        // Drop down layout style
                        dataAdapter.setDropDownViewResource(R.layout.listitem_dropdown);
                        // The spinner draws its labels through DocumentTypeAdapter, which applies
                        // the app's fonts.
                        documentTypeSpinner.setAdapter(new DocumentTypeAdapter(optionLabels));
                        int index = optionValues.indexOf(initialDocumentTypeId);
                        if (index >= 0) {
                            documentTypeSpinner.setSelection(index);
                        }

                    } else {
                        // A Logout message ends the session and opens LoginActivity_. Posting with
                        // zero delay runs this after the current UI callback returns.
                        if (responseData.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {

                                @SuppressWarnings("static-access")
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intentLogout = new Intent(
                                            context,
                                            LoginActivity_.class);
                                    startActivity(intentLogout);
                                    finish();

                                }
                            }, 0);
                        } else if (responseData.getString("Message").equals(
                                "Access Denied")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response leaves the spinner as it was and shows a retry message.
                    messages.showToast("Unable to load document types. Please try again.");
                }
            }
            isDocumentTypesLoaded = true;
        }
    }

    private class UploadDocumentTask extends AsyncTask<String, Integer, String> {


        @Override
        protected String doInBackground(String... params) {

            try {
                // URL-encodes the description in place with UTF-8, so spaces become plus signs
                // ("Birth cert" becomes "Birth+cert"). The encoded value then goes into both the
                // parameter list and the formatted string below. If encoding fails, the plain text
                // is kept.
                description = URLEncoder.encode(description, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Parallel name and value lists for the multipart form, holding seven pairs in a fixed
            // order. The same values are also formatted into uploadDocumentParams.
            ArrayList<String> paramNames = new ArrayList<String>();
            ArrayList<String> paramValues = new ArrayList<String>();
            paramNames.add("BoardId");
            paramValues.add(session.getBoardId());
            paramNames.add("StudentDocumentId");
            paramValues.add(studentDocumentId);
            paramNames.add("ParentId");
            paramValues.add(session.getParentId());
            paramNames.add("StudentId");
            paramValues.add(session.getStudentId());
            paramNames.add("DocumentTypeId");
            paramValues.add(documentTypeId);
            paramNames.add("Description");
            paramValues.add(description);
            paramNames.add("GUId");
            paramValues.add(api.encode(session.getGuid()));

            // Sends attachmentPath as the single file part and returns the server's response
            // string.
            return api.uploadMultipart(ApiConstants.uploadDocumentPageUrl,
                    String.format(ApiConstants.uploadDocumentParams, session
                                    .getBoardId(), studentDocumentId,
                            session.getParentId(), session.getStudentId(),
                            documentTypeId, description,
                            api.encode(session.getGuid())),
                    new String[]{attachmentPath}, paramNames, paramValues);
        }

        @Override
        protected void onPreExecute() {
            if (isVisible)
                loadingSpinner.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            handleUploadResult(result);
        }

        //Handle Document Upload Service Result
        protected void handleUploadResult(String response) {
            // Called both from onPostExecute and from onResume for a held response, so it must not
            // depend on the task having run.
            super.onPostExecute(response);
            // A response arriving after onStop is kept and handled on the next resume.
            if (isVisible) {
                try {
                    uploadIndicator.setVisibility(View.GONE);

                    loadingSpinner.setVisibility(View.GONE);
                    JSONObject responseData = new JSONObject(response);
                    // On success the server message is shown, the button plays its done animation,
                    // and the activity finishes one second later.
                    if (responseData.getBoolean("Success")) {
                        messages.showToast(""
                                + responseData.getString("Message"));
                        submitButtonLoader.doneLoadingAnimation(
                                ContextCompat.getColor(context, R.color.colorPrimary),
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        // On a failed response the form comes back and the button animation is
                        // reverted, so the user can submit again. A Logout message also ends the
                        // session, as in handleDocumentTypes.
                        formLayout.setVisibility(View.VISIBLE);
                        submitButtonLoader.revertAnimation();
                        submitButtonLoader.setVisibility(View.GONE);
                        if (responseData.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {

                                @SuppressWarnings("static-access")
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intentLogout = new Intent(
                                            context,
                                            LoginActivity_.class);
                                    startActivity(intentLogout);
                                    finish();

                                }
                            }, 0);
                        } else if (responseData.getString("Message").equals(
                                "Access Denied")) {

                        }
                    }
                } catch (Exception e) {
                    // Any exception here, including an unparsable response, restores the form and
                    // asks the user to try again.
                    e.printStackTrace();
                    formLayout.setVisibility(View.VISIBLE);
                    submitButtonLoader.revertAnimation();
                    submitButtonLoader.setVisibility(View.GONE);
                    messages.showToast("Unable to upload document. Please try again.");
                }
            } else {
                pendingResponse = response;
            }
        }
    }

    /**
     * Spinner adapter that draws each label in the regular typeface. It inflates item_spin for the
     * closed spinner and listitem_dropdown for the rows of the open list.
     */
    public class DocumentTypeAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        List<String> items;

        public DocumentTypeAdapter(List<String> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the label. The code in this class works with
            // spinner positions, not with items.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on each call and fills it with the label at the same index as the
            // spinner position.
            View vi = inflater.inflate(R.layout.item_spin, null);
            TextView tv_spinner = (TextView) vi.findViewById(R.id.tv_spinner);
            tv_spinner.setText(items.get(position));
            tv_spinner.setTypeface(fonts.getRegularTypeface());
            return vi;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View vi = inflater.inflate(R.layout.listitem_dropdown, null);
            TextView tv_spinner = (TextView) vi.findViewById(R.id.tv_spinner);
            tv_spinner.setText(items.get(position));
            tv_spinner.setTypeface(fonts.getRegularTypeface());
            return vi;
        }
    }
}
