package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvifen.parent.adapter.FeesTypeAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.fragment.FeesFragment;
import com.telvifen.parent.model.FeesInfo;
import com.telvifen.parent.model.FeesPending;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one pending fees term chosen by the FeesTermId extra and offers payment when allowed. Data
 * is fetched on every resume, cached, and read back from the cache for display.
 */
public class PendingFeesDetailActivity extends BaseActivity {
    SpinKitView loader; // loader view
    @Bind(R.id.termText)
    TextView termText; // fees term text
    @Bind(R.id.dateText)
    TextView dueDateText; // due date text
    @Bind(R.id.offlineText)
    TextView offlineText; // offline text
    @Bind(R.id.feesRecycler)
    RecyclerView feesList; // fees list
    @Bind(R.id.statusImage)
    ImageView statusIcon;
    @Bind(R.id.actionButton)
    AppCompatButton payButton; // pay button
    @Bind(R.id.titleTextView)
    TextView titleText;
    String feesTermId = ""; // fees term id
    Bundle extras; // intent extras
    LinearLayoutManager layoutManager; // linear layout manager
    FeesTypeAdapter feesAdapter; // fees adapter
    Boolean fetching = true; // check process already active or not
    FeesPending pendingFees = new FeesPending(); // pending fees values
    Boolean active = true; // check activity is active or not
    /**
     * Holds the text "true" or "false" from the cached FeesInfo and is compared ignoring case. It
     * stays "false" when there are no extras or the cache read fails, which hides the pay button.
     */
    String paymentEnabled = "false";
    /**
     * The pay button is offered only when this extra is "0".
     */
    String position = "";

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() { // network callback
        @Override
        public void onReceive(Context context, Intent intent) {
            Boolean status = connectivity.isConnected(); // network connectivity
            if (status) { // internet available
                offlineText.setVisibility(View.GONE);
            } else { // no internet
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_fees_detail);
        extras = getIntent().getExtras();
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        if (extras != null) {
            feesTermId = extras.getString("FeesTermId");
            // Bundle.getString returns null for a missing key. A null position then throws in
            // displayPendingFees, and that catch swallows the error.
            position = extras.getString("position");
            try {
                FeesInfo feesInfo = cache.getFeesInfo();
                if (feesInfo != null) {
                    paymentEnabled = feesInfo.getIsEnable();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        showTitle();
        applyTypefaces();
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("networkChangeDetail"));
    }

    @OnClick(R.id.btnBack)
    void close() {
        finish();
    }

    @OnClick(R.id.actionButton)
    void openPayment() {
        Intent intent = new Intent(this, FeesPaymentActivity.class);
        // Each value is prefixed with "" so it is always sent as a string extra, and null values
        // become "null".
        intent.putExtra("FeesTermId", "" + feesTermId);
        intent.putExtra("FeesPaidAmount", "" + pendingFees.getAmount());
        intent.putExtra("FeesTerm", "" + pendingFees.getFeesTerm());
        startActivity(intent);
    }

    public void applyTypefaces() {
        termText.setTypeface(fonts.getBoldTypeface()); // pending fees term
        dueDateText.setTypeface(fonts.getBoldTypeface()); // pending fees due date
        offlineText.setTypeface(fonts.getRegularTypeface()); // offline text
        titleText.setTypeface(fonts.getBoldTypeface());
        payButton.setTypeface(fonts.getBoldTypeface());
    }

    public void showTitle() { // screen title
        titleText.setText(getString(R.string.pedningfeesdetail));
    }

    public void displayPendingFees() { // display pending fees records
        try {
            pendingFees = cache.getFeesPending(feesTermId); // get all fees
            if (pendingFees != null) {
                // The pay button shows only when getIsPaid() is "false", payments are enabled and position
                // is "0", all compared ignoring case.
                if (pendingFees.getIsPaid().equalsIgnoreCase("false") && paymentEnabled.equalsIgnoreCase("true") && position.equalsIgnoreCase("0")) {
                    payButton.setVisibility(View.VISIBLE);
                } else {
                    payButton.setVisibility(View.GONE);
                }
                termText.setText(pendingFees.getFeesTerm());
                // The due date carries no time, unlike the paid date. Locale.US fixes the month
                // names in the output.
                SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat formatTo = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                try {
                    Date date = formatFrom.parse(pendingFees.getDueDate());
                    dueDateText.setText(getResources().getString(R.string.duedate) + " : " + formatTo.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (pendingFees.getFeesTypeandAmount() != null && pendingFees.getFeesTypeandAmount().size() > 0) {
                    layoutManager = new LinearLayoutManager(this); // layout manager
                    feesAdapter = new FeesTypeAdapter(this, pendingFees.getFeesTypeandAmount()); // fees adapter
                    feesList.setAdapter(feesAdapter); // recycler value set
                    feesList.setLayoutManager(layoutManager); // layout manager
                }
            }
        } catch (Exception ex) {
        }
    }

    private void fetchPendingFees() { // fetch pending fees record
        displayPendingFees(); // show cached values first
        Boolean network = connectivity.isConnected(); // network activity
        if (network && fetching) { // network available
            fetching = false; // process status
            new FetchPendingFeesTask().execute(); // asynchronous task
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any paymentStatus other than "No", such as the "PaidVisit" set by the paid fees screen,
        // closes this screen instead of reloading it.
        if (FeesFragment.paymentStatus.equalsIgnoreCase("No")) {
            active = true;
            // Reset so every resume starts a new request when online. Because of this the data is
            // also reloaded after returning from FeesPaymentActivity.
            fetching = true;
            fetchPendingFees();
            Boolean status = connectivity.isConnected(); // network connectivity
            if (status) { // internet available
                offlineText.setVisibility(View.GONE);
            } else { // no internet
                offlineText.setVisibility(View.VISIBLE);
            }
        } else {
            finish();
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


    // AsyncTask to fetch pending fees //
    private class FetchPendingFeesTask extends AsyncTask<String, Integer, String> { // class starts
        @Override
        protected String doInBackground(String... params) { // background task
            return requestPendingFees(params); // pending fees request
        }

        @Override
        protected void onPostExecute(String result) {
            handlePendingFees(result); // pending fees response handler
        }

        protected String requestPendingFees(String... params) { // pending fees request
            return api.post(ApiConstants.pendingFeesDetailUrl, String.format(ApiConstants.pendingFeesDetailParams, session.getBoardId(), session.getParentId(), session.getStudentId(), feesTermId, api.encode(session.getGuid()))); // server response
        }

        protected void handlePendingFees(String result) { // pending fees response handler
            // A response arriving after onStop is dropped without caching, but fetching is still
            // reset below.
            if (active) {
                try {
                    loader.setVisibility(View.GONE); // loader status
                    JSONObject jsonObject = new JSONObject(result); // convert json string to object
                    if (jsonObject.getBoolean("Success")) { // if success true
                        Gson gsonReader = new Gson(); // gson reader
                        FeesPending feesPending = gsonReader.fromJson(jsonObject.getString("Result"), FeesPending.class); // convert json to model
                        Log.e("feesPending", "" + (feesPending.getFeesTypeandAmount() != null ? feesPending.getFeesTypeandAmount().size() : 0)); // pending count
                        cache.saveFeesPending(feesPending); // save values to cache
                        if (active) { // activity in foreground
                            displayPendingFees(); // pending fees
                        }
                    } else {
                        // A "Logout" message clears the session and opens login. The zero-delay
                        // post lets this handler finish before the screen closes.
                        if (jsonObject.getString("Message").equals("Logout")) { // session expired
                            new Handler().postDelayed(new Runnable() { // post to main thread
                                @Override
                                public void run() {
                                    session.logout(); // clear session
                                    Intent loginActivity = new Intent(context, LoginActivity_.class); // new activity
                                    startActivity(loginActivity); // opening login activity
                                    finish(); // closing current screen
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            // Reset whatever the outcome, so the next resume can fetch again.
            fetching = true;
        }

        @Override
        protected void onPreExecute() { // on process
            if (active)
                loader.setVisibility(View.VISIBLE); // loader status
        }
    } // pending fees task class ends //

}
