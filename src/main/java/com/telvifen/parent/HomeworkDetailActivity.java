/*
 * Shows one homework item for a parent. On create it reads two notification ids from the launching
 * intent, shows whatever homework the cache holds for the detail id, and one second later fetches
 * a fresh copy from the server, saves it to the cache and shows it again. Three AsyncTask
 * subclasses post to the API with the session's board, parent and student ids and the encoded
 * session guid. The idle flag is shared by the detail load and the favourite save, and the visible
 * flag, set in onResume and cleared in onStop, keeps result handlers away from the views once the
 * screen stops. A "Logout" message from any of the three calls ends the session and opens the
 * login screen.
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
import com.telvifen.parent.model.Homework;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailActivity extends BaseActivity {

    TextView titleLabel;
    TextView pageCounter;
    ViewPager pager;
    TextView subjectText;
    TextView infoText;
    TextView detailText;
    TextView headingText;
    TextView subHeadingText;
    TextView dateText;
    TextView noteLabel;
    ImageView iconImage;
    ImageView favoriteIcon;
    TextView offlineText;
    SpinKitView loader;
    ImageView emptyImage;

    /**
     * Both ids come from the launching intent. The notification id "0" makes bindHomework skip the
     * mark-as-read call. The detail id keys every cache lookup and the detail request.
     */
    String notificationId = "";
    String notificationDetailId = "";
    /**
     * Replaced by the cached copy on each bindHomework; the page counter reads its attachment
     * count.
     */
    Homework homework = new Homework();
    /**
     * False while a detail load is pending; loadHomework clears it and both result handlers set it
     * back. The reset sits outside their visible check and after the JSON catch, so it happens
     * even when the result is dropped or fails to parse.
     */
    Boolean idle = true;
    /**
     * Result handlers check this before touching views, so results that arrive after onStop are
     * dropped.
     */
    Boolean visible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);

        notificationId = getIntent().getExtras().getString("NotificationId");
        notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");

        // The loader stays hidden until a load or favourite task shows it in onPreExecute.
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        // The pager listener and fonts are set up before bindHomework fills the views.
        setupPager();
        applyTypefaces();

        // Registered here and unregistered only in onDestroy, so the banner keeps updating while
        // the screen is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("networkChangeDetail"));

        // The cached copy is shown at once, so the screen has content even offline; the network
        // refresh follows.
        bindHomework();

        // Load details in background
        final Handler handler = new Handler();
        // After one second, loadHomework does nothing if the device is offline or a task is
        // pending. Nothing in this class schedules another try.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadHomework();
            }
        }, 1000);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the offline banner changes; a returning connection does not start a load.
            if (connectivity.isConnected()) offlineText.setVisibility(View.GONE);
            else offlineText.setVisibility(View.VISIBLE);
        }
    };

    void close() {
        finish();
    }

    /**
     * The action comes from the cached favourite state: "0" removes and "1" adds. While a detail
     * load is pending it only shows the please-wait toast.
     */
    void toggleFavorite() {

        if (idle) {
            if (cache.isHomeworkFavourite(notificationDetailId)) {
                new SaveFavoriteTask().execute(new String[]{"0"}); // delete from favorite
            } else {
                new SaveFavoriteTask().execute(new String[]{"1"}); // add to favorite
            }
        } else {
            messages.showToast(getString(R.string.pleaseWait));
        }
    }

    private void applyTypefaces() {

        // Bold fonts
        titleLabel.setTypeface(fonts.getBoldTypeface());
        dateText.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());
        headingText.setTypeface(fonts.getBoldTypeface());
        subHeadingText.setTypeface(fonts.getBoldTypeface());
        noteLabel.setTypeface(fonts.getBoldTypeface());

        // Regular fonts
        subjectText.setTypeface(fonts.getRegularTypeface());
        detailText.setTypeface(fonts.getRegularTypeface());
        infoText.setTypeface(fonts.getRegularTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    private void setupPager() {
        titleLabel.setText(getString(R.string.homework));

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            // Page selected: update the counter
            @Override
            public void onPageSelected(int i) {
                // The index is zero-based, so selecting the third of five attachments shows "3/5".
                pageCounter.setText((i + 1) + "/" + homework.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

        });
    }

    /**
     * Reads from the cache, not from a response, so the network path must save before calling it.
     * An empty homework id means nothing is cached for this detail id, and the views keep their
     * current content.
     */
    private void bindHomework() {

        // Get stored homework
        homework = cache.loadHomework(notificationDetailId);

        // Show data
        if (!homework.getHomeworkId().equals("")) {

            // Detail description
            subjectText.setText(homework.getSender());
            detailText.setText(homework.getSubjectName());
            infoText.setText(homework.getHomework());

            // Date
            SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat dfDate2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat dfDate3 = new SimpleDateFormat("dd MMM", Locale.US);
            Date date;
            try {
                // SimpleDateFormat.parse reads from the start of the text and ignores anything
                // after the matched date. A value that does not start with a yyyy-MM-dd date is
                // only logged, and the date view keeps its earlier text.
                date = dfDate.parse(homework.getAddedOn());
                dateText.setText(dfDate3.format(date));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // Slider text and image
            if (homework.getAttachment().size() > 0) {
                emptyImage.setVisibility(View.GONE);
                pageCounter.setText("1/" + homework.getAttachment().size());
            } else {
                emptyImage.setVisibility(View.VISIBLE);
                pageCounter.setText("0/0");
            }
            // A new adapter is built on every bind, including the rebind after the network load.
            SliderAdapter adapter = new SliderAdapter(context, homework.getAttachmentPath(), homework.getAttachment());
            pager.setAdapter(adapter);

            // Mark notification as read
            if (!"0".equals(notificationId)) {
                if (!cache.isNotificationRead(notificationId)) {
                    new MarkNotificationReadTask().execute(new String[0]);
                }
            }

            // Set favorite icon
            if (cache.isHomeworkFavourite(notificationDetailId)) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    private void loadHomework() {

        // Setting idle false here blocks a second load and any favourite toggle until
        // handleDetailResult resets it.
        if (connectivity.isConnected() && idle) {
            idle = false;
            new LoadHomeworkTask().execute(new String[0]);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;
        // Refreshes the banner each time the screen returns to the foreground.
        if (connectivity.isConnected()) offlineText.setVisibility(View.GONE);
        else offlineText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, results from all three tasks leave the views alone. A read result that
        // arrives now is not cached, so the next bind of this notification sends the read call
        // again.
        visible = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * execute receives the String[] as its varargs array itself, so the cast in doInBackground
     * holds.
     */
    private class LoadHomeworkTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            String[] p = (String[]) params;
            return requestDetail(p);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDetailResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (visible) loader.setVisibility(View.VISIBLE);
        }

        /**
         * The params are not used. The placeholder order in the format call (board, parent,
         * student, detail id, encoded guid) must match the homeworkDetailsParams template.
         */
        protected String requestDetail(String... params) {
            String url = ApiConstants.homeworkDetailsUrl;
            String boardId = session.getBoardId();
            String parentId = session.getParentId();
            String studentId = session.getStudentId();
            String parameters = String.format(
                    ApiConstants.homeworkDetailsParams,
                    boardId,
                    parentId,
                    studentId,
                    notificationDetailId,
                    api.encode(session.getGuid())
            );
            return api.post(url, parameters);
        }

        /**
         * Runs on the main thread. On success the "Result" string is turned into a Homework by
         * Gson and saved to the cache, and bindHomework then reloads it from there into the field.
         * The local variable shadows the field and is not bound directly.
         */
        protected void handleDetailResult(String result) {
            if (visible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject json = new JSONObject(result);
                    final Boolean success = json.getBoolean("Success");
                    if (success) {
                        Gson gson = new Gson();
                        Homework homework = gson.fromJson(json.getString("Result"), Homework.class);
                        cache.saveHomework(homework);
                        if (visible) bindHomework();
                    } else {
                        String message = json.getString("Message");
                        if (message.equals("Logout")) {
                            // With zero delay the runnable is queued on the main looper and runs
                            // after this callback returns.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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
            idle = true;
        }
    }

    /**
     * Touches neither the loader nor the idle flag, so it runs alongside a detail load without
     * blocking favourite toggles.
     */
    private class MarkNotificationReadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            String[] p = (String[]) params;
            return requestRead(p);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleReadResult((String) result);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String requestRead(String... params) {
            String url = ApiConstants.readNotificationUrl;
            String boardId = session.getBoardId();
            String parentId = session.getParentId();
            String studentId = session.getStudentId();
            String parameters = String.format(
                    ApiConstants.readNotificationParams,
                    boardId,
                    parentId,
                    studentId,
                    notificationId,
                    api.encode(session.getGuid())
            );
            return api.post(url, parameters);
        }

        protected void handleReadResult(String result) {
            if (visible) {
                try {
                    JSONObject json = new JSONObject(result);
                    final Boolean success = json.getBoolean("Success");
                    if (success) {

                        // The cache is marked read only on success while the screen is visible.
                        // Otherwise bindHomework asks again next time.
                        cache.markNotificationRead(notificationId);

                    } else {
                        String message = json.getString("Message");
                        if (message.equals("Logout")) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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

    private class SaveFavoriteTask extends AsyncTask {

        /**
         * Written in doInBackground and read in handleFavoriteResult. AsyncTask runs those steps
         * in that order, and toggleFavorite creates a new task for each tap, so each task sees
         * only its own action.
         */
        String favoriteAction = "";

        @Override
        protected Object doInBackground(Object[] params) {
            String[] p = (String[]) params;
            return requestFavorite(p);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFavoriteResult((String) result);
        }

        @Override
        protected void onPreExecute() {
            if (visible) loader.setVisibility(View.VISIBLE);
        }

        protected String requestFavorite(String... params) {
            favoriteAction = params[0];

            String url = ApiConstants.favouriteNotificationUrl;
            String boardId = session.getBoardId();
            String parentId = session.getParentId();
            String studentId = session.getStudentId();
            // The template takes eight values: three session ids, both notification ids, the item
            // type "Homework", the action and the encoded guid.
            String parameters = String.format(
                    ApiConstants.favouriteNotificationParams,
                    boardId,
                    parentId,
                    studentId,
                    notificationId,
                    notificationDetailId,
                    "Homework",
                    favoriteAction,
                    api.encode(session.getGuid())
            );
            return api.post(url, parameters);
        }

        protected void handleFavoriteResult(String result) {
            if (visible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject json = new JSONObject(result);
                    final Boolean success = json.getBoolean("Success");
                    if (success) {

                        // Both the notification detail entry and the homework entry are updated.
                        // The icon and toast then come from a fresh cache read, not from the
                        // action, so they match what the cache holds.
                        cache.setNotificationDetailFavourite(notificationId, notificationDetailId, favoriteAction);
                        cache.setHomeworkFavourite(notificationDetailId, favoriteAction);

                        if (cache.isHomeworkFavourite(notificationDetailId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }

                    } else {
                        String message = json.getString("Message");
                        if (message.equals("Logout")) {
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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
            // Reset whether or not the screen is visible.
            idle = true;
        }
    }
}
