/*
 * Shows one attendance notification read from the local cache and keeps its favourite and read
 * state in step with the server. onCreate reads the notification id from the intent and prepares
 * the views and pager. loadNotification then fills the views from the cache and starts
 * MarkReadTask when the cache does not list the notification as read. loadDetails sends a
 * favourite toggle through FavoriteTask, and the canLoad flag holds off a second toggle until a
 * task reply resets it. The visible flag, set in onResume and cleared in onStop, decides whether
 * task replies change views or only update the cache.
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

public class AttendanceDetailActivity extends BaseActivity {
    ImageView iconView, emptyView, favoriteIcon;
    TextView headingView, subheadingView, dateView, subjectView, timeView, teacherView, noteView, titleView, pageCounter, offlineBanner;
    SpinKitView loader;
    ViewPager pager;

    /**
     * Empty until onCreate reads it from the intent.
     */
    String notificationId = "";

    // Loading flags
    Boolean canLoad = true;

    // Local store
    Notification notification = new Notification();

    // Visibility
    Boolean visible = true;

    /**
     * Registered in onCreate for the local action networkChangeDetail and unregistered only in
     * onDestroy, so it also runs while the screen is stopped. It shows the offline banner when
     * connectivity reports no connection and hides it otherwise.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivity.isConnected()) {
                offlineBanner.setVisibility(View.GONE);
            } else {
                offlineBanner.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_detail);

        // The starting intent must carry extras. The NotificationId value read here keys the cache
        // lookups and both server requests.
        notificationId = getIntent().getExtras().getString("NotificationId");

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        // Stays hidden until a task's onPreExecute shows it while the screen is visible.
        loader.setVisibility(View.GONE);

        applyFonts();
        // setupPager runs before loadNotification. Its page listener reads the notification field
        // only when a page is selected, so it sees the notification that is loaded afterwards.
        setupPager();

        LocalBroadcastManager.getInstance(this).registerReceiver(
                networkReceiver,
                new IntentFilter("networkChangeDetail")
        );

        // Fills the views from the cache and may start MarkReadTask, whose reply also resets
        // canLoad.
        loadNotification();

        // One second after creation. Attendance has no detail request, so canLoad is left to the
        // favourite and read tasks.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                finishInitialLoad();
            }
        }, 1000);
    }

    /**
     * Close activity with transition
     */
    void close() {
        // BaseActivity overrides finish, so closing also plays the back slide transition.
        finish();
    }

    /**
     * Sends action "0" when isNotificationFavourite reports this id and "1" otherwise. While
     * canLoad is false it only shows a wait message.
     */
    void loadDetails() {
        // canLoad is cleared before the task starts and is set back by the task's reply, so a tap
        // while a request is out shows the wait toast instead of sending a second toggle.
        // MarkReadTask's reply also sets canLoad back to true.
        if (canLoad) {
            canLoad = false;
            if (cache.isNotificationFavourite(notificationId)) {
                new FavoriteTask().execute("0");
            } else {
                new FavoriteTask().execute("1");
            }
        } else {
            messages.showToast(getString(R.string.pleaseWait));
        }
    }

    /**
     * Uses the bold face for the title, date, counter, subject, time and teacher lines, and the
     * regular face for the heading, subheading, note and banner.
     */
    private void applyFonts() {
        titleView.setTypeface(fonts.getBoldTypeface());

        dateView.setTypeface(fonts.getBoldTypeface());

        pageCounter.setTypeface(fonts.getBoldTypeface());
        subjectView.setTypeface(fonts.getBoldTypeface());
        timeView.setTypeface(fonts.getBoldTypeface());
        teacherView.setTypeface(fonts.getBoldTypeface());
        headingView.setTypeface(fonts.getRegularTypeface());
        subheadingView.setTypeface(fonts.getRegularTypeface());
        noteView.setTypeface(fonts.getRegularTypeface());
        offlineBanner.setTypeface(fonts.getRegularTypeface());
    }

    private void setupPager() {
        // The title is always the attendance string. The favourite icon starts hidden here,
        // although loadNotification still sets its image.
        titleView.setText(getString(R.string.attendance));
        favoriteIcon.setVisibility(View.GONE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position starts at zero, and the int addition runs before the string is joined.
                // For example, selecting position 2 of 5 attachments shows 3/5.
                pageCounter.setText(position + 1 + "/" + notification.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadNotification() {
        // A notification whose id is empty counts as not found: no view is filled, no adapter is
        // set and no read request is sent.
        notification = cache.getNotification(notificationId);
        if (!notification.getNotificationId().equals("")) {
            headingView.setText(notification.getSender());
            subheadingView.setText(notification.getNotificationType());

            // Locale.US fixes parsing and the English short month name whatever the device locale
            // is. A year-month-day value is shown as the day followed by the abbreviated month.
            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat writeFormat = new SimpleDateFormat("dd MMM", Locale.US);
            Date createDate = null;
            // If the stored date does not parse, the date view keeps its earlier text and the rest
            // of the screen still fills.
            try {
                createDate = readFormat.parse(notification.getNotificationDate());
                dateView.setText(writeFormat.format(createDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Show attachments
            if (notification.getAttachment().size() > 0) {
                emptyView.setVisibility(View.GONE);
                // The pager opens on its first page, so the counter starts at 1 over the
                // attachment count. onPageSelected updates it after that.
                pageCounter.setText("1/" + notification.getAttachment().size());
            } else {
                emptyView.setVisibility(View.VISIBLE);
                // With no attachments the empty view is shown and the counter reads 0/0.
                pageCounter.setText("0/0");
            }

            noteView.setText(notification.getNotification());
            // Image paths
            SliderAdapter adapter = new SliderAdapter(context, notification.getAttachmentPath(), notification.getAttachment());
            // The adapter gets the notification's attachment path and attachment list as they are
            // stored in the cache.
            pager.setAdapter(adapter);

            if (!cache.isNotificationRead(notificationId)) {
                // Sent only when the cache does not list this id as read. A successful reply marks
                // it read, so reopening the screen does not send the request again.
                new MarkReadTask().execute();
            }

            // Favourite notification
            if (cache.isNotificationFavourite(notificationId)) {
                // The icon shows the cached favourite state, filled when the notification is a
                // favourite.
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    /**
     * There is no attendance detail endpoint to call, so nothing starts here and canLoad stays as
     * it was.
     */
    private void finishInitialLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replies from FavoriteTask and MarkReadTask update the views only while this is true.
        visible = true;

        // Checked again on each resume as well as on each broadcast, so the banner is correct on
        // return even without a new broadcast.
        if (connectivity.isConnected()) {
            offlineBanner.setVisibility(View.GONE);
        } else {
            offlineBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Until the next onResume, task replies only write to the cache and leave the views and
        // the logout redirect alone.
        visible = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. The receiver stays active through stops and is
        // removed only here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);

        super.onDestroy();
    }

    /**
     * Sends the favourite toggle for this notification and applies the reply. It is started only
     * from loadDetails, with action 0 or 1.
     */
    private class FavoriteTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the action that was sent, so onFavoriteResponse stores the same value in the cache
         * that went to the server.
         */
        String action = "";

        @Override
        protected String doInBackground(String... params) {
            return toggleFavorite(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onFavoriteResponse(result);
        }

        @Override
        protected void onPreExecute() {
            if (visible) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected String toggleFavorite(String... params) {
            action = params[0];
            // The arguments go to String.format in this order: the values 0 and Attendance are
            // fixed, and the guid passes through api.encode before it is inserted.
            String ret = api.post(
                    ApiConstants.favouriteNotificationUrl,
                    String.format(
                            ApiConstants.favouriteNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            "0",
                            "Attendance",
                            action,
                            api.encode(session.getGuid())
                    )
            );

            return ret;
        }

        protected void onFavoriteResponse(String result) {
            // A reply that arrives while stopped skips the UI update and the logout redirect. It
            // still writes a success to the cache and resets canLoad.
            if (visible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject object = new JSONObject(result);
                    // On success the cache is written first, and the icon is then chosen by
                    // reading the cache back, so the icon follows what the cache now holds.
                    if (object.getBoolean("Success")) {
                        cache.setNotificationFavourite(notificationId, action);

                        if (cache.isNotificationFavourite(notificationId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                        }
                    } else {
                        String status = object.getString("Message");
                        // Only the Logout message is acted on, and other failure messages are
                        // ignored. Posting with zero delay runs the logout, the login screen start
                        // and finish after this callback returns.
                        if (status.equals("Logout")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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
                    // A reply that does not parse is only printed. canLoad below is still reset
                    // because it sits outside the try.
                    e.printStackTrace();
                }
            } else {
                try {
                    if (new JSONObject(result).getBoolean("Success")) cache.setNotificationFavourite(notificationId, action);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reset on every path, so loadDetails can send again after any reply.
            canLoad = true;
        }
    }

    /**
     * Reports to the server that this notification was read. loadNotification starts it only when
     * the cache says the notification is unread.
     */
    private class MarkReadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return markRead(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onReadResponse(result);
        }

        @Override
        protected void onPreExecute() {
            if (visible) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected String markRead(Void... params) {
            // Uses the same session values as the favourite request, without the fixed fields and
            // the action.
            String ret = api.post(
                    ApiConstants.readNotificationUrl,
                    String.format(
                            ApiConstants.readNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            api.encode(session.getGuid())
                    )
            );

            return ret;
        }

        protected void onReadResponse(String result) {
            if (visible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject object = new JSONObject(result);
                    // Marking the notification read in the cache is what stops loadNotification
                    // from starting this task again on a later visit.
                    if (object.getBoolean("Success")) {
                        cache.markNotificationRead(notificationId);
                    } else {
                        String status = object.getString("Message");
                        // Handles Logout the same way as FavoriteTask, after this callback
                        // returns.
                        if (status.equals("Logout")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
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
                    if (new JSONObject(result).getBoolean("Success")) cache.markNotificationRead(notificationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Hidden on both paths, so unlike FavoriteTask the loader is cleared even when the
            // reply arrives while the screen is stopped.
            loader.setVisibility(View.GONE);

            // Also resets canLoad, the flag that loadDetails checks.
            canLoad = true;
        }
    }
}
