/*
 * Shows the cached My Box entries in a sticky-header list, tags each entry with an age bucket,
 * opens a detail screen when one is tapped, and keeps the cache in step with the server. initViews
 * must run after the view fields are assigned; it wires the tap, scroll and swipe listeners and
 * then fills the list from the cache. SyncTask pulls the next page by page index, and RefreshTask
 * pulls changes since the cached sync date. Each trigger clears the shared canLoad flag before
 * starting a task, and each result handler sets it again. Both tasks write to the cache and
 * rebuild the list from it through updateDayGroups, and both skip those steps while the fragment
 * is paused.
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
import com.telvifen.parent.adapter.MyBoxAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.MyBox;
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

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Shows the "My Box" entries grouped by age under sticky headers. This class never assigns
 * listView, refreshLayout, noDataView, waitingView or bottomRefreshLayout; a subclass such as
 * MyBoxFragment_ must assign them before initViews runs.
 */
public class MyBoxFragment extends BaseFragment{

    public MyBoxFragment() {
        // Required empty public constructor
    }

    View rootView;

    /**
     * Built over boxes in setupList. notifyDataSetChanged is called after boxes is refilled in
     * place.
     */
    MyBoxAdapter adapter;
    /**
     * The list is cleared and refilled, never replaced. The click listener uses a tapped row's
     * position as an index into it.
     */
    List<MyBox> boxes = new ArrayList<>();
    TextView titleView;
    /**
     * Scroll, swipe and resume each check this flag and set it to false before starting a task.
     * Each task's result handler sets it back to true, so those triggers cannot start a second
     * request while one is still running.
     */
    Boolean canLoad = true;
    /**
     * Cleared in onPause. Task results that arrive while paused skip the store and UI updates,
     * except hiding the loading indicators, but still reset canLoad.
     */
    Boolean resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        rootView =  inflater.inflate(R.layout.fragment_mybox, container, false);
        return rootView;
    }

    StickyListHeadersListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView noDataView;
    TextView waitingView;
    LinearLayout bottomRefreshLayout;

    /**
     * Needs the hosting activity to contain textViewPageTitle and spinKitLoader, because both
     * lookups are used without a null check. The order matters: applyTypefaces and setupList use
     * the view fields, and updateDayGroups notifies the adapter that setupList creates.
     */
    void initViews(){
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView spinKitView = (SpinKitView)getActivity().findViewById(R.id.spinKitLoader);
        // Hides the activity's shared loader once this list takes over the screen.
        spinKitView.setVisibility(View.GONE);

        applyTypefaces();
        setupList();
        updateDayGroups();
    }

    private void applyTypefaces() {
        noDataView.setTypeface(fonts.getLightTypeface());
        waitingView.setTypeface(fonts.getRegularTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
    }

    private void setupList(){
        titleView.setText(getString(R.string.menu_my_box));
        bottomRefreshLayout.setVisibility(View.GONE);
        adapter = new MyBoxAdapter(getActivity(), boxes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Looks up the tapped entry by position in boxes, the same list the adapter was
                // given.
                MyBox box = boxes.get(position);

                String notificationType = box.getNotificationType();
                Log.w("Notification Type", "" + notificationType);
                // Clears the shared debugMode flag on every tap, whatever the notification type.
                ApiConstants.debugMode = false;
                // Types are matched case-insensitively, so "Assignment" and "assignment" open the
                // same screen. A null type throws here before any branch is reached.
                if (notificationType.equalsIgnoreCase("assignment")){
                    Intent intent = new Intent(context, AssignmentDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("achievement")){
                    Intent intent = new Intent(context, AchievementDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("gallery")){
                    Intent intent = new Intent(context, GalleryDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("homework")){
                    Intent intent = new Intent(context, HomeworkDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("consent")){
                    Intent intent = new Intent(context, ConsentDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("studentleave")){
                    Intent intent = new Intent(context, StudentLeaveDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("teacherleave")){
                    // Attendance, other and the fallback send just the notification id.
                    Intent intent = new Intent(context, TeacherLeaveDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("schoolevent")){
                    Intent intent = new Intent(context, EventDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    intent.putExtra("NotificationDetailId", box.getNotificationDetailId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("attendance")){
                    Intent intent = new Intent(context, AttendanceDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    context.startActivity(intent);
                }else if(notificationType.equalsIgnoreCase("other")){
                    Intent intent = new Intent(context, OtherDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    context.startActivity(intent);
                }else{
                    // Any type that matched no branch above, including an empty one, opens the
                    // message detail screen.
                    Intent intent = new Intent(context, MessageDetailActivity_.class);
                    intent.putExtra("NotificationId", box.getNotificationId());
                    context.startActivity(intent);
                }

            }
        });
        adapter = new MyBoxAdapter(getActivity(), boxes);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener(){
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    // Needs a network connection and no running request. hasMorePages then checks
                    // the MyBox key, which handleSyncResult marks through markLastPage on an empty
                    // page or a Not Found reply.
                    if(networkMonitor.isConnected()&&canLoad) {
                        if (session.hasMorePages("MyBox")) {
                            canLoad = false;
                            // canLoad is cleared before execute so that further onScroll calls in
                            // the same fling do not start another task.
                            new SyncTask().execute(new String[0]);
                        }
                    }
                }
            }});


        // When the device is offline or a request is already running, the spinner started by the
        // gesture is stopped at once. Otherwise RefreshTask keeps it showing, and handleResult
        // stops it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(networkMonitor.isConnected()) {
                    if (canLoad){
                        canLoad = false;
                        new RefreshTask().execute(new String[0]);
                    }else{
                        refreshLayout.setRefreshing(false);
                    }
                }else{
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Replaces the list contents with the cache's current entries and writes an age bucket string
     * into each one. The rest of the shown code does not read the bucket. Example: an entry 2 days
     * old gets "2" and one 10 days old gets "3". A date that fails to parse gives 0 days and so
     * "0". A future date gives a negative count, which matches no range and falls to "4".
     */
    private void updateDayGroups(){
        boxes.clear();
        boxes.addAll(cache.getMyBoxes());


        if (boxes.size() > 0) {
            noDataView.setVisibility(View.GONE);
            // Group entries by age: today, yesterday, within a week, within a month, older
            for (int i = 0; i < boxes.size(); i++) {
                // Keeps only the text before the first space, so a date-and-time value is cut down
                // to its date. That date must be in the yyyy-MM-dd form that daysSince parses.
                String createDate = boxes.get(i).getNotificationDate().split(" ")[0];
                long days = daysSince(createDate);
                if (days == 0){
                    boxes.get(i).setDay("0");
                }else if (days == 1){
                    boxes.get(i).setDay("1");
                }else if (days > 1 && days <= 7){
                    boxes.get(i).setDay("2");
                }else if (days > 7 && days <= 30) {
                    boxes.get(i).setDay("3");
                }else{
                    boxes.get(i).setDay("4");
                }
            }
            adapter.notifyDataSetChanged();
        }

        else {
            // The adapter is still notified, so rows from an earlier fill are removed from the
            // screen.
            noDataView.setText(getString(R.string.noRecord));
            noDataView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts whole days from targetDate to today, with both dates taken at local midnight. Today
     * is formatted and parsed back with the same pattern, which drops its time of day. Any parse
     * failure is swallowed and returns 0, the same value as today.
     */
    public static long daysSince(String targetDate){
        long days = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
            Calendar startCal = toCalendar(format.parse(targetDate));
            Calendar endCal = toCalendar(format.parse(format.format(Calendar.getInstance().getTime())));
            // Example: a target eight days back gives 691,200,000 ms, and dividing by 86,400,000
            // gives 8.0, which rounds to 8 and falls in bucket "3".
            days = Math.round((endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (double) (24 * 60 * 60 * 1000));
        } catch (Exception e) {
        }
        return days;
    }

    /**
     * The Calendar uses the default time zone and locale.
     */
    public static Calendar toCalendar(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /**
     * Does nothing when the device is offline or a request is running. With entries already
     * listed, RefreshTask fetches changes since the last sync. With an empty list, SyncTask
     * fetches the current page if more pages remain; otherwise RefreshTask runs.
     */
    private void fetchIfNeeded(){
        if(networkMonitor.isConnected()&&canLoad) {
            if(boxes.size()>0){
                canLoad = false;
                new RefreshTask().execute(new String[0]);
            }else if (session.hasMorePages("MyBox")) {
                canLoad = false;
                new SyncTask().execute(new String[0]);
            }else{
                canLoad = false;
                new RefreshTask().execute(new String[0]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Runs fetchIfNeeded 1000 ms later on the main thread. The post is not cancelled in
        // onPause, so it still runs if the fragment pauses within that second, and the task
        // results then skip their UI updates.
        android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchIfNeeded();
            }
        }, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }


    /**
     * A raw AsyncTask. execute passes an empty String array, which doInBackground casts back to
     * String[]. fetchFromServer runs off the main thread, and handleSyncResult runs on it.
     */
    private class SyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFromServer((String[])params);
        }
        @Override
        protected void onPostExecute(Object s) {
            handleSyncResult((String)s);
        }
        /**
         * Fills the boxDownParams format, in order, with the board, parent and student ids, the
         * current MyBox page index and the encoded session guid. It returns whatever
         * apiClient.post returns.
         */
        protected String fetchFromServer(String... params){
            return apiClient.post(ApiConstants.boxSyncUrl,
                    String.format(ApiConstants.boxDownParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            session.getPageIndex("MyBox"),
                            apiClient.encode(session.getGuid())));
        }
        protected void handleSyncResult(String res){
            // The bottom indicator is always hidden. When paused, the rest of the response is
            // dropped and the page index is not advanced, so the same page is requested again later.
            if(null != bottomRefreshLayout) {
                bottomRefreshLayout.setVisibility(View.GONE);
            }
            if(resumed) {
                try {
                    // A response that is not a JSON object, or that lacks an expected key, throws
                    // a JSONException. The exception is logged, and canLoad is still reset below.
                    JSONObject obj = new JSONObject(res);
                    if (obj.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type type = new TypeToken<Collection<MyBox>>() {
                        }.getType();
                        // Result and DeleteResult are both parsed with the same MyBox collection
                        // type. Both are then passed to saveMyBoxes together with SyncDateTime.
                        List<MyBox> resultList = parser.fromJson(obj.getString("Result"), type);
                        List<MyBox> deletedList = parser.fromJson(obj.getString("DeleteResult"), type);
                        // These casts rely on Gson building an ArrayList when the target type is a
                        // Collection.
                        ArrayList<MyBox> list1 = (ArrayList<MyBox>) resultList;
                        ArrayList<MyBox> list2 = (ArrayList<MyBox>) deletedList;
                        // A non-empty page is stored and advances the MyBox page index. An empty
                        // page marks the last page instead, so the scroll listener stops asking
                        // for more.
                        if (list1.size() > 0) {
                            cache.saveMyBoxes(list1, list2, obj.getString("SyncDateTime"));
                            session.nextPage("MyBox");
                            if (resumed) {
                                updateDayGroups();
                            }
                        } else {
                            session.markLastPage("MyBox");
                        }
                    } else {
                        String message = obj.getString("Message");
                        if (message.equals("Logout")) {
                            // Logout, the login screen and finishing the activity are posted to
                            // run after this callback returns, on the main thread.
                            android.os.Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);

                        } else if (message.equals("Not Found")) {
                            // Not Found also ends paging, the same as an empty page.
                            session.markLastPage("MyBox");
                        } else if (message.equals("Access Denied")) {
                        }
                        canLoad = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached on every path, including the paused case and a parse failure, so a failed
            // request never leaves loading blocked.
            canLoad = true;
        }
        @Override
        protected void onPreExecute() {
            // Shown only while resumed. handleSyncResult hides it on every path.
            if(resumed) {
                bottomRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the entries changed since the cached MyBox sync date rather than a numbered page. It
     * drives the swipe spinner instead of the bottom indicator.
     */
    private class RefreshTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchFromServer((String[])params);
        }
        @Override
        protected void onPostExecute(Object s) {
            handleResult((String)s);
        }
        protected String fetchFromServer(String... params){
            // Same parameters as the paged sync, except that the cached MyBox sync date takes the
            // place of the page index.
            return apiClient.post(ApiConstants.boxUrl,
                    String.format(ApiConstants.boxUpParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            cache.getSyncDate("MyBox"),
                            apiClient.encode(session.getGuid())));
        }
        protected void handleResult(String res){
            if(resumed) {
                try {
                    JSONObject obj = new JSONObject(res);
                    if (obj.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type type = new TypeToken<Collection<MyBox>>() {
                        }.getType();
                        List<MyBox> resultList = parser.fromJson(obj.getString("Result"), type);
                        List<MyBox> deletedList = parser.fromJson(obj.getString("DeleteResult"), type);
                        ArrayList<MyBox> list1 = (ArrayList<MyBox>) resultList;
                        ArrayList<MyBox> list2 = (ArrayList<MyBox>) deletedList;
                        // Unlike the paged sync, the result is saved even when it is empty, and
                        // the page index is left untouched.
                        cache.saveMyBoxes(list1, list2, obj.getString("SyncDateTime"));
                        if (resumed) {
                            updateDayGroups();
                        }
                    } else {
                        String message = obj.getString("Message");
                        if (message.equals("Logout")) {
                            android.os.Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);

                        } else if (message.equals("Access Denied")) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // MyBoxFragment_ sets refreshLayout to null in onDestroyView, and a result can
            // arrive after that.
            if(null != refreshLayout) {
                refreshLayout.setRefreshing(false);
            }
            canLoad=true;
        }
        @Override
        protected void onPreExecute() {
            // A refresh started while paused shows no spinner. handleResult still stops the
            // spinner whenever refreshLayout is set.
            if(resumed) {
                if(null != refreshLayout) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }
    }

}
