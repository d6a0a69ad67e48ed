/*
 * Runs a school fee payment: onCreate reads the fee term id, paid amount and term from the
 * launching intent and, when the inherited connectivity check reports a connection, starts a
 * PayUmoney checkout. startPayment fills the SDK builder with that amount, the term as product
 * name and session ids plus the amount as udf1 to udf5, signs the same values with a salted
 * SHA-512 hash and opens the checkout for a result. onActivityResult for request 1001 writes the
 * outcome to the static FeesFragment.paymentStatus and to statusView; a success response is also
 * parsed into this activity's fields before it finishes.
 */
package com.telvifen.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.telvifen.parent.fragment.FeesFragment;
import com.telvifen.visionscienceschool.parent.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class FeesPaymentActivity extends BaseActivity {
    AppCompatTextView statusView;
    /**
     * Set in startPayment and copied into payuSalt when a success response is parsed.
     */
    String salt = "";
    String logTag = "Alex ";
    String feesTerm = "";
    /**
     * These fields start empty and are filled only from the success JSON in onActivityResult.
     */
    String status = "";
    String hash = "";
    String payuSalt = "";
    String feesTermId = "";
    String feesPaidAmount = "";
    String key = "";
    String txnid = "";
    String amount = "";
    String productInfo = "";
    String firstName = "";
    String email = "";

    String udf1 = "";
    String udf2 = "";
    String udf3 = "";
    String udf4 = "";
    String udf5 = "";
    String udf6 = "";
    String udf7 = "";
    String udf8 = "";
    String udf9 = "";
    String udf10 = "";
    Bundle extras;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feespayment);
        // getExtras() is null when the intent carries no extras, and the getString calls below
        // would then throw; a missing key only yields null.
        extras = getIntent().getExtras();
        statusView = (AppCompatTextView) findViewById(R.id.btnPay);
        feesTermId = extras.getString("FeesTermId");
        feesPaidAmount = extras.getString("FeesPaidAmount");
        feesTerm = extras.getString("FeesTerm");
        // When connectivity reports no connection, startPayment is skipped and nothing is launched
        // from this screen.
        if (connectivity.isConnected())
            startPayment();
    }

    public void startPayment() {
        String phone = "9999999999";
        String productName = "" + feesTerm;
        String firstName = "Alex";
        String email = "info@school.example";
        String merchantId ="YOUR_MERCHANT_ID";

        String txnId = "0nf7" + System.currentTimeMillis();
        String phoneNumber = phone;
        // The leading 0 makes an empty amount parse as 0.0 and 250 parse as 0250, that is 250.0,
        // while 12.5 becomes 012.5; a null or non-numeric amount makes parseDouble throw.
        double price = Double.parseDouble("0" + feesPaidAmount);
        String sUrl = "http://payments.example/Payment/ResponseHandling";
        String fUrl = "http://payments.example/Payment/ResponseHandling";
        String devKey = "YOUR_MERCHANT_KEY";
        // These five values become udf1 to udf5 in this order, and the hash string below must list
        // them in the same order.
        String debitToken = "" + session.getStudentId();
        // Concatenating with an empty string turns a null term id into the text null instead of
        // failing.
        String creditToken = "" + feesTermId;
        String UserCredentials = "" + session.getParentId();
        String UserCredentials1 = "" + session.getBoardId();
        String UserCredentials2 = "" + feesPaidAmount;

        String devSalt = "YOUR_MERCHANT_SALT";
        // Stored in the field so onActivityResult can copy it; the local salt declared further
        // down shadows this field within startPayment.
        salt = devSalt;

        com.payUMoney.sdk.PayUmoneySdkInitilizer.PaymentParam.Builder paymentDetails =
                new   com.payUMoney.sdk.PayUmoneySdkInitilizer.PaymentParam.Builder()
                        .setKey(devKey)
                        .setAmount(price)
                        .setTnxId(txnId)
                        .setPhone(phoneNumber)
                        .setProductName(productName)
                        .setFirstName(firstName)
                        .setEmail(email)
                        .setsUrl(sUrl)
                        .setfUrl(fUrl)
                        .setUdf1(debitToken)
                        .setUdf2(creditToken)
                        .setUdf3(UserCredentials)
                        .setUdf4(UserCredentials1)
                        .setUdf5(UserCredentials2)
                        .setIsDebug(true)
                        .setMerchantId(merchantId);

        com.payUMoney.sdk.PayUmoneySdkInitilizer.PaymentParam paymentParam = paymentDetails.build();
        // These locals shadow the fields txnid, key and amount, so those fields stay empty until a
        // success response fills them.
        String txnid = txnId;
        String key = devKey;
        double amount = price;
        String productinfo = productName;
        String namname = firstName;
        String email1 = email;
        String salt = devSalt;
        // For amount 250 the price prints as 250.0 while udf5 keeps the raw 250, so the string
        // reads key|txnid|250.0|term|name|email|student|termId|parent|board|250||||||salt, with
        // six trailing pipes for the unused udf slots.
        String toHash = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + namname + "|" + email1 + "|" + debitToken + "|" + creditToken + "|" + UserCredentials + "|" + UserCredentials1 + "|" + UserCredentials2 + "||||||" + salt;
        paymentParam.setMerchantHash(hashSha512(toHash));

// Invoke the following function to open the checkout page.
        com.payUMoney.sdk.PayUmoneySdkInitilizer.startPaymentActivityForResult(FeesPaymentActivity.this, paymentParam);
    }
    /**
     * Returns the lowercase hex SHA-512 of input's bytes in the platform default charset, two
     * characters per digest byte, or an empty string when SHA-512 is unavailable because that
     * exception is swallowed.
     */
    public static String hashSha512(String input) {

        byte[] hash = input.getBytes();
        StringBuilder hexString = new StringBuilder();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.reset();
            md.update(hash);
            byte messageDigest[] = md.digest();
            for (int aMessageDigest : messageDigest) {
                // Masking with 0xFF undoes the sign extension of the int loop variable, so byte -1
                // becomes 255 and prints as ff.
                String h = Integer.toHexString(aMessageDigest & 0xFF);
                if (h.length() == 1) hexString.append("0");
                hexString.append(h);
            }

        } catch (NoSuchAlgorithmException e) {
        }
        return hexString.toString();
    }

    // get the payment response
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // 1001 is the request code of the checkout page
        if (requestCode == 1001) {
            // data and its extras are read without null checks, so a success result needs the
            // checkout to return an intent.
            if (resultCode == RESULT_OK) {
                Log.e(logTag, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                // When the responce key is absent, paymentStatus and statusView are left
                // unchanged, yet the activity still finishes below.
                if (data.getExtras().containsKey("responce")) {
                    String response = "" + data.getStringExtra("responce");
                    // paymentStatus is a static field on FeesFragment, so the value stays set
                    // after this activity finishes.
                    FeesFragment.paymentStatus = "Success";
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setText("Success");

                    // getString throws on the first missing key: fields assigned before it keep
                    // the new values, the rest keep their old ones, and the stack trace is printed
                    // before flow goes on to finish().
                    try {
                       JSONObject jsonObject = new JSONObject(response);
                        status = "" + jsonObject.getString("status");
                        hash = "" + jsonObject.getString("hash");
                        // The salt comes from the field set in startPayment, not from the
                        // response.
                        payuSalt = salt;
                        key = "" + jsonObject.getString("key");
                        txnid = "" + jsonObject.getString("txnid");
                        amount = "" + jsonObject.getString("amount");
                        productInfo = "" + jsonObject.getString("productinfo");
                        firstName = "" + jsonObject.getString("firstname");
                        email = "" + jsonObject.getString("email");

                        udf1 = "" + jsonObject.getString("udf1");
                        udf2 = "" + jsonObject.getString("udf2");
                        udf3 = "" + jsonObject.getString("udf3");
                        udf4 = "" + jsonObject.getString("udf4");
                        udf5 = "" + jsonObject.getString("udf5");
                        udf6 = "" + jsonObject.getString("udf6");
                        udf7 = "" + jsonObject.getString("udf7");
                        udf8 = "" + jsonObject.getString("udf8");
                        udf9 = "" + jsonObject.getString("udf9");
                        udf10 = "" + jsonObject.getString("udf10");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // finish() does not end this method, so the log line after it still runs; only the
                // success branch closes the activity.
                finish();
                Log.e("paymentId", "" + data.getStringExtra("paymentId"));
            } else if (resultCode == RESULT_CANCELED) {
                // Outcomes other than success keep the activity open and show their text in
                // statusView.
                FeesFragment.paymentStatus = "No";
                Log.e(logTag, "cancelled");
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("cancelled");
            } else if (resultCode == 90) {
                // Result codes 90 and 8 are matched by value; any code not listed leaves
                // paymentStatus and statusView unchanged.
                FeesFragment.paymentStatus = "No";
                Log.e(logTag, "failure");
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("failure");
            } else if (resultCode == 8) {
                FeesFragment.paymentStatus = "No";
                Log.e(logTag, "User returned without login");
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("User returned without login");
            }
        }
    }
}
