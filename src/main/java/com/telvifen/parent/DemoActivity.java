/*
 * Shows one pay button that starts a PayUmoney checkout for a fixed amount of 1.0 and logs how it
 * ended. startPayment fills the SDK's payment builder, joins the same values and a salt into a
 * pipe-separated string, sets that string's SHA-512 hex digest as the merchant hash, and opens the
 * checkout for a result. onActivityResult acts only on request code 1001 and only writes log
 * lines, so nothing on screen changes after a payment.
 */
package com.telvifen.parent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.View;

import com.telvifen.visionscienceschool.parent.R;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DemoActivity extends AppCompatActivity {
    AppCompatButton payButton;

    /**
     * Tag for the log lines written in onActivityResult.
     */
    String logTag = "Alex ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity);
        // The cast needs btnPay in demo_activity to be an AppCompatButton; if the id were missing,
        // the listener call on the next line would throw.
        payButton = (AppCompatButton)findViewById(R.id.btnPay);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPayment();
            }
        });
    }

    public void startPayment() {

        String phone = "9999999999";
        String productName = "product_name";
        String firstName = "Alex";
        String email = "payer@mail.example";
        String merchantId ="YOUR_MERCHANT_ID";

        // The current time in milliseconds after a fixed prefix makes the transaction id differ
        // between calls made in different milliseconds.
        String txnId = "0nf7" + System.currentTimeMillis();
        String phoneNumber = phone;
        double price = 1.0;
        String sUrl = "https://test.payumoney.com/mobileapp/payumoney/success.php";
        String fUrl = "https://test.payumoney.com/mobileapp/payumoney/failure.php";
        String devKey = "YOUR_MERCHANT_KEY";
        String devSalt = "YOUR_MERCHANT_SALT";
        String debitToken = "";
        String creditToken = "";
        String UserCredentials = "";

        // udf1 to udf5 all get empty strings, which is why the hash string below has only empty
        // slots between email and salt.
        com.payUMoney.sdk.PayUmoneySdkInitilizer.PaymentParam.Builder paymentDetails =
                new   com.payUMoney.sdk.PayUmoneySdkInitilizer.PaymentParam.Builder()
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
                        .setUdf4(UserCredentials)
                        .setUdf5(UserCredentials)
                        .setIsDebug(true)
                        .setKey(devKey)
                        .setMerchantId(merchantId);

        com.payUMoney.sdk.PayUmoneySdkInitilizer.PaymentParam paymentParam = paymentDetails.build();
        String txnid = txnId;
        String key = devKey;
        double amount = price;
        String productinfo = productName;
        String namname = firstName;
        String email1 = email;
        String salt = devSalt;
        // Six pipes give the empty udf slots after email; with transaction id T, price 1.0 prints
        // as 1.0 and toHash reads key|T|1.0|product|name|email||||||salt.
        String udfs = "||||||";
        String toHash = key + "|" + txnid + "|" + amount + "|" + productinfo + "|" + namname + "|" + email1 + udfs + salt;
        paymentParam.setMerchantHash(hashSha512(toHash));

// Invoke the following function to open the checkout page.
        com.payUMoney.sdk.PayUmoneySdkInitilizer.startPaymentActivityForResult(DemoActivity.this, paymentParam);
    }
    /**
     * Returns the lowercase hex SHA-512 of input's bytes in the platform default charset, 128
     * characters for the 64-byte digest; if SHA-512 is unavailable the exception is swallowed and
     * an empty string is returned.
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
                // The loop variable is an int, so each byte is sign-extended; masking with 0xFF
                // maps byte -1 to 255, giving ff instead of ffffffff.
                String h = Integer.toHexString(aMessageDigest & 0xFF);
                // Values below 16 give one hex digit, for example 10 gives a, so a leading 0 keeps
                // each byte at exactly two characters.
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
            // data is read without a null check, so this branch depends on the checkout returning
            // an intent.
            if (resultCode == RESULT_OK) {
                Log.i(logTag, "Success - Payment ID : " + data.getStringExtra("paymentId"));
                Log.e("paymentId", "" + data.getStringExtra("paymentId"));
            } else if (resultCode == RESULT_CANCELED) {
                // Result codes 90 and 8 are matched by value and each only logs its message; any
                // code not listed here is ignored.
                Log.i(logTag, "cancelled");
            } else if (resultCode == 90) {
                Log.i(logTag, "failure");
            } else if (resultCode == 8) {
                Log.i(logTag, "User returned without login");
            }
        }
    }
}
