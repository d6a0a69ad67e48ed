/*
 * Shows one gallery item from the local cache: sender, description, a short date, a photo pager
 * with a page counter and a favourite icon. onCreate reads both ids from the extras, wires the
 * views, registers the network receiver, draws the cache, then schedules the server refresh, whose
 * handler saves the result and redraws through displayGallery. Mark-read and favourite requests
 * run as separate background tasks that update the cache before the views. A "Logout" failure from
 * any of the three requests ends the session and opens the login screen.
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
import com.telvifen.parent.model.Gallery;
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
 * Shows one gallery notification. The cached copy is drawn at once, then refreshed from the server
 * a second later and drawn again. isReady is cleared only when a gallery fetch starts. While it is
 * false, both fetchGallery and toggleFavorite refuse to run. Every task's response handler but the
 * mark-read one sets it back to true, whatever the outcome.
 */
public class GalleryDetailActivity extends BaseActivity {
    /**
     * notificationId is sent with the mark-read and favourite requests. notificationDetailId keys
     * the cached gallery, its favourite state and the detail fetch.
     */
    String notificationId = "";
    String notificationDetailId = "";
    /**
     * Set false by fetchGallery and also by toggleFavorite before each starts its task. The load
     * and favourite handlers set it back after their try block, even when the response is dropped
     * or unparsable.
     */
    Boolean isReady = true;
    Gallery gallery = new Gallery();
    /**
     * True between onResume and onStop. While it is false, task callbacks leave the views alone.
     */
    Boolean isVisible = true;

    ImageView backImage;

    TextView screenTitle;

    TextView dateView;

    TextView pageCounter;

    ImageView emptyIcon;

    ViewPager photoPager;

    TextView photoTitleView;

    TextView photoDescriptionView;

    TextView ownerLabel;

    TextView dateLabel;

    TextView offlineView;

    SpinKitView loader;

