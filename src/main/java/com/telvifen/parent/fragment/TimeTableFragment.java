/*
 * Displays a student's weekly timetable as one padded list per weekday. The data comes from
 * timetable JSON held in the cache and is refreshed from the server. setupViews styles the header
 * labels, wires pull-to-refresh, draws whatever JSON is already cached, and a second later starts
 * a background sync. TimeTableSyncTask sends the request off the main thread, stores a successful
 * response in the cache and redraws through populateTimeTable. The canRefresh flag lets one sync
 * run at a time, and the resumed flag, kept by onPause and onResume, holds back view updates while
 * the fragment is paused.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.TimeTableAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.TimeTable;
import com.telvifen.parent.model.TimeTableResult;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a student's weekly timetable from the JSON cached in cache and refreshes it from
 * the server. The view fields are filled in by TimeTableFragmentBinder.onViewChanged, which then
 * calls setupViews.
 */
public class TimeTableFragment extends BaseFragment {
    View rootView;
    /**
     * Last parsed timetable; populateTimeTable replaces it each time the cache is drawn.
     */
    private TimeTable timeTable;

    /**
     * Weekday header labels; this class only restyles them in applyTypefaces.
     */
    TextView mondaySubjectName, tuesdaySubjectName, wednesdaySubjectName, thursdaySubjectName, fridaySubjectName, saturdaySubjectName, sundaySubjectName;


    /**
     * Each day's layout and divider are shown or hidden together, depending on whether that day
     * has any entries.
     */
    LinearLayout pNoLayout, mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout,
            sundayLayout, mondayDivider, tuesdayDivider, wednesdayDivider, thursdayDivider, fridayDivider,
            saturdayDivider, sundayDivider;

    LinearLayoutManager layoutManager;
    TextView pageTitle;
    TimeTableAdapter adapter;
    SpinKitView loader;
    RecyclerView timeTableList;
    SwipeRefreshLayout refreshLayout;
    TextView noDataText;
    TextView pleaseWaitText;
    LinearLayout bottomRefreshLayout, mainLayout;

