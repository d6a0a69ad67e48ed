/*
 * Lists the student's cached homework in a sticky-header list with swipe-to-refresh and
 * load-on-scroll paging. setup() draws the cache, and a second later loadData() picks a request: a
 * HomeworkRefreshTask asks for changes since the cached sync time, a HomeworkPageTask for the page
 * index kept in the session. Both tasks store successful replies in the cache and redraw through
 * populateHomework(), which also buckets each item by age for the adapter. canLoad lets only one
 * task run at a time, and visible makes replies that arrive while paused get dropped.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.HomeworkDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.HomeworkAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Homework;
import com.telvifen.visionscienceschool.parent.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.github.ybq.android.spinkit.SpinKitView;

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

// Class which displays the homeworks
public class HomeworkFragment extends BaseFragment {

    View rootView;
    TextView titleText;

    /**
     * The view fields from here through bottomRefreshLayout are assigned by the binding's
     * onViewChanged() and set to null in its onDestroyView().
     */
    StickyListHeadersListView listView;

    SwipeRefreshLayout refreshLayout;

    TextView noDataText;

    TextView pleaseWaitText;

    LinearLayout bottomRefreshLayout;

    HomeworkAdapter adapter;

    /**
     * One list instance for the fragment's life: the adapter keeps it, and populateHomework()
     * refills it in place rather than replacing it.
     */
    List<Homework> homeworks = new ArrayList<>();

    /**
     * False while a page or refresh task runs; every start path checks and clears it, and each
     * task's onPostExecute sets it back.
     */
    Boolean canLoad = true;

    /**
     * Set in onResume() and cleared in onPause(); task callbacks skip view work other than hiding
     * the loading indicators while it is false.
     */
    Boolean visible = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_homework, container, false);
        return rootView;
    }

    // Method to initialize the fragment
    void setup() {
        // Called from the binding's onViewChanged() after the view fields are bound; the title and
        // loader are looked up in the host activity.
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypefaces();
        configureViews();
        // visible starts true, so the first setup draws the cache before onResume() has run.
        if (visible) {
            populateHomework();
        }
        // Network loading starts a second after the cached list is drawn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 1000L);
    }

    // Method to apply the typefaces to all views
    private void applyTypefaces() {
        noDataText.setTypeface(fonts.getLightTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        titleText.setTypeface(fonts.getBoldTypeface());
    }

    // Method to configure the views
    private void configureViews() {
        titleText.setText(getString(R.string.homework));

        // Shown only by a page task while it runs.
        bottomRefreshLayout.setVisibility(View.GONE);

        // Adapter containing the information to be displayed
        adapter = new HomeworkAdapter(getActivity(), homeworks);
        // Bound once to the shared homeworks list, so later refills need only
        // notifyDataSetChanged().
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Clears the shared static debug flag in ApiConstants before opening the detail
                // screen.
                ApiConstants.debugMode = false;
                // Item clicked
                Homework homework = homeworks.get(i);

                // Redirect to HomeworkDetailActivity
                Intent hdIntent = new Intent(context, HomeworkDetailActivity_.class);
                hdIntent.putExtra("NotificationId", "0");
                hdIntent.putExtra("NotificationDetailId", homework.getHomeworkId());
                context.startActivity(hdIntent);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            // i is the first visible row, i1 the number visible and i2 the total; the end is
            // reached when they add up, so first 12 plus 8 visible with 20 in total pages, and an
            // empty list (i2 of 0) never does. onScroll fires many times, so canLoad is cleared
            // before the task starts to stop duplicate page requests.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Paginate data
                if (i + i1 == i2 && i2 != 0) {
                    if (networkMonitor.isConnected()) {
                        if (canLoad && session.hasMorePages("Homework")) {
                            canLoad = false;
                            new HomeworkPageTask().execute();
                        }
                    }
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull with no connection, or with a task already running, stops the spinner at
                // once, since no task would stop it.
                if (networkMonitor.isConnected()) {
                    if (canLoad) {
                        canLoad = false;
                        new HomeworkRefreshTask().execute();
                    } else {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

    }

    // Method to populate homeworks 
    private void populateHomework() {
        // Refilled in place from the cache so the adapter, which holds this list, sees the new
        // items.
        homeworks.clear();
        homeworks.addAll(cache.getHomework());

        // Compute days
        if (homeworks.size() > 0) {
            noDataText.setVisibility(View.GONE);
            for (int i = 0; i < homeworks.size(); i++) {
                // Buckets by age for the adapter: 0 today, 1 one day ago, 2 for 2 to 7 days, 3 for
                // 8 to 30, 4 otherwise, so 10 days gives "3"; future dates (negative) and
                // unreadable dates (-1) also fall into 4.
                long days = daysSince(homeworks.get(i).getHomeworkDate());

                if (days == 0) {
                    homeworks.get(i).setDay("0");
                } else if (days == 1) {
                    homeworks.get(i).setDay("1");
                } else if (days > 1 && days <= 7) {
                    homeworks.get(i).setDay("2");
                } else if (days > 7 && days <= 30) {
                    homeworks.get(i).setDay("3");
                } else {
                    homeworks.get(i).setDay("4");
                }
            }

            adapter.notifyDataSetChanged();
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    // Calculations
    public static long daysSince(String date) {
        // Whole days from the given date to today, both at midnight in the default zone: a date
        // three days back gives 3, a future date a negative count, and a null or unparseable date
        // -1.
        long days = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // parse() reads only a leading yyyy-MM-dd, so trailing text such as a time is ignored
            // and the date is taken at midnight.
            Calendar lastDate = toCalendar(format.parse(date));
            // Formatting and reparsing today drops the time of day, so both ends are midnights and
            // the difference is a whole number of days except across a daylight-saving change.
            Calendar today = toCalendar(format.parse(format.format(Calendar.getInstance().getTime())));
            long milis1 = lastDate.getTimeInMillis();
            long milis2 = today.getTimeInMillis();

            long diff = milis2 - milis1;

            // 86,400,000 ms per day; rounding absorbs the hour gained or lost across a daylight-saving change.
            days = Math.round(diff / (double) (24 * 60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            days = -1;
        }
        return days;
    }

    public static Calendar toCalendar(Date date) {
        // Uses the default time zone and locale; only the instant comes from the date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    // Method to load data
    private void loadData() {
        // Does nothing without a connection or while a task runs. With cached homework it asks
        // only for changes since the last sync; with none it pages from the session's page index
        // while more pages remain, and otherwise refreshes.
        if (networkMonitor.isConnected()) {
            if (canLoad) {
                if (homeworks.size() > 0) {
                    canLoad = false;
                    new HomeworkRefreshTask().execute();
                } else {
                    if (session.hasMorePages("Homework")) {
                        canLoad = false;
                        new HomeworkPageTask().execute();
                    } else {
                        canLoad = false;
                        new HomeworkRefreshTask().execute();
                    }
                }
            }
        }
    }

    //============================================================================================//
    //                                          API Tasks                                         //
    //============================================================================================//
    // AsyncTask to perform pagination
    private class HomeworkPageTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The bottom bar is shown only while resumed.
            if (visible) {
                bottomRefreshLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Asks for the page at the session's stored index for "Homework"; the index is
            // advanced only after a successful reply.
            String url = ApiConstants.homeworksSyncUrl;
            String urlParameters =
                    String.format(ApiConstants.homeworksDownParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            session.getClassDivisionId(),
                            session.getPageIndex("Homework"),
                            apiClient.encode(session.getGuid()));

            return apiClient.post(url, urlParameters);
        }

        @Override
        protected void onPostExecute(String response) {
            // The bottom indicator is always hidden; other view work happens only while visible.
            // canLoad is still restored below, so later loads are not blocked.
            if (bottomRefreshLayout != null) {
                bottomRefreshLayout.setVisibility(View.GONE);
            }
            // A reply arriving while paused is dropped: nothing is cached and the page index is
            // not advanced, so the same page is asked for again on a later load.
            if (visible) {
                try {
                    // Parse result
                    JSONObject jsonResult = new JSONObject(response);
                    if (jsonResult.getBoolean("Success")) {
                        Gson parser = new Gson();
                        // Parse json string to custom object using GSON
                        Type listType = new TypeToken<Collection<Homework>>() {
                        }.getType();
                        ArrayList<Homework> tempHomeworks = parser.fromJson(jsonResult.getString("Result"), listType);
                        // Persist data
                        cache.saveHomework(tempHomeworks, jsonResult.getString("SyncDateTime"));
                        // Advanced only after the page is saved, so a failed or dropped reply
                        // repeats the same page.
                        session.nextPage("Homework");
                        if (visible) {
                            populateHomework();
                        }
                        canLoad = true;
                    } else {
                        // Only Not Found changes paging state, through the session; Logout signs
                        // out, and other messages leave the cache and page index as they were.
                        String errorMessage = jsonResult.getString("Message");
                        if (errorMessage.equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (errorMessage.equals("Not Found")) {
                            session.markLastPage("Homework");
                        } else if (errorMessage.equals("Access Denied")) {

                        }
                        canLoad = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            canLoad = true;
        }
    }

    // AsyncTask to refresh data
    private class HomeworkRefreshTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Sets the spinner for loads started by loadData(); a user pull already shows it.
            if (visible) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Asks for changes since the stored sync time for "Homework"; the reply's SyncDateTime
            // is saved with the data through saveHomework().
            String url = ApiConstants.homeworksUrl;
            String urlParameters =
                    String.format(ApiConstants.homeworksUpParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            session.getClassDivisionId(),
                            cache.getSyncDate("Homework"),
                            apiClient.encode(session.getGuid()));

            return apiClient.post(url, urlParameters);
        }

        @Override
        protected void onPostExecute(String response) {
            // While paused the reply is not stored; the spinner and canLoad are still reset below.
            if (visible) {
                try {
                    // Parse result
                    JSONObject jsonResult = new JSONObject(response);
                    if (jsonResult.getBoolean("Success")) {
                        Gson parser = new Gson();
                        // Parse json string to custom object using GSON
                        Type listType = new TypeToken<Collection<Homework>>() {
                        }.getType();
                        ArrayList<Homework> tempHomeworks = parser.fromJson(jsonResult.getString("Result"), listType);
                        // Persist data
                        cache.saveHomework(tempHomeworks, jsonResult.getString("SyncDateTime"));
                        if (visible) {
                            populateHomework();
                        }
                    } else {
                        String errorMessage = jsonResult.getString("Message");
                        if (errorMessage.equals("Logout")) {
                            // The sign-out is posted to run after this callback; nothing is
                            // written to the cache.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (errorMessage.equals("Access Denied")) {

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The binding's onDestroyView() sets refreshLayout to null, so a task finishing afterwards must
            // check before stopping the spinner.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // Restored in every case, including a dropped or malformed reply, so the next pull or
            // scroll can start a task.
            canLoad = true;
        }
    }
    //============================================================================================//
    //                                   End of API Tasks                                         //
    //============================================================================================//

    @Override
    public void onResume() {
        super.onResume();
        // Tasks that finish from here on are processed and drawn.
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tasks that finish from here until onResume() only hide their indicators and free
        // canLoad.
        visible = false;
    }
}
