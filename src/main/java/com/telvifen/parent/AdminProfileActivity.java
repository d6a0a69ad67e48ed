/*
 * Displays a staff member's profile passed in through intent extras, with no network or cache
 * access. onCreate reads the five extras, styles and titles the screen, registers for
 * network-change broadcasts that drive the offline banner, and then fills the fields, showing "-"
 * for each empty optional value.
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

import com.telvifen.visionscienceschool.parent.R;

public class AdminProfileActivity extends BaseActivity {

    TextView titleText;
    TextView nameText;
    TextView designationText;
    TextView offlineText;

    ImageView profileImage;
    ImageView logoImage;

    TextView employeeIdText;
    TextView contactText;
    TextView emailText;

    String employeeId = "";
    String name = "";
    String email = "";
    String contactNumber = "";
    String designation = "";

    Boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_profile);

        titleText  = (TextView) findViewById(R.id.textViewTitle);

        // Each of these extras is expected to be present: getString returns null for a missing
        // key, and the equals checks in populateFields would then throw a NullPointerException.
        // The name is the only value shown without such a check.
        employeeId = getIntent().getExtras().getString("EmployeeId");
        name = getIntent().getExtras().getString("Name");
        email = getIntent().getExtras().getString("EmailId");
        contactNumber = getIntent().getExtras().getString("ContactNumber");
        designation = getIntent().getExtras().getString("Designation");

        applyTypefaces();
        setupTitle();

        // Registered here and removed in onDestroy; the receiver only toggles the offline banner.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));

        populateFields();

    }

    void close(){
        finish();
    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        nameText.setTypeface(fonts.getBoldTypeface());
        designationText.setTypeface(fonts.getBoldTypeface());
        employeeIdText.setTypeface(fonts.getLightTypeface());
        contactText.setTypeface(fonts.getLightTypeface());
        emailText.setTypeface(fonts.getLightTypeface());
        offlineText.setTypeface(fonts.getLightTypeface());
    }

    private void setupTitle(){
        titleText.setText(this.getString(R.string.adminProfile));
        logoImage.setVisibility(View.GONE);
    }

    /**
     * Copies the extras into the views. Designation, employee id, contact number and email show
     * "-" when empty, so a blank extra still leaves a visible value; the name is set as given and
     * the picture is always the default user icon.
     */
    private void populateFields(){

        nameText.setText(name);

        if (designation.equals("")){
            designationText.setText("-");
        } else {
            designationText.setText(designation);
        }

        if (employeeId.equals("")){
            employeeIdText.setText("-");
        } else {
            employeeIdText.setText(employeeId);
        }


        if (contactNumber.equals("")){
            contactText.setText("-");
        } else {
            contactText.setText(contactNumber);
        }


        if (email.equals("")){
            emailText.setText("-");
        } else {
            emailText.setText(email);
        }


        profileImage.setImageResource(R.drawable.ic_user);

    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;

        // The banner is set from the current state on each resume, so it is correct before any
        // broadcast arrives.
        if (connectivity.isConnected()){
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