    TextView pnoText;
    /**
     * Set false when a sync starts and back to true at the end of handleResponse, even after an
     * exception, so a swipe or auto refresh during a running sync starts nothing.
     */
    Boolean canRefresh = true;
    /**
     * False between onPause and onResume. View work other than stopping the loaders is skipped
     * while it is false, so a result that arrives in the background does not change a paused screen.
     */
    Boolean resumed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; the binder subclass keeps this view as its cachedView.
        rootView = inflater.inflate(R.layout.fragment_time_table, container, false);
        return rootView;
    }

    void setupViews() {
        // Title and loader are looked up in the host activity, not in this layout, so the binder's
        // onDestroyView does not clear them.
        pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        // Stays hidden until a sync's onPreExecute shows it.
        loader.setVisibility(View.GONE);
        applyTypefaces();
        setupRecyclerView();
        // The cached copy is drawn before any network call, so the screen has content even when
        // offline.
        populateTimeTable();
        // Sync starts 1000 ms later; resumed is checked when the runnable fires because the user
        // may have left the screen by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resumed)
                    autoRefresh();
            }
        }, 1000);
    }

    private void applyTypefaces() {
        noDataText.setTypeface(fonts.getLightTypeface());
        pleaseWaitText.setTypeface(fonts.getLightTypeface());
        pnoText.setTypeface(fonts.getBoldTypeface());
        mondaySubjectName.setTypeface(fonts.getBoldTypeface());
        tuesdaySubjectName.setTypeface(fonts.getBoldTypeface());
        wednesdaySubjectName.setTypeface(fonts.getBoldTypeface());
        thursdaySubjectName.setTypeface(fonts.getBoldTypeface());
        fridaySubjectName.setTypeface(fonts.getBoldTypeface());
        saturdaySubjectName.setTypeface(fonts.getBoldTypeface());
        sundaySubjectName.setTypeface(fonts.getBoldTypeface());
    }

    private void setupRecyclerView() {
        // The bottom refresh bar is hidden and the list shown; refreshing is done by swiping the
        // SwipeRefreshLayout.
        bottomRefreshLayout.setVisibility(View.GONE);
        timeTableList.setVisibility(View.VISIBLE);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself.
        timeTableList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        timeTableList.setLayoutManager(layoutManager);
        timeTableList.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // With no connection, or with a sync already running, the swipe spinner is stopped
                // at once; otherwise the task stops it when it finishes.
                if (networkMonitor.isConnected()) {
                    if (canRefresh) {
                        canRefresh = false;
                        TimeTableSyncTask timeTableSyncTask = new TimeTableSyncTask();
                        timeTableSyncTask.execute();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                } else {

                    refreshLayout.setRefreshing(false);

                }

            }

        });


    }

    private void populateTimeTable() {
        try {
            if (resumed) {
                if (noDataText != null)
                    noDataText.setVisibility(View.GONE);
                Gson parser = new Gson();
                // An empty cached string means nothing has been stored yet and leads to the
                // no-data branch.
                String timeTableJson = cache.getTimeTableJson();
                if (!timeTableJson.equalsIgnoreCase("") && resumed) {

                    mainLayout.setVisibility(View.VISIBLE);
                    // A missing day list would throw on size() below and end in the catch block.
                    timeTable = parser.fromJson(timeTableJson, TimeTable.class);
                    // Row count for every day. Example: Monday 7 entries, Tuesday 6, Saturday 4,
                    // Sunday 0 gives 7, so each non-empty day is padded to 7 rows and the adapter
                    // can index all days by one row position.
                    int maxSize = maxSize(new int[]{timeTable.ResultMonday.size(), timeTable.ResultTuesday.size(), timeTable.ResultWednesday.size(), timeTable.ResultThursday.size(), timeTable.ResultFriday.size(), timeTable.ResultSaturday.size(), timeTable.ResultSunday.size()});

                    int periodCount;
                    ArrayList<TimeTableResult> monday = new ArrayList<>();
                    TimeTableResult resultObj;
                    // Monday block; the six blocks after it repeat the same steps for their own
                    // day with their own list.
                    if (timeTable.ResultMonday.size() > 0) {
                        mondayDivider.setVisibility(View.VISIBLE);
                        mondayLayout.setVisibility(View.VISIBLE);

                        periodCount = 1;
                        // Each day is padded to the longest day; breaks and zero periods get no period number of their own
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultMonday.size() > i) {
                                // Example of labels: subjects Math, Break, English get "1", "2",
                                // "2"; the counter moves 1→2 after Math, stays 2 after Break, and
                                // becomes 3 after English, so a break row shows the number the
                                // next class reuses.
                                resultObj = new TimeTableResult(timeTable.ResultMonday.get(i).Day, periodCount + "", timeTable.ResultMonday.get(i).TimeSlot, timeTable.ResultMonday.get(i).Subject, timeTable.ResultMonday.get(i).Teacher);
                                periodCount = !timeTable.ResultMonday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultMonday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;

                            } else {
                                // Filler row of dashes for positions past the end of a shorter
                                // day.
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            monday.add(resultObj);
                        }
                    } else {
                        // A day with no entries is hidden and its list stays empty rather than
                        // padded.
                        mondayDivider.setVisibility(View.GONE);
                        mondayLayout.setVisibility(View.GONE);
                    }
                    ArrayList<TimeTableResult> tuesday = new ArrayList<>();
                    if (timeTable.ResultTuesday.size() > 0) {
                        tuesdayDivider.setVisibility(View.VISIBLE);
                        tuesdayLayout.setVisibility(View.VISIBLE);
                        // The period counter restarts at 1 for every day.
                        periodCount = 1;
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultTuesday.size() > i) {
                                resultObj = new TimeTableResult(timeTable.ResultTuesday.get(i).Day, periodCount + "", timeTable.ResultTuesday.get(i).TimeSlot, timeTable.ResultTuesday.get(i).Subject, timeTable.ResultTuesday.get(i).Teacher);
                                periodCount = !timeTable.ResultTuesday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultTuesday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;
                            } else {
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            tuesday.add(resultObj);
                        }
                    } else {
                        tuesdayDivider.setVisibility(View.GONE);
                        tuesdayLayout.setVisibility(View.GONE);
                    }
                    ArrayList<TimeTableResult> wednesday = new ArrayList<>();
                    if (timeTable.ResultWednesday.size() > 0) {
                        wednesdayDivider.setVisibility(View.VISIBLE);
                        wednesdayLayout.setVisibility(View.VISIBLE);
                        periodCount = 1;
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultWednesday.size() > i) {
                                resultObj = new TimeTableResult(timeTable.ResultWednesday.get(i).Day, periodCount + "", timeTable.ResultWednesday.get(i).TimeSlot, timeTable.ResultWednesday.get(i).Subject, timeTable.ResultWednesday.get(i).Teacher);
                                periodCount = !timeTable.ResultWednesday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultWednesday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;

                            } else {
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            wednesday.add(resultObj);
                        }
                    } else {
                        wednesdayDivider.setVisibility(View.GONE);
                        wednesdayLayout.setVisibility(View.GONE);
                    }
                    ArrayList<TimeTableResult> thursday = new ArrayList<>();
                    if (timeTable.ResultThursday.size() > 0) {
                        thursdayDivider.setVisibility(View.VISIBLE);
                        thursdayLayout.setVisibility(View.VISIBLE);
                        periodCount = 1;
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultThursday.size() > i) {
                                resultObj = new TimeTableResult(timeTable.ResultThursday.get(i).Day, periodCount + "", timeTable.ResultThursday.get(i).TimeSlot, timeTable.ResultThursday.get(i).Subject, timeTable.ResultThursday.get(i).Teacher);
                                periodCount = !timeTable.ResultThursday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultThursday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;

                            } else {
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            thursday.add(resultObj);
                        }
                    } else {
                        thursdayDivider.setVisibility(View.GONE);
                        thursdayLayout.setVisibility(View.GONE);
                    }
                    ArrayList<TimeTableResult> friday = new ArrayList<>();
                    if (timeTable.ResultFriday.size() > 0) {
                        fridayDivider.setVisibility(View.VISIBLE);
                        fridayLayout.setVisibility(View.VISIBLE);
                        periodCount = 1;
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultFriday.size() > i) {
                                resultObj = new TimeTableResult(timeTable.ResultFriday.get(i).Day, periodCount + "", timeTable.ResultFriday.get(i).TimeSlot, timeTable.ResultFriday.get(i).Subject, timeTable.ResultFriday.get(i).Teacher);
                                periodCount = !timeTable.ResultFriday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultFriday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;


                            } else {
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            friday.add(resultObj);
                        }
                    } else {
                        fridayDivider.setVisibility(View.GONE);
                        fridayLayout.setVisibility(View.GONE);
                    }
                    ArrayList<TimeTableResult> saturday = new ArrayList<>();
                    if (timeTable.ResultSaturday.size() > 0) {
                        saturdayDivider.setVisibility(View.VISIBLE);
                        saturdayLayout.setVisibility(View.VISIBLE);
                        periodCount = 1;
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultSaturday.size() > i) {
                                resultObj = new TimeTableResult(timeTable.ResultSaturday.get(i).Day, periodCount + "", timeTable.ResultSaturday.get(i).TimeSlot, timeTable.ResultSaturday.get(i).Subject, timeTable.ResultSaturday.get(i).Teacher);
                                periodCount = !timeTable.ResultSaturday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultSaturday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;


                            } else {
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            saturday.add(resultObj);
                        }
                    } else {
                        saturdayDivider.setVisibility(View.GONE);
                        saturdayLayout.setVisibility(View.GONE);
                    }
                    ArrayList<TimeTableResult> sunday = new ArrayList<>();
                    if (timeTable.ResultSunday.size() > 0) {
                        sundayDivider.setVisibility(View.VISIBLE);
                        sundayLayout.setVisibility(View.VISIBLE);
                        periodCount = 1;
                        for (int i = 0; i < maxSize; i++) {

                            if (timeTable.ResultSunday.size() > i) {
                                resultObj = new TimeTableResult(timeTable.ResultSunday.get(i).Day, periodCount + "", timeTable.ResultSunday.get(i).TimeSlot, timeTable.ResultSunday.get(i).Subject, timeTable.ResultSunday.get(i).Teacher);
                                periodCount = !timeTable.ResultSunday.get(i).Subject.equalsIgnoreCase("Break") && !timeTable.ResultSunday.get(i).Subject.equalsIgnoreCase("ZERO PERIOD") ? periodCount + 1 : periodCount;


                            } else {
                                resultObj = new TimeTableResult("-", "-", "-", "-", "-");
                            }
                            sunday.add(resultObj);
                        }
                    } else {
                        sundayDivider.setVisibility(View.GONE);
                        sundayLayout.setVisibility(View.GONE);
                    }
                    // A new adapter replaces the old one on each redraw; it receives all seven
                    // lists plus the shared row count.
                    if (resumed) {
                        adapter = new TimeTableAdapter(getActivity(), monday, tuesday, wednesday, thursday, friday, saturday, sunday, maxSize);
                        timeTableList.setAdapter(adapter);
                    }
                } else {
                    // No cached timetable: the table area is hidden and the no-data text shown
                    // instead.
                    if (resumed)
                        mainLayout.setVisibility(View.GONE);

                    noDataText.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception ex) {
            // Any parse error or null field is printed and swallowed; visibility changes made
            // before the failure remain on screen.
            ex.printStackTrace();
        }
    }

    /**
     * Linear scan for the largest value; an empty array returns Integer.MIN_VALUE, but
     * populateTimeTable always passes seven sizes.
     */
    public int maxSize(int[] array) {
        int maxSize = Integer.MIN_VALUE;
        for (int i = 0; i < array.length; i++) {
            if (array[i] > maxSize)
                maxSize = array[i];
        }
        return maxSize;
    }


    /**
     * Same guards as the swipe listener, but without a spinner to stop when the sync cannot start.
     */
    private void autoRefresh() {
        if (resumed) {
            if (networkMonitor.isConnected()) {
                if (canRefresh) {
                    canRefresh = false;
                    if (resumed) {
                        TimeTableSyncTask timeTableSyncTask = new TimeTableSyncTask();
                        timeTableSyncTask.execute();
                    }
                }
            }
        }
    }

    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
     * thread, so all view work happens in handleResponse.
     */
    private class TimeTableSyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return fetchTimeTable(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        protected String fetchTimeTable(String... param) {
            // Fills the request template with the board, parent, student and class-division ids,
            // the sync date cached under "TimeTable" and the encoded session guid, and returns the
            // raw response text.
            return apiClient.post(ApiConstants.timeTableUrl, String.format(ApiConstants.timeTableParams, session.getBoardId(), session.getParentId(), session.getStudentId(), session.getClassDivisionId(), cache.getSyncDate("TimeTable"), apiClient.encode(session.getGuid())));
        }

        protected void handleResponse(String result) {


            try {
                // The loader is hidden even while paused so it never stays visible after a sync
                // ends.
                loader.setVisibility(View.GONE);
                if (resumed) {
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(false);
                    // A response that is not a JSON object throws here and lands in the catch
                    // blocks, leaving the cache untouched.
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getBoolean("Success")) {
                        // The whole raw response is cached together with its SyncDateTime;
                        // populateTimeTable then parses that cached copy.
                        cache.saveTimeTable(result, jObj.getString("SyncDateTime"));
                        if (resumed)
                            populateTimeTable();

                    } else {
                        if (jObj.getString("Message").equals("Logout")) {
                            // Posted with zero delay so the logout runs after handleResponse
                            // returns; it clears the session, opens the login screen and finishes
                            // the host activity.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();

                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();

                                }
                            }, 0);
                        } else if (jObj.getString("Message").equals("Access Denied")) {

                        }

                    }
                } else {
                    // While paused, a successful response is still cached but nothing is drawn;
                    // the next populateTimeTable call will show it.
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getBoolean("Success"))
                        cache.saveTimeTable(result, jObj.getString("SyncDateTime"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Repeated after the try so the spinner also stops when an exception was thrown; the
            // null check covers the binder clearing refreshLayout in onDestroyView.
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false);
            canRefresh = true;


        }

        @Override
        protected void onPreExecute() {
            // The loader is only shown while resumed; handleResponse hides it whether or not the
            // fragment is resumed.
            if (resumed)
                loader.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume, sync results only update the cache.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only sets the flag; it does not redraw or start a sync itself.
        resumed = true;
    }
}
