/*
 * Shows one admission request read from the local cache, keyed by the "AdmissionRequestId" intent
 * extra. onCreate hides the spinner, styles and titles the screen, registers the receiver that
 * drives the offline banner, and fills the fields once from the cache; nothing is fetched from the
 * server. onResume and the receiver keep the offline text in step with connectivity.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.model.AdmissionRequest;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdmissionRequestDetailActivity extends BaseActivity {

    SpinKitView loaderView;
    TextView titleText;
    ImageView headerImage;
    TextView dateText;
    TextView middleNameText;
    TextView nameText;
    TextView birthDateText;

    TextView genderText;
    TextView religionText;
    TextView nationalityText;
    TextView languageText;
    TextView statusText;
    TextView commentText;


    ImageView logoImage;


    TextView offlineText;

    TextView contactText;
    TextView addressText;

    TextView   gradeText;
    TextView   sectionText;
    TextView   parentNameText;
    TextView    parentPhoneText;
    TextView parentEmailText;
    TextView schoolText;
    TextView remarksText;
    TextView reasonText;

    String admissionRequestId = "";


    AdmissionRequest admissionRequest = new AdmissionRequest();

    Boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admission_request_detail);

        // Key for the cache lookup in populateDetails.
        admissionRequestId = getIntent().getExtras().getString("AdmissionRequestId");

        loaderView = (SpinKitView) findViewById(R.id.spinKitLoader);
        // The spinner starts hidden, and nothing in this activity makes it visible again.
        loaderView.setVisibility(View.GONE);

        applyTypefaces();
        setupHeader();

        // Uses the same broadcast action as the achievers screen; registered here and unregistered
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail1"));

        populateDetails();

    }

    void close() {
        finish();
    }


    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());

        offlineText.setTypeface(fonts.getLightTypeface());
        contactText.setTypeface(fonts.getBoldTypeface());
        addressText.setTypeface(fonts.getBoldTypeface());

        gradeText.setTypeface(fonts.getBoldTypeface());
        sectionText.setTypeface(fonts.getBoldTypeface());
        parentNameText.setTypeface(fonts.getBoldTypeface());
        parentPhoneText.setTypeface(fonts.getBoldTypeface());
        parentEmailText.setTypeface(fonts.getBoldTypeface());
        schoolText.setTypeface(fonts.getBoldTypeface());
        remarksText.setTypeface(fonts.getBoldTypeface());
        reasonText.setTypeface(fonts.getBoldTypeface());

        dateText.setTypeface(fonts.getLightTypeface());
        middleNameText.setTypeface(fonts.getLightTypeface());
        nameText.setTypeface(fonts.getLightTypeface());
        genderText.setTypeface(fonts.getLightTypeface());
        birthDateText.setTypeface(fonts.getLightTypeface());

        religionText.setTypeface(fonts.getLightTypeface());
        nationalityText.setTypeface(fonts.getLightTypeface());
        languageText.setTypeface(fonts.getLightTypeface());
        statusText.setTypeface(fonts.getLightTypeface());
        commentText.setTypeface(fonts.getLightTypeface());

    }


    private void setupHeader(){
        titleText.setText(this.getString(R.string.admissionRequest));
        logoImage.setVisibility(View.GONE);
    }

    /**
     * Fills the views from the cached request. A null result or an empty request id leaves every
     * view as the layout defined it, so a missing cache entry gives a blank screen rather than
     * dashes.
     */
    private void populateDetails() {
        admissionRequest = cache.getAdmissionRequest(admissionRequestId);

        if (admissionRequest != null) {

            if (!admissionRequest.getAdmissionRequestId().equals("")) {

                // Both formats use Locale.US, so month names and the AM/PM marker do not change
                // with the device language; a stored time of 14:05:00, for example, is shown as
                // 02:05 PM after the day, short month name and year.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

                try {

                    Date requestDate = format.parse(admissionRequest.getRequestOn());
                    dateText.setText(displayFormat.format(requestDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // Parent name, address, email, mobile number and remark show "-" when empty; the
                // class name, student name, gender and status are set exactly as stored.
                if (admissionRequest.getParentName().equals("")) {
                    middleNameText.setText("-");
                } else {
                    middleNameText.setText(admissionRequest.getParentName());
                }

                nameText.setText(admissionRequest.getClassName());
                genderText.setText(admissionRequest.getStudentName());
                birthDateText.setText(admissionRequest.getGender());


                if (admissionRequest.getAddress().equals("")) {
                    religionText.setText("-");
                } else {
                    religionText.setText(admissionRequest.getAddress());
                }

                if (admissionRequest.getEmailId().equals("")) {
                    nationalityText.setText("-");
                } else {
                    nationalityText.setText(admissionRequest.getEmailId());
                }

                if (admissionRequest.getMobileNumber().equals("")) {
                    languageText.setText("-");
                } else {
                    languageText.setText(admissionRequest.getMobileNumber());
                }

                statusText.setText(admissionRequest.getStatus());

                if (admissionRequest.getRemark().equals("")) {
                    commentText.setText("-");
                } else {
                    commentText.setText(admissionRequest.getRemark());
                }

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;

        // The banner is set from the current state on each resume, so it is correct before any
        // broadcast arrives.
        if (connectivity.isConnected()) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onStop() {
        super.onStop();

        active = false;

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast re-reads the current connection state; the intent's contents are not
            // used.
            if (connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };
}
