/*
 * Shows the parent's messages as a list grouped by how old each item is, filled first from the
 * local cache and then from the server. setupViews, called once the views are bound, builds the
 * adapter over the shared notifications list and shows the cached rows. A second later it calls
 * loadData, which either pages in older items with LoadMoreTask or syncs recent changes with
 * RefreshTask. Each task posts to the API on a background thread, saves the result to the cache
 * and reloads the list through loadNotifications. The isLoading flag gates every task start, and
 * isVisible, kept by onResume and onPause, keeps a paused screen from updating views.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.AchievementDetailActivity_;
import com.telvifen.parent.AssignmentDetailActivity_;
import com.telvifen.parent.AttendanceDetailActivity_;
import com.telvifen.parent.ConsentDetailActivity_;
import com.telvifen.parent.EventDetailActivity_;
import com.telvifen.parent.GalleryDetailActivity_;
import com.telvifen.parent.HomeworkDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.MessageDetailActivity_;
import com.telvifen.parent.OtherDetailActivity_;
import com.telvifen.parent.StudentLeaveDetailActivity_;
import com.telvifen.parent.TeacherLeaveDetailActivity_;
import com.telvifen.parent.adapter.NotificationAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Notification;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MessagesFragment extends BaseFragment {

    public MessagesFragment() {
    }

    //Standard methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This is the fragment's root, and the generated subclass keeps it for its own view
        // lookups.
        rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        return rootView;
    }

     //UI Bindings
     TextView titleText;
     /**
      * These view fields are assigned by the generated subclass's onViewChanged before setupViews
      * runs, and nulled in its onDestroyView.
      */
     StickyListHeadersListView listView;
     SwipeRefreshLayout refreshLayout;
     TextView emptyText;
     TextView pleaseWaitText;
     LinearLayout loadingLayout;

     //Local fields
    View rootView;
    NotificationAdapter adapter;
    /**
     * The adapter is built over this exact list instance, so updates clear and refill it in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<Notification> notifications = new ArrayList<>();
    /**
     * True means no download is running and a new one may start. Each start path sets it to false
     * before executing a task, and both tasks set it back to true when their response has been
     * handled.
     */
    Boolean isLoading = true;
    /**
     * False between onPause and onResume; both tasks check it before touching views.
     */
    Boolean isVisible = true;

    //Initialises the views and starts loading
    void setupViews(){
        // The title and the loader spinner live in the host activity's layout, not in this
        // fragment's, so they are looked up through getActivity().
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        spinKitView.setVisibility(View.GONE);
        applyTypefaces();
        // setupList must run before loadNotifications. It creates the adapter that
        // loadNotifications calls notifyDataSetChanged on, and the reverse order would hit a null
        // adapter whenever the cache has rows.
        setupList();
        loadNotifications();

        //Autoloads on launch
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadData still checks connectivity and isLoading itself, so nothing is fetched
                // if the device went offline or a task has already started during the delay.
                loadData();
            }
        }, 1000);
    }


    //Sets all text fields to selected pre-loaded font
    private void applyTypefaces()
    {
        // fonts comes from BaseFragment. These calls require the views to be bound already.
        emptyText.setTypeface(fonts.getBoldTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        titleText.setTypeface(fonts.getBoldTypeface());
    }

    //Binds data to the ListAdapter and defines ListView behaviour
    private void setupList(){
        titleText.setText(getString(R.string.messages));
        //Hide the bottom loader
        loadingLayout.setVisibility(View.GONE);
        //Populate the list view
        adapter = new NotificationAdapter(getActivity(), notifications);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same notifications list that the adapter displays.
                Notification notification = notifications.get(position);
                String messageType = notification.getNotificationType();
                Log.w("Message Type", messageType+"");
                ApiConstants.debugMode = false;
                //Assignment
                if (messageType.equalsIgnoreCase("assignment")) {
                    Intent intent = new Intent(context, AssignmentDetailActivity_.class);
                    // Both extras carry the ids of the tapped item to the detail screen.
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Achievement
                else if (messageType.equalsIgnoreCase("achievement")) {
                    Intent intent = new Intent(context, AchievementDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Gallery
                else if (messageType.equalsIgnoreCase("gallery")) {
                    Intent intent = new Intent(context, GalleryDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Homework
                else if (messageType.equalsIgnoreCase("homework")) {
                    Intent intent = new Intent(context, HomeworkDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Consent
                else if (messageType.equalsIgnoreCase("consent")) {
                    Intent intent = new Intent(context, ConsentDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Student Leave
                else if (messageType.equalsIgnoreCase("studentleave")) {
                    Intent intent = new Intent(context, StudentLeaveDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Teacher Leave
                else if (messageType.equalsIgnoreCase("teacherleave")) {
                    // Attendance and other pass only NotificationId.
                    Intent intent = new Intent(context, TeacherLeaveDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //School Event
                else if (messageType.equalsIgnoreCase("schoolevent")) {
                    Intent intent = new Intent(context, EventDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                }
                //Attendance
                else if (messageType.equalsIgnoreCase("attendance")) {
                    Intent intent = new Intent(context, AttendanceDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    context.startActivity(intent);
                }

                //Other
                else if (messageType.equalsIgnoreCase("other")) {
                    Intent intent = new Intent(context, OtherDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    context.startActivity(intent);
                }




                //Message
                else {
                    // Catch-all for plain messages and for any unrecognised type.
                    Intent intent = new Intent(context, MessageDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    context.startActivity(intent);
                }
            }
        });

        adapter = new NotificationAdapter(getActivity(), notifications);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Example: with firstVisibleItem 10, visibleItemCount 5 and totalItemCount 15,
                // lastInScreen is 15, so the last row is showing and a further page may be
                // requested.
                int lastInScreen = firstVisibleItem + visibleItemCount;

                // The totalItemCount check stops an empty list from triggering a load, because 0 +
                // 0 would otherwise equal 0.
                if ((lastInScreen == totalItemCount) && (totalItemCount != 0)) { //We have reached the end of ListView

                    //Check if there is internet and loading is allowed
                    if (networkMonitor.isConnected() && isLoading) {
                        // Once a "Not Found" response has marked the last page, this returns false
                        // and scrolling stops asking for more.
                        Boolean canLoad = session.hasMorePages("Messages");
                        if (canLoad) {
                            // onScroll keeps firing while the end of the list stays on screen, so
                            // the flag is cleared before executing to prevent duplicate page
                            // requests.
                            isLoading = false;
                            new LoadMoreTask().execute();
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (networkMonitor.isConnected()) {
                    if (isLoading) {
                        isLoading = false;
                        // RefreshTask's onPreExecute turns the spinner on again and its
                        // handleResponse turns it off.
                        new RefreshTask().execute();
                    } else {
                        // No task will run, so the spinner the gesture started must be stopped
                        // here or it keeps spinning.
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //Default method for updating the list from local db
    private void loadNotifications() {

        // The list is cleared and refilled in place so that the adapter's reference stays valid.
        notifications.clear();
        //Pull data from the database
        notifications.addAll(cache.getNotifications2());

        //Refresh the list
        if (notifications.size() > 0) {
            //Hide no data text
            emptyText.setVisibility(View.GONE);
            // Each item gets a day code from its age in whole days: 0 is today, 1 is yesterday, 2
            // to 7 days is "2", 8 to 30 days is "3", and anything else is "4". The codes are set
            // on the same objects the adapter shows.
            for (int i = 0; i < notifications.size(); i++) {
                // Only the text before the first space is used, which is the date part of a "date
                // time" value. A value with no space is passed whole.
                long daysSincePosted = daysSince(notifications.get(i).getNotificationDate().split(" ")[0]);
                if (daysSincePosted == 0) {
                    notifications.get(i).setDay("0"); //Posted today
                } else if (daysSincePosted == 1) {
                    notifications.get(i).setDay("1"); //Posted yesterday
                } else if (daysSincePosted > 1 && daysSincePosted <= 7) {
                    // Example: an item 7 days old still gets "2" and one 8 days old gets "3". A
                    // date later than today gives a negative count, which matches none of the
                    // earlier tests and gets "4".
                    notifications.get(i).setDay("2"); //Posted within lastweek
                } else if (daysSincePosted > 7 && daysSincePosted <= 30) {
                    notifications.get(i).setDay("3"); //Posted within lastmonth
                } else {
                    notifications.get(i).setDay("4"); //Posted older than a month
                }
            }
            // Refreshes the rows after the codes are set, because the adapter already holds these
            // same objects.
            adapter.notifyDataSetChanged();
        } else {
            // With nothing cached, the no-record text replaces the list.
            emptyText.setText(getString(R.string.noRecord));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts whole calendar days from a "yyyy-MM-dd" date to today. Today is formatted and
     * re-parsed with the same pattern so that both values sit at midnight in the default time
     * zone, and their millisecond gap is divided by the length of a day.
     */
    public static long daysSince(String posted) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar cal1 = toCalendar(sdf.parse(posted));
            Calendar cal2 = toCalendar(sdf.parse(sdf.format(Calendar.getInstance().getTime())));
            // Rounding absorbs clock changes. Across a change the gap between two midnights can be
            // 23 hours, and 23 / 24 ≈ 0.96 rounds to 1 day instead of truncating to 0.
            return Math.round((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
        } catch (Exception e) {
            // Any parse failure counts as 0 days, so an unreadable date is grouped as posted
            // today.
            return 0;
        }
    }

    public static Calendar toCalendar(Date date) {
        // Calendar.getInstance uses the default time zone and locale, matching the parser's time
        // zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    //Loads data from the server if online and no load is running
    private void loadData(){
        //Check if there is internet and loading is allowed
        if (networkMonitor.isConnected() && isLoading) {
            //First check if previously downloaded data
            if (notifications.size() > 0) { //Has previous data, do a sync instead
                // With cached rows already present, only changes since the last sync are fetched.
                isLoading = false;
                new RefreshTask().execute(); //Sync the data
            } else {
                // With an empty cache, older pages are fetched while the session reports more
                // remain. Otherwise a sync runs instead.
                Boolean canLoad = session.hasMorePages("Messages");
                if (canLoad) {
                    isLoading = false;
                    new LoadMoreTask().execute();
                } else {
                    //If no more data, means data has been refreshed before
                    isLoading = false;
                    new RefreshTask().execute();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the tasks update views again after the screen returns.
        isVisible = true;
    }

    @Override
    public void onPause(){
        super.onPause();
        isVisible = false;
    }


    //Downloads older data from cloud
    private class LoadMoreTask extends AsyncTask<String, Void, String> {

        /**
         * doInBackground runs on a worker thread. onPreExecute and onPostExecute run on the main
         * thread, so view changes happen only in those.
         */
        @Override
        protected String doInBackground(String... param) {
            return fetchPage(param);
        }

        @Override
        protected void onPostExecute(String page) {
            handleResponse(page);
        }

        @Override
        protected void onPreExecute() {
            // The bottom footer appears only while the screen is showing.
            if (isVisible){
                loadingLayout.setVisibility(View.VISIBLE);
            }

        }

        protected String fetchPage(String... param) {
            final String url = ApiConstants.dailyMessagesSyncUrl;
            // The arguments must follow the placeholder order of the format string: board, parent,
            // student, page index for "Messages", then the encoded session guid.
            String params = String.format(ApiConstants.dailyMessagesDownParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    session.getPageIndex("Messages"),
                    apiClient.encode(session.getGuid()));
            //Execute download API call
            return apiClient.post(url, params);
        }

        /**
         * If the screen is paused when the response arrives, the response is neither cached nor
         * shown, but isLoading is still reset at the end so that a later scroll or refresh can
         * request the page again.
         */
        protected void handleResponse(String response) {
            //Executes on return of an API call
            if (isVisible) {
                try {
                    // Wrapped in its own try so that a failure hiding the footer does not keep the
                    // response from being processed.
                    loadingLayout.setVisibility(View.GONE);
                } catch (Exception ex) {
                }

                try {
                    //Convert string to JSON
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("Success")) {
                        //Parse the result list
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the element type Notification,
                        // which erasure would otherwise lose, so Gson builds Notification objects
                        // rather than maps.
                        Type collectionType = new TypeToken<Collection<Notification>>() {}.getType();
                        ArrayList<Notification> studentResult = gson.fromJson(result.getString("Result"), collectionType);
                        cache.saveNotifications2(studentResult, result.getString("SyncDateTime"));
                        // The detail screens read the Notification table: the messages go there too, under the feed's sync date.
                        cache.saveNotifications(studentResult, cache.getSyncDate("Notification"));
                        //Record the downloaded page
                        session.nextPage("Messages");
                        if (isVisible){
                            loadNotifications();
                        }
                        isLoading = true;
                    } else {
                        if (result.getString("Message").equals("Logout")) {
                            // Posting with zero delay queues the logout and the move to the login
                            // screen on the main thread, to run after this callback returns.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (result.getString("Message").equals("Not Found")) {
                            // Marks the end of paging, so hasMorePages returns false from now on.
                            session.markLastPage("Messages");
                        } else if (result.getString("Message").equals("Access Denied")) {

                        }
                        isLoading = true;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // Runs on every path, including a JSON parse failure or a paused screen, so loading is
            // never left blocked.
            isLoading = true;
        }
    }

    //Downloads changes since the last sync
    private class RefreshTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            return fetchPage(param);
        }

        @Override
        protected void onPostExecute(String page) {
            handleResponse(page);
        }

        @Override
        protected void onPreExecute() {
            if (isVisible){
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }

        protected String fetchPage(String... param) {
            final String url = ApiConstants.dailyMessagesUrl;
            String params = String.format(ApiConstants.dailyMessagesUpParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    cache.getSyncDate("Messages"),
                    apiClient.encode(session.getGuid()));
            //Execute download API call
            return apiClient.post(url, params);
        }

        protected void handleResponse(String response) {
            //Executes on return of an API call
            if (isVisible) {
                try {
                    //Convert string to JSON
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("Success")) {
                        //Parse the result list
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<Collection<Notification>>() {}.getType();
                        ArrayList<Notification> studentResult = gson.fromJson(result.getString("Result"), collectionType);
                        cache.saveNotifications2(studentResult, result.getString("SyncDateTime"));
                        // The detail screens read the Notification table: the messages go there too, under the feed's sync date.
                        cache.saveNotifications(studentResult, cache.getSyncDate("Notification"));
                        //Reload the list
                        if (isVisible){
                            loadNotifications();
                        }
                    } else {
                        if (result.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (result.getString("Message").equals("Access Denied")) {

                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            // The spinner is stopped even when the screen is paused. The null check covers the
            // generated subclass clearing refreshLayout in onDestroyView.
            if (refreshLayout != null){
                refreshLayout.setRefreshing(false);
            }
            // Set on every outcome, so another refresh or page load can start.
            isLoading = true;
        }
    }
}
