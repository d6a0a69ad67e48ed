/*
 * Shows one cached notification, chosen by the NotificationId intent extra, and sends two kinds of
 * server request about it from background tasks. onCreate finds the loader, sets typefaces,
 * attaches the page-counter listener, registers the local network receiver and then binds the
 * cached notification. Binding starts the read task when the cache says the notification is
 * unread. toggleFavorite starts the favorite task and refuses to start another while idle is
 * false; each task's result handler sets idle back to true. Both handlers update the shared cache
 * and, while isActive, the views. A "Logout" server message ends the session and opens the login
 * screen.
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
import com.telvifen.parent.model.Notification;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMessageDetailActivity extends BaseActivity {

    ImageView emptyImage;
    ImageView favoriteIconBack;
    ImageView favoriteIcon;
    TextView subjectText;
    TextView subtitleText;
    TextView bodyText;

    TextView titleText;
    TextView dateText;
    TextView pageCounter;
    TextView networkStatus;

    ViewPager viewPager;

    TextView senderLabel;
    TextView studentLabel;
    TextView dateLabel;

    SpinKitView loader;

    /**
     * Key for every cache lookup and both server requests; onCreate replaces it with the intent
     * extra.
     */
    String notificationId = "";
    /**
     * Cleared by toggleFavorite before it starts a favorite task and set back to true at the end
     * of either task's result handler; while false, toggleFavorite only shows a wait toast.
     */
    Boolean idle = true;
    /**
     * bindNotification replaces this with the cached copy; the page listener reads its attachment
     * count.
     */
    Notification notification = new Notification();
    /**
     * False between onStop and onResume. While it is false, task results skip every view update
     * and toast but the loader; they still cache a confirmed result and reset idle.
     */
    Boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_detail);
        // getExtras() returns null when the intent has no extras, so the launcher must supply
        // NotificationId or this line throws.
        this.notificationId = getIntent().getExtras().getString("NotificationId");

        this.loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        this.loader.setVisibility(View.GONE);

        applyTypefaces();
        setupPager();

        // register network connectivity changes
        LocalBroadcastManager.getInstance(this).registerReceiver(
                networkReceiver, new IntentFilter("networkChangeDetail"));
        // Runs after the loader field is set because binding may start the read task, and that
        // task's onPreExecute runs synchronously from execute() and uses the loader.
        bindNotification();

        final android.os.Handler handler = new Handler();

        // The Handler was created on the main thread, so checkConnection runs there once, about
        // 1000 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkConnection();
            }
        }, 1000);

    }

    void close() {
        finish();
    }

    /**
     * Sends the flag opposite to the cached state: "0" when the notification is already a
     * favorite, "1" when it is not. After a successful response, the task's handler stores that
     * same flag in the cache.
     */
    void toggleFavorite() {
        if (this.idle) {
            this.idle = false;
            if (this.cache.isNotificationFavourite(this.notificationId)) {
                new BaseMessageDetailActivity.SendFavoriteTask().execute(new String[]{"0"});
            }
            else {
                new BaseMessageDetailActivity.SendFavoriteTask().execute(new String[]{"1"});
            }
        } else {
            this.messages.showToast(getString(R.string.pleaseWait));
        }
    }

    // apply the typefaces to fields
    private void applyTypefaces() {

        this.titleText.setTypeface(fonts.getBoldTypeface());
        this.dateText.setTypeface(fonts.getBoldTypeface());
        this.pageCounter.setTypeface(fonts.getBoldTypeface());
        this.senderLabel.setTypeface(fonts.getBoldTypeface());
        this.studentLabel.setTypeface(fonts.getBoldTypeface());
        this.dateLabel.setTypeface(fonts.getBoldTypeface());
        this.subjectText.setTypeface(fonts.getRegularTypeface());
        this.subtitleText.setTypeface(fonts.getRegularTypeface());
        this.bodyText.setTypeface(fonts.getRegularTypeface());
        this.networkStatus.setTypeface(fonts.getRegularTypeface());
    }

    // Set the title and keep the page counter in sync with the pager
    private void setupPager() {

        this.titleText.setText(getString(R.string.message));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so selecting the second of three attachments shows
                // "2/3".
                pageCounter.setText((position+1) + "/" + notification.getAttachment().size());
            }
        });
    }

    // bind the data to view
    private void bindNotification() {

        // When the cached copy has an empty id, it is treated as not found and every view below is
        // left as the layout set it.
        this.notification = cache.getNotification(this.notificationId);

        // bind to view
        if (!this.notification.getNotificationId().equals("")) {
            this.subjectText.setText(this.notification.getSender());
            this.subtitleText.setText(this.notification.getNotificationType());

            // Stored dates in "yyyy-MM-dd" are shown as "dd MMM" with US month names, so the fifth
            // day of March becomes "05 Mar". If parsing fails, the trace is printed and dateText
            // keeps its previous text.
            SimpleDateFormat existingDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM", Locale.US);
            Date notificationDate = null;
            try {
                notificationDate = existingDateFormat.parse(this.notification.getNotificationDate());
                this.dateText.setText(newDateFormat.format(notificationDate));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // With attachments, the counter starts at the first page, for example "1/4". With
            // none, the placeholder image is shown and the counter reads "0/0".
            if (this.notification.getAttachment().size() > 0) {
                this.emptyImage.setVisibility(View.GONE);
                this.pageCounter.setText("1/" + this.notification.getAttachment().size());
            }
            else {
                this.emptyImage.setVisibility(View.VISIBLE);
                this.pageCounter.setText("0/0");
            }

            this.bodyText.setText(this.notification.getNotification());
            SliderAdapter slideAdapter = new SliderAdapter(this.context, this.notification.getAttachmentPath(), this.notification.getAttachment());
            viewPager.setAdapter(slideAdapter);

            // Only an unread notification starts the read request. The cache is marked read only
            // after the server confirms, so an unconfirmed request is sent again the next time
            // this notification is bound.
            if (!this.cache.isNotificationRead(this.notificationId)) {
                new BaseMessageDetailActivity.DeleteNotificationTask().execute(new String[0]);
            }

            // The icon follows the cached favorite state; SendFavoriteTask sets it again after
            // each confirmed change.
            if (this.cache.isNotificationFavourite(this.notificationId)) {
                this.favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            }
            else {
                this.favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    // check internet connection is available to hit the webservice.
    private void checkConnection() {
        if (this.connectivity.isConnected()) {
            if (this.idle) {

            }
        }
    }

    // monitor the network connectivity changes
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Receives the local "networkChangeDetail" broadcast and shows the networkStatus
            // banner while there is no connection. It stays registered from onCreate until
            // onDestroy, so it also runs while the activity is stopped.
            if (connectivity.isConnected()) {
                networkStatus.setVisibility(View.GONE);
            } else {
                networkStatus.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        this.isActive = true; // set active monitor

        // Brings the banner in line with the current connection each time the activity returns to
        // the foreground, whether or not a broadcast arrived.
        if (this.connectivity.isConnected()) {
            this.networkStatus.setVisibility(View.GONE);
        } else {
            this.networkStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isActive = false; // set inactive monitor
    }

    @Override
    protected void onDestroy() {
        // clear connectivity registration
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.networkReceiver);
        super.onDestroy();
    }

    /*
    * Async Tasks
    */

    // Marks the notification as read on the server
    private class DeleteNotificationTask extends AsyncTask {

        /**
         * Runs on the main thread before the request; the loader appears only while isActive is
         * true.
         */
        @Override
        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestDelete((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs back on the main thread with the raw response string returned by the background
            // step.
            handleDeleteResult((String) result);
        }

        /**
         * Runs on the background thread and returns the server's raw response. The form carries
         * the board, parent, student and notification ids and the session guid passed through
         * api.encode.
         */
        protected String requestDelete(String... uri) {
            String response = api.post(ApiConstants.readNotificationUrl,
                    String.format(
                            ApiConstants.readNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            api.encode(session.getGuid())
                    )
            );
            return response;
        }

        protected void handleDeleteResult(String jsonResult) {
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    // Expects a JSON object with a boolean "Success"; when it is false, a
                    // "Message" of "Logout" ends the session. A JSON error is printed and then
                    // falls through to the shared cleanup below.
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    if ((boolean) jsonObject.getBoolean("Success")){
                        cache.markNotificationRead(notificationId);
                    }
                    else {
                        if ((jsonObject.getString("Message")).equals("Logout")) {
                            // Posting with zero delay moves logout, the login launch and finish to
                            // a later pass of the main loop, after this handler has returned.
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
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
            } else {
                try {
                    if (new JSONObject(jsonResult).getBoolean("Success")) cache.markNotificationRead(notificationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after both branches and after a caught JSON error, so the loader is hidden and
            // toggleFavorite accepts a new request.
            loader.setVisibility(View.GONE);
            idle = true;

        }
    }

    // Adds the notification to My Box or removes it
    private class SendFavoriteTask extends AsyncTask {

        /**
         * Holds the "0" or "1" flag sent by requestFavorite; handleFavoriteResult stores this same
         * flag in the cache once the server confirms.
         */
        String message = "";

        @Override
        protected void onPreExecute() {
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestFavorite((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFavoriteResult((String) result);
        }

        protected String requestFavorite(String... uri) {
            // The first parameter is the flag. It is written here on the background thread and
            // read in onPostExecute, which AsyncTask runs after doInBackground has finished.
            message = uri[0];
            // Besides the ids, the flag and the encoded guid, the form sends the fixed values "0"
            // and "Message".
            String response = api.post(ApiConstants.favouriteNotificationUrl,
                    String.format(
                            ApiConstants.favouriteNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            "0",
                            "Message",
                            message,
                            api.encode(session.getGuid())
                    )
            );
            return response;
        }

        protected void handleFavoriteResult(String jsonResult) {
            if (isActive) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(jsonResult);
                    if ((boolean) jsonObject.getBoolean("Success")){
                        // The icon and toast are chosen by reading the cache back after the
                        // update, so they show whatever state the cache now holds rather than the
                        // flag itself.
                        cache.setNotificationFavourite(notificationId, message);
                        if (cache.isNotificationFavourite(notificationId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        }
                        else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }
                    }
                    else {
                        // Uses the same deferred logout as the read task.
                        if ((jsonObject.getString("Message")).equals("Logout")) {
                            new android.os.Handler().postDelayed(
                                    new Runnable() {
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
            } else {
                try {
                    if (new JSONObject(jsonResult).getBoolean("Success")) cache.setNotificationFavourite(notificationId, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Resets idle for the next toggle even when the response could not be parsed.
            loader.setVisibility(View.GONE);
            idle = true;

        }
    }
}
