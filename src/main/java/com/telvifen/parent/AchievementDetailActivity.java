/*
 * Shows one achievement. It first fills the screen from the cached copy for the detail id passed
 * in the intent, then a second later fetches a fresh copy from the server, saves it to the cache
 * and binds again. Three AsyncTask subclasses post to the server: the detail load, a mark-as-read
 * call for the notification, and a favorite toggle. Each reads "Success" from a JSON reply, and a
 * "Message" of "Logout" sends the user to login. isIdle lets only one detail load or favorite
 * request run at a time, and isActive keeps finished tasks away from views once the screen has
 * stopped.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Achievement;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AchievementDetailActivity extends BaseActivity {

    TextView titleText, startDateText, nameText, pageCounter, subtitleText, headerText, labelText,
            captionText, endDateText, descriptionText, categoryText, offlineText ;

    Button actionButton;

    CircularProgressButton loadingButton;

    ImageView shareIcon, bookmarkIcon, favoriteIcon, noPagesIcon;

    ViewPager pager;

    SpinKitView loader;

    /**
     * Both ids come from the intent extras. A notificationId of "0" makes bindAchievement skip the
     * mark-as-read request, and the favorite request sends both ids.
     */
    String notificationId = "", notificationDetailId = "";
    /**
     * True when no LoadDetailTask or FavoriteTask is pending. Each of those tasks sets it back to
     * true in handleResponse, even when the screen has stopped and view updates are skipped.
     */
    Boolean isIdle = true;
    /**
     * Replaced by the cached copy in bindAchievement and by the parsed server result in
     * LoadDetailTask. The page listener reads its attachment count.
     */
    Achievement achievement = new Achievement();
    /**
     * Cleared in onStop and set again in onResume. Every task checks it before touching views.
     */
    Boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_detail);

        // Callers must supply both extras, because the bundle is read directly.
        notificationId = getIntent().getExtras().getString("NotificationId");
        notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        // Stays hidden until the detail or favorite task shows it in onPreExecute.
        loader.setVisibility(View.GONE);

        applyTypefaces();
        setupPager();

        // Only this screen's banner listens to "networkChangeDetail". It is unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("networkChangeDetail"));

        // Binds the cached copy at once, so the screen has content before any network call.
        bindAchievement();

        // The Handler is created on the main thread, so after one second the fetch check runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDetailIfNeeded();
            }
        }, 1000);
    }

    void closeScreen()  {
        finish();
    }

    void toggleFavorite() {
        // isIdle is false while a detail load or a favorite request is in flight. The flag sent is
        // the opposite of the cached state: "0" when already a favorite, "1" when not.
        if (isIdle) {
            isIdle = false;
            if (cache.isAchievementFavourite(notificationDetailId)) {
                new FavoriteTask().execute("0");
            } else {
                new FavoriteTask().execute("1");
            }
        } else {
            messages.showToast(getString(R.string.pleaseWait));
        }
    }

    void openAchieverScreen() {
        // When offline this does nothing and shows no message.
        if (connectivity.isConnected()) {
            // Clears the static debugMode flag held by ApiConstants before the next screen opens,
            // so the change outlives this activity.
            ApiConstants.debugMode = false;
            Intent intent = new Intent(context, AchieverActivity_.class);
            // The achiever screen receives the detail id, not the notification id.
            intent.putExtra("AchievementId", notificationDetailId);
            startActivity(intent);
        }
    }

    private void applyTypefaces() {
        // Headings and both buttons use the bold face. Body text and the offline banner use the
        // regular face.
        titleText.setTypeface(fonts.getBoldTypeface());
        startDateText.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());
        subtitleText.setTypeface(fonts.getBoldTypeface());
        headerText.setTypeface(fonts.getBoldTypeface());
        labelText.setTypeface(fonts.getBoldTypeface());
        captionText.setTypeface(fonts.getBoldTypeface());

        nameText.setTypeface(fonts.getRegularTypeface());
        endDateText.setTypeface(fonts.getRegularTypeface());
        descriptionText.setTypeface(fonts.getRegularTypeface());
        categoryText.setTypeface(fonts.getRegularTypeface());

        actionButton.setTypeface(fonts.getBoldTypeface());
        loadingButton.setTypeface(fonts.getBoldTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    private void setupPager() {
        titleText.setText(getString(R.string.achievement));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, and the int addition happens before the string join.
                // With three attachments, selecting the last page (position 2) shows "3/3".
                pageCounter.setText(position + 1 + "/" + achievement.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindAchievement() {

        // Reads whatever the cache holds for the detail id. An achievement id equal to the empty
        // string skips the whole bind and leaves the views as they were.
        achievement = cache.getAchievement(notificationDetailId);

        if (!achievement.getAchievementId().equals("")) {
            nameText.setText(achievement.getSender());
            descriptionText.setText(achievement.getAchievement());

            // Server dates are read as year-month-day. DateFormat.parse reads from the start of
            // the text, so trailing text after the day is ignored. Locale.US keeps the month
            // abbreviation in English. The end date shows the year, the start date does not.
            SimpleDateFormat stf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat spf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat spf2 = new SimpleDateFormat("dd MMM", Locale.US);

            try {
                // Both dates share one try block, so a bad achievement date also leaves the start
                // date unset. The failure is only printed.
                Date endDate = stf.parse(achievement.getAchievementDate());
                String newDate = spf.format(endDate);
                endDateText.setText(newDate);

                Date stDate = stf.parse(achievement.getAddedOn());
                String newSTDate = spf2.format(stDate);
                startDateText.setText(newSTDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            categoryText.setText(achievement.getDescription());

            // With no attachments the placeholder icon shows and the counter reads "0/0".
            // Otherwise the counter starts at the first page, e.g. "1/4" for four attachments.
            if (achievement.getAttachment().size() > 0) {
                noPagesIcon.setVisibility(View.GONE);
                pageCounter.setText("1/" + achievement.getAttachment().size());
            } else {
                noPagesIcon.setVisibility(View.VISIBLE);
                pageCounter.setText("0/0");
            }

            // The adapter is rebuilt on every bind, so a later server result replaces the pages
            // built from the cache.
            SliderAdapter sliderAdapter = new SliderAdapter(context, achievement.getAttachmentPath(),
                    achievement.getAttachment());
            pager.setAdapter(sliderAdapter);

            // Sends the read request only when a notification id other than "0" was given and the
            // cache does not already record it as read.
            if (!"0".equals(notificationId)) {
                if (!cache.isNotificationRead(notificationId)) {
                    new NotificationReadTask().execute();
                }
            }

            // The heart follows the cached favorite state, which FavoriteTask updates after each
            // successful toggle.
            if (cache.isAchievementFavourite(notificationDetailId)) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    //-----------------------------------
    // Load Detail from API
    //-----------------------------------
    private void loadDetailIfNeeded() {
        // When offline or busy the fetch is skipped and is not retried from here.
        if (connectivity.isConnected()) {
            if (isIdle) {
                // Set before execute, so a favorite tap during the load gets the please-wait
                // toast.
                isIdle = false;
                new LoadDetailTask().execute();
            }
        }
    }

    private class LoadDetailTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // doInBackground runs on a worker thread, so the post stays off the UI thread.
            // onPreExecute and onPostExecute run on the UI thread.
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        @Override
        protected void onPreExecute() {
            if (isActive) {
                // Runs only while the screen is visible: calls messages.cancel() and then shows
                // the loader.
                messages.cancel();
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected String sendRequest(String... params) {
            String url = ApiConstants.achievementDetailsUrl;
            // Arguments go in the order board, parent, student, detail id, then the encoded
            // session guid, to fill achievementDetailsParams.
            String param = String.format(ApiConstants.achievementDetailsParams,
                    session.getBoardId(), session.getParentId(), session.getStudentId(), notificationDetailId,
                    api.encode(session.getGuid()));
            return api.post(url, param);
        }

        protected void handleResponse(String response) {
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    // A reply without a boolean "Success", or a failed reply without "Message",
                    // throws JSONException. That exception is printed and otherwise ignored.
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("Success");

                    if (status) {
                        Gson gson = new Gson();
                        achievement = gson.fromJson(jsonObject.getString("Result"), Achievement.class);
                        // Saved before binding, because bindAchievement reads the achievement back
                        // from the cache by detail id instead of using the parsed object.
                        cache.saveAchievement(achievement);
                        if (isActive) bindAchievement();
                    } else {
                        String message = jsonObject.getString("Message");

                        if (message.equals("Logout")) {
                            // A zero delay still defers the logout to a later pass of the main
                            // looper, after this method returns. The session is then cleared,
                            // login opened and this screen finished.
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
            // Reset outside the isActive check, so a load that finishes after onStop still frees
            // the flag for the next request.
            isIdle = true;
        }
    }

    //-----------------------------------
    // Notification Read API
    //-----------------------------------
    private class NotificationReadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        @Override
        protected void onPreExecute() {}

        /**
         * Sends the notification id, not the detail id, along with the same session fields.
         */
        protected String sendRequest(String... params) {
            String url = ApiConstants.readNotificationUrl;
            String param = String.format(ApiConstants.readNotificationParams,
                    session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId,
                    api.encode(session.getGuid()));
            return api.post(url, param);
        }

        /**
         * Never touches isIdle, so it can run alongside a detail load or a favorite request.
         */
        protected void handleResponse(String response) {
            if (isActive) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("Success");

                    if (status) {
                        // Only a successful reply records the read in the cache. After a failure,
                        // the next bind sends the request again.
                        cache.markNotificationRead(notificationId);
                    } else {
                        String message = jsonObject.getString("Message");

                        if (message.equals("Logout")) {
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

    //-----------------------------------
    // Favorite API
    //-----------------------------------
    private class FavoriteTask extends AsyncTask<String, String, String> {
        /**
         * Holds the "1" or "0" passed to execute, so handleResponse stores the same value the
         * server was sent.
         */
        String favoriteFlag = "";
        @Override
        protected String doInBackground(String... params) {
            return sendRequest(params);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        @Override
        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected String sendRequest(String... params) {
            favoriteFlag = params[0];
            String favoriteUrl = ApiConstants.favouriteNotificationUrl;
            // Sends both ids, the fixed type "Achievement", the flag and then the encoded guid, in
            // that order.
            String favoriteParam = String.format(ApiConstants.favouriteNotificationParams,
                    session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId,
                    notificationDetailId, "Achievement", favoriteFlag, api.encode(session.getGuid()));
            return api.post(favoriteUrl, favoriteParam);
        }

        protected void handleResponse(String response) {
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(response);
                    Boolean status = jsonObject.getBoolean("Success");

                    if (status) {
                        // Updates both the notification-level and the achievement-level favorite
                        // records. It then reads the achievement record back to pick the icon and
                        // toast, e.g. flag "1" gives the filled heart and the added-to-box
                        // message.
                        cache.setNotificationDetailFavourite(notificationId, notificationDetailId, favoriteFlag);
                        cache.setAchievementFavourite(notificationDetailId, favoriteFlag);
                        if (cache.isAchievementFavourite(notificationDetailId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }
                    } else {
                        String message = jsonObject.getString("Message");

                        if (message.equals("Logout")) {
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
            // Reset even on failure or after onStop, so the next tap can send a new favorite
            // request.
            isIdle = true;
        }
    }

    //-----------------------------------
    // On Network availability change
    //-----------------------------------
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResume()  {
        super.onResume();
        // Turns view updates back on for tasks and resyncs the offline banner with the current
        // connection.
        isActive = true;
        if (connectivity.isConnected()) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop()  {
        super.onStop();
        // Any task that completes after this point skips all view updates.
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate. Pending tasks are not cancelled, and
        // onStop has already cleared isActive, so their results skip the views.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
