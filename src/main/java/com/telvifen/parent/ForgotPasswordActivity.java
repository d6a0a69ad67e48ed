/*
 * Collects two values from a form, checks them with validateGrAndMobile, and posts them to the
 * forgot-password endpoint on a background task while a progress button animates. On success the
 * server's message is shown and the activity closes; on failure the message is shown and the
 * button reverts. A response that arrives while the screen is stopped is kept in pendingResult and
 * handled in onResume. The screen also opens the school information and admission request screens.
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

public class ForgotPasswordActivity extends BaseActivity {
    LinearLayout container;
    MaterialTextInputLayout usernameLayout, passwordLayout;
    MaterialEditText usernameInput, passwordInput;
    TextView titleLabel, linkLabel;
    AppCompatButton submitButton;
    CircularProgressButton loadingButton;

    ServerClient apiClient;
    NetworkChecker networkChecker;
    FormValidator credentialsValidator;
    PreferenceStore loadingHelper;
    ParentDatabaseHelper appSettings;
    Context context2;
    FontManager fontProvider;
    DialogHelper messageHelper;

    /**
     * Filled from the inputs before LoginTask starts and read again from its background thread.
     */
    String username, password;
    Boolean isVisible = true;
    /**
     * Holds at most one response received while stopped; a later one overwrites it.
     */
    String pendingResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        //Allow network actions
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The relaxed policy covers the whole main thread, not just this activity.
        StrictMode.setThreadPolicy(policy);
        
        // Helpers are built before applyFonts, which reads fontProvider.
        context2 = this;
        fontProvider = new FontManager(context2);
        messageHelper = new DialogHelper(context2);
        apiClient = new ServerClient(context2);
        networkChecker = new NetworkChecker(context2);
        credentialsValidator = new FormValidator(context2);
        loadingHelper = new PreferenceStore(context2);
        appSettings = new ParentDatabaseHelper(context2);

        applyFonts();
        setupViews();
    }

    //Apply default fonts
    private void applyFonts() {
        usernameLayout.setTypeface(fontProvider.getRegularTypeface());
        passwordLayout.setTypeface(fontProvider.getRegularTypeface());
        titleLabel.setTypeface(fontProvider.getBoldTypeface());
        usernameInput.setTypeface(fontProvider.getRegularTypeface());
        passwordInput.setTypeface(fontProvider.getRegularTypeface());
        submitButton.setTypeface(fontProvider.getRegularTypeface());
        linkLabel.setTypeface(fontProvider.getBoldTypeface());
        loadingButton.setTypeface(fontProvider.getBoldTypeface());
    }

    private void setupViews() {

    }

    void openSchoolInformation() {
        Intent intent = new Intent(context2, SchoolInformationActivity_.class);
        startActivity(intent);
    }

    void openAdmissionRequest() {
        Intent intent = new Intent(context2, AdmissionRequestActivity_.class);
        startActivity(intent);
    }

    //Validates input and sends the forgot password request
    void attemptLogin() {
        // Both values are trimmed, so whitespace-only input reaches the validator as empty
        // strings.
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // When offline only a toast is shown and the button never starts animating.
        if(networkChecker.isConnected()) {
            loadingButton.startAnimation();
            String validateResult = credentialsValidator.validateGrAndMobile(username, password);
            // The validator returns "true" when the values pass, or else a message that is shown
            // to the user.
            if(validateResult.equals("true")) {
                //Forgot password from server
                new LoginTask().execute();
            } else {
                loadingButton.revertAnimation();
                messageHelper.showToast(validateResult);
            }
        } else {
            messageHelper.showToast(getString(R.string.no_network));
        }
    }

    //Validates input and sends the forgot password request again
    void retryLogin() {
        // Follows the same steps as attemptLogin: read, check connectivity, validate, then start
        // LoginTask.
        username = usernameInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        if(networkChecker.isConnected()) {
            loadingButton.startAnimation();
            String validateResult = credentialsValidator.validateGrAndMobile(username, password);
            if(validateResult.equals("true")) {
                //Forgot password from server
                new LoginTask().execute();
            } else {
                loadingButton.revertAnimation();
                messageHelper.showToast(validateResult);
            }
        } else {
            messageHelper.showToast(getString(R.string.no_network));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //Sends Forgot password request to server (Asynchronous)
    private class LoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            return requestLogin(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLoginResult(result);
        }

        //Perform API call and return result
        protected String requestLogin(String... params) {
            // If revalidation fails on the background thread the result stays "", which JSONObject
            // rejects, so the handler reverts the button.
            String result = "";

            //Validate credentials and attempt Forgot password from server
            if(credentialsValidator.validateGrAndMobile(username, password).equalsIgnoreCase("true")) {
                //Send forgot password request to server
                result = apiClient.post(ApiConstants.forgotPasswordUrl, String.format(ApiConstants.forgotPasswordParams, username, password));
            }
            return result;
        }

        //Handle result success and error actions
        protected void handleLoginResult(String result) {
            if(isVisible) {
                JSONObject json;
                try {
                    json = new JSONObject(result);
                    // Success turns the button into the done state in the primary colour with the
                    // white tick icon before the message is shown.
                    if (json.getBoolean("Success")) {
                        //Update button state
                        loadingButton.doneLoadingAnimation(ContextCompat.getColor(context2, R.color.colorPrimary), BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));

                        //Feedback to user of request success
                        messageHelper.showToast(json.getString("Message"));

                        // Posting finish lets the toast and button update complete before the
                        // activity closes.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 0L);
                    } else {
                        //Error feedback
                        messageHelper.showToast(json.getString("Message"));

                        //Reset button to default state
                        loadingButton.revertAnimation();
                    }
                } catch (JSONException e) {
                    //Print stack trace for any error's
                    loadingButton.revertAnimation();
                    // Malformed or empty responses only revert the button and log; no message is
                    // shown to the user.
                    e.printStackTrace();
                }
            } else {
                // Stored instead of handled so the button and toast are updated once the screen is
                // visible again.
                pendingResult = result;
            }
        }
    }

    //Called as the Activity is going to be visible again
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // The field is cleared before handling so the result is used once; the new LoginTask only
        // serves to reach handleLoginResult and is never executed.
        if(pendingResult != null) {
            String result = pendingResult;
            pendingResult = null;
            new LoginTask().handleLoginResult(result);
        }
    }

    //Called as the Activity is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        // Responses arriving from now on go to pendingResult rather than the views.
        isVisible = false;
    }
}
