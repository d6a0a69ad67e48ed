/*
 * Shows one consent request to a parent and lets them answer it, mark it favourite and report its
 * notification as read. The screen first binds whatever Consent the cache holds for
 * notificationDetailId. One second later, if online and idle, it fetches a fresh copy, saves it to
 * the cache and binds again, so bindConsent always reads from the cache rather than from a task
 * result. Four AsyncTasks post to the server and handle the JSON reply on the main thread, and
 * each one treats a Logout message by logging the session out and opening the login screen. isIdle
 * allows only one fetch or favourite toggle at a time, and isActive keeps replies that arrive
 * after onStop away from the views.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Consent;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_consent_detail)
public class ConsentDetailActivity extends BaseActivity {

    @ViewById
    ImageView favoriteIcon;
    @ViewById
    ImageView emptyIcon;
    @ViewById
    Button saveButton;
    @ViewById
    CircularProgressButton submitButton;
    @ViewById
    CircularProgressButton closedButton;
    @ViewById
    TextView offlineText;
    @ViewById SpinKitView loader;
    @ViewById
    TextView titleText;
    @ViewById
    TextView dateText;
    @ViewById
    TextView pageCounter;
    @ViewById
    ViewPager pager;
    @ViewById
    TextView questionText;
    @ViewById
    TextView subtitleText;
    @ViewById
    TextView detailText;
    @ViewById
    TextView descriptionText;
    @ViewById
    TextView statusText;
    @ViewById
    TextView answersText;
    @ViewById
    RadioGroup optionsGroup;
    @ViewById ImageView shareIcon;
    /**
     * Both ids come from the launching Intent. notificationDetailId keys the cached consent and
     * its favourite state, and notificationId is the id reported as read; both are sent with a
     * favourite toggle.
     */
    String notificationId = "";
    String notificationDetailId = "";
    /**
     * This is false only while a fetch runs. loadConsent starts a fetch only when it is true, and
     * onFavoriteClick refuses while it is false. Every task but the read call sets it back to true,
     * even when its result is ignored.
     */
    Boolean isIdle = true;
    /**
     * Replaced on each bindConsent with the cached copy. The page listener reads its attachment
     * count, and the option listeners read its options and maximum at click time.
     */
    Consent consent = new Consent();
    /**
     * Option values currently chosen. bindConsent fills it from the saved answers, the option
     * listeners edit it, and SubmitConsentTask sends it.
     */
    ArrayList<String> selectedOptions = new ArrayList<>();
    /**
     * Cleared in onStop and set again in onResume; every task callback checks it before touching
     * views.
     */
    Boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent_detail);
        // The launching Intent must carry extras, because getExtras() is dereferenced directly.
        notificationId = getIntent().getExtras().getString("NotificationId");
        notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");
        // The loader is looked up by R.id.spinKitLoader and stays hidden until a task shows it.
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypefaces();
        setupPager();
        // Registered here and unregistered in onDestroy, so the banner follows connectivity
        // changes for the whole life of the screen, including while it is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));
        // Binding from the cache first shows stored data at once, before any network reply.
        bindConsent();

        // The fetch waits one second; loadConsent then skips it when offline or while a favourite
        // toggle still holds isIdle.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadConsent();
            }
        }, 1000);
    }

    @Click
    void closeScreen() {
        ConsentDetailActivity.this.finish();
    }

    @Click
    void onFavoriteClick() {
        // The cached favourite state picks the request: "0" removes the favourite and "1" adds it.
        // The cache changes only after the server confirms.
        if (isIdle) {
            isIdle = false;
            if (cache.isConsentFavourite(notificationDetailId)) {
                new FavoriteConsentTask().execute("0");
            } else {
                new FavoriteConsentTask().execute("1");
            }
        } else {
            messages.showToast(getString(R.string.pleaseWait));
        }
    }

    /**
     * Sends the current selection when online and the selection is not empty. Unlike
     * onSubmitClick, it starts no button animation and shows no message when it sends nothing.
     */
    void submitAnswers() {
        if (connectivity.isConnected()) {
            if (selectedOptions.size() > 0) {
                new SubmitConsentTask().execute();

            }
        }
    }

    @Click
    void onSubmitClick() {
        // The loading animation starts before the task, and SubmitConsentTask either ends it with
        // a check mark or reverts it. Submission does not consult isIdle.
        if (connectivity.isConnected()) {
            if (selectedOptions.size() > 0) {
                submitButton.startAnimation();
                new SubmitConsentTask().execute();
            } else {
                messages.showToast(getString(R.string.pleaseSelectAnswer));
            }
        } else {
            messages.showToast(getString(R.string.no_network));
        }
    }

    /**
     * Headings, labels and buttons get the bold face; body text and the offline banner get the
     * regular one.
     */
    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        dateText.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());
        questionText.setTypeface(fonts.getBoldTypeface());
        subtitleText.setTypeface(fonts.getBoldTypeface());
        detailText.setTypeface(fonts.getBoldTypeface());
        descriptionText.setTypeface(fonts.getRegularTypeface());
        statusText.setTypeface(fonts.getRegularTypeface());
        answersText.setTypeface(fonts.getRegularTypeface());
        saveButton.setTypeface(fonts.getBoldTypeface());
        submitButton.setTypeface(fonts.getBoldTypeface());
        closedButton.setTypeface(fonts.getBoldTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    /**
     * Sets the title, hides the favourite icon and keeps the page counter in step with the pager.
     */
    private void setupPager() {
        titleText.setText(getString(R.string.consent));
        favoriteIcon.setVisibility(View.GONE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions start at zero, so page 0 of 3 attachments shows "1/3". The total is
                // read from the current consent each time, so it follows rebinds.
                int nextPage = position + 1;
                pageCounter.setText(nextPage + "/" + consent.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills every view from the cached Consent. It runs from onCreate and again after each
     * successful fetch, so it must tolerate repeats. In both option modes the option views are
     * rebuilt and selectedOptions is reset from the saved answers, which drops any choice not yet
     * submitted.
     */
    private void bindConsent() {
        consent = cache.loadConsent(notificationDetailId);
        // An empty consent id skips binding entirely and leaves the views as laid out until a
        // fetch fills the cache.
        if (!consent.getConsentId().equals("")) {
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfd = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat sdfsm = new SimpleDateFormat("dd MMM", Locale.US);
            Date sSIS = null;
            // Only the day and month of AddedOn are shown. If the date can't be parsed, the date
            // text stays unchanged.
            try {
                sSIS = sdfs.parse(consent.getAddedOn());
                String sStartDate = sdfsm.format(sSIS);
                dateText.setText(sStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both values count days from the given date up to today: positive for past dates and
            // negative for future ones.
            long daysFromStart = daysBetween(consent.getStartDate());
            long daysToEnd = daysBetween(consent.getEndDate());

            // Answering is open from the start day through the end day, both included. A start two
            // days ago (2) with an end three days ahead (-3) shows the submit button, while an end
            // yesterday (1) shows the closed button. An unparseable date counts as 0, so it passes
            // its own check.
            if (daysFromStart >= 0 && daysToEnd <= 0) {
                submitButton.setVisibility(View.VISIBLE);
                closedButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.GONE);
                closedButton.setVisibility(View.VISIBLE);
            }

            descriptionText.setText(consent.getSender());
            statusText.setText(consent.getConsent());
            // Cleared before rebuilding, so a second bind does not duplicate the options.
            optionsGroup.removeAllViews();

            // Radio mode takes precedence. Checkbox mode applies only when the radio flag is not
            // "1", and with neither flag set the group stays empty.
            if (consent.getIsOptionRadio().equals("1")) {
                // Seeds the selection with the values already answered, so resubmitting without
                // changes sends them again.
                selectedOptions.clear();
                for (int i = 0; consent.getConsentAnswerOptions() != null && i < consent.getConsentAnswerOptions().size(); i++) {
                    selectedOptions.add(consent.getConsentAnswerOptions().get(i).getValue());
                }


                for (int i = 0; i < consent.getOptions().size(); i++) {
                    RadioButton rb = new RadioButton(this);
                    final int tag = i;
                    // The view id is the option value parsed as an int, so every option value must
                    // be an integer string. The RadioGroup uses these ids to keep a single button
                    // checked.
                    rb.setId(Integer.parseInt(consent.getOptions().get(i).getValue()));
                    rb.setText(consent.getOptions().get(i).getText());
                    rb.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rb.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Medium);
                    }
                    rb.setTypeface(fonts.getRegularTypeface());
                    if (consent.getConsentAnswerOptions() != null && selectedOptions.contains(consent.getOptions().get(i).getValue())) {
                        rb.setChecked(true);
                    }
                    // A radio click replaces the whole selection with this option's value, through
                    // the index captured in tag. This matches the single check the RadioGroup
                    // shows.
                    rb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedOptions.clear();
                            selectedOptions.add(consent.getOptions().get(tag).getValue());
                        }
                    });
                    optionsGroup.addView(rb);
                }
            } else if (consent.getIsOptionCheckBox().equals("1")) {
                selectedOptions.clear();
                for (int i = 0; consent.getConsentAnswerOptions() != null && i < consent.getConsentAnswerOptions().size(); i++) {
                    selectedOptions.add(consent.getConsentAnswerOptions().get(i).getValue());
                }

                for (int i = 0; i < consent.getOptions().size(); i++) {
                    final String optionValue = consent.getOptions().get(i).getValue();
                    final CheckBox cb = new CheckBox(this);
                    // As in radio mode, the value must parse as an int to serve as the view id.
                    cb.setId(Integer.parseInt(consent.getOptions().get(i).getValue()));
                    cb.setText(consent.getOptions().get(i).getText());
                    cb.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        cb.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Medium);
                    }
                    cb.setTypeface(fonts.getRegularTypeface());
                    if (consent.getConsentAnswerOptions() != null && selectedOptions.contains(optionValue)) {
                        cb.setChecked(true);
                    }
                    // The CheckBox has already toggled itself by the time this listener runs, so
                    // each branch sets the checked state explicitly to match selectedOptions. With
                    // a maximum of "2" and two values chosen, a third click finds size 2, which is
                    // not below 2, so the box is unchecked again and the limit is shown.
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedOptions.contains(optionValue)) {
                                selectedOptions.remove(optionValue);
                                cb.setChecked(false);
                            } else {
                                // The maximum is parsed on every add, so it must be an integer
                                // string.
                                if (selectedOptions.size() < Integer.parseInt(consent.getMaxOptions())) {
                                    selectedOptions.add(optionValue);
                                    cb.setChecked(true);
                                } else {
                                    cb.setChecked(false);
                                    messages.showToast(String.format(getString(R.string.selectMaxOption), consent.getMaxOptions()));
                                }
                            }
                        }
                    });
                    optionsGroup.addView(cb);
                }
            }

            // One line per option with its answer count
            String detailString = "";
            // Counts arrive as one comma separated string whose entries pair with options by
            // position. Options Yes and No with count "5,2" give "Yes : 5" and "No : 2" on
            // separate lines. The string needs at least as many entries as there are options.
            String[] valueList = consent.getCount().split(",");
            for (int i = 0; i < consent.getOptions().size(); i++) {
                detailString += consent.getOptions().get(i).getText() + " : " + valueList[i] + "\n";
            }

            // An existing answer relabels both the submit and save buttons as update.
            if (consent.getIsAnswer()) {
                submitButton.setText(getString(R.string.update));
            } else {
                submitButton.setText(getString(R.string.save));
            }

            answersText.setText(detailString);

            // With attachments the counter starts at "1/N". With none, the empty icon shows and
            // the adapter still receives the empty list.
            if (consent.getAttachment().size() > 0) {
                emptyIcon.setVisibility(View.GONE);
                pageCounter.setText("1/" + consent.getAttachment().size());
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
                pageCounter.setText("0/0");
            }

            SliderAdapter adapter = new SliderAdapter(context, consent.getAttachmentPath(), consent.getAttachment());
            pager.setAdapter(adapter);

            // An unread notification (never "0", which the list passes) is reported as read.
            // cache.markNotificationRead runs only if the server reports success.
            if (!"0".equals(notificationId) && !cache.isNotificationRead(notificationId)) {
                new RemoveConsentTask().execute();
            }

            // The icon reflects the cached favourite state, which changes only after a confirmed
            // toggle.
            if (cache.isConsentFavourite(notificationDetailId)) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }

            if (consent.getIsAnswer()) {
                saveButton.setText(getString(R.string.update));
            } else {
                saveButton.setText(getString(R.string.save));
            }
        }
    }

    // Whole days from the given yyyy-MM-dd date until today; 0 if the date can't be parsed
    public static long daysBetween(String sDate) {
        long diff = 0;
        try {
            // Today is formatted and parsed back so both dates sit at local midnight and only
            // whole days are counted.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date dateDue = toCalendar(sdf.parse(sDate)).getTime();
            Date dateNow = toCalendar(sdf.parse(sdf.format(Calendar.getInstance().getTime()))).getTime();
            diff = dateNow.getTime() - dateDue.getTime();
            // Rounding absorbs a 23 or 25 hour day at a clock change. A date three days before
            // today gives 3, and tomorrow gives -1.
            diff = Math.round(diff / (1000.0 * 60 * 60 * 24));
        } catch (Exception e) {
            return diff;
        }
        return diff;
    }

    /**
     * Wraps a Date in a Calendar for the default zone; daysBetween turns it straight back into a
     * Date.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Only one fetch runs at a time, since isIdle stays false until the task's handleResult runs.
     * When offline nothing is fetched, and the cached bind stands.
     */
    private void loadConsent() {
        if (connectivity.isConnected()) {
            if (isIdle) {
                isIdle = false;
                new FetchConsentTask().execute();
            }
        }
    }

    /**
     * The broadcast's content is ignored. Connectivity is checked again on each delivery, and the
     * offline banner is shown or hidden to match.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = connectivity.isConnected();

            if (isConnected) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * Fetches the current consent, stores it in the cache and rebinds. doInBackground only posts
     * the request; parsing and view updates happen in onPostExecute on the main thread.
     */
    private class FetchConsentTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String request(String... arg0) {
            // Sends the board, parent and student ids from the session, then the detail id and the
            // encoded session guid, in the order the format string expects.
            return api.post(ApiConstants.consentDetailsUrl, String.format(ApiConstants.consentDetailsParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationDetailId, api.encode(session.getGuid())));
        }

        protected void handleResult(String response) {
            // After onStop the reply is dropped without caching, but isIdle is still reset below
            // so later fetches can run.
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getBoolean("Success")) {
                        // This local consent shadows the field. The field changes only when
                        // bindConsent reloads from the cache, which is why the save must come
                        // first.
                        Consent consent = new Gson().fromJson(jObject.getString("Result"), Consent.class);
                        cache.saveConsent(consent);


                        if (isActive) {
                            bindConsent();
                        }
                    } else {
                        // Any other failure message is ignored. The Logout case is posted to the
                        // main looper with no delay, so logout, the login screen and finish run
                        // after this callback returns.
                        if (jObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    ConsentDetailActivity.this.finish();
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            // The loader shows only while the screen is visible; handleResult hides it again.
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Sets or clears the favourite on the server and, on success, in the cache; the single
     * argument is "1" to add or "0" to remove.
     */
    private class FavoriteConsentTask extends AsyncTask<String, Void, String> {
        /**
         * Written in request on the background thread and read in handleResult, so the cache
         * receives exactly the value that was sent.
         */
        String selectedOption = "";

        @Override
        protected String doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String request(String... arg0) {
            selectedOption = arg0[0];
            // The request carries both ids, the literal type "Consent" and the chosen value.
            return api.post(ApiConstants.favouriteNotificationUrl, String.format(ApiConstants.favouriteNotificationParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId, notificationDetailId, "Consent", selectedOption, api.encode(session.getGuid())));
        }

        protected void handleResult(String response) {
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getBoolean("Success")) {
                        // Both the notification's detail entry and the consent itself are updated.
                        // The icon and message are then chosen from the cache as re-read.
                        cache.setNotificationDetailFavourite(notificationId, notificationDetailId, selectedOption);
                        cache.setConsentFavourite(notificationDetailId, selectedOption);
                        if (cache.isConsentFavourite(notificationDetailId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }
                    } else {
                        if (jObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    ConsentDetailActivity.this.finish();
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the selected answers. On success it closes the screen, and on failure it reverts the
     * submit button so the parent can try again. It never sets isIdle to false, only to true at
     * the end.
     */
    private class SubmitConsentTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String request(String... arg0) {

            // Selected option values as a comma separated list without brackets
            String selectedOptionsValue = selectedOptions.toString().substring(1, selectedOptions.toString().length() - 1).replace(", ", ",");


            // selectedOptions is read on the background thread. For the values 3 and 5, toString
            // gives "[3, 5]", which is trimmed to "3, 5" and then to "3,5". Both callers refuse to
            // submit an empty selection.
            return api.post(ApiConstants.sendConsentAnswerUrl, String.format(ApiConstants.sendConsentAnswerParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationDetailId, selectedOptionsValue, api.encode(session.getGuid())));
        }

        protected void handleResult(String response) {
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getBoolean("Success")) {
                        // Shows the server's own message, plays the check mark animation and
                        // closes the screen one second later.
                        messages.showToast(jObject.getString("Message"));
                        int doneColor = ContextCompat.getColor(context, R.color.colorPrimary);
                        Bitmap checkMark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_done_white);
                        submitButton.doneLoadingAnimation(doneColor, checkMark);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ConsentDetailActivity.this.finish();
                            }
                        }, 1000);
                    } else {
                        // Any failure reverts the button; only a Logout message leads to further
                        // action.
                        submitButton.revertAnimation();
                        if (jObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    ConsentDetailActivity.this.finish();
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply also reverts the button, so it does not keep spinning.
                    submitButton.revertAnimation();
                    e.printStackTrace();
                }
            }
            isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * This tells the server that notificationId was read. The read mark is cached only after a
     * successful reply.
     */
    private class RemoveConsentTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return request(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected String request(String... arg0) {
            // Only notificationId is sent; the detail id is not part of this request.
            return api.post(ApiConstants.readNotificationUrl, String.format(ApiConstants.readNotificationParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId, api.encode(session.getGuid())));
        }

        protected void handleResult(String response) {
            if (isActive) {
                try {
                    // The loader is hidden only when no fetch or favourite toggle is running, so
                    // this reply can't hide another task's loader. This task leaves isIdle as it
                    // is.
                    if (isIdle) {
                        loader.setVisibility(View.GONE);
                    }
                    JSONObject jObject = new JSONObject(response);
                    if (jObject.getBoolean("Success")) {
                        cache.markNotificationRead(notificationId);
                    } else {
                        if (jObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    ConsentDetailActivity.this.finish();
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // The banner is set from the current connectivity each time the screen returns to the
        // foreground.
        if (connectivity.isConnected()) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Replies that arrive from now on skip their view updates and cache writes, though the
        // tasks that reset isIdle still do so.
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
