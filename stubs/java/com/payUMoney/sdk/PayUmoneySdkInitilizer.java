package com.payUMoney.sdk;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for PayUmoneySdkInitilizer of the old PayUmoney SDK, which was handed out as a source
 * module and is served by no Maven registry. The SDK opens PayUmoney's checkout for a payment and
 * reports the outcome to onActivityResult under PAYU_SDK_PAYMENT_REQUEST_CODE. PayUmoney can't be
 * reached, so the stand-in checkout (PayUmoneyActivity) takes no payment: it answers failure
 * (result code 90) at once.
 */
public class PayUmoneySdkInitilizer {

    /** Request code the checkout is started with. */
    public static final int PAYU_SDK_PAYMENT_REQUEST_CODE = 1001;

    static final String EXTRA_PAYMENT_PARAM = "com.payUMoney.sdk.PAYMENT_PARAM";

    private static volatile boolean testPaymentSucceeds;

    private PayUmoneySdkInitilizer() {
    }

    /**
     * For tests only; the app never calls it. With true the checkout answers RESULT_OK with a
     * made-up payment id and a "success" response, so a test can follow the paid path. Default
     * false: every payment fails.
     */
    public static void setTestPaymentSucceeds(boolean succeeds) {
        testPaymentSucceeds = succeeds;
    }

    static boolean isTestPaymentSucceeds() {
        return testPaymentSucceeds;
    }

    /** Opens the checkout for param; the outcome comes to activity's onActivityResult. */
    public static void startPaymentActivityForResult(Activity activity, PaymentParam param) {
        Intent intent = new Intent(activity, PayUmoneyActivity.class)
                .putExtra(EXTRA_PAYMENT_PARAM, param);
        activity.startActivityForResult(intent, PAYU_SDK_PAYMENT_REQUEST_CODE);
    }

    /** What is paid, by whom, and where the answer goes. Built with Builder. */
    public static class PaymentParam implements Serializable {

        private static final long serialVersionUID = 1L;

        String key, tnxId, phone, productName, firstName, email, sUrl, fUrl, merchantId, merchantHash;
        String[] udf = {"", "", "", "", ""};
        double amount;
        boolean isDebug;

        private PaymentParam() {
        }

        /** The hash of the payment's fields and the merchant salt, made by the app. */
        public void setMerchantHash(String merchantHash) {
            this.merchantHash = merchantHash;
        }

        public static class Builder {

            private final PaymentParam param = new PaymentParam();

            public Builder setKey(String key) { param.key = key; return this; }
            public Builder setAmount(double amount) { param.amount = amount; return this; }
            public Builder setTnxId(String tnxId) { param.tnxId = tnxId; return this; }
            public Builder setPhone(String phone) { param.phone = phone; return this; }
            public Builder setProductName(String productName) { param.productName = productName; return this; }
            public Builder setFirstName(String firstName) { param.firstName = firstName; return this; }
            public Builder setEmail(String email) { param.email = email; return this; }
            public Builder setsUrl(String sUrl) { param.sUrl = sUrl; return this; }
            public Builder setfUrl(String fUrl) { param.fUrl = fUrl; return this; }
            public Builder setUdf1(String udf1) { param.udf[0] = udf1; return this; }
            public Builder setUdf2(String udf2) { param.udf[1] = udf2; return this; }
            public Builder setUdf3(String udf3) { param.udf[2] = udf3; return this; }
            public Builder setUdf4(String udf4) { param.udf[3] = udf4; return this; }
            public Builder setUdf5(String udf5) { param.udf[4] = udf5; return this; }
            public Builder setIsDebug(boolean isDebug) { param.isDebug = isDebug; return this; }
            public Builder setMerchantId(String merchantId) { param.merchantId = merchantId; return this; }

            public PaymentParam build() {
                return param;
            }
        }
    }
}
