package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the checkout screen of the old PayUmoney SDK, which no Maven registry serves.
 * PayUmoney can't be reached, so it shows nothing and takes no payment: it finishes at once with
 * result code 90 (failure). Only when a test has called
 * PayUmoneySdkInitilizer.setTestPaymentSucceeds(true) does it answer RESULT_OK, with a made-up
 * "paymentId" and a "responce" JSON (status "success" and the payment's fields).
 */
public class PayUmoneyActivity extends Activity {

    /** Result code of a failed payment. */
    public static final int RESULT_FAILED = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayUmoneySdkInitilizer.PaymentParam param = (PayUmoneySdkInitilizer.PaymentParam)
                getIntent().getSerializableExtra(PayUmoneySdkInitilizer.EXTRA_PAYMENT_PARAM);
        if (param == null || !PayUmoneySdkInitilizer.isTestPaymentSucceeds()) {
            setResult(RESULT_FAILED);
            finish();
            return;
        }
        try {
            JSONObject response = new JSONObject()
                    .put("status", "success")
                    .put("hash", orEmpty(param.merchantHash))
                    .put("key", orEmpty(param.key))
                    .put("txnid", orEmpty(param.tnxId))
                    .put("amount", String.valueOf(param.amount))
                    .put("productinfo", orEmpty(param.productName))
                    .put("firstname", orEmpty(param.firstName))
                    .put("email", orEmpty(param.email));
            for (int i = 1; i <= 10; i++) {
                response.put("udf" + i, i <= param.udf.length ? orEmpty(param.udf[i - 1]) : "");
            }
            setResult(RESULT_OK, new Intent()
                    .putExtra("paymentId", "TEST" + UUID.randomUUID().toString().replace("-", "").substring(0, 12))
                    .putExtra("responce", response.toString()));
        } catch (JSONException e) {
            setResult(RESULT_FAILED);
        }
        finish();
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
