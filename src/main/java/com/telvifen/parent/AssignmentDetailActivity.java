/*
 * Shows one assignment with its attachments, lets the user mark it as a favourite, and reports the
 * linked notification as read. onCreate draws whatever the cache holds for the notification detail
 * id, then a second later starts FetchAssignmentTask if online; its reply is saved to the cache
 * and showAssignment redraws from there. showAssignment also starts ReadNotificationTask when the
 * notification is not yet marked read, and toggleFavorite runs FavoriteTask. The fetch and
 * favourite tasks share fetchPending, so only one runs at a time, and all three tasks leave the
 * screen and cache alone once onStop has cleared active.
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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Assignment;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentDetailActivity extends BaseActivity {

    SpinKitView loaderView;
    TextView titleText;
    ImageView attachmentIcon;
    TextView offlineText;

    ViewPager attachmentPager;
    TextView titleValueText;
    TextView teacherNameText;
    TextView startDateText;
    TextView endDateText;
    TextView detailText;
    TextView pageCounterText;
    TextView dueShortDateText;
    ImageView favoriteIcon;
    ImageView emptyAttachmentIcon;

    TextView descriptionText;
    TextView subjectText;
    TextView classText;
    TextView teacherText;
    TextView statusText;

    /**
     * Key for the cached assignment and for the fetch and favourite requests.
     */
    String notificationDetailId = "";
    /**
     * Sent with the read and favourite requests; when it is "0", showAssignment sends no read
     * report.
     */
    String notificationId = "";

    /**
     * Shared by FetchAssignmentTask and FavoriteTask: cleared before either starts and set again
     * when its reply is handled, so while one runs the other is refused. ReadNotificationTask only
     * reads it to decide whether to hide the spinner.
     */
    Boolean fetchPending = true;

    /**
     * Replaced by the cached copy in showAssignment; the page listener reads its attachment count.
     */
    Assignment assignment = new Assignment();

    Boolean active = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_detail);

        notificationId = getIntent().getExtras().getString("NotificationId");
        notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");

        loaderView = (SpinKitView) findViewById(R.id.spinKitLoader);
        loaderView.setVisibility(View.GONE);

        applyTypefaces();
        setupViews();

        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));

        showAssignment();

        // The fetch waits one second after creation and is skipped if the device is offline then
        // or if a favourite request has already taken fetchPending.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                fetchIfNeeded();
            }
        }, 1000);


    }

    void close(){
        finish();
    }


    /**
     * Sends the opposite of the cached favourite state: "0" to remove it when the assignment is a
     * favourite, "1" to add it otherwise. While a fetch or favourite request is still running,
     * only a please-wait toast is shown.
     */
    void toggleFavorite(){
        if (fetchPending) {
            fetchPending = false;
            if (cache.isAssignmentFavourite(notificationDetailId)) {
                new FavoriteTask().execute(new String[]{"0"});
            } else {
                new FavoriteTask().execute(new String[]{"1"});
            }
        } else {
            messages.showToast(this.getString(R.string.pleaseWait));
        }

    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        dueShortDateText.setTypeface(fonts.getBoldTypeface());
        pageCounterText.setTypeface(fonts.getBoldTypeface());

        descriptionText.setTypeface(fonts.getBoldTypeface());
        subjectText.setTypeface(fonts.getBoldTypeface());
        classText.setTypeface(fonts.getBoldTypeface());
        teacherText.setTypeface(fonts.getBoldTypeface());
        statusText.setTypeface(fonts.getBoldTypeface());

        titleValueText.setTypeface(fonts.getLightTypeface());
        teacherNameText.setTypeface(fonts.getLightTypeface());
        startDateText.setTypeface(fonts.getLightTypeface());
        endDateText.setTypeface(fonts.getLightTypeface());
        detailText.setTypeface(fonts.getLightTypeface());
        offlineText.setTypeface(fonts.getLightTypeface());
    }

    private void setupViews(){
        titleText.setText(this.getString(R.string.assignment));

        // keeps the "current/total" attachment counter in sync with the pager
        attachmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Pager positions start at 0, so selecting the third of five attachments shows
                // "3/5".
                pageCounterText.setText((i+1)+"/"+assignment.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Draws the cached assignment. An empty assignment id means nothing is cached, and every view
     * is left as it is, including the favourite icon.
     */
    private void showAssignment(){
        assignment = cache.getAssignment(notificationDetailId);
        if (!assignment.getAssignmentId().equals("")) {

                titleValueText.setText(assignment.getSender());
                teacherNameText.setText(assignment.getSubjectName());

                // All three formats use Locale.US; stored dates are year-month-day and are shown
                // as day, short month name and year, with the short form dropping the year.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                SimpleDateFormat shortFormat = new SimpleDateFormat("dd MMM", Locale.US);

            // The three parses share one try, so if the given date fails to parse the submission
            // and added-on dates are not set either; a failure on the added-on date still leaves
            // the first two in place.
            try {
                Date givenDate = format.parse(assignment.getGivenDate());
                startDateText.setText(displayFormat.format(givenDate));

                Date submissionDate = format.parse(assignment.getSubmissionDate());
                endDateText.setText(displayFormat.format(submissionDate));

                Date addedOnDate = format.parse(assignment.getAddedOn());
                dueShortDateText.setText(shortFormat.format(addedOnDate));

            } catch (ParseException e) {
                e.printStackTrace();
            }

                detailText.setText(assignment.getAssignment());

                // With no attachments the placeholder icon shows and the counter reads "0/0";
                // otherwise it starts at "1/" plus the count, matching the pager's first page.
                if (assignment.getAttachment().size()>0) {

                    emptyAttachmentIcon.setVisibility(View.GONE);
                    pageCounterText.setText("1/"+assignment.getAttachment().size());

                } else {

                    emptyAttachmentIcon.setVisibility(View.VISIBLE);
                    pageCounterText.setText("0/0");

                }

                // The adapter is rebuilt on each draw, so after a fetch the pager reflects the
                // newly cached attachment list.
                SliderAdapter sliderAdapter = new SliderAdapter(context, assignment.getAttachmentPath(), assignment.getAttachment());
                attachmentPager.setAdapter(sliderAdapter);

                // The read report is sent only for a non-"0" notification id that the cache does
                // not yet mark as read; since showAssignment runs again after a fetch, a second
                // report can start if the first has not yet succeeded.
                if (!"0".equals(notificationId)) {

                    if (! cache.isNotificationRead(notificationId)) {
                        new ReadNotificationTask().execute(new String[0]);
                    }

                }


            if (cache.isAssignmentFavourite(notificationDetailId)){
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }

        }

    }


    private void fetchIfNeeded(){
        if (connectivity.isConnected()){
            if (fetchPending){
                fetchPending = false;
                new FetchAssignmentTask().execute(new String[0]);
            }
        }
    }

    private class FetchAssignmentTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            if (active) {
                loaderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            //Send request
            return requestAssignment((String[]) params);

        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        /**
         * Runs on the background thread: fills the parameter template with the board, parent and
         * student ids from the session, the notification detail id and the session guid passed
         * through api.encode, and returns the raw reply.
         */
        protected String requestAssignment(String... params) {

            String result = "";

            result = api.post(ApiConstants.assignmentDetailsUrl,
                    String.format(ApiConstants.assignmentDetailsParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationDetailId,
                            api.encode(session.getGuid())));

            return result;

        }

        protected void handleResponse(String response) {

            if (active) {

                try {

                    // The spinner is hidden before parsing, so it goes away even if the reply is
                    // not valid JSON; if the activity has stopped it is left as it was.
                    loaderView.setVisibility(View.GONE);

                    JSONObject jsonResult = new JSONObject(response);

                    Boolean success = jsonResult.getBoolean("Success");

                    if (success) {

                        Gson json = new Gson();

                        // The Result field is parsed with Gson into a new Assignment and saved,
                        // and the screen is then redrawn from the cache rather than from this
                        // object.
                        Assignment fetched = json.fromJson(jsonResult.getString("Result"), Assignment.class);

                        //cache modified assignment in cache
                        cache.saveAssignment(fetched);

                        if (active) {
                            showAssignment();
                        }


                    } else {

                        String apiMessage = "";

                        apiMessage = jsonResult.getString("Message");

                        // Only a "Logout" message is acted on: the runnable runs after this method
                        // returns, clears the session, opens the login screen and finishes this
                        // activity.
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
            // Reset whatever the outcome, also when the activity has stopped, so a later fetch or
            // favourite toggle can run.
            fetchPending = true;

        }

    }

    /**
     * Reports the notification as read and, on success, marks it read in the cache so later draws
     * do not send the report again. It never changes fetchPending.
     */
    private class ReadNotificationTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            if (active) {
                loaderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            //Send request
            return requestReadStatus((String[]) params);

        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        protected String requestReadStatus(String... params) {

            String result = "";

            result = api.post(ApiConstants.readNotificationUrl,
                    String.format(ApiConstants.readNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            api.encode(session.getGuid())));


            return result;

        }

        protected void handleResponse(String response) {

            if (active) {

                try {

                    // Hides the spinner only when no fetch or favourite request is running, so it
                    // does not remove a spinner another task still needs.
                    if (fetchPending) {
                        loaderView.setVisibility(View.GONE);
                    }

                    JSONObject jsonResult = new JSONObject(response);

                    Boolean success = jsonResult.getBoolean("Success");

                    if (success) {

                        //cache notification as read
                        cache.markNotificationRead(notificationId);

                    } else {

                        String apiMessage = "";

                        apiMessage = jsonResult.getString("Message");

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

        }

    }

    /**
     * Sends the requested favourite state for this assignment and, on success, stores it in the
     * cache and updates the icon and toast.
     */
    private class FavoriteTask extends AsyncTask {

        /**
         * Copied from the first parameter on the background thread and read back in handleResponse
         * on the main thread once the reply arrives.
         */
        String favoriteFlag = "";


        @Override
        protected void onPreExecute() {
            if (active) {
                loaderView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {

            //Send request
            return requestFavorite((String[]) params);

        }

        @Override
        protected void onPostExecute(Object result) {
            handleResponse((String) result);
        }

        protected String requestFavorite(String... params) {

            String result = "";

            favoriteFlag = params[0];

            // The request carries both notification ids, the fixed type "Assignment" and the flag,
            // along with the session ids and the encoded guid.
            result = api.post(ApiConstants.favouriteNotificationUrl,
                    String.format(ApiConstants.favouriteNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            notificationDetailId,
                            "Assignment",
                            favoriteFlag,
                            api.encode(session.getGuid())));

            return result;

        }

        protected void handleResponse(String response) {

            if (active) {

                try {

                    loaderView.setVisibility(View.GONE);

                    JSONObject jsonResult = new JSONObject(response);

                    Boolean success = jsonResult.getBoolean("Success");

                    if (success) {

                        //cache notification as favorite
                        cache.setNotificationDetailFavourite(notificationId, notificationDetailId, favoriteFlag);
                        // Both the notification detail entry and the assignment entry get the
                        // flag, and the icon and toast are then chosen by reading the assignment
                        // entry back rather than from the flag itself.
                        cache.setAssignmentFavourite(notificationDetailId, favoriteFlag);

                        if (cache.isAssignmentFavourite(notificationDetailId)){
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }

                    } else {

                        String apiMessage = "";

                        apiMessage = jsonResult.getString("Message");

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
            // Returns the shared flag whatever the outcome, so toggling and fetching work again
            // afterwards.
            fetchPending = true;

        }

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

        // From here on, replies from any of the three tasks skip their screen and cache updates.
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
