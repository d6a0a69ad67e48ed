/*
 * Lets a logged-in parent submit a new password. The input is trimmed and validated, then
 * ChangePasswordTask posts it and moves the circular progress button through start, done or
 * revert. The class extends AppCompatActivity directly and repeats the base helper setup, so
 * BaseActivity's slide transitions and debugMode handling do not apply here. A reply that arrives
 * while the screen is stopped is wrapped in pendingResponse and replayed by onResume, so the
 * button and toasts change only while the screen is visible.
 */
package com.telvifen.parent;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.FormValidator;
import com.telvifen.parent.common.NetworkChecker;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.common.ServerClient;
import com.telvifen.visionscienceschool.parent.R;

import me.zhanghai.android.materialedittext.MaterialEditText;
import me.zhanghai.android.materialedittext.MaterialTextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    Context context;
    FontManager fonts;
    DialogHelper messages;
    ServerClient api;
    NetworkChecker connectivity;
    FormValidator formValidator;
    PreferenceStore session;
    ParentDatabaseHelper cache;

    /**
     * Animates during a submit: it starts before validation, reverts on any failure and shows done
     * on success.
     */
    CircularProgressButton progressButton;

    LinearLayout rootLayout;
    MaterialTextInputLayout usernameLayout, passwordLayout;
    MaterialEditText usernameInput, passwordInput;
    TextView titleView, usernameLabel, passwordLabel, hintView;
    LinearLayout topLayout, middleLayout, bottomLayout;
    AppCompatButton saveButton;

    // Form values
    String username, password;

    /**
     * False between onStop and onResume. Replies that arrive then are held and handled on resume.
     */
    Boolean visible = true;

    // Reply held while the screen was not visible
    Runnable pendingResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // Allow network calls on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Initialize
        context = this;
        fonts = new FontManager(context);
        messages = new DialogHelper(context);
        api = new ServerClient(context);
        connectivity = new NetworkChecker(context);
        formValidator = new FormValidator(context);
        session = new PreferenceStore(context);
        cache = new ParentDatabaseHelper(context);

        applyFonts();
        showTitle();
    }

    /**
     * Apply font style
     */
    private void applyFonts() {
        usernameLayout.setTypeface(fonts.getRegularTypeface());
        passwordLayout.setTypeface(fonts.getRegularTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
        usernameInput.setTypeface(fonts.getRegularTypeface());
        passwordInput.setTypeface(fonts.getRegularTypeface());
        saveButton.setTypeface(fonts.getRegularTypeface());
        usernameLabel.setTypeface(fonts.getBoldTypeface());
        passwordLabel.setTypeface(fonts.getBoldTypeface());
        hintView.setTypeface(fonts.getBoldTypeface());
        progressButton.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * Get settings from session
     */
    private void showTitle() {
        // Board text
        if (session.isLogin()) {
            // The board name replaces the title only when a session is logged in. Otherwise the
            // layout's own title text stays.
            titleView.setText(session.getBoardName());
        }
    }

    /**
     * Open school information page
     */
    void openSchoolInformation() {
        // Uses the platform startActivity, because this class does not override it, so no slide
        // transition plays.
        Intent i = new Intent(context, SchoolInformationActivity_.class);
        startActivity(i);
    }

    /**
     * Open admission request page
     */
    void openAdmissionRequest() {
        Intent i = new Intent(context, AdmissionRequestActivity_.class);
        startActivity(i);
    }

    /**
     * Submit password change with button animation
     */
    void attemptLogin() {
        // Get the values
        username = usernameInput.getText().toString().trim();
        // Both values are trimmed and kept in fields, where the background task reads them again.
        password = passwordInput.getText().toString().trim();
        // When offline, the button is not animated and only the no-network toast is shown.
        if (connectivity.isConnected()) {
            progressButton.startAnimation();

            // Check form validation
            String check = formValidator.validatePasswordChange(username, password);
            // validatePasswordChange returns the text true when the input is valid and a message
            // otherwise. The button reverts and that message is shown as the toast.
            if (check.equals("true")) {
                // Change password
                new ChangePasswordTask().execute();
            } else {
                progressButton.revertAnimation();
                messages.showToast(check);
            }
        } else {
            messages.showToast(getString(R.string.no_network));
        }
    }

    /**
     * Submit password change with spinner
     */
    void attemptLoginWithSpinner() {
        // Get the values
        username = usernameInput.getText().toString().trim();
        // Follows the same steps as attemptLogin, with the same fields, checks and task.
        password = passwordInput.getText().toString().trim();
        if (connectivity.isConnected()) {
            progressButton.startAnimation();

            progressButton.startAnimation();

            // Check form validation
            String check = formValidator.validatePasswordChange(username, password);
            if (check.equals("true")) {
                // Change password
                new ChangePasswordTask().execute();
            } else {
                progressButton.revertAnimation();
                messages.showToast(check);
            }
        } else {
            messages.showToast(getString(R.string.no_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // visible is set first so the replayed reply takes the visible branch instead of storing
        // itself again. The field is cleared before running, so each held reply is handled once.
        if (pendingResponse != null) {
            Runnable response = pendingResponse;
            pendingResponse = null;
            response.run();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here on, onChangePasswordResponse holds replies instead of changing the button or
        // finishing.
        visible = false;
    }

    /**
     * Change password
     */
    private class ChangePasswordTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return changePassword(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onChangePasswordResponse(result);
        }

        @Override
        protected void onPreExecute() {
            // Do nothing
        }

        /**
         * Validates again off the main thread with the same fields. If that check fails it returns
         * an empty string, which the response handler cannot parse, so the button reverts through
         * the JSONException path.
         */
        protected String changePassword(String... params) {
            // Run if password valid
            if (formValidator.validatePasswordChange(username, password).equalsIgnoreCase("true")) {
                // The request carries the board id, the parent id and the username field value
                // (the new password).
                String ret = api.post(
                        ApiConstants.changePasswordUrl,
                        String.format(
                                ApiConstants.changePasswordParams,
                                session.getBoardId(),
                                session.getParentId(),
                                username
                        )
                );

                return ret;
            } else {
                return "";
            }
        }

        /**
         * Reads Success and Message from the reply while the screen is visible. Otherwise it holds
         * itself back until onResume.
         */
        protected void onChangePasswordResponse(String result) {
            if (visible) {
                try {
                    // A reply that is not JSON, including the empty string from a failed check,
                    // ends in the catch below.
                    JSONObject jsonObj = new JSONObject(result);
                    Boolean success = jsonObj.getBoolean("Success");
                    // On success the button shows the done icon on the primary colour and the
                    // server message is shown as a toast. finish is posted with zero delay, so it
                    // runs after this callback returns.
                    if (success) {
                        // Change button icon
                        progressButton.doneLoadingAnimation(ContextCompat.getColor(context, R.color.colorPrimary), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                        // Show response
                        messages.showToast(jsonObj.getString("Message"));

                        // Close the page
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 0);
                    } else {
                        // Show error
                        messages.showToast(jsonObj.getString("Message"));

                        // Reset button
                        progressButton.revertAnimation();
                    }
                } catch (JSONException e) {
                    // Reset button
                    progressButton.revertAnimation();

                    // Output exception
                    e.printStackTrace();
                }
            } else {
                // Copied to a final local so the anonymous Runnable can capture it. Only one reply
                // is held, and a later reply replaces an earlier held one.
                final String pending = result;
                pendingResponse = new Runnable() {
                    public void run() {
                        onChangePasswordResponse(pending);
                    }
                };
            }
        }
    }
}
