/*
 * Lets a parent write a message to the school, optionally with one image, and send it to the
 * server in the background. A gallery or camera pick goes through ImageChooserManager, whose
 * onImageChosen callback stores the path in attachmentPath and shows it in the grid; tapping the
 * grid removes it. sendMessage reads and validates the form, swaps the buttons for an animated
 * submit button and starts SendMessageTask, which uploads the fields and any file as multipart and
 * then closes the screen, restores the form, or logs out. isActive and pendingResponse hold back a
 * response that arrives while the screen is stopped and apply it on the next onResume.
 */
package com.telvifen.parent;

import android.app.Activity;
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.adapter.AttachmentSelectionAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ChosenImages;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * Implements ImageChooserListener so the chooser library reports picks back here; only
 * onImageChosen and onError do any work.
 */
@EActivity
public class AddNewMessageActivity extends BaseActivity implements ImageChooserListener {
    /**
     * Output path returned by choose(). It is saved in onSaveInstanceState and restored in
     * onCreate, so onActivityResult can rebuild the manager with reinitialize when the activity
     * was recreated while the gallery or camera was open.
     */
    private String pendingFilePath;
    /**
     * Set to the gallery or camera code just before a manager is built, and passed to that manager
     * as its type.
     */
    private int chooserType;
    /**
     * Null after the activity is recreated; onActivityResult then builds a new one from the
     * result's request code.
     */
    private ImageChooserManager imageChooserManager;

    @ViewById(R.id.spinKitLoader)                       SpinKitView loader;
    @ViewById(R.id.textViewTitle)                       TextView titleText;
    @ViewById(R.id.textViewForTitle)                    TextView recipientLabel;
    @ViewById(R.id.textViewSubjectTitle)                TextView subjectLabel;
    @ViewById(R.id.textViewDescriptionTitle)            TextView descriptionLabel;
    @ViewById(R.id.editTextFor)                         EditText recipientInput;
    @ViewById(R.id.editTextSubject)                     EditText subjectInput;
    @ViewById(R.id.editTextDescription)                 EditText descriptionInput;
    @ViewById(R.id.circularProgressButtonSave)          CircularProgressButton submitButton;
    @ViewById(R.id.buttonAttachment)                    Button attachButton;
    @ViewById(R.id.buttonSend)                          Button chooseButton;
    @ViewById(R.id.imagevew)                            ImageView sendProgress;
    @ViewById(R.id.layoutButtons)                       LinearLayout formContainer;
    @ViewById(R.id.gridViewAttachment)                  GridView attachmentGrid;
    @ViewById(R.id.textViewNoConnection)                TextView offlineText;

    /**
     * Copied from the inputs on each send. SendMessageTask URL-encodes these three fields in
     * place, and sendMessage reads them from the inputs again before every new task, so encoded
     * text never feeds into a later send.
     */
    String messageFor = "";
    String messageSubject = "";
    String messageDescription = "";
    /**
     * Path of the single attachment, or empty for none. onCreate sets it from
     * initialAttachmentPath, so it is non-null before any send compares it with the empty string.
     */
    String attachmentPath;
    String initialAttachmentPath = "";
    /**
     * Backing list for the grid adapter. It never holds more than one path, because each pick
     * clears it first and a grid tap empties it.
     */
    ArrayList<String> attachmentPaths = new ArrayList<>();
    /**
     * False between onStop and onResume. While false, the send task skips all UI work; a
     * response that arrives while the screen is stopped is kept in pendingResponse and handled
     * in onResume.
     */
    Boolean isActive = true;
    /**
     * Raw server response kept while the screen is stopped; onResume consumes it and resets it to
     * null.
     */
    String pendingResponse;

