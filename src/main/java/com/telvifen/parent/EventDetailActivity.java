/*
 * Shows one school event's details (sender, title, date range, description, an image slider and a
 * favourite marker), first from the local cache and then refreshed from the server. onCreate reads
 * the two ids from the launching intent and binds whatever the cache holds. One second later it
 * starts LoadEventTask if the device is online, and that task saves the fetched event and calls
 * bindEvent again. The isIdle flag is shared by the load and favourite tasks so those two never
 * overlap, and isVisible, set in onResume and cleared in onStop, keeps task results from touching
 * views while the screen is hidden.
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
import com.telvifen.parent.model.Event;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailActivity extends BaseActivity {

    ImageView placeholderImage, thumbnailImage, favoriteIcon;
    TextView pageIndicator, headerLabel, subtitleLabel, dateLabel, captionLabel, detailLabel;
    TextView titleText, subtitleText, dateText, descriptionText;
    TextView titleLabel, offlineText;
    ViewPager imagePager;
    SpinKitView loader;

    /**
     * The detail id keys every cache lookup for the event and its favourite flag and is sent to
     * the event and favourite endpoints, while notificationId is what the mark-read request and
     * read cache use.
     */
    String notificationId = "", notificationDetailId = "";
    /**
     * False while LoadEventTask or FavoriteTask is in flight; both result handlers set it back to
     * true even when the screen is hidden or the JSON fails to parse, so a failed call does not
     * block later taps.
     */
    Boolean isIdle = true;
    /**
     * Starts as an empty Event so the page listener has an object to read before bindEvent
     * replaces it with the cached copy.
     */
    Event event = new Event();

    /**
     * Cleared in onStop and set in onResume; every task handler checks it before touching views.
     */
    Boolean isVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // The launching intent must carry extras, because getExtras() returns null when it has
        // none.
        notificationId = getIntent().getExtras().getString("NotificationId");
        notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");


        //Initialize view objects
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        applyTypefaces();
        setupPager();

        // Registered for the whole lifetime of the activity and removed only in onDestroy, so the
        // offline banner also follows broadcasts while the screen is stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver,
                new IntentFilter("networkChangeDetail"));

        // Binding from the cache first gives the screen content before any network call is made.
        bindEvent();

        //Load event on delayed basis
        Handler h = new Handler();
        // The fetch is posted once on the main thread; if the device is still offline or a
        // favourite request is running at that moment, no later retry is scheduled here.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEventIfOnline();
            }
        }, 1000L);
    }

    //Close current activity i.e go back
    void close() {
        finish();
    }

    //Favorite clicked action
    void toggleFavorite() {
        // Each tap reads the cached favourite flag and requests the opposite, "0" to remove or "1"
        // to add, and the cache only changes after the server confirms; taps while a request is
        // running just show the wait toast.
        if(isIdle)
        {
            isIdle = false;
            if(cache.isEventFavourite(notificationDetailId)) {
                //Remove as favourite
                new FavoriteTask().execute("0");
            } else {
                //Mark as favourite
                new FavoriteTask().execute("1");
            }
        } else {

            messages.showToast(getString(R.string.pleaseWait));
        }
    }

    //Apply default fonts
    private void applyTypefaces() {
        titleLabel.setTypeface(fonts.getBoldTypeface());
        dateLabel.setTypeface(fonts.getBoldTypeface());
        pageIndicator.setTypeface(fonts.getBoldTypeface());

        headerLabel.setTypeface(fonts.getBoldTypeface());
        subtitleLabel.setTypeface(fonts.getBoldTypeface());
        captionLabel.setTypeface(fonts.getBoldTypeface());
        detailLabel.setTypeface(fonts.getBoldTypeface());
        titleText.setTypeface(fonts.getRegularTypeface());
        subtitleText.setTypeface(fonts.getRegularTypeface());
        dateText.setTypeface(fonts.getRegularTypeface());
        descriptionText.setTypeface(fonts.getRegularTypeface());
        offlineText.setTypeface(fonts.getRegularTypeface());
    }

    //Setup slider image pager listener
    private void setupPager() {
        titleLabel.setText(getString(R.string.event));

        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is one-based, so with five attachments selecting page index 2
                // shows "3/5".
                pageIndicator.setText((position+1)+"/"+event.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //Bind event to view
    private void bindEvent() {
        // Reading from the cache lets this method serve both the first bind and the rebind after
        // LoadEventTask saves the server copy; an empty event id means nothing is cached and the
        // views keep their layout defaults.
        event = cache.getEvent(notificationDetailId);

        if(!event.getEventId().equals("")) {
            titleText.setText(event.getSender());
            subtitleText.setText(event.getEvent());

            // Dates are parsed from yyyy-MM-dd; the range is shown as day, short month name and
            // year, and the added-on label as day and month only, all with US month names.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat sdf3 = new SimpleDateFormat("dd MMM", Locale.US);
            Date startDate, endDate;

            // A parse failure is only logged and skips the rest of the block, so a bad end date
            // leaves the start date shown but the added-on label unset.
            try {
                startDate = sdf.parse(event.getEventStartDate());
                dateText.setText(sdf2.format(startDate));
                // An empty end date leaves the text as the start date alone, without a range
                // suffix.
                if(!event.getEventEndDate().equals("")) {
                    endDate = sdf.parse(event.getEventEndDate());
                    dateText.append(" - "+sdf2.format(endDate));
                }

                Date addedOnDate;
                addedOnDate = sdf.parse(event.getAddedOn());
                dateLabel.setText(sdf3.format(addedOnDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            descriptionText.setText(event.getEventDescription());

            // With no attachments the placeholder image stays visible and the indicator reads
            // "0/0"; otherwise it starts at "1/n" to match page index 0.
            if(event.getAttachment().size()>0) {
                placeholderImage.setVisibility(View.GONE);
                pageIndicator.setText("1/"+event.getAttachment().size());
            } else {
                placeholderImage.setVisibility(View.VISIBLE);
                pageIndicator.setText("0/0");
            }


            // A new adapter is set on every bind, so the rebind after the server fetch replaces
            // the pager contents with the fresh attachment list.
            SliderAdapter adapter = new SliderAdapter(context, event.getAttachmentPath(), event.getAttachment());
            imagePager.setAdapter(adapter);

            // The read flag is written to the cache only when the server reports success, so this
            // check sends the request again on each bind until then.
            if(!"0".equals(notificationId) && !cache.isNotificationRead(notificationId)) {
                //Mark notification as read if not already ("0" means opened from a list, not a notification)
                new MarkReadTask().execute();
            }

            // The icon follows the cached flag, which FavoriteTask updates only after a successful
            // response.
            if(cache.isEventFavourite(notificationDetailId)) {
                favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
            } else {
                favoriteIcon.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    //Checks internet availability to load event if successful
    private void loadEventIfOnline() {
        // Requiring isIdle keeps this load from overlapping a favourite request started during the
        // one-second delay.
        if(connectivity.isConnected() && isIdle) {
            isIdle = false;
            new LoadEventTask().execute(); //Load latest event
        }
    }

    /**
     * Sends the add or remove request with the action given to execute; on success it writes that
     * action into both the notification-detail and event favourite caches, then re-reads the event
     * flag to pick the icon and toast.
     */
    private class FavoriteTask extends AsyncTask<String, Void, String> {

        String action = "";

        //Execute background tasks
        @Override
        protected String doInBackground(String... params) {
            return requestFavorite(params);
        }

        //Perform post execution actions with result
        @Override
        protected void onPostExecute(String result) {
            handleFavoriteResult(result);
        }

        //Perform API call and return result
        protected String requestFavorite(String... params) {
            // Kept in a field so handleFavoriteResult, which runs later on the main thread, stores
            // the same value that was sent.
            action = params[0];

            // Arguments fill favouriteNotificationParams in order: board, parent, student,
            // notification id, detail id, the fixed type "SchoolEvent", the action and the encoded
            // session guid.
            return api.post(ApiConstants.favouriteNotificationUrl,
                    String.format(ApiConstants.favouriteNotificationParams,
                            session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId,
                            notificationDetailId, "SchoolEvent", action,
                            api.encode(session.getGuid())));
        }

        //Handle result success and error actions
        protected void handleFavoriteResult(String result) {
            // While the activity is stopped the response is dropped without updating the cache;
            // only isIdle is reset below.
            if(isVisible) {
                JSONObject json;
                try {
                    loader.setVisibility(View.GONE);
                    json = new JSONObject(result);
                    if (json.getBoolean("Success")) {
                        cache.setNotificationDetailFavourite(notificationId, notificationDetailId, action);
                        cache.setEventFavourite(notificationDetailId, action);
                        // The icon and toast come from the cache as re-read after the write, not
                        // from the action string directly.
                        if(cache.isEventFavourite(notificationDetailId)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
                            messages.showToast(getString(R.string.addedToMyBox));
                        } else {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite);
                            messages.showToast(getString(R.string.removeToMyBox));
                        }
                    } else {
                        // A "Logout" message clears the session, opens the login screen and
                        // finishes this one; the zero-delay post runs that after this handler
                        // returns, and any other failure message is ignored.
                        if (json.getString("Message").equals("Logout")) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //App logout
                                    session.logout();

                                    Intent i = new Intent(context, LoginActivity_.class);
                                    startActivity(i);
                                    finish();
                                }
                            }, 0L);
                        }
                    }
                } catch (JSONException e) {
                    //Print stack trace for any error's
                    e.printStackTrace();
                }
            }
            isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            // The spinner is shown only when the screen is visible, matching the handler, which
            // hides it only in that case too.
            if(isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    //Marks the notification as read on the server and in the cache
    private class MarkReadTask extends AsyncTask<String, Void, String> {

        //Execute background tasks
        @Override
        protected String doInBackground(String... params) {
            return requestMarkRead(params);
        }

        //Perform post execution actions with result
        @Override
        protected void onPostExecute(String result) {
            handleMarkReadResult(result);
        }

        //Perform API call and return result
        protected String requestMarkRead(String... params) {
            // The mark-read request carries only the notification id, not the detail id.
            return api.post(ApiConstants.readNotificationUrl,
                    String.format(ApiConstants.readNotificationParams,
                            session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId,
                            api.encode(session.getGuid())));
        }

        //Handle result success and error actions
        protected void handleMarkReadResult(String result) {
            if(isVisible) {
                JSONObject json;
                try {
                    // The loader is hidden only when no load or favourite task is running, so a
                    // mark-read reply that arrives first does not hide the spinner of a request
                    // still in flight.
                    if(isIdle) {
                        loader.setVisibility(View.GONE);
                    }
                    json = new JSONObject(result);
                    // On failure the cache keeps the notification unread, which makes the next
                    // bindEvent send the request again.
                    if (json.getBoolean("Success")) {
                        cache.markNotificationRead(notificationId);
                    } else {
                        if (json.getString("Message").equals("Logout")) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //App logout
                                    session.logout();

                                    Intent i = new Intent(context, LoginActivity_.class);
                                    startActivity(i);
                                    finish();
                                }
                            }, 0L);
                        }
                    }
                } catch (JSONException e) {
                    //Print stack trace for any error's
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

    //Fetches event information from server and saves it accordingly
    private class LoadEventTask extends AsyncTask<String, Void, String> {

        //Execute background tasks
        @Override
        protected String doInBackground(String... params) {
            return requestEvent(params);
        }

        //Perform post execution actions with result
        @Override
        protected void onPostExecute(String result) {
            handleEventResult(result);
        }

        //Perform API call and return result
        protected String requestEvent(String... params) {
            // The event is requested by its detail id, the same key bindEvent uses to read it back
            // from the cache.
            return api.post(ApiConstants.eventDetailsUrl,
                    String.format(ApiConstants.eventDetailsParams,
                            session.getBoardId(), session.getParentId(), session.getStudentId(),
                            notificationDetailId, api.encode(session.getGuid())));
        }

        //Handle result success and error actions
        protected void handleEventResult(String result) {
            if(isVisible) {
                JSONObject json;
                try {
                    loader.setVisibility(View.GONE);
                    json = new JSONObject(result);
                    // The Result value is handed to Gson as text and mapped onto Event before it
                    // is cached.
                    if (json.getBoolean("Success")) {
                        //Get server response
                        String success = json.getString("Result");

                        Gson parser = new Gson();
                        //Create entity from JSON
                        Event eventObj = parser.fromJson(success, Event.class);

                        //Save event into cache
                        cache.saveEvent(eventObj);

                        //Rebind the saved event if still visible
                        if(isVisible) {
                            // Rebinding reads the event back from the cache, so the stored copy is
                            // what gets displayed.
                            bindEvent();
                        }
                    } else {
                        if (json.getString("Message").equals("Logout")) {
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    //App logout
                                    session.logout();

                                    Intent i = new Intent(context, LoginActivity_.class);
                                    startActivity(i);
                                    finish();
                                }
                            }, 0L);
                        }
                    }
                } catch (JSONException e) {
                    //Print stack trace for any error's
                    e.printStackTrace();
                }
            }
            // Reset regardless of outcome so the favourite button works again after a failed or
            // discarded load.
            isIdle = true;
        }

        @Override
        protected void onPreExecute() {
            if(isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is re-checked whenever the screen returns, in addition to the broadcast
        // receiver.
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
        // From here until onResume, task handlers skip all view updates.
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    //Responsible to detect and change according to internet connectivity
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to local broadcasts with the "networkChangeDetail" action, ignores the
            // intent's contents and queries connectivity again.
            if(connectivity.isConnected()) {
                offlineText.setVisibility(View.GONE);
            } else {
                offlineText.setVisibility(View.VISIBLE);
            }
        }
    };

}
