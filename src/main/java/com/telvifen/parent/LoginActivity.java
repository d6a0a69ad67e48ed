/*
 * Runs the parent login screen, which has two forms chosen by a fixed package string. One form
 * sends name, mobile and email for direct registration. The other sends only the mobile number,
 * gets back an OTP digest, and waits for the code either typed in or delivered by a local
 * broadcast. Either form moves on to StudentsActivity_ once the server reports success or the
 * code's MD5 matches. Form values, the device token and a login flag go to PreferenceStore, and
 * the school logo is drawn from a local copy or downloaded and cached on external storage.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.FormValidator;
import com.telvifen.parent.common.NetworkChecker;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.common.ServerClient;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import me.zhanghai.android.materialedittext.MaterialEditText;
import me.zhanghai.android.materialedittext.MaterialTextInputLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the view fields are assigned in this class, yet applyTypefaces and setupLayout
 * dereference them from onCreate, so they must already be bound by then.
 */
public class LoginActivity extends ServiceBaseActivity {

    TextView headerText;
    TextView subtitleText;
    TextView schoolNameText;
    MaterialTextInputLayout fullNameLayout;
    MaterialTextInputLayout mobileLayout;
    MaterialTextInputLayout emailLayoutInput;
    MaterialTextInputLayout passwordLayoutInput;
    TextView titleText;
    MaterialEditText fullNameInput;
    MaterialEditText mobileInput;
    MaterialEditText emailInput;
    MaterialEditText otpInput;
    AppCompatButton nextButton;
    AppCompatButton sendOtpButton;
    CircularProgressButton submitButton;
    CircularProgressButton resendOtpButton;
    TextView timerText;
    LinearLayout emailLayout;
    LinearLayout passwordLayout;
    LinearLayout footerLayout;
    ImageView logoImage;
    LinearLayout otpLayout;
    LinearLayout otpVerifyLayout;

    Context context3;
    /**
     * Compared against a package string in setupLayout, onLoginClicked and onSignUpClicked to pick
     * between the registration form and the mobile-number OTP form.
     */
    String schoolPackage = "com.vue.telvifen";
    FontManager fontManager;
    DialogHelper dialogHelper;
    ServerClient serverClient;
    NetworkChecker networkChecker;
    FormValidator formValidator;
    PreferenceStore preferenceStore;
    ParentDatabaseHelper databaseHelper;
    String fullName;
    String mobileNumber;
    String emailAddress;
    /**
     * Holds the lowercase hex digest from the OTP response. The receiver, verifyOtp and confirmOtp
     * compare their hashed input against it, and a failed OTP request resets it.
     */
    String expectedOtp = "";
    private GcmRegistrar gcmRegistrar;
    /**
     * Stays empty until the GCM listener reports a registration id. The login handlers read
     * whatever value is present at tap time and pass it to the validators.
     */
    String deviceToken = "";

