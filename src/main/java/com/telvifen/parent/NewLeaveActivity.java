/*
 * Collects a leave request (from date, to date, reason and at most one image attachment), checks
 * it with the shared form validator and sends it as a multipart upload on a background task. The
 * two date listeners and the image chooser callbacks fill fields that submitLeave and
 * sendLeaveRequest then read: fromDate, toDate, reason and attachmentPath. The from date has to be
 * picked before the to date, because picking a from date clears the to date and sets the lower
 * limit of the to picker. A server response that arrives while the screen is stopped is stored and
 * handled on the next onResume. A local broadcast receiver shows or hides the offline banner while
 * the activity is alive.
 */
package com.telvifen.parent;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.adapter.AttachmentSelectionAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class NewLeaveActivity extends BaseActivity implements com.kbeanie.imagechooser.api.ImageChooserListener {
    /**
     * Built anew for each gallery or camera choice. It is rebuilt in onActivityResult when it is
     * null, for example after the activity was recreated while the chooser was open.
     */
    private com.kbeanie.imagechooser.api.ImageChooserManager imageChooserManager;
    private int chooserRequestType;
    /**
     * Value returned by choose(). It is saved under "capturedPath" in onSaveInstanceState and read
     * back in onCreate, so a recreated chooser can be reinitialized with it.
     */
    private String capturedPath;

    RelativeLayout topLayout, bottomLayout;
    ImageView loadingIndicator, attachmentIcon;
    TextView networkStatusText, titleText, fromLabel, fromDateText, toLabel, toDateText, reasonLabel;
    EditText reasonInput;
    Button fromDateButton, toDateButton;
    GridView attachmentGrid;
    LinearLayout formLayout;
    CircularProgressButton submitButton;
    SpinKitView loader;

    /**
     * fromDate and toDate hold dd/MM/yyyy text, or "" until a date is picked. These strings go to
     * the validator and to the request as they are.
     */
    String fromDate = "", toDate = "", reason = "", emptyString = "";

    /**
     * Seed the two pickers. toCalendar is reset whenever a new from date is chosen.
     */
    Calendar fromCalendar, toCalendar;

    /**
     * Holds at most one path: onImageChosen clears the list before adding, and a tap on the grid
     * empties it.
     */
    ArrayList<String> attachments = new ArrayList<>();
    /**
     * "" means no attachment. sendLeaveRequest compares against "" to decide whether a file is
     * uploaded.
     */
    String attachmentPath;

    /**
     * Calendar months are zero-based, so month 0 is formatted as "01". Choosing a from date wipes
     * the to date, in both the label and the field, so the validator sees it as missing until a
     * new one is picked.
     */
    private DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, month);
            fromCalendar.set(Calendar.DAY_OF_MONTH, day);

            String reportDate = new SimpleDateFormat("dd/MM/yyyy").format(fromCalendar.getTime());
            fromDateText.setText(reportDate);
            toDateText.setText(getString(R.string.selectDate));

            // The to picker then opens on today rather than on the discarded to date.
            toCalendar = Calendar.getInstance();

            fromDate = reportDate;
            toDate = "";
        }
    };

    /**
     * Only writes toDate. The from side is left unchanged, and the picker's minimum keeps the day
     * at or after the from day.
     */
    private DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month, int day) {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, month);
            toCalendar.set(Calendar.DAY_OF_MONTH, day);

            String reportDate = new SimpleDateFormat("dd/MM/yyyy").format(toCalendar.getTime());
            toDateText.setText(reportDate);

            toDate = reportDate;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the views are set up, so that a result delivered after recreation can
        // still reach the chooser.
        if (savedInstanceState != null)
            capturedPath = savedInstanceState.getString("capturedPath");

        setContentView(R.layout.activity_new_leave);

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        attachmentPath = emptyString;

        applyTypefaces();
        initViews();

        // Registered for the whole life of the activity and unregistered in onDestroy. The action
        // string must match the one the sender broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeNew"));
    }

    void closeScreen() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        fromDateButton.setTypeface(fonts.getBoldTypeface());
        toDateButton.setTypeface(fonts.getBoldTypeface());

        fromLabel.setTypeface(fonts.getRegularTypeface());
        toLabel.setTypeface(fonts.getRegularTypeface());
        reasonLabel.setTypeface(fonts.getRegularTypeface());
        fromDateText.setTypeface(fonts.getRegularTypeface());
        toDateText.setTypeface(fonts.getRegularTypeface());
        reasonInput.setTypeface(fonts.getRegularTypeface());
        submitButton.setTypeface(fonts.getBoldTypeface());
        networkStatusText.setTypeface(fonts.getRegularTypeface());
    }

    private void initViews() {
        titleText.setText(getString(R.string.addNewLeave));

        fromCalendar = Calendar.getInstance();
        toCalendar = Calendar.getInstance();

        // Tapping any cell removes the attachment: the path is cleared and the grid is rebuilt
        // from the now-empty list.
        attachmentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                attachmentPath = "";
                attachments.clear();
                attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachments));
            }
        });
    }

    /**
     * Hides the keyboard and offers gallery, camera or cancel. Each of the first two builds a new
     * chooser with this activity as listener and keeps the path returned by choose(). A failure is
     * only printed, and the dialog just closes.
     */
    void showAttachmentDialog() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.attachment).toString().toUpperCase());
        builder.setMessage(getString(R.string.photoSelectionMessgae));

        builder.setPositiveButton(getString(R.string.gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 291: pick from gallery
                chooserRequestType = 291;
                imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(NewLeaveActivity.this, 291, true);
                imageChooserManager.setImageChooserListener(NewLeaveActivity.this);
                try {
                    capturedPath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // 294: capture with camera
                chooserRequestType = 294;
                imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(NewLeaveActivity.this, 294, true);
                imageChooserManager.setImageChooserListener(NewLeaveActivity.this);
                try {
                    capturedPath = imageChooserManager.choose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

    /**
     * The loading indicator is shown at once and hidden again on each early exit, whether the
     * device is offline or validation fails.
     */
    void submitLeave() {
        loadingIndicator.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        if (connectivity.isConnected()) {
            reason = reasonInput.getText().toString().trim();

            // The validator returns the text "true" when the form is acceptable. Otherwise it
            // returns the message that is shown as a toast.
            String validationStatus = formValidator.validateLeaveRequest(fromDate, toDate, reason, attachmentPath);
            if (validationStatus.equalsIgnoreCase("true")) {
                formLayout.setVisibility(View.GONE);

                submitButton.setVisibility(View.VISIBLE);
                submitButton.startAnimation();

                // The empty argument array is passed through, but sendLeaveRequest builds its
                // request only from fields.
                new SubmitLeaveTask().execute(new String[0]);
            } else {
                loadingIndicator.setVisibility(View.GONE);
                messages.showToast(validationStatus);
            }
        } else {
            loadingIndicator.setVisibility(View.GONE);
            messages.showToast(getString(R.string.no_network));
        }
    }

    public void resetForm() {
    }

    void showFromDatePicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        // Opens on fromCalendar, which is today until a from date has been chosen.
        DatePickerDialog fromPicker = new DatePickerDialog(context, R.style.DialogThemeDates, fromDateListener, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));

        // Passing the dialog itself as the click listener keeps DatePickerDialog's own handling,
        // where the positive button delivers the date to fromDateListener.
        fromPicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), fromPicker);
        fromPicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), fromPicker);

        fromPicker.show();
    }

    void showToDatePicker() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        DatePickerDialog toPicker = new DatePickerDialog(context, R.style.DialogThemeDates, toDateListener, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
        // The to date cannot fall before the from day. When no from date was picked, fromCalendar
        // is today, so the limit is today. The limit is set one second before fromCalendar's time.
        toPicker.getDatePicker().setMinDate(fromCalendar.getTimeInMillis() - 1000L);

        toPicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), toPicker);
        toPicker.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), toPicker);

        toPicker.show();
    }

    /**
     * attachmentPath is set immediately, while the list and grid are updated on the UI thread.
     * Only the newest image is kept, replacing any earlier one.
     */
    @Override
    public void onImageChosen(final com.kbeanie.imagechooser.api.ChosenImage image) {
        try {
            Log.d(getClass().getName(), "onImageChosen: " + image.getFilePathOriginal());
            attachmentPath = image.getFilePathOriginal();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (image != null) {

                        attachments.clear();
                        attachments.add(image.getFilePathOriginal());

                        if (attachments.size() > 0)
                            attachmentGrid.setAdapter(new AttachmentSelectionAdapter(context, attachments));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(final String error) {
        // The toast is posted to the UI thread because this callback may come from the chooser's
        // worker.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onImagesChosen(com.kbeanie.imagechooser.api.ChosenImages chosenFileResult) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getName(), "" + requestCode);
        ApiConstants.debugMode = false;
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are forwarded. A cancelled pick or capture leaves the current
        // attachment as it was.
        if (resultCode == RESULT_OK) {
            try {
                // the chooser may be gone after the activity was recreated
                if (imageChooserManager == null) {
                    // The saved requestCode (291 or 294) and the restored capturedPath let the
                    // rebuilt chooser finish the pending pick or capture.
                    imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, requestCode, true);
                    imageChooserManager.setImageChooserListener(this);
                    imageChooserManager.reinitialize(capturedPath);
                }
                imageChooserManager.submit(requestCode, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreate.
        outState.putString("capturedPath", capturedPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;

        // The flag is cleared before handling, so the stored response is processed once. The new
        // task is never executed; it is used only for its handleResponse.
        if (responsePending) {
            responsePending = false;
            String response = pendingResponse;
            pendingResponse = null;
            new SubmitLeaveTask().handleResponse(response);
        }

        // Refreshes the banner on every resume, in addition to the receiver's updates.
        if (connectivity.isConnected())
            networkStatusText.setVisibility(View.GONE);
        else
            networkStatusText.setVisibility(View.VISIBLE);
    }

    /**
     * True from creation and on each resume, false after onStop. handleResponse and onPreExecute
     * read it before touching views.
     */
    Boolean isActive = true;
    boolean responsePending = false;
    String pendingResponse;

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (connectivity.isConnected())
                networkStatusText.setVisibility(View.GONE);
            else
                networkStatusText.setVisibility(View.VISIBLE);
        }
    };

    /**
     * A raw AsyncTask: doInBackground sends the request on a worker thread, and the response
     * string reaches handleResponse on the UI thread through onPostExecute.
     */
    private class SubmitLeaveTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendLeaveRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shown only when the screen is active.
            if (isActive)
                loader.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        protected String sendLeaveRequest(String... params) {
            try {
                // The reason field itself is overwritten with its URL-encoded form, which both the
                // key/value lists and the formatted parameters then use. For example, "sick leave"
                // becomes "sick+leave".
                reason = URLEncoder.encode(reason, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Parallel lists: the key and value at the same index form one form field, so
            // additions must stay paired.
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            keys.add("BoardId");
            values.add(session.getBoardId());
            keys.add("ParentId");
            values.add(session.getParentId());
            keys.add("StudentId");
            values.add(session.getStudentId());
            keys.add("ClassDivisionId");
            values.add(session.getClassDivisionId());
            keys.add("FromDate");
            values.add(fromDate);
            keys.add("ToDate");
            values.add(toDate);
            keys.add("Reason");
            values.add(reason);
            keys.add("GUId");
            // The session GUID is passed through api.encode before being sent, here and in the
            // formatted parameters.
            values.add(api.encode(session.getGuid()));
            // the attachment is sent only when one was chosen
            return attachmentPath.equals("")
                    ? api.uploadMultipart(ApiConstants.sendLeaveRequestPageUrl,
                    String.format(ApiConstants.sendLeaveRequestParams, session.getBoardId(), session.getParentId(), session.getStudentId(),
                    session.getClassDivisionId(), fromDate, toDate, reason, api.encode(session.getGuid())), new String[0], keys,
                    values)
                    : api.uploadMultipart(ApiConstants.sendLeaveRequestPageUrl,
                    String.format(ApiConstants.sendLeaveRequestParams, session.getBoardId(), session.getParentId(), session.getStudentId(),
                    session.getClassDivisionId(), fromDate, toDate, reason, api.encode(session.getGuid())),
                    new String[]{attachmentPath}, keys, values);
        }

        protected void handleResponse(String studentResponse) {
            super.onPostExecute(studentResponse);

            // Views are touched only between onResume and onStop. A response arriving while
            // stopped is kept and handled on the next resume.
            if (isActive) {
                try {
                    // Indicators are hidden before parsing, so a response that cannot be parsed
                    // still clears them. The exception is then logged and the form restored.
                    loadingIndicator.setVisibility(View.GONE);
                    loader.setVisibility(View.GONE);

                    JSONObject responseJson = new JSONObject(studentResponse);
                    // getBoolean throws when "Success" is missing or not a boolean. The catch
                    // below then restores the form.
                    Boolean success = responseJson.getBoolean("Success");
                    if (success) {
                        messages.showToast("" + responseJson.getString("Message"));
                        submitButton.doneLoadingAnimation(ContextCompat.getColor(context, R.color.colorPrimary), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                        // Closes the screen one second later, leaving the done animation visible
                        // meanwhile.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);

                    } else {
                        formLayout.setVisibility(View.VISIBLE);
                        submitButton.revertAnimation();
                        submitButton.setVisibility(View.GONE);

                        // "Logout" ends the session and opens the login screen. "Access Denied"
                        // and "Not Found" get no toast, and any other message is shown to the
                        // user.
                        if (responseJson.getString("Message").equals("Logout")) {
                            // A zero delay still posts the runnable, so it runs after
                            // handleResponse has returned.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 0);
                        } else if (!responseJson.getString("Message").equals("Access Denied") && !responseJson.getString("Message").equals("Not Found")) {
                            messages.showToast("" + responseJson.getString("Message"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    formLayout.setVisibility(View.VISIBLE);
                    submitButton.revertAnimation();
                    submitButton.setVisibility(View.GONE);
                }
            } else {
                pendingResponse = studentResponse;
                responsePending = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