    // region Network Receiver
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };
    // endregion

    // region Main
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity was recreated, so the chooser output path from
        // before is restored.
        if (savedInstanceState != null) {
            pendingFilePath = savedInstanceState.getString("pendingFilePath");
        }

        // The injected @ViewById fields are usable only after this call, so initFonts and initUI
        // must run after it.
        setContentView(R.layout.activity_add_new_message);

        // Hidden at start so the spinner appears only while SendMessageTask is running.
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        initFonts();
        initUI();

        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeNew"));

        // Starts with no attachment; the empty string is what SendMessageTask checks to send
        // without a file.
        attachmentPath = initialAttachmentPath;
    }

    private void initFonts() {
        titleText.setTypeface(fonts.getBoldTypeface());
        recipientLabel.setTypeface(fonts.getRegularTypeface());
        subjectLabel.setTypeface(fonts.getRegularTypeface());
        descriptionLabel.setTypeface(fonts.getRegularTypeface());
        recipientInput.setTypeface(fonts.getRegularTypeface());
        subjectInput.setTypeface(fonts.getRegularTypeface());
        descriptionInput.setTypeface(fonts.getRegularTypeface());
        attachButton.setTypeface(fonts.getBoldTypeface());
        chooseButton.setTypeface(fonts.getBoldTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    private void initUI() {
        titleText.setText(getString(R.string.messageToSchool));
        // Tapping any cell removes the attachment: the path and the list are emptied, and a new
        // adapter over the empty list clears the grid.
        attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                attachmentPath = "";
                attachmentPaths.clear();
                attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachmentPaths));
            }
        });
    }

    @Click(R.id.imageViewBack)
    void closeScreen() {finish();}

    /**
     * Shows the small progress image and hides the keyboard, then checks the network and the form.
     * Only when validateMessageForm returns the text "true" (case ignored) are the buttons hidden,
     * the submit button animated and the task started. Any other returned text is shown as the
     * error toast. The no-network and invalid-form paths both hide the progress image again.
     */
    @Click(R.id.buttonSend)
    void sendMessage() {
        sendProgress.setVisibility(View.VISIBLE);

        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        if(connectivity.isConnected()) {
            messageFor = recipientInput.getText().toString().trim();
            messageSubject = subjectInput.getText().toString().trim();
            messageDescription = descriptionInput.getText().toString().trim();

            String message = formValidator.validateMessageForm(messageFor, messageSubject, messageDescription, attachmentPath);

            if(message.equalsIgnoreCase("true")) {
                formContainer.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                submitButton.startAnimation();

                new SendMessageTask().execute();
            } else {
                sendProgress.setVisibility(View.GONE);
                messages.showToast(message);
            }
        } else {
            sendProgress.setVisibility(View.GONE);
            messages.showToast(getString(R.string.no_network));
        }
    }

    /**
     * Offers gallery, camera or cancel. Each pick builds a new manager with its own chooser code,
     * registers this activity as its listener and keeps the output path from choose(). Exceptions
     * from choose() are only logged, which leaves pendingFilePath unchanged.
     */
    @Click(R.id.buttonAttachment)
    void showAttachmentDialog() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(getString(R.string.attachment).toString().toUpperCase());
        dialog.setMessage(getString(R.string.photoSelectionMessgae));

        dialog.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The gallery and camera codes differ. onActivityResult passes the request code it
                // receives to a rebuilt manager as its type.
                chooserType = 291;
                imageChooserManager = new ImageChooserManager(AddNewMessageActivity.this, chooserType, true);
                imageChooserManager.setImageChooserListener(AddNewMessageActivity.this);
                try {
                    pendingFilePath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooserType = 294;
                imageChooserManager = new ImageChooserManager(AddNewMessageActivity.this, chooserType, true);
                imageChooserManager.setImageChooserListener(AddNewMessageActivity.this);
                try {
                    pendingFilePath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Cancel only dismisses the dialog.
        dialog.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * attachmentPath is set at once, so a send started afterwards includes the file. The list and
     * adapter are changed through runOnUiThread because views must be touched on the main thread.
     */
    @Override
    public void onImageChosen(final ChosenImage image) {
        Log.d(getClass().getName(), "onImageChosen: " + image.getFilePathOriginal());
        attachmentPath = image.getFilePathOriginal();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(image != null) {
                    // Clearing first makes a new pick replace the previous image rather than add
                    // to it.
                    attachmentPaths.clear();
                    attachmentPaths.add(image.getFilePathOriginal());

                    if(attachmentPaths.size() > 0)attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachmentPaths));
                }
            }
        });
    }

    /**
     * Chooser errors are shown as a long toast on the main thread.
     */
    @Override
    public void onError(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, s, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Multi-image results are ignored; only onImageChosen handles picks.
     */
    @Override
    public void onImagesChosen(ChosenImages images) {
    }

    public void clearForm() {

    }

    /**
     * Passes a successful gallery or camera result to the chooser manager, which then calls
     * onImageChosen or onError. Results other than RESULT_OK are dropped. If the activity was
     * recreated and the manager is null, a new one is built from the request code and
     * reinitialized with the saved pendingFilePath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getName(), requestCode + "");
        ApiConstants.debugMode = false;
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (imageChooserManager == null) {
                imageChooserManager = new ImageChooserManager(this, requestCode, true);
                imageChooserManager.setImageChooserListener(this);
                imageChooserManager.reinitialize(pendingFilePath);
            }
            imageChooserManager.submit(requestCode, data);
        }
    }
    // endregion

    // region Workers
    private class SendMessageTask extends AsyncTask<String, Void, String> {
        /**
         * Runs on the worker thread. The three text fields are URL-encoded in place, so "Fee
         * query" becomes "Fee+query", and the encoded values go into both the header lists and the
         * formatted messageToSchoolParams string. If UTF-8 encoding throws, the fields keep their
         * raw text.
         */
        protected String submitMessage(String... Params) {
            try {
                messageFor = URLEncoder.encode(messageFor, "UTF-8");
                messageSubject = URLEncoder.encode(messageSubject, "UTF-8");
                messageDescription = URLEncoder.encode(messageDescription, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Parallel lists: each name pairs with the value at the same index, so every add must
            // stay in matching order.
            ArrayList<String> headerParams = new ArrayList<>();
            ArrayList<String> headerValues = new ArrayList<>();

            headerParams.add("BoardId"); headerValues.add(session.getBoardId());
            headerParams.add("ParentId"); headerValues.add(session.getParentId());
            headerParams.add("StudentId"); headerValues.add(session.getStudentId());
            headerParams.add("MessageFor"); headerValues.add(messageFor);
            headerParams.add("Subject"); headerValues.add(messageSubject);
            headerParams.add("Description"); headerValues.add(messageDescription);
            headerParams.add("GUId"); headerValues.add(api.encode(session.getGuid()));

            // The two branches differ only in the file array. It is empty when attachmentPath is
            // the empty string and holds that one path otherwise.
            return((attachmentPath.equals("") ?
                    api.uploadMultipart(
                            ApiConstants.messageToSchoolPageUrl,
                            String.format(
                                    ApiConstants.messageToSchoolParams,
                                    session.getBoardId(),
                                    session.getParentId(),
                                    session.getStudentId(),
                                    messageFor,
                                    messageSubject,
                                    messageDescription,
                                    api.encode(session.getGuid())
                            ),
                            new String[] {},
                            headerParams,
                            headerValues
                    )
                    :
                    api.uploadMultipart(
                            ApiConstants.messageToSchoolPageUrl,
                            String.format(
                                    ApiConstants.messageToSchoolParams,
                                    session.getBoardId(),
                                    session.getParentId(),
                                    session.getStudentId(),
                                    messageFor,
                                    messageSubject,
                                    messageDescription,
                                    api.encode(session.getGuid())
                            ),
                            new String[] {attachmentPath},
                            headerParams,
                            headerValues
                    )
            ));
        }

        /**
         * Runs on the main thread; while the screen is stopped it only keeps the response. A parse
         * error or a missing key is logged and the form is restored.
         */
        protected void handleSendResponse(String response) {
            super.onPostExecute(response);

            // While the screen is stopped, nothing below runs and the response is parked for
            // onResume.
            if(isActive) {
                try {
                    sendProgress.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);
                    JSONObject jsonResult = new JSONObject(response);

                    // On success the server message is toasted, the submit button shows the done
                    // tick, and the screen closes 1000 ms later, leaving the done state visible
                    // for that second.
                    if (jsonResult.getBoolean("Success")) {
                        messages.showToast("" + jsonResult.getString("Message"));
                        submitButton.doneLoadingAnimation(
                                ContextCompat.getColor(context, R.color.colorPrimary),
                                BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    } else {
                        // Any failure brings the buttons back and hides the animated submit button
                        // so the parent can edit and resend. Only "Logout" leads to further
                        // action; other failure messages are not shown.
                        formContainer.setVisibility(View.VISIBLE);
                        submitButton.revertAnimation();
                        submitButton.setVisibility(View.GONE);

                        if(jsonResult.getString("Message").equals("Logout")) {
                            // Posting with zero delay runs the logout after the current callback
                            // returns: the session is cleared, the login screen is started and
                            // this screen is finished.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 0);

                        } else if(jsonResult.getString("Message").equals("Access Denied")) {
                            // nothing is done when access is denied
                        }
                    }
                } catch (Exception ex) {
                    // Whatever the cause, the no_network text is what the user sees here.
                    ex.printStackTrace();
                    formContainer.setVisibility(View.VISIBLE);
                    submitButton.revertAnimation();
                    submitButton.setVisibility(View.GONE);
                    messages.showToast(getString(R.string.no_network));
                }
            } else {
                pendingResponse = response;
            }
        }
        /**
         * The loader is shown only if the screen is active when the task starts.
         */
        protected void onPreExecute() {
            if(isActive)loader.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {return(submitMessage(params));}
        /**
         * Delegating lets onResume replay a parked response through the same code on the main
         * thread.
         */
        protected void onPostExecute(String response) {handleSendResponse(response);}
    }
    // endregion

    // region Overridden Methods
    @Override
    public void onResume() {
        super.onResume();

        // Must be set before the replay, otherwise handleSendResponse would just park the response
        // again.
        isActive = true;
        if(pendingResponse != null) {
            String response = pendingResponse;
            pendingResponse = null;
            // A new task object is used only to reach handleSendResponse; it is never executed.
            new SendMessageTask().handleSendResponse(response);
        }
        // Sets the offline banner from the current state on every resume.
        if(connectivity.isConnected()) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until onResume, task callbacks skip UI updates.
        isActive = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the chooser output path so onCreate can restore it after recreation.
        outState.putString("pendingFilePath", pendingFilePath);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
    // endregion
}