    /**
     * Local broadcast for the "verification" action, registered by the login handlers and removed
     * in onDestroy. Only the suffix extra is hashed and compared. The prefix is just shown.
     */
    private BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String otpPrefix = intent.getStringExtra("codePrefix");
            String otpSuffix = intent.getStringExtra("code");
            // The server hands back the code as an MD5 hex digest
            if (expectedOtp.equals(md5Hex(otpSuffix))) {
                timerText.setVisibility(View.INVISIBLE);
                // Writing prefix and suffix together gives the same text the user would type,
                // whose first two characters verifyOtp drops before hashing.
                otpInput.setText(otpPrefix + otpSuffix);
                dialogHelper.showToast(getString(R.string.verificationCodeIsMatched));
                // The one-second delay leaves the toast on screen before the next activity opens.
                // finish() takes this screen off the back stack.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(LoginActivity.this, StudentsActivity_.class);
                        startActivity(i);
                        finish();
                    }
                }, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // permitAll turns off StrictMode's thread checks, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        context3 = this;
        fontManager = new FontManager(context3);
        dialogHelper = new DialogHelper(context3);
        serverClient = new ServerClient(context3);
        networkChecker = new NetworkChecker(context3);
        formValidator = new FormValidator(context3);
        preferenceStore = new PreferenceStore(context3);
        databaseHelper = new ParentDatabaseHelper(context3);
        Log.e("common", "YOUR_GCM_SENDER_ID");
        Log.e("package", "com.telvifen.visionscienceschool.parent");
        // The listener set next only records the id into deviceToken. A login tapped before the id
        // arrives sends an empty token to the validators.
        gcmRegistrar = new GcmRegistrar(this, "YOUR_GCM_SENDER_ID");
        gcmRegistrar.setRegistrationListener(new GcmRegistrar.RegistrationListener() {
            @Override
            public void onRegistered(String regId, boolean isNewRegistration) {
                deviceToken = regId;
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
            }
        });

        applyTypefaces();
        setupLayout();

        // Resets the stored login flag on every creation, including recreation after a
        // configuration change.
        preferenceStore.setLogin(Boolean.valueOf(false));
    }

    private void applyTypefaces() {
        fullNameLayout.setTypeface(fontManager.getRegularTypeface());
        mobileLayout.setTypeface(fontManager.getRegularTypeface());
        emailLayoutInput.setTypeface(fontManager.getRegularTypeface());
        passwordLayoutInput.setTypeface(fontManager.getRegularTypeface());
        titleText.setTypeface(fontManager.getBoldTypeface());
        fullNameInput.setTypeface(fontManager.getRegularTypeface());
        mobileInput.setTypeface(fontManager.getRegularTypeface());
        emailInput.setTypeface(fontManager.getRegularTypeface());
        otpInput.setTypeface(fontManager.getRegularTypeface());
        nextButton.setTypeface(fontManager.getRegularTypeface());
        sendOtpButton.setTypeface(fontManager.getRegularTypeface());
        timerText.setTypeface(fontManager.getLightTypeface());
        headerText.setTypeface(fontManager.getBoldTypeface());
        subtitleText.setTypeface(fontManager.getBoldTypeface());
        schoolNameText.setTypeface(fontManager.getBoldTypeface());
        submitButton.setTypeface(fontManager.getBoldTypeface());
        resendOtpButton.setTypeface(fontManager.getBoldTypeface());
    }

    private void setupLayout() {
        // The first branch shows the full name and email inputs and hides the email, password and
        // footer layouts. The other branch shows the opposite set.
        if ("com.telvifen.visionscienceschool.parent".equals(schoolPackage)) {
            fullNameLayout.setVisibility(View.VISIBLE);
            emailLayoutInput.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
            footerLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            schoolNameText.setVisibility(View.VISIBLE);
        } else {
            fullNameLayout.setVisibility(View.GONE);
            emailLayoutInput.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            schoolNameText.setVisibility(View.GONE);
        }

        try {
            if ("com.telvifen.visionscienceschool.parent".equalsIgnoreCase("com.vue.telvifen")) {
                // Skips logo handling when the stored logo address is empty or ends in a slash,
                // because the file name is cut from after the last slash.
                if (!preferenceStore.getSchoolLogo().endsWith("/") && !preferenceStore.getSchoolLogo().equals("")) {
                    // For a stored logo "a/b/logo.png", substring(lastIndexOf("/")) gives
                    // "/logo.png". The path becomes <external storage>/Parent/SchoolLogo/logo.png,
                    // the same place saveLogoFile writes.
                    String logoPathNew = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Parent/SchoolLogo" + preferenceStore.getSchoolLogo().substring(preferenceStore.getSchoolLogo().lastIndexOf("/"));
                    File photoFileNew = new File(logoPathNew);
                    if (photoFileNew.exists()) {
                        Bitmap logoBitmap = BitmapFactory.decodeFile(photoFileNew.getAbsolutePath());
                        logoImage.setImageBitmap(logoBitmap);
                    } else {
                        // With no local copy, the logo is first drawn by Glide with a 10%
                        // thumbnail. loadSchoolLogo then fetches it again as a bitmap so it can be
                        // written to disk for later launches.
                        Glide.with(context3)
                                .load(preferenceStore.getSchoolLogo())
                                .thumbnail(0.1f)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(logoImage);
                        loadSchoolLogo(logoImage);
                    }
                }
            } else {
                // Any exception in the logo branch, such as an unreadable file, is only printed,
                // and the view keeps whatever image it already has.
                logoImage.setImageResource(R.drawable.ic_logo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void openSchoolInformation() {
        Intent i = new Intent(context3, SchoolInformationActivity_.class);
        startActivity(i);
    }

    void openAdmissionRequest() {
        Intent i = new Intent(context3, AdmissionRequestActivity_.class);
        startActivity(i);
    }

    void openForgotPassword() {
        Intent i = new Intent(context3, ForgotPasswordActivity_.class);
        startActivity(i);
    }

    /**
     * Reads the three inputs, saves them with the token, validates according to the form, and
     * starts one of the two network tasks. The spinner on submitButton starts before validation,
     * and each failure path reverts it.
     */
    void onLoginClicked() {
        fullName = fullNameInput.getText().toString().trim();
        mobileNumber = mobileInput.getText().toString().trim();
        emailAddress = emailInput.getText().toString().trim();
        // These values are stored before the network check, so they persist even when the request
        // is never sent.
        preferenceStore.setGrNo(fullName);
        preferenceStore.setMobile(mobileNumber);
        preferenceStore.setPassword(emailAddress);
        preferenceStore.setRegId(deviceToken);
        // When offline, the spinner never starts, so nothing needs reverting.
        if (networkChecker.isConnected()) {
            submitButton.startAnimation();
            if ("com.telvifen.visionscienceschool.parent".equals(schoolPackage)) {
                String feedback = formValidator.validateGrLogin(fullName, mobileNumber, emailAddress, deviceToken);
                // The validators return the string "true" on success. Any other value is a message
                // shown as a toast.
                if (feedback.equals("true")) {
                    new RegistrationTask().execute();
                } else {
                    submitButton.revertAnimation();
                    dialogHelper.showToast(feedback);
                }
            } else {
                String feedback = formValidator.validateMobileNumber(mobileNumber, deviceToken);
                if (feedback.equals("true")) {
                    new OtpRequestTask().execute();
                } else {
                    submitButton.revertAnimation();
                    dialogHelper.showToast(feedback);
                }
            }
        } else {
            dialogHelper.showToast(getString(R.string.no_network));
        }
        // Unregistering first means repeated taps leave a single registration. The receiver is set
        // up even if validation failed or the device is offline.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("verification"));
    }

    /**
     * Same steps and branching as onLoginClicked, including saving preferences and registering the
     * receiver again.
     */
    void onSignUpClicked() {
        fullName = fullNameInput.getText().toString().trim();
        mobileNumber = mobileInput.getText().toString().trim();
        emailAddress = emailInput.getText().toString().trim();
        preferenceStore.setGrNo(fullName);
        preferenceStore.setMobile(mobileNumber);
        preferenceStore.setPassword(emailAddress);
        preferenceStore.setRegId(deviceToken);
        if (networkChecker.isConnected()) {
            submitButton.startAnimation();
            if ("com.telvifen.visionscienceschool.parent".equals(schoolPackage)) {
                String feedback = formValidator.validateGrLogin(fullName, mobileNumber, emailAddress, deviceToken);
                if (feedback.equals("true")) {
                    new RegistrationTask().execute();
                } else {
                    submitButton.revertAnimation();
                    dialogHelper.showToast(feedback);
                }
            } else {
                String feedback = formValidator.validateMobileNumber(mobileNumber, deviceToken);
                if (feedback.equals("true")) {
                    new OtpRequestTask().execute();
                } else {
                    submitButton.revertAnimation();
                    dialogHelper.showToast(feedback);
                }
            }
        } else {
            dialogHelper.showToast(getString(R.string.no_network));
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(otpReceiver, new IntentFilter("verification"));
    }

    /**
     * Checks the typed code's format, then hashes it without its first two characters and compares
     * the result with expectedOtp. A match opens StudentsActivity_ after one second. Otherwise a
     * mismatch toast is shown.
     */
    void verifyOtp() {
        final String otp = otpInput.getText().toString().trim();
        String feedback = formValidator.validateVerificationCode(otp);
        if (feedback.equals("true")) {
            // For input "AB1234", substring(2) hashes "1234". This needs at least two characters,
            // because substring(2) throws on shorter text.
            if(expectedOtp.equals(md5Hex(otp.substring(2)))) {
                dialogHelper.showToast(getString(R.string.verificationCodeIsMatched));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context3, StudentsActivity_.class);
                        startActivity(i);
                        finish();
                    }
                }, 1000);
            } else {
                dialogHelper.showToast(getString(R.string.verificationCodeIsNotMatched));
            }
        } else {
            dialogHelper.showToast(feedback);
        }
    }

    /**
     * Same check and navigation as verifyOtp.
     */
    void confirmOtp() {
        final String otp = otpInput.getText().toString().trim();
        String feedback = formValidator.validateVerificationCode(otp);
        if (feedback.equals("true")) {
            if(expectedOtp.equals(md5Hex(otp.substring(2)))) {
                dialogHelper.showToast(getString(R.string.verificationCodeIsMatched));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent i = new Intent(context3, StudentsActivity_.class);
                        startActivity(i);
                        finish();
                    }
                }, 1000);
            } else {
                dialogHelper.showToast(getString(R.string.verificationCodeIsNotMatched));
            }
        } else {
            dialogHelper.showToast(feedback);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver so broadcasts stop reaching this activity once it is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otpReceiver);
        super.onDestroy();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of s, encoded with the platform default charset.
     * If MD5 is unavailable it returns an empty string, and a null s throws.
     */
    public final String md5Hex(String s) {
        String md5 = "";
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(s.getBytes());
            byte[] digest = m.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte d : digest) {
                // Masking with 0xFF turns the signed byte into 0 to 255. Byte -1 gives "ff", and
                // byte 10 gives "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & d);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            md5 = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Posts the mobile number off the main thread, then handles the JSON reply on the main thread
     * in onPostExecute.
     */
    private class OtpRequestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return requestOtp(params);
        }

        @Override
        protected void onPostExecute(String response) {
            onOtpResponse(response);
        }

        protected String requestOtp(String... params) {
            String response = "";
            Log.e("regId", deviceToken + "");
            // Validates again in the background. If that fails, the empty response makes new
            // JSONObject("") throw in onOtpResponse, which reverts the button.
            String feedback = formValidator.validateMobileNumber(mobileNumber, deviceToken);
            if (feedback.equalsIgnoreCase("true")) {
                String url = ApiConstants.loginBoardWiseUrl;
                // loginBoardWiseParams is a format string that takes the mobile number as its only
                // argument.
                String postParams = String.format(ApiConstants.loginBoardWiseParams, mobileNumber);
                response = serverClient.post(url, postParams);
            }
            return response;
        }

        protected void onOtpResponse(String response) {
            try {
                // A missing "Success" or "OTP" key, or a body that is not JSON, throws
                // JSONException. The catch block reverts the spinner.
                JSONObject responseJson = new JSONObject(response);
                Boolean success = responseJson.getBoolean("Success");
                if (success) {
                    // Stored before the layouts swap, so a broadcast arriving during the
                    // one-second delay can already match.
                    expectedOtp = responseJson.getString("OTP");
                    submitButton.doneLoadingAnimation(
                            ContextCompat.getColor(context3, R.color.colorPrimary),
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));
                    // After the done animation, hides the request layout and shows the verify
                    // layout. The code input stays locked, and both send buttons stay hidden,
                    // until the countdown ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            otpLayout.setVisibility(View.GONE);
                            otpVerifyLayout.setVisibility(View.VISIBLE);
                            otpInput.setEnabled(false);
                            sendOtpButton.setVisibility(View.GONE);
                            resendOtpButton.setVisibility(View.GONE);
                            // Counts down 60 seconds in one-second ticks.
                            new CountDownTimer(60000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division truncates. For example, 45500 ms left shows
                                    // 45 seconds.
                                    timerText.setText("Please wait for " + millisUntilFinished / 1000 + " seconds");
                                }

                                @Override
                                public void onFinish() {
                                    // When the wait ends, typing is enabled and the resend button
                                    // appears. Its click handling is not in this class.
                                    timerText.setVisibility(View.INVISIBLE);
                                    otpInput.setEnabled(true);
                                    resendOtpButton.setVisibility(View.VISIBLE);
                                }
                            }.start();
                        }
                    }, 1000);
                } else {
                    // Cleared so that a code from an earlier successful request no longer matches.
                    expectedOtp = "";
                    String message = responseJson.getString("Message");
                    dialogHelper.showToast(message + "");
                    submitButton.revertAnimation();
                }
            } catch (JSONException e) {
                submitButton.revertAnimation();
                e.printStackTrace();
            }
        }
    }

    /**
     * Same background-then-main-thread pattern as OtpRequestTask, but it posts name, mobile and
     * email and skips the OTP step.
     */
    private class RegistrationTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return register(params);
        }

        @Override
        protected void onPostExecute(String response) {
            onRegisterResponse(response);
        }

        protected String register(String... params) {
            String response = "";
            Log.e("regId", deviceToken + "");
            String feedback = formValidator.validateGrLogin(fullName, mobileNumber, emailAddress, deviceToken);
            if (feedback.equalsIgnoreCase("true")) {
                String url = ApiConstants.loginUrl;
                // loginParams takes fullName, mobileNumber and emailAddress in that order.
                String postParams = String.format(ApiConstants.loginParams, fullName, mobileNumber, emailAddress);
                response = serverClient.post(url, postParams);
            }
            return response;
        }

        protected void onRegisterResponse(String response) {
            try {
                JSONObject responseJson = new JSONObject(response);
                Boolean success = responseJson.getBoolean("Success");
                // Success goes straight to StudentsActivity_ after the done animation and a
                // one-second delay, with no code check.
                if (success) {
                    submitButton.doneLoadingAnimation(
                            ContextCompat.getColor(context3, R.color.colorPrimary),
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent i = new Intent(context3, StudentsActivity_.class);
                            startActivity(i);
                            finish();
                        }
                    }, 1000);
                } else {
                    // A failed reply without a "Message" key throws JSONException, which lands in
                    // the catch block and still reverts the button.
                    String message = responseJson.getString("Message");
                    dialogHelper.showToast(message + "");
                    submitButton.revertAnimation();
                }
            } catch (JSONException e) {
                submitButton.revertAnimation();
                e.printStackTrace();
            }
        }
    }

    public void loadSchoolLogo(final ImageView imageView) {
        // Integer.MIN_VALUE for both sizes asks Glide for the image at its original size. The
        // bitmap is saved to disk before it is shown.
        Glide.with(context3)
                .load(preferenceStore.getSchoolLogo())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        imageView.setVisibility(View.VISIBLE);
                        // The name passed keeps its leading slash, matching the path that
                        // setupLayout looks for.
                        saveLogoFile(bitmap, preferenceStore.getSchoolLogo().substring(preferenceStore.getSchoolLogo().lastIndexOf("/")));
                        try {
                            imageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Load failure and load start are ignored, so the view keeps the image Glide
                    // or the layout already set.
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }
                });
    }

    /**
     * Writes the logo as a PNG under <external storage>/Parent/SchoolLogo, creating the folders if
     * they do not exist. Any I/O error is only printed.
     */
    private void saveLogoFile(Bitmap bitmap, String photoFileName) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Parent/SchoolLogo");
        myDir.mkdirs();

        // photoFileName carries the leading slash cut by the callers and names a file directly
        // inside myDir.
        File file = new File (myDir, photoFileName);
        // Deleting an existing file first means the new bitmap replaces the earlier copy.
        if (file.exists ()) file.delete ();
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
