/*
 * Shows the fee summary of one term and lets the parent move on to payment. onCreate reads the
 * term id and name from the launching intent and, when online, starts FetchFeesSummaryTask. That
 * task posts session ids plus the term id on a background thread and hands the JSON reply to
 * parseResponse on the main thread. A successful reply is mapped by Gson into feesSummary, which
 * showFees renders and the pay button reads. The isActive flag, cleared in onStop and set in
 * onResume, decides whether a reply is applied at all.
 */
package com.telvifen.parent;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.adapter.FeesSummaryAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.fragment.FeesFragment;
import com.telvifen.parent.model.FeesSummary;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class FeesSummaryActivity extends BaseActivity {

    TextView titleText, noConnectionText, termTitleText;
    ImageView backImage;
    Bundle extras;
    /**
     * Filled from intent extras in onCreate; feesTermId goes into the request, and feesTermId and
     * feesTerm are both passed on to the payment screen.
     */
    String feesTermId = "", feesPaidAmount = "", feesTerm = "";
    RecyclerView feesList;
    LinearLayoutManager layoutManager;
    FeesSummaryAdapter feesAdapter;
    /**
     * Starts as an empty object, so the pay button's null check passes before any reply arrives; a
     * successful reply replaces it.
     */
    FeesSummary feesSummary = new FeesSummary();
    AppCompatButton payNowButton;
    Boolean isActive = true;
    SpinKitView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees_summary);

        // The launching intent must carry extras; a key that is absent leaves its field null.
        extras = getIntent().getExtras();
        feesTermId = extras.getString("FeesTermId");
        feesPaidAmount = extras.getString("FeesPaidAmount");
        feesTerm = extras.getString("FeesTerm");

        //linking
        backImage = (ImageView) findViewById(R.id.imageViewBack);
        titleText = (TextView) findViewById(R.id.textViewTitle);
        noConnectionText = (TextView) findViewById(R.id.textViewNoConnection);
        termTitleText = (TextView) findViewById(R.id.textViewTermTitle);

        feesList = (RecyclerView) findViewById(R.id.recyclerFees);
        payNowButton = (AppCompatButton) findViewById(R.id.buttonViewpaynow);

        titleText.setText(getString(R.string.feessummary));

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        initTypefaces();

        // Offline, no request is made and the list stays empty; onResume then shows the
        // no-connection text.
        if (connectivity.isConnected()) {
            new FetchFeesSummaryTask().execute();
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feesSummary != null && feesSummary.TotalAmount != null) {
                    // Prefixing "0" keeps a leading-dot total parseable: ".5" becomes "0.5" = 0.5,
                    // and "1500" becomes "01500" = 1500.0.
                    double amount = Double.parseDouble("0" + feesSummary.TotalAmount);
                    Log.e("amount", "" + amount);

                    // Only a positive total opens payment, and the parsed summary total, not the
                    // incoming FeesPaidAmount extra, is forwarded under that key.
                    if(amount > 0) {
                        Intent intent = new Intent(FeesSummaryActivity.this, FeesPaymentActivity.class);
                        intent.putExtra("FeesTermId", "" + feesTermId);
                        intent.putExtra("FeesPaidAmount", "" + feesSummary.TotalAmount);
                        intent.putExtra("FeesTerm", "" + feesTerm);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    public void initTypefaces() {
        termTitleText.setTypeface(fonts.getBoldTypeface());
        noConnectionText.setTypeface(fonts.getRegularTypeface());
        titleText.setTypeface(fonts.getBoldTypeface());
        payNowButton.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * The pay button is shown as soon as a summary exists, but the adapter is set only for a
     * non-empty Result, so an empty result leaves the list as it was; any exception here is
     * swallowed.
     */
    public void showFees() {

        try {
            if (feesSummary != null) {

                payNowButton.setVisibility(View.VISIBLE);

                termTitleText.setText("" + feesSummary.FeesTerms);

                if (feesSummary.Result != null && feesSummary.Result.size() > 0) {
                    layoutManager = new LinearLayoutManager(this);
                    feesAdapter = new FeesSummaryAdapter(this, feesSummary.Result);
                    feesList.setAdapter(feesAdapter);
                    feesList.setLayoutManager(layoutManager);
                }
            }
        } catch (Exception ex) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Any status other than "No" closes this screen
        if (FeesFragment.paymentStatus.equalsIgnoreCase("No")) {
            // Set again here so that a reply arriving after the screen returns is applied.
            isActive = true;
            if (connectivity.isConnected()) {
                noConnectionText.setVisibility(View.GONE);
            } else {
                noConnectionText.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While stopped, parseResponse skips everything, so a reply landing now is dropped: the
        // loader stays visible and feesSummary keeps its old value.
        isActive = false;
    }


    /**
     * doInBackground runs requestFees off the main thread; onPreExecute and onPostExecute run on
     * the main thread, where views may be touched.
     */
    private class FetchFeesSummaryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            // execute() is called with no arguments, so args is empty and the request uses only
            // fields and session values.
            return requestFees(args);
        }

        @Override
        protected void onPostExecute(String response) {
            parseResponse(response);
        }

        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected String requestFees(String... args) {
            // Arguments fill feesSummaryParams in order: board, parent, student, term, then the
            // encoded GUId. Reordering them sends the wrong values.
            return api.post(ApiConstants.feesSummaryUrl, String.format(
                    ApiConstants.feesSummaryParams,
                    session.getBoardId(), session.getParentId(),
                    session.getStudentId(), feesTermId, api.encode(session.getGuid())));
        }

        protected void parseResponse(String response) {

            if (isActive) {
                try {

                    loader.setVisibility(View.GONE);
                    // A reply that is not a JSON object throws JSONException, which is only
                    // printed; the loader has already been hidden by then.
                    JSONObject result = new JSONObject(response);
                    boolean success = result.getBoolean("Success");
                    if (success) {
                        Gson parser = new Gson();
                        // Gson maps the whole reply object onto FeesSummary fields by name.
                        feesSummary = parser.fromJson(result.toString(), FeesSummary.class);

                        if (isActive) {
                            showFees();
                        }
                    } else {
                        String message = result.getString("Message");
                        // Only the "Logout" message is acted on; any other failure leaves the
                        // screen without data.
                        if (message.equals("Logout")) {
                            // Posting with zero delay runs logout and navigation in a later turn
                            // of the main looper, after this callback returns.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
