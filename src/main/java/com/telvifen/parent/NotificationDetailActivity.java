/*
 * Shows one cached notification, found by the id in the NotificationId extra: sender, type, date,
 * text, and a swipeable image pager with a page counter. On open it asks the server to mark the
 * notification read through MarkReadTask when the cache says it is unread. The favourite icon
 * switches its state through FavoriteTask. Both tasks change the local cache only after the server
 * reports Success, and send the user to the login screen on a "Logout" reply. isVisible, cleared
 * in onStop and set in onResume, makes the tasks skip view changes but still update the cache
 * while the screen is stopped.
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

@org.androidannotations.annotations.EActivity
public class NotificationDetailActivity extends BaseActivity {
    // region Fields
    @org.androidannotations.annotations.ViewById(R.id.spinKitLoader)                SpinKitView loader;
    @org.androidannotations.annotations.ViewById(R.id.textViewTitle)                TextView titleText;
    @org.androidannotations.annotations.ViewById(R.id.textViewDate)                 TextView dateLabel;
    @org.androidannotations.annotations.ViewById(R.id.textViewImageCount)           TextView pageCounter;
    @org.androidannotations.annotations.ViewById(R.id.imageViewFavorite)            ImageView favoriteButton;
    @org.androidannotations.annotations.ViewById(R.id.slider)                       ViewPager imagePager;
    @org.androidannotations.annotations.ViewById(R.id.textViewOtherSenderTitle)     TextView categoryLabel;
    @org.androidannotations.annotations.ViewById(R.id.textViewOtherTypeTitle)       TextView timeLabel;
    @org.androidannotations.annotations.ViewById(R.id.textViewOtherDescriptionTitle)TextView senderLabel;
    @org.androidannotations.annotations.ViewById(R.id.textViewOtherSender)          TextView headlineText;
    @org.androidannotations.annotations.ViewById(R.id.textViewOtherType)            TextView bodyText;
    @org.androidannotations.annotations.ViewById(R.id.textViewOtherDescription)     TextView footerText;
    @org.androidannotations.annotations.ViewById(R.id.textViewNoConnection)         TextView offlineText;
    @org.androidannotations.annotations.ViewById(R.id.imageViewBack)                ImageView backButton;

    /**
     * Key into the cache, read from the NotificationId extra in onCreate and sent in both
     * requests.
     */
    String notificationId = "";
    /**
     * Guards the favourite button. toggleFavorite sets it false before starting FavoriteTask, and
     * the response handlers of both tasks set it true again.
     */
    Boolean isActive = true;

    /**
     * Starts as an empty instance and is replaced by the cached copy in bindNotification; the
     * pager listener reads its attachment count.
     */
    Notification notification = new Notification();
    // endregion

    Boolean isVisible = true;

    // region Network Receiver
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };
    // endregion

    // region Main
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_detail);

        // Requires the starting Intent to carry extras; the NotificationId string selects the
        // cached entry.
        notificationId = getIntent().getExtras().getString("NotificationId");

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        initUI();
        initViewPager();

        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));

        // Runs after initUI and initViewPager because it fills the views they set up and starts
        // the read request.
        bindNotification();
    }

    @org.androidannotations.annotations.Click(R.id.imageViewBack)
    void closeScreen() {finish();}

    @org.androidannotations.annotations.Click(R.id.imageViewFavorite)
    void toggleFavorite() {
        // Sends "0" when the cache says the notification is a favourite and "1" otherwise. A
        // second tap while a request is pending only shows the please-wait toast.
        if(isActive) {
            isActive = false;
            if(cache.isNotificationFavourite(notificationId)) {
                new FavoriteTask().execute("0");
            } else {
                new FavoriteTask().execute("1");
            }
        } else {
            messages.showToast(getString(R.string.pleaseWait));
        }
    }
    // endregion

    // region Support Methods
    private void initUI() {
        titleText.setTypeface(fonts.getBoldTypeface());
        dateLabel.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());

        categoryLabel.setTypeface(fonts.getBoldTypeface());
        timeLabel.setTypeface(fonts.getBoldTypeface());
        senderLabel.setTypeface(fonts.getBoldTypeface());

        headlineText.setTypeface(fonts.getRegularTypeface());
        bodyText.setTypeface(fonts.getRegularTypeface());
        footerText.setTypeface(fonts.getRegularTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    private void initViewPager() {
        titleText.setText(getString(R.string.other));

        imagePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                // Pager positions start at zero. With 3 attachments, position 2 shows "3/3".
                int currentSlide = i + 1;
                pageCounter.setText(currentSlide + "/" + notification.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    private void bindNotification() {
        notification = cache.getNotification(notificationId);
        // When the cached copy has an empty id, no view is filled, no adapter is set and no task
        // starts.
        if(!notification.getNotificationId().equals("")) {
            headlineText.setText(notification.getSender());
            bodyText.setText(notification.getNotificationType());

            // The stored date is parsed as yyyy-MM-dd and shown as a two-digit day and a short
            // month name, for example "07 Mar". If parsing fails, the date label keeps whatever
            // text it already had.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMM", Locale.US);
            try {
                Date date = dateFormat.parse(notification.getNotificationDate());
                dateLabel.setText(desiredFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With no attachments the counter is hidden; otherwise it starts at "1/N" to match the
            // first page.
            if(!(notification.getAttachment().size() > 0))pageCounter.setVisibility(View.GONE);
            else pageCounter.setText("1/" + notification.getAttachment().size());

            footerText.setText(notification.getNotification());

            // The adapter receives the attachment base path and the attachment list.
            SliderAdapter imageAdapter = new SliderAdapter(context, notification.getAttachmentPath(), notification.getAttachment());
            imagePager.setAdapter(imageAdapter);

            // The read request is sent only when the cache does not already mark the notification
            // read.
            if(!cache.isNotificationRead(notificationId))new MarkReadTask().execute();

            // The icon reflects the cached favourite state at open time.
            if(cache.isNotificationFavourite(notificationId)) {
                favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteButton.setImageResource(R.drawable.ic_favorite);
            }
        }
    }
    // endregion

    // region Workers
    private class FavoriteTask extends AsyncTask<String, Void, String> {
        /**
         * Stored from the request argument so the response handler knows which state to write to
         * the cache.
         */
        String flag = "";
        protected String requestFavorite(String... params) {
            flag = params[0];

            // The ids, the fixed "0" and "Other" arguments, the flag and the encoded GUID are
            // filled into favouriteNotificationParams in that order.
            return(api.post(
                    ApiConstants.favouriteNotificationUrl,
                    String.format(
                            ApiConstants.favouriteNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            "0",
                            "Other",
                            flag,
                            api.encode(session.getGuid())
                    )
            ));
        }

        protected void handleFavoriteResponse(String response) {
            if(isVisible) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jsonResult = new JSONObject(response);

                    // The cache is written first and then read back, so the icon and toast follow
                    // the stored state.
                    if (jsonResult.getBoolean("Success")) {
                        cache.setNotificationFavourite(notificationId, flag);

                        if(cache.isNotificationFavourite(notificationId)) {
                            favoriteButton.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        }
                        else {
                            favoriteButton.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }
                    } else {
                        // A "Logout" reply clears the session, opens the login screen and finishes
                        // this one after the current callback returns.
                        if(jsonResult.getString("Message").equals("Logout")) {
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
            } else {
                // While the screen is stopped, only the cache is updated on success; no view is
                // touched.
                try {
                    if (new JSONObject(response).getBoolean("Success")) cache.setNotificationFavourite(notificationId, flag);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Runs on every path, including a JSON error, so the favourite button is released
            // after each reply.
            isActive = true;
        }
        protected void onPreExecute() {
            // The loader appears only if the screen is visible when the task starts.
            if(isVisible)loader.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {return requestFavorite(params);}
        protected void onPostExecute(String response) {handleFavoriteResponse(response);}
    }

    private class MarkReadTask extends AsyncTask<String, Void, String> {
        protected String requestMarkRead(String... params) {
            // Posts the session ids, the notification id and the encoded GUID to
            // readNotificationUrl.
            return(api.post(
                    ApiConstants.readNotificationUrl,
                    String.format(
                            ApiConstants.readNotificationParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            notificationId,
                            api.encode(session.getGuid())
                    )
            ));
        }

        protected void handleMarkReadResponse(String response) {
            if(isVisible) {
                try {
                    loader.setVisibility(View.GONE);
                    JSONObject jsonResult = new JSONObject(response);

                    if (jsonResult.getBoolean("Success")) {
                        // The local read mark changes only after the server confirms.
                        cache.markNotificationRead(notificationId);
                    } else {
                        // Handles a "Logout" reply the same way FavoriteTask does.
                        if (jsonResult.getString("Message").equals("Logout")) {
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
            } else {
                try {
                    // While the screen is stopped, only the cache is updated on success.
                    if (new JSONObject(response).getBoolean("Success")) cache.markNotificationRead(notificationId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Also sets the favourite guard read by toggleFavorite back to true.
            isActive = true;
        }
        protected void onPreExecute() {
            // The loader is shown only if the screen is visible when the task starts.
            if(isVisible)loader.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... params) {return requestMarkRead(params);}
        protected void onPostExecute(String response) {handleMarkReadResponse(response);}
    }
    // endregion

    // region Overridden Methods
    @Override
    public void onResume() {
        super.onResume();

        // From here on, task replies update the views again; the banner is set from the current
        // connection state.
        isVisible = true;
        if(connectivity.isConnected()) {
            offlineText.setVisibility(View.GONE);
        } else {
            offlineText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Until the next onResume, task replies update only the cache.
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
    // endregion
}
