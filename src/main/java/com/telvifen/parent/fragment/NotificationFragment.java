/*
 * Shows cached notifications in a sticky-header list grouped by age, opens a detail screen for
 * each notification type, keeps the cache updated from the server, and sets up a daily repeating
 * broadcast to NotifyReceiver. setupView must run after the view fields are assigned: it builds
 * the list, joins the cached students' ids into studentIds, and fills the list from the cache.
 * NotificationPageTask loads pages by index, and NotificationRefreshTask loads changes since the
 * last sync date. Both send studentIds, and both share the canLoad flag with the scroll, swipe and
 * resume triggers. When a response carries IsChangeRights equal to 1, a profile task reloads the
 * students, saves them and sends a local refreshProfiles broadcast.
 */
package com.telvifen.parent.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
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
import com.telvifen.parent.adapter.NotificationAdapter2;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Notification;
import com.telvifen.parent.model.Student;
import com.telvifen.parent.receiver.NotifyReceiver;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.storage.db.DatabaseManager;
import com.storage.db.table.DatabaseTable;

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

public class NotificationFragment extends BaseFragment {
    TextView titleView;
    View rootView;
    StickyListHeadersListView listView;
    SwipeRefreshLayout refreshLayout;
    TextView emptyView, waitView;
    LinearLayout bottomRefreshView;
    public static int REQUEST_CODE = 101;
    List<Notification> notifications = new ArrayList<Notification>();
    NotificationAdapter2 adapter;
    /**
     * Scroll, swipe and resume each set this to false before starting a notification task. Both
     * notification result handlers set it back to true, so only one notification request runs at a
     * time. The profile tasks do not touch it.
     */
    Boolean canLoad = true;
    public static int INITIAL_PAGE = 1;
    ArrayList<Student> students = new ArrayList<Student>();
    /**
     * Comma-separated ids of the cached students, built in setupView and sent by both notification
     * requests. It stays empty if no students are cached or loading them fails.
     */
    String studentIds = "";
    /**
     * Compared with a fixed package name to choose between BoardSyncTask and StudentProfileTask
     * when rights change.
     */
    String appPackage = "com.example.app";
    Boolean isResumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_notification, container, false);

        return rootView;
    }

    /**
     * Order matters: setupList creates the adapter that updateNotificationAges notifies, and
     * studentIds must be built before any notification task sends it. The first load comes from
     * onResume, 1000 ms after resuming.
     */
    void setupView() {

        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        spinKitView.setVisibility(View.GONE);

        applyTypefaces();
        setupList();

        try {
            students.clear();
            students.addAll(cache.loadStudents());
            // Example: students with ids A, B and C give "A,B,C". The first id overwrites any
            // earlier value, so calling setupView again does not append the ids twice.
            for (int i = 0; i < students.size(); i++) {
                if (i == 0)
                    studentIds = students.get(i).getStudentId();
                else
                    studentIds += ("," + students.get(i).getStudentId());

            }
        } catch (Exception e) {
            // If loading the students throws, the error is logged and studentIds keeps whatever it
            // held.
            e.printStackTrace();
        }

        updateNotificationAges();
    }

    private void applyTypefaces() {
        // Apply our fonts
        emptyView.setTypeface(fonts.getLightTypeface());
        waitView.setTypeface(fonts.getRegularTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
    }


    /**
     * Looks up a PendingIntent for NotifyReceiver with request code 0 using FLAG_NO_CREATE, which
     * returns null when none exists. A repeating RTC_WAKEUP alarm is set only in that case, so
     * later calls leave an existing alarm alone.
     */
    private void scheduleDailyAlarm() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final Intent alarmIntent = new Intent(context, NotifyReceiver.class);
        alarmIntent.putExtra("alex", "Sam good");
        // PendingIntent matching compares action, data, component and categories but not extras,
        // so the extra does not affect this lookup.
        boolean alarmRunning = (PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (!alarmRunning) {
            Log.e("alarmRunning", " - " + alarmRunning);
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmIntent.setData(Uri.parse("custom://" + System.currentTimeMillis()));
        // Cancels any alarm already registered with an equal PendingIntent before the new one is
        // set.
        alarm.cancel(pIntent);
        //We Create a Calendar to set the specific time.
        Calendar calendar = Calendar.getInstance();
        Calendar currentTime = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        // Example: at 14:30 the 9:00 time for today has passed, so the first alarm moves to 9:00
        // tomorrow. At 8:00 it stays at 9:00 today.
        if (currentTime.after(calendar)) {
            Log.d("Hey", "Added a day");
            calendar.add(Calendar.DATE, 1);
        }
        // Repeat every 24 hours from the next 9:00
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent);
    }
    }

    /**
     * Needs titleView, bottomRefreshView, listView, refreshLayout and context to be non-null,
     * because each is used without a check.
     */
    private void setupList() {

        scheduleDailyAlarm();

        titleView.setText(getString(R.string.menu_notification));

        // Hide the bottom loading indicator
        bottomRefreshView.setVisibility(View.GONE);

        // Create our listAdapter to allow us to populate the list
        adapter = new NotificationAdapter2(getActivity(), notifications);

        // Set the adapter for the ListView
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Looks up the tapped notification by position in notifications, the list the
                // adapter was built over.
                Notification notification = notifications.get(position);
                String type = notification.getNotificationType();
                Log.w("Notification Type", type + "");
                // Clears the shared debugMode flag on every tap, whatever the type.
                ApiConstants.debugMode = false;
                // Types are matched case-insensitively. A null type throws here before any branch
                // is reached.
                if (type.equalsIgnoreCase("assignment")) {
                    Intent intent = new Intent(context, AssignmentDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("achievement")) {
                    Intent intent = new Intent(context, AchievementDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("gallery")) {
                    Intent intent = new Intent(context, GalleryDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("homework")) {
                    Intent intent = new Intent(context, HomeworkDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("consent")) {
                    Intent intent = new Intent(context, ConsentDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("studentleave")) {
                    Intent intent = new Intent(context, StudentLeaveDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("teacherleave")) {
                    // Attendance, other and the fallback pass only the notification id.
                    Intent intent = new Intent(context, TeacherLeaveDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("schoolevent")) {
                    Intent intent = new Intent(context, EventDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    intent.putExtra("NotificationDetailId", notification.getNotificationDetailId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("attendance")) {
                    Intent intent = new Intent(context, AttendanceDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    context.startActivity(intent);
                } else if (type.equalsIgnoreCase("other")) {
                    Intent intent = new Intent(context, OtherDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MessageDetailActivity_.class);
                    intent.putExtra("NotificationId", notification.getNotificationId());
                    context.startActivity(intent);
                }
            }
        });
        adapter = new NotificationAdapter2(getActivity(), notifications);

        // Set the adapter for the ListView
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView absListView, final int newState) {
                // Intentionally do nothing.
            }

            @Override
            public void onScroll(final AbsListView absListView, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // All four conditions must hold: the last item is visible, the list is not empty,
                // the device is online, and no request is running.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0) && networkMonitor.isConnected() && canLoad) {
                    // Check if there is additional new data available.
                    if (session.hasMorePages("Notification")) {
                        // Cleared before execute so that further onScroll calls in the same fling
                        // do not start a second page task.
                        canLoad = false;
                        new NotificationPageTask().execute();
                    }
                }
            }
        });

        // When the device is offline or a request is already running, the spinner is stopped at
        // once. Otherwise NotificationRefreshTask, which does no work in onPreExecute, leaves it
        // showing until handleFullNotifications stops it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                if (networkMonitor.isConnected() ) {
                    if (canLoad) {
                        canLoad = false;
                        new NotificationRefreshTask().execute();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }


            }
        });
    }

    /**
     * Reopens the database's default table, refills notifications from the cache, and writes an
     * age bucket into each one. Any exception, whether from the database, the cache or a malformed
     * date, is swallowed, and notifyDataSetChanged is then skipped.
     */
    private void updateNotificationAges() {

        try {
            // DatabaseManager is constructed with the activity before its static setTable and
            // refresh methods are called. The instance itself is not kept.
            new DatabaseManager(getActivity());
            DatabaseManager.setTable(DatabaseTable.DEFAULT);
            DatabaseManager.refresh();
            notifications.clear();
            notifications.addAll(cache.getNotifications());
            if (notifications.size() > 0) {

                emptyView.setVisibility(View.GONE);
                // Group by age: 0 today, 1 yesterday, 2 this week, 3 this month, 4 earlier.
                for (int i = 0; i < notifications.size(); i++) {

                    // Takes the text before the first space as the date. Example: 5 days ago gives
                    // "2" and 31 days ago gives "4". A future date gives a negative count and
                    // falls to "4".
                    long days = daysSince(notifications.get(i).getNotificationDate().split(" ")[0]);
                    if (days == 0)
                        notifications.get(i).setDay("0");
                    else if (days == 1)
                        notifications.get(i).setDay("1");
                    else if (days > 1 && days <= 7)
                        notifications.get(i).setDay("2");
                    else if (days > 7 && days <= 30)
                        notifications.get(i).setDay("3");
                    else
                        notifications.get(i).setDay("4");

                }

                adapter.notifyDataSetChanged();
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses dateString as yyyy-MM-dd in the default time zone and counts days up to today's date,
     * which is formatted and parsed back to drop its time of day. A parse failure returns 0, which
     * puts the entry in today's bucket.
     */
    public static long daysSince(String dateString) {
        long elapsedDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Date dateOne = sdf.parse(dateString);
            Calendar calDateOne = toCalendar(dateOne);

            Date dateTwo = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
            Calendar calDateTwo = toCalendar(dateTwo);

            long milliseconds1 = calDateTwo.getTimeInMillis();
            long milliseconds2 = calDateOne.getTimeInMillis();

            long diff = milliseconds1 - milliseconds2;
            // Rounds to the nearest day: 3 days is 259,200,000 ms / 86,400,000 = 3. A span crossing
            // a daylight-saving change, one hour short or long, still rounds to the whole day count.
            elapsedDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));
        } catch (Exception e) {

        }
        return elapsedDays;
    }

    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Does nothing when the device is offline or a request is running. With notifications already
     * listed, it fetches changes since the last sync. With none listed, it loads a page if the
     * Notification key still has pages; otherwise it falls back to the sync-date refresh.
     */
    private void loadIfNeeded() {
        if (networkMonitor.isConnected()) {
            if (canLoad) {
                if (notifications.size() > 0) {
                    canLoad = false;
                    new NotificationRefreshTask().execute();
                } else {
                    if (session.hasMorePages("Notification")) {
                        canLoad = false;
                        new NotificationPageTask().execute();
                    } else {
                        canLoad = false;
                        new NotificationRefreshTask().execute();
                    }
                }
            }
        }


    }

    /**
     * Gathers the distinct board ids of the cached students and requests the parent's student
     * profiles for those boards.
     */
    private class BoardSyncTask extends AsyncTask<String, String, String> {
        String selectedIds = "";

        @Override
        protected String doInBackground(String... args) {
            return fetchBoards(args);
        }

        @Override
        protected void onPostExecute(final String fetchResponse) {
            handleBoards(fetchResponse);
        }

        /**
         * Runs on the main thread before the request. Example: students on boards X, Y and X give
         * selectedIds "X,Y", in first-seen order.
         */
        @Override
        protected void onPreExecute() {
            ArrayList<Student> students = cache.loadStudents();

            if (students.size() > 0) {
                List<String> boardIds = new ArrayList<String>();
                for (int i = 0; i < students.size(); i++) {
                    if (!boardIds.contains(students.get(i).getBoardId())) {
                        boardIds.add(students.get(i).getBoardId());
                        if (selectedIds.equals(""))
                            selectedIds = students.get(i).getBoardId();
                        else if (!selectedIds.equals(""))
                            selectedIds += ("," + students.get(i).getBoardId());
                    }
                }

            }
        }

        protected String fetchBoards(String... args) {

            // With no cached students, the request falls back to the session's single board id.
            if (selectedIds.equalsIgnoreCase("")) {
                selectedIds += session.getBoardId();
                Log.e("enter", "enter");
            }
            Log.e("boardIDS", "boardIDS");
            return apiClient.post(ApiConstants.loginDetailsWithParentUrl, String.format(ApiConstants.loginDetailsWithParentParams, session.getParentId(), selectedIds));

        }

        /**
         * Saves the returned students, marks the profiles as loaded, and sends refreshProfiles
         * through LocalBroadcastManager. Everything is skipped while paused, and nothing is saved
         * when Success is false.
         */
        protected void handleBoards(final String fetchResponse) {
            if (isResumed) {
                try {
                    // Hidden only on the resumed path; this task never shows the indicator itself.
                    bottomRefreshView.setVisibility(View.GONE);
                    final JSONObject json = new JSONObject(fetchResponse);
                    if (json.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type listType = new TypeToken<Collection<Student>>() {
                        }.getType();
                        ArrayList<Student> profiles = (ArrayList<Student>) parser.fromJson(
                                json.getString("Result"), listType);
                        cache.saveStudents(profiles);
                        session.setProfilesLoaded(true);
                        ArrayList<Student> students = cache.loadStudents();
                        if (students.size() > 1) {
                            Student student = students.get(0);
                            List<String> boardids = new ArrayList<String>();
                            String enrollmentids = "";
                            for (int i = 0; i < students.size(); i++) {
                                if (!boardids.contains(students.get(i).getBoardId())) {
                                    boardids.add(students.get(i).getBoardId());
                                    enrollmentids = enrollmentids.equals("") ? students.get(i).getBoardId() : enrollmentids + "," + students.get(i).getBoardId();
                                }
                            }
                        } else if (students.size() > 0) {
                            Student student = students.get(0);
                            List<String> boardids = new ArrayList<String>();
                            String boardIds = "";
                            for (int i = 0; i < students.size(); i++) {
                                if (!boardids.contains(students.get(i).getBoardId())) {
                                    boardids.add(students.get(i).getBoardId());
                                    boardIds = boardIds.equals("") ? students.get(i).getBoardId() : boardIds + "," + students.get(i).getBoardId();
                                }
                            }
                        } else {
                            // Shown when the cache holds no students after saving. The
                            // refreshProfiles broadcast is still sent below.
                            messages.showToast("Student Not Found.");

                        }
                        Intent intent = new Intent("refreshProfiles");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requests profiles for a fixed list of board ids, then saves them and sends refreshProfiles.
     * A toast appears only when at most one profile came back and the cache then holds no
     * students.
     */
    private class StudentProfileTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            return fetchProfiles(args);
        }

        @Override
        protected void onPostExecute(final String fetchResponse) {
            handleProfiles(fetchResponse);
        }

        @Override
        protected void onPreExecute() {

        }

        protected String fetchProfiles(String... args) {

            return apiClient.post(ApiConstants.loginDetailsWithParentUrl, String.format(ApiConstants.loginDetailsWithParentParams, session.getParentId(), "1143,1144,1145,1146"));

        }

        protected void handleProfiles(final String fetchResponse) {
            if (isResumed) {
                try {
                    final JSONObject json = new JSONObject(fetchResponse);
                    if (json.getBoolean("Success")) {


                        Gson parser = new Gson();
                        Type listType = new TypeToken<Collection<Student>>() {
                        }.getType();
                        ArrayList<Student> profiles = (ArrayList<Student>) parser.fromJson(
                                json.getString("Result"), listType);
                        cache.saveStudents(profiles);
                        session.setProfilesLoaded(true);
                        if (profiles.size() <= 1) {

                            ArrayList<Student> students = cache.loadStudents();
                            if (students.size() > 0) {
                                Student student = students.get(0);
                            } else {
                                messages.showToast("Student Not Found.");

                            }
                        }
                        Intent intent = new Intent("refreshProfiles");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the next page of notifications by the Notification page index, showing the bottom
     * indicator while the request runs.
     */
    private class NotificationPageTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            return fetchNotifications(args);
        }

        @Override
        protected void onPostExecute(final String fetchResponse) {
            handleNotifications(fetchResponse);
        }

        protected String fetchNotifications(String... args) {
            // Fills dailyNotificationDownParams, in order, with the board, parent and student ids,
            // the page index, studentIds and the encoded session guid.
            return apiClient.post(ApiConstants.dailyNotificationSyncUrl, String.format(ApiConstants.dailyNotificationDownParams, session.getBoardId(), session.getParentId(), session.getStudentId(), session.getPageIndex("Notification"), studentIds, apiClient.encode(session.getGuid())));
        }

        /**
         * Hides the bottom indicator even while paused, and ignores any exception that hiding it
         * throws, such as one from a null view.
         */
        protected void handleNotifications(final String fetchResponse) {
            try {
                bottomRefreshView.setVisibility(View.GONE);
            } catch (Exception e) {

            }

            if (isResumed) {

                try {
                    final JSONObject json = new JSONObject(fetchResponse);
                    if (json.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type listType = new TypeToken<Collection<Notification>>() {
                        }.getType();
                        // An empty page is also stored and still advances the page index. Paging
                        // ends only when the server replies Not Found.
                        ArrayList<Notification> notifications = (ArrayList<Notification>) parser.fromJson(json.getString("Result"), listType);
                        cache.saveNotifications(notifications, json.getString("SyncDateTime"));
                        session.nextPage("Notification");
                        if (isResumed) {
                            updateNotificationAges();
                        }
                        canLoad = true;
                    } else {
                        if (json.getString("Message").equals("Logout")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (json.getString("Message").equals("Not Found")) {
                            session.markLastPage("Notification");
                        } else if (json.getString("Message").equals("Access Denied")) {

                        }
                        canLoad = true;
                    }
                    // Read on both the success and the failure path. If the key is missing, getInt
                    // throws a JSONException, which is caught after the cache has already been
                    // updated.
                    if (json.getInt("IsChangeRights") == 1) {

                        //Call For User Profiles
                        if ("com.telvifen.exampleschool.parent".equals(appPackage)) {
                            // BoardSyncTask sends the cached students' distinct board ids, and
                            // StudentProfileTask sends a fixed id list.
                            new BoardSyncTask().execute();
                        } else {
                            new StudentProfileTask().execute();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached on every path, so a failed or paused request never leaves loading blocked.
            canLoad = true;
        }

        @Override
        protected void onPreExecute() {
            // Shown only while resumed. handleNotifications hides it on every path.
            if (isResumed) {
                bottomRefreshView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches the notifications changed since the cached Notification sync date, without touching
     * the page index. The spinner is only showing if a swipe gesture started it.
     */
    private class NotificationRefreshTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            return fetchFullNotifications(args);
        }

        @Override
        protected void onPostExecute(final String fetchResponse) {
            handleFullNotifications(fetchResponse);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String fetchFullNotifications(String... args) {
            // Same parameters as the page request, except that the cached Notification sync date
            // takes the place of the page index.
            return apiClient.post(ApiConstants.dailyNotificationUrl, String.format(ApiConstants.dailyNotificationUpParams, session.getBoardId(), session.getParentId(), session.getStudentId(), cache.getSyncDate("Notification"), studentIds, apiClient.encode(session.getGuid())));
        }

        protected void handleFullNotifications(final String fetchResponse) {
            if (isResumed) {
                try {
                    final JSONObject json = new JSONObject(fetchResponse);
                    if (json.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type listType = new TypeToken<Collection<Notification>>() {
                        }.getType();
                        ArrayList<Notification> notifications = (ArrayList<Notification>) parser.fromJson(json.getString("Result"), listType);
                        // Saved even when the list is empty, with the SyncDateTime passed along to
                        // saveNotifications.
                        cache.saveNotifications(notifications, json.getString("SyncDateTime"));
                        if (isResumed) {
                            updateNotificationAges();
                        }
                    } else {
                        if (json.getString("Message").equals("Logout")) {
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (json.getString("Message").equals("Access Denied")) {

                        }
                    }

                    if (json.getInt("IsChangeRights") == 1) {

                        //Call For User Profiles
                        if ("com.telvifen.exampleschool.parent".equals(appPackage)) {
                            new BoardSyncTask().execute();
                        } else {
                            new StudentProfileTask().execute();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Stopped even while paused, so a swipe spinner never stays on once its request has
            // finished.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            canLoad = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // Runs loadIfNeeded 1000 ms later on the main thread. The post is not cancelled in
        // onPause, so it still runs if the fragment pauses within that second.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadIfNeeded();
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Results that arrive while paused skip their view updates, except hiding the loading
        // indicators; canLoad is still reset.
        isResumed = false;
    }

}
