/*
 * Checks form input before it is used. Each validate method takes raw field strings and tests them
 * in a fixed order. It returns the Context's localized message for the first check that fails, or
 * the literal string "true" when all checks pass. The static helpers return booleans instead, read
 * widgets or CharSequences directly and need no Context. Arguments to the validate methods must be
 * non-null, because each one is dereferenced.
 */
package com.telvifen.parent.common;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;

import com.telvifen.visionscienceschool.parent.R;

public class FormValidator {

    /**
     * Read only when a check fails, through getString. It must be non-null by then.
     */
    Context context;

    public FormValidator(Context context) {
        this.context = context;
    }


    /**
     * Checks run in a fixed order: emptiness, then length, then the device id. An empty number
     * therefore reports the missing-number message even when deviceId is also empty. Only the
     * length is tested, so "98765" (5 characters) gives the invalid-number message, and any string
     * of 10 or more characters passes. An empty deviceId yields the pleaseWait message.
     */
    public String validateMobileNumber(String mobileNumber, String deviceId) {
        if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() == 0) {
            return context.getString(R.string.pleaseEnterMobileNumber);
        } else if (mobileNumber.length() < 10) {
            return context.getString(R.string.pleaseEnterValidMobileNumber);
        } else if (deviceId.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseWait);
        } else {
            return "true";
        }
    }

    /**
     * The GR number is checked first, then the mobile number with the same 10-character minimum,
     * then the password, then the device id. For example, a filled GR number, a 9-character mobile
     * and an empty password report the invalid-mobile message, because checking stops at the first
     * failure.
     */
    public String validateGrLogin(String grNumber, String mobileNumber, String password, String deviceId) {
        if (grNumber.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseEnterGRNumber);
        } else if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() == 0) {
            return context.getString(R.string.pleaseEnterMobileNumber);
        } else if (mobileNumber.length() < 10) {
            return context.getString(R.string.pleaseEnterValidMobileNumber);
        } else if (password.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseEnterPassword);
        } else if (deviceId.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseWait);
        } else {
            return "true";
        }
    }

    /**
     * Checks the GR number and then the mobile number, using the same 10-character minimum. No
     * device id is needed.
     */
    public String validateGrAndMobile(String grNumber, String mobileNumber) {
        if (grNumber.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseEnterGRNumber);
        } else if (mobileNumber.equalsIgnoreCase("") || mobileNumber.length() == 0) {
            return context.getString(R.string.pleaseEnterMobileNumber);
        } else if (mobileNumber.length() < 10) {
            return context.getString(R.string.pleaseEnterValidMobileNumber);
        } else {
            return "true";
        }
    }

    /**
     * The order decides the message: emptiness, then a minimum length of 6, then whether the
     * confirmation is present, then an exact match. "abc12" (5 characters) fails as too short
     * before the confirmation is examined. The match uses equals, so case counts: "Secret1"
     * against "secret1" gives the not-matched message.
     */
    public String validatePasswordChange(String password, String confirmPassword) {

        if (password.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseEnterPassword);
        } else if (password.length() < 6) {
            return context.getString(R.string.passwordIsTooShort);
        } else if (confirmPassword.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseEnterConfirmPassword);
        } else if (!password.equals(confirmPassword)) {
            return context.getString(R.string.confirmPasswordNotMatched);
        } else {
            return "true";
        }
    }

    /**
     * Any non-empty code passes. Its length and characters are not examined here.
     */
    public String validateVerificationCode(String otp) {

        if (otp.equalsIgnoreCase("")) {
            return context.getString(R.string.pleaseEnterVarificationCode);
        } else if (otp.length() == 0) {
            return context.getString(R.string.invalidVerificationCode);
        } else {
            return "true";
        }
    }

    /**
     * Start date, end date and reason must each be non-empty. They are checked in that order, and
     * the first empty one is reported.
     */
    public String validateLeaveRequest(String startDate, String endDate, String reason, String attachment) {

        if (startDate.equals("")) {
            return context.getString(R.string.pleaseSelectStartDate);
        } else if (endDate.equals("")) {
            return context.getString(R.string.pleaseSelectEndDate);
        } else if (reason.equals("")) {
            return context.getString(R.string.pleaseEnterReason);
        } else {
            return "true";
        }
    }

    /**
     * Document type, description and attachment are all required. They are checked in that order.
     */
    public String validateDocumentUpload(String documentType, String description, String attachment) {

        if (documentType.equals("")) {
            return context.getString(R.string.pleaseSelectDocumentType);
        } else if (description.equals("")) {
            return context.getString(R.string.pleaseEnterDescription);
        } else if (attachment.equals("")) {
            return context.getString(R.string.pleaseAddAttachment);
        } else {
            return "true";
        }
    }

    /**
     * Five fields are checked in form order. The contact number gets the same 10-character minimum
     * as the mobile checks, so "12345" fails with the valid-contact message before the licence
     * number is examined.
     */
    public String validateVehicleRequest(String vehicleType, String vehicleNumber, String driverName, String contactNumber, String licenceNumber) {

        if (vehicleType.equals("")) {
            return context.getString(R.string.pleaseSelectVehicleType);
        } else if (vehicleNumber.equals("")) {
            return context.getString(R.string.pleaseEnterVehicleNumber);
        } else if (driverName.equals("")) {
            return context.getString(R.string.pleaseEnterDriverName);
        } else if (contactNumber.equals("") || contactNumber.length() == 0) {
            return context.getString(R.string.pleaseEnterContactNumber);
        } else if (contactNumber.length() < 10) {
            return context.getString(R.string.pleaseEnterValidContactNumber);
        } else if (licenceNumber.equals("")) {
            return context.getString(R.string.pleaseEnterLicenceNumber);
        } else {
            return "true";
        }
    }

    /**
     * Recipient, subject and description must be non-empty. They are checked in that order.
     */
    public String validateMessageForm(String messageFor, String subject, String description, String attachment) {

        if (messageFor.equals("")) {
            return context.getString(R.string.pleaseEnterMessageFor);
        } else if (subject.equals("")) {
            return context.getString(R.string.pleaseEnterSubject);
        } else if (description.equals("")) {
            return context.getString(R.string.pleaseEnterDescription);
        } else {
            return "true";
        }
    }

    /**
     * Both identity numbers are optional, and an empty value skips its check. A non-empty
     * aadharnumber must be exactly 12 characters and a non-empty pan exactly 10, judged by length
     * alone. For example, aadharnumber "1234" returns the Aadhaar message even when pan is also
     * wrong, and both empty returns "true".
     */
    public String validateAadhaarAndPan(String firstName, String middleName, String lastName, String addressLine1, String addressLine2, String city, String state, String postalCode, String mothertongue, String religion, String aadharnumber, String pan, String mbloodgroup, String scasttype, String Cast, String mbcplocation, String mbcpoption, String mbcpname, String mlanguage, String mengLS, String mindlanguage, String mindLS) {


        if (!aadharnumber.equals("") && aadharnumber.length() != 12) {
            return context.getString(R.string.pleaseEnterValidAdharCardNumber);
        } else if (!pan.equals("") && pan.length() != 10) {
            return context.getString(R.string.pleaseEnterValidPanCardNumber);
        }

        return "true";
    }

    /**
     * An empty or null target counts as valid, so a blank optional email passes. Otherwise the
     * whole text must match Android's EMAIL_ADDRESS pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return (TextUtils.isEmpty(target)) ? true : android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The empty rule is the opposite of isValidEmail: empty or null is invalid. Otherwise the
     * whole text must match Android's PHONE pattern.
     */
    public static final boolean isValidPhone(CharSequence target) {
        return (TextUtils.isEmpty(target)) ? false : android.util.Patterns.PHONE.matcher(target).matches();
    }

    /**
     * The text is trimmed before testing, so a field holding only spaces gives false.
     */
    public static final boolean hasText(android.support.v7.widget.AppCompatEditText editText) {

        String text = editText.getText().toString().trim();
        return !text.equalsIgnoreCase("") && editText.getText().length() != 0 && !text.equalsIgnoreCase(" ");
    }

    /**
     * Position 0 counts as no selection, so the first spinner entry is never treated as chosen.
     * text is read only when the spinner is non-null and its position is not 0, and it must then
     * be non-null.
     */
    public static final boolean isSpinnerSelected(AppCompatSpinner spinner, String text) {
        if (spinner == null || spinner.getSelectedItemPosition() == 0 || text.equalsIgnoreCase("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null is checked first, so null, empty and whitespace-only strings all give false without
     * throwing.
     */
    public static final boolean isNotBlank(String text) {
        if (text == null || text.equalsIgnoreCase("") || text.trim().length() == 0 || text.trim().equalsIgnoreCase(" ")) {
            return false;
        } else {
            return true;
        }
    }

}