    ImageView favoriteIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);

        // getExtras() is used without a check, so the activity must be started with an extras
        // bundle; a missing key leaves the id null.
        notificationId = getIntent().getExtras().getString("NotificationId");
        notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        applyTypefaces();
        setupViewPager();

        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));
        // Draws the cached copy at once; if the cache holds nothing for this id, the screen stays
        // blank until the refresh succeeds.
        displayGallery();

        // Posted on the main thread. fetchGallery does nothing when offline or when a favourite
        // toggle already holds isReady, and it is not retried.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchGallery();
            }
        }, 1000);
    }

    void goBack() {
        finish();
    }

    /**
     * Sends the opposite of the cached state: "0" when it is already a favourite, "1" otherwise.
     * The icon changes only after the server confirms. A tap while a load or favourite request is
     * running only shows a please-wait toast.
     */
    void toggleFavorite() {
        if(isReady) {
            isReady = false;
            if (cache.isGalleryFavourite(notificationDetailId)) {
                new FavoriteTask().execute(new String[]{"0"});
            } else {
                new FavoriteTask().execute(new String[]{"1"});
            }
        } else {
            messages.showToast(getString(R.string.pleaseWait));
        }
    }

    private void applyTypefaces() {
        screenTitle.setTypeface(fonts.getBoldTypeface());
        dateView.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());
        ownerLabel.setTypeface(fonts.getBoldTypeface());
        dateLabel.setTypeface(fonts.getBoldTypeface());
        photoTitleView.setTypeface(fonts.getRegularTypeface());
        photoDescriptionView.setTypeface(fonts.getRegularTypeface());
        offlineView.setTypeface(fonts.getRegularTypeface());
    }

    private void setupViewPager() {
        screenTitle.setText(getString(R.string.menu_gallery));

        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the second page of three attachments shows "2/3".
                pageCounter.setText((position + 1) + "/" + gallery.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An empty gallery id from the cache means nothing is cached, and every view keeps its current
     * value.
     */
    private void displayGallery() {
        gallery = cache.getGallery(notificationDetailId);

        if(!gallery.getGalleryId().equals("")) {
            photoTitleView.setText(gallery.getSender());
            photoDescriptionView.setText(gallery.getDescription());

            SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.US);
            // The stored date must be yyyy-MM-dd and is shown as day plus short month in US
            // English; if it cannot be parsed, the old date text stays.
            try {
                Date date = databaseFormat.parse(gallery.getGalleryDate());
                dateView.setText(shortDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // With no attachments the empty icon shows and the counter reads "0/0"; otherwise it
            // starts at page one, e.g. "1/4" for four photos.
            if (gallery.getAttachment().size() > 0) {
                emptyIcon.setVisibility(View.GONE);
                pageCounter.setText("1/" + gallery.getAttachment().size());
            } else {
                emptyIcon.setVisibility(View.VISIBLE);
                pageCounter.setText("0/0");
            }

            SliderAdapter adapter = new SliderAdapter(context, gallery.getAttachmentPath(), gallery.getAttachment());
            photoPager.setAdapter(adapter);

            // Checked on every draw, so the cached draw and the post-refresh draw can each start a
            // request while the item is still unread in the cache.
            if (!cache.isNotificationRead(notificationId)) {
                new MarkReadTask().execute(new String[0]);
            }

            if (cache.isGalleryFavourite(notificationDetailId)) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    private void fetchGallery() {
        if (connectivity.isConnected() && isReady) {
            isReady = false;
            new LoadGalleryTask().execute(new String[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        if (connectivity.isConnected()) {
            offlineView.setVisibility(View.GONE);
        } else {
            offlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    private class LoadGalleryTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendGalleryRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleGalleryResponse((String) result);
        }

        /**
         * params is ignored. The body fills galleryDetailsParams with the session's board, parent
         * and student ids, notificationDetailId and the encoded guid, in that order.
         */
        protected String sendGalleryRequest(String... params) {
            return api.post(ApiConstants.galleryDetailsUrl, String.format(
                    ApiConstants.galleryDetailsParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    notificationDetailId,
                    api.encode(session.getGuid())
            ));
        }

        /**
         * When the activity is stopped, the response is dropped and nothing is cached. On success
         * the "Result" JSON is parsed with Gson, saved, and redrawn through displayGallery, which
         * reads it back from the cache. Other failures and JSON errors only hide the loader and
         * print a trace.
         */
        protected void handleGalleryResponse(String result){
            if(isVisible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("Success")){
                        Gallery gallery = new Gson().fromJson(obj.getString("Result"), Gallery.class);
                        cache.saveGallery(gallery);

                        if (isVisible) {
                            displayGallery();
                        }
                    } else {
                        if(obj.getString("Message").equals("Logout")){
                            // The zero delay makes logout and the switch to LoginActivity_ run on
                            // a later pass of the main loop, after this callback has returned.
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

            isReady = true;
        }

        @Override
        protected void onPreExecute() {
            if(isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only a successful reply marks the notification read in the cache, so after a failure the
     * next display of the item sends the request again.
     */
    private class MarkReadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendMarkReadRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleMarkReadResponse((String) result);
        }

        protected String sendMarkReadRequest(String... params) {
            return api.post(ApiConstants.readNotificationUrl, String.format(
                    ApiConstants.readNotificationParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    notificationId,
                    api.encode(session.getGuid())
            ));
        }

        /**
         * Never touches isReady. It hides the loader only when isReady is true, so a spinner shown
         * by a load or favourite request that is still running stays up.
         */
        protected void handleMarkReadResponse(String result){
            if(isVisible) {
                try {
                    if(isReady) {
                        loader.setVisibility(View.GONE);
                    }

                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("Success")){
                        cache.markNotificationRead(notificationId);
                    } else {
                        if(obj.getString("Message").equals("Logout")){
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

        @Override
        protected void onPreExecute() {
            if(isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    private class FavoriteTask extends AsyncTask {
        String favouriteFlag = "";

        @Override
        protected Object doInBackground(Object[] params) {
            return sendFavoriteRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleFavoriteResponse((String) result);
        }

        protected String sendFavoriteRequest(String... params) {
            // Set on the background thread and read in onPostExecute; AsyncTask makes fields
            // written in doInBackground visible there.
            favouriteFlag = params[0];

            // Besides the session ids, the body carries both notification ids, the fixed type
            // "Gallery", the flag and the encoded guid, in this order.
            return api.post(ApiConstants.favouriteNotificationUrl, String.format(
                    ApiConstants.favouriteNotificationParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    notificationId,
                    notificationDetailId,
                    "Gallery",
                    favouriteFlag,
                    api.encode(session.getGuid())
            ));
        }

        /**
         * On success both cache entries take the flag. The icon and toast are then chosen by
         * reading the gallery flag back from the cache, not by testing favouriteFlag directly.
         */
        protected void handleFavoriteResponse(String result){
            if(isVisible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("Success")){
                        cache.setNotificationDetailFavourite(notificationId, notificationDetailId, favouriteFlag);
                        cache.setGalleryFavourite(notificationDetailId, favouriteFlag);

                        if (cache.isGalleryFavourite(notificationDetailId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }
                    } else {
                        if(obj.getString("Message").equals("Logout")){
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

            isReady = true;
        }

        @Override
        protected void onPreExecute() {
            if(isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reacts to the local "networkChangeDetail" broadcast by toggling the offline banner only; it
     * does not restart a refresh.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivity.isConnected()) {
                offlineView.setVisibility(View.GONE);
            } else {
                offlineView.setVisibility(View.VISIBLE);
            }
        }
    };
}
