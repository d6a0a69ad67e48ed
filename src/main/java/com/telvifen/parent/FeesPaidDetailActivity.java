package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.telvifen.parent.adapter.FeesTypeAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.fragment.FeesFragment;
import com.telvifen.parent.model.FeesPaid;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one paid fees record chosen by the FeesCollectionId extra and lets the parent download its
 * receipt. Data comes from the server, is saved to the local cache, and is then read back from the
 * cache for display.
 */
public class FeesPaidDetailActivity extends BaseActivity {
    SpinKitView loader; // loader view
    @Bind(R.id.termText)
    TextView termText; // fees term text
    @Bind(R.id.paidDate)
    TextView paidDateText; // paid date text
    @Bind(R.id.offlineText)
    TextView offlineText; // offline text
    @Bind(R.id.feesRecycler)
    RecyclerView feesList; // fees list
    @Bind(R.id.actionButton)
    CircularProgressButton actionButton; // download receipt button
    @Bind(R.id.titleTextView)
    TextView titleText;
    Bundle extras; // intent extras
    LinearLayoutManager layoutManager; // linear layout manager
    FeesTypeAdapter feesAdapter; // fees adapter
    String feesCollectionId = ""; // fees collection id
    /**
     * Guards against overlapping fetches. It is set false when a request starts and set back to
     * true by every response handler, including those of the receipt and log tasks, which share
     * this flag.
     */
    Boolean fetching = true; // check process already active or not
    FeesPaid paidFees = new FeesPaid(); // paid fees values
    /**
     * False after onStop. Response handlers then skip every UI change, and the fetch handler also
     * skips parsing and caching.
     */
    Boolean active = true; // check activity is active or not
    Boolean refetchOnResume = false; // paid fees response dropped while stopped
    /**
     * Toggles the offline banner on connectivity broadcasts. Registered in onCreate; onDestroy
     * unregisters it from the LocalBroadcastManager.
     */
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
        setContentView(R.layout.activity_paid_fees_detail);
        extras = getIntent().getExtras();
        // PendingFeesDetailActivity finishes itself on resume unless FeesFragment.paymentStatus is
        // "No", so visiting this screen closes any pending fees screen beneath it when that screen
        // is next resumed.
        FeesFragment.paymentStatus = "PaidVisit";
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        // The loader stays hidden until a task's onPreExecute shows it.
        loader.setVisibility(View.GONE);
        if (extras != null) {
            // Bundle.getString returns null when the key is absent, which replaces the empty
            // default.
            feesCollectionId = extras.getString("FeesCollectionId");
        }
        showTitle();
        applyTypefaces();
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("networkChangeDetail"));
        // Fetched once per creation. onResume refreshes the offline banner and reloads the record
        // only when a response was dropped while the screen was stopped.
        fetchPaidFees();
    }

    @OnClick(R.id.btnBack)
    void close() {
        finish();
    }

    @OnClick(R.id.actionButton)
    void downloadReceipt() {
        // The receipt request starts only when a network is available; otherwise only a toast is
        // shown.
        if (connectivity.isConnected())
            new DownloadReceiptTask().execute();
        else
            messages.showToast(getString(R.string.no_network));
    }

    public void applyTypefaces() {
        termText.setTypeface(fonts.getBoldTypeface()); // paid fees term
        paidDateText.setTypeface(fonts.getBoldTypeface()); // paid date
        offlineText.setTypeface(fonts.getRegularTypeface()); // offline text
    }

    public void showTitle() { // screen title
        titleText.setText(getString(R.string.paidfeesdetail));
    }

    /**
     * Reads the record back from the cache by id rather than using the parsed response, so it
     * shows whatever the cache holds for feesCollectionId. Any exception is swallowed and leaves
     * the views as already filled.
     */
    public void displayPaidFees() { // display paid fees record
        try {
            paidFees = cache.getFeesPaid(feesCollectionId); // get paid fees from cache
            if (paidFees != null) {
                termText.setText(paidFees.getFeesTerm());
                // The service sends the date as yyyy-MM-dd (the pattern FeesPaidAdapter parses) and
                // the output keeps day, short month and year. Locale.US keeps the month names
                // independent of the device language.
                SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat formatTo = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                try {
                    // If parsing fails, the date label keeps its layout text and the rest of the
                    // record is still shown.
                    Date date = formatFrom.parse(paidFees.getPaymentDate());
                    paidDateText.setText(getResources().getString(R.string.paiddate) + " : " + formatTo.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The adapter is attached only for a non-empty list; a null or empty list leaves
                // the recycler without an adapter.
                if (paidFees.getFeesTypeandAmount() != null && paidFees.getFeesTypeandAmount().size() > 0) {
                    layoutManager = new LinearLayoutManager(this); // layout manager
                    feesAdapter = new FeesTypeAdapter(this, paidFees.getFeesTypeandAmount()); // fees adapter
                    feesList.setAdapter(feesAdapter); // recycler value set
                    feesList.setLayoutManager(layoutManager); // layout manager
                }
            }
        } catch (Exception ex) {
        }
    }


    private void fetchPaidFees() { // fetch paid fees record
        displayPaidFees(); // show cached values first
        Boolean network = connectivity.isConnected(); // network activity
        // Requires both a network and no request in flight. When offline nothing is fetched and
        // only the cached record is shown.
        if (network && fetching) { // network available
            fetching = false; // process status
            new FetchPaidFeesTask().execute(); // asynchronous task
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        if (refetchOnResume)
            fetchPaidFees(); // reload dropped record
        Boolean status = connectivity.isConnected(); // network connectivity
        if (status) { // internet available
            offlineText.setVisibility(View.GONE);
        } else { // no internet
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


    // AsyncTask to fetch paid fees //
    private class FetchPaidFeesTask extends AsyncTask<String, Integer, String> { // class starts
        @Override
        protected String doInBackground(String... params) { // background task
            return requestPaidFees(params); // paid fees request
        }

        @Override
        protected void onPostExecute(String result) {
            handlePaidFees(result); // paid fees response handler
        }

        protected String requestPaidFees(String... params) { // paid fees request
            // Posts the session values, the collection id and the encoded session.getGuid() in the order
            // set by ApiConstants.paidFeesDetailParams.
            return api.post(ApiConstants.paidFeesDetailUrl, String.format(ApiConstants.paidFeesDetailParams, session.getBoardId(), session.getParentId(), session.getStudentId(), feesCollectionId, api.encode(session.getGuid()))); // server response
        }

        protected void handlePaidFees(String result) { // paid fees response handler
            // A response that arrives after onStop is dropped without caching, but fetching is
            // still reset below.
            if (active) {
                try {
                    loader.setVisibility(View.GONE); // loader status
                    JSONObject jsonObject = new JSONObject(result); // convert json string to object
                    if (jsonObject.getBoolean("Success")) { // if success true
                        Gson gsonReader = new Gson(); // gson reader
                        FeesPaid feesPaid = gsonReader.fromJson(jsonObject.getString("Result"), FeesPaid.class); // convert json to model
                        Log.e("feesPaid", "" + (feesPaid.getFeesTypeandAmount() == null ? 0 : feesPaid.getFeesTypeandAmount().size())); // paid count
                        cache.saveFeesPaid(feesPaid); // save values to cache
                        if (active) { // activity in foreground
                            displayPaidFees(); // paid fees
                        }
                    } else {
                        // A "Logout" message clears the session and opens login. Posting with zero
                        // delay lets the current handler finish before this screen is closed.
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
            // Reset even on failure or when inactive, so a later fetch is not blocked forever.
            refetchOnResume = !active;
            fetching = true;
        }

        @Override
        protected void onPreExecute() { // on process
            if (active)
                loader.setVisibility(View.VISIBLE); // loader status
        }
    } // paid fees task class ends //



    // Download and save file on local storage // Start
    public void downloadAndOpen(final String fileURL, final String filePath, final String ext, final String fileName) {
        // Downloads fileURL into filePath, opens it with a viewer chosen by ext, and then reports
        // fileName to the server.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... params) {
                return downloadFile(params); // download process
            }

            @Override
            protected void onPostExecute(String result) {
                handleDownloadResult(result);
            }

            @Override
            protected void onPreExecute() {
                if (active)
                    loader.setVisibility(View.VISIBLE); // loader status
            }

            protected String downloadFile(String... params) {
                // An empty result means failure and "ok" means success; handleDownloadResult
                // checks only for "ok".
                String result = "", fileUrl = fileURL; // File save to local storage
                String localPath = filePath; // localPath value
                try {
                    URL url = new URL(fileUrl); // file path
                    // The buffer is sized from the Content-Length header and the whole file is
                    // held in memory. A second connection is then opened by openStream to read the
                    // data.
                    int fileLength = url.openConnection().getContentLength(); // file length
                    if (fileLength < 0) // length unknown
                        throw new IOException("Content length unknown");
                    DataInputStream is = new DataInputStream(url.openStream()); // call connection
                    // file save on local storage //
                    byte[] buffer = new byte[fileLength]; // file length
                    try {
                        // readFully needs exactly fileLength bytes; a shorter stream throws
                        // EOFException, which is an IOException, and the result stays empty.
                        is.readFully(buffer); // read file data
                    } finally {
                        is.close(); // close connection
                    }
                    // Any existing file at localPath is overwritten.
                    DataOutputStream fos = new DataOutputStream(new FileOutputStream(localPath)); // file write
                    try {
                        fos.write(buffer); // write buffer to target path
                        fos.flush(); // flush output stream
                    } finally {
                        fos.close(); // close output stream
                    }
                    result = "ok"; // success status
                } catch (FileNotFoundException ex) {
                    return result; // return false
                } catch (IOException e) {
                    return result; // return false
                }
                return result; // return true
            }

            /// download completed //
            protected void handleDownloadResult(String result) {
                if (active)
                    loader.setVisibility(View.GONE); // loader status
                if (result.equals("ok")) { // download succeeded
                    File file = new File(filePath); // file
                    // If the file is missing after a successful download, no viewer is opened but
                    // the file name is still reported below.
                    if (file.exists()) { // file availability check
                        Intent objIntent = new Intent(Intent.ACTION_VIEW); // call action view on intent
                        // FLAG_ACTIVITY_CLEAR_TOP is the only flag set on the viewer intent.
                        objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // clear top
                        // The match ignores case; the "pdf" passed by handleReceiptPath hits this
                        // first branch.
                        if (ext.equalsIgnoreCase("PDF") || ext.equalsIgnoreCase(".PDF")) { // pdf file
                            objIntent.setDataAndType(Uri.fromFile(file), "application/pdf"); // pdf file setting
                        } else if (ext.equalsIgnoreCase("PPT") || ext.equalsIgnoreCase("PPTX")) { // Power Point Presentation
                            objIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint"); // ppt file setting
                        } else if (ext.equalsIgnoreCase("DOC") || ext.equalsIgnoreCase("DOCX")) { // MS Word
                            objIntent.setDataAndType(Uri.fromFile(file), "application/msword"); // Microsoft word file setting
                        } else if (ext.equalsIgnoreCase("XLS") || ext.equalsIgnoreCase("XLSX")) { // Excel File
                            objIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel"); // Microsoft excel file setting
                        } else if (ext.equalsIgnoreCase("TXT")) { //Text file
                            objIntent.setDataAndType(Uri.fromFile(file), "text/plain");
                        }
                        context.startActivity(objIntent); // opening file in specified viewer
                    }
                    /// report downloaded file name to server //
                    try {
                        // Runs only after a successful download, and sends just the file name, not
                        // the local path.
                        new ReceiptLogTask().execute(fileName);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else { // download error
                    // The retry toast is shown only while the activity is active.
                    if (active)
                        messages.showToast(context.getString(R.string.tryAgain));
                }
            }
        }.execute();
    }
    // Download and save file on local storage // End




    // web service request for generate fees receipt // Start
    private class DownloadReceiptTask extends AsyncTask<String, Integer, String> { // call receipt path
        @Override
        protected String doInBackground(String... params) {
            return requestReceiptPath(params); // receipt request
        }

        @Override
        protected void onPostExecute(String result) {
            handleReceiptPath(result); // receipt response handler
        }

        protected String requestReceiptPath(String... params) {
            return api.post(ApiConstants.feesReceiptUrl, String.format(ApiConstants.feesReceiptParams, session.getBoardId(), session.getParentId(), session.getStudentId(), feesCollectionId, api.encode(session.getGuid())));
        }

        @Override
        protected void onPreExecute() { // on process
            if (active)
                loader.setVisibility(View.VISIBLE); // loader status
        }

        protected void handleReceiptPath(String result) { // receipt path result handler
            if (active) {
                try {
                    if (active)
                        loader.setVisibility(View.GONE); // loader status
                    JSONObject jsonObject = new JSONObject(result); // convert json string to object
                    if (jsonObject.getBoolean("Success")) { // if success true
                        String path = jsonObject.getString("Path");
                        // Keeps the last path segment. For example, "files/r12.pdf" gives
                        // "r12.pdf"; a path without '/' gives lastIndexOf -1, so the whole string
                        // is kept.
                        String fileName = path.substring(path.lastIndexOf('/') + 1);
                        /// local storage url mapping //
                        File storage = Environment.getExternalStorageDirectory(); // external storage
                        storage = storage.getAbsoluteFile(); // absolute file path
                        storage = new File(storage.getAbsolutePath() + "/Parent/Gallery"); // gallery child directory
                        // mkdirs creates the whole Parent/Gallery chain when it is absent.
                        if (!storage.exists()) // verifying the availability
                            storage.mkdirs(); // create directory in local storage
                        File file = new File(storage, "" + fileName);
                        /// local storage url mapping // End
                        downloadAndOpen(path, file.getAbsolutePath().toString(), "pdf", fileName); // download process
                    } else {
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
            // This shares the fetch flag, so a handled receipt response also re-enables
            // fetchPaidFees.
            fetching = true;
        }

    } // close receipt path task // End


    // reports the downloaded receipt file name to the server // Start
    private class ReceiptLogTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return requestReceiptLog(params); // server request
        }

        @Override
        protected void onPostExecute(String result) {
            handleReceiptLog(result); // server response handler
        }

        protected String requestReceiptLog(String... params) {
            // params[0] must be present. The "" + concatenation turns a null name into the text
            // "null".
            return api.post(ApiConstants.deletePdfUrl, String.format(ApiConstants.deletePdfParams, "" + params[0]));
        }

        @Override
        protected void onPreExecute() { // on process
            if (active)
                loader.setVisibility(View.VISIBLE); // loader status
        }

        protected void handleReceiptLog(String result) { // result handler
            if (active) {
                try {
                    loader.setVisibility(View.GONE); // loader status
                    JSONObject jsonObject = new JSONObject(result); // convert json string to object
                    // Only a failed "Logout" response is acted on; a successful response is
                    // ignored.
                    if (!jsonObject.getBoolean("Success") && jsonObject.getString("Message").equals("Logout")) { // session expired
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
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
            fetching = true;
        }
    } // receipt log task ends //
}
