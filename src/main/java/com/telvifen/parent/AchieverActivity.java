/*
 * Shows the list of achievers for one achievement, taken from the local cache and refreshed from
 * the server. onCreate draws whatever the cache holds at once, then a second later fetchIfNeeded
 * starts FetchAchieversTask if the device is online. The task posts the session identifiers and
 * the achievement id, stores the reply's Result in the cache, and calls showAchievers again, so
 * the list is always drawn from the cache. The active flag, set in onResume and cleared in onStop,
 * keeps late replies off the screen, and fetchPending stops fetchIfNeeded from starting a second
 * fetch while one runs.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.adapter.AchieverListAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Achiever;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class AchieverActivity extends BaseActivity {

    SpinKitView loaderView;
    StickyListHeadersListView achieverListView;
    TextView titleText;
    ImageView placeholderImage;
    ImageView headerImage;
    TextView emptyText;
    TextView offlineText;

    /**
     * Read from the "AchievementId" intent extra in onCreate; it keys both the cache lookup and
     * the request.
     */
    String achievementId = "";
    /**
     * True while no fetch started by fetchIfNeeded is in flight: it is cleared before the task
     * starts and set again at the end of handleResponse.
     */
    Boolean fetchPending = true;

    ArrayList<Achiever> achievers = new ArrayList<>();

    /**
     * Cleared in onStop and set in onResume; background replies check it before changing the
     * screen or the cache.
     */
    Boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achiever);

        achievementId = getIntent().getExtras().getString("AchievementId");

        loaderView = (SpinKitView) findViewById(R.id.spinKitLoader);
        loaderView.setVisibility(View.GONE);

        applyTypefaces();
        setupViews();

        // Registered here and unregistered in onDestroy, so the offline banner follows
        // connectivity broadcasts for the activity's whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail1"));
        // Cached data is drawn before any network call, so the screen is filled even when offline.
        showAchievers();

        // The fetch waits one second after creation; if the device is offline at that moment, no
        // fetch is made unless refresh is called later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fetchIfNeeded();
            }
        }, 1000);


    }

    void close() {
        finish();
    }

    /**
     * Unlike fetchIfNeeded, starts a task whenever the device is online, without checking or
     * clearing fetchPending.
     */
    void refresh() {
        if (connectivity.isConnected()) {
            new FetchAchieversTask().execute(new String[0]);
        }
    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        emptyText.setTypeface(fonts.getLightTypeface());
        offlineText.setTypeface(fonts.getLightTypeface());
    }

    private void setupViews() {
        titleText.setText(this.getString(R.string.achievers));

        headerImage.setVisibility(View.GONE);
    }

    /**
     * Redraws the list from the cache alone. A null list and an empty list both drop the adapter
     * and show the empty text; three cached achievers, for example, give an adapter of three rows
     * and hide the empty text.
     */
    private void showAchievers(){
        achievers = cache.getAchievers(achievementId);
        if (achievers != null) {

            if (achievers.size()>0){

                emptyText.setVisibility(View.GONE);

                AchieverListAdapter adapter = new AchieverListAdapter(this, achievers);
                achieverListView.setAdapter(adapter);

            } else {
                achieverListView.setAdapter(null);
                emptyText.setVisibility(View.VISIBLE);
            }


        } else {

            achieverListView.setAdapter(null);
            emptyText.setVisibility(View.VISIBLE);

        }
    }

    private void fetchIfNeeded(){
        if (connectivity.isConnected()){
            if (fetchPending){
                fetchPending = false;
                new FetchAchieversTask().execute(new String[0]);
            }
        }
    }

    private class FetchAchieversTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            // The spinner is shown only if the activity is still visible when the task starts.
            if (active) {
                loaderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            //Send request
            return requestAchievers((String[]) params);

        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        /**
         * Runs on the background thread: fills the parameter template with the board, parent and
         * student ids from the session, the achievement id and the session guid passed through
         * api.encode, and returns the raw reply body.
         */
        protected String requestAchievers(String... params) {

            String result = "";

            result = api.post(ApiConstants.achieversUrl,
                    String.format(ApiConstants.achieversParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            achievementId,
                            api.encode(session.getGuid())));

            return result;

        }

        protected void handleResponse(String response) {

            // Once the activity has stopped, the reply is dropped: nothing is cached and only the
            // loader is hidden.
            if (active) {
                try {

                    JSONObject jsonResult = new JSONObject(response);

                    Boolean success = jsonResult.getBoolean("Success");

                    // On success the Result text is stored as it is under the achievement id, and
                    // the list is rebuilt from the cache rather than from the reply.
                    if (success) {

                        cache.updateAchievementAchiever(achievementId, jsonResult.getString("Result"));

                        if (active) {
                            showAchievers();
                        }


                    } else {

                        String apiMessage = "";

                        apiMessage = jsonResult.getString("Message");

                        // Only a "Logout" message is acted on: the posted runnable runs after this
                        // method returns, clears the session, opens the login screen and finishes
                        // this activity. Any other failure message is dropped.
                        if (apiMessage.equals("Logout")) {

                            new Handler().postDelayed(new Runnable() {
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
            // This runs after the catch and outside the active check, so the loader is hidden even
            // when parsing fails or the reply arrives after onStop.
            loaderView.setVisibility(View.GONE);
            // Reset whatever the outcome, so a later fetchIfNeeded can start another request.
            fetchPending = true;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;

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
            // Each broadcast on the registered action re-reads the current connection state; the
            // intent's contents are not used.
            if (connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };

}
