/*
 * Shows exam schedules for the current student from the local cache and refreshes them from the
 * server. initViews, called once the subclass has bound the views, styles and fills the list, then
 * schedules a sync one second later, and pull-to-refresh starts the same LoadExamScheduleTask. The
 * task posts the session's ids, the stored sync date and the encoded guid. It then stores the
 * returned changed and deleted schedules with the new sync time and rebuilds the list from the
 * cache. showingPending picks which cache query populateList uses, the two tab methods flip it,
 * and isResumed keeps a task that finishes after onPause from touching views.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.ExamScheduleAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.ExamSchedule;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Lists upcoming or past exam schedules from cache, split at today's date, and refreshes
 * them from the server with LoadExamScheduleTask. canLoad lets only one task run at a time.
 */
public class ExamScheduleBaseFragment extends BaseFragment
{

    /**
     * Starts on the upcoming tab with loading allowed. todayDate stays empty until
     * onCreateView sets it.
     */
    public ExamScheduleBaseFragment()
    {
        examSchedules = new ArrayList<>();
        canLoad = Boolean.valueOf(true);
        showingPending = Boolean.valueOf(true);
        todayDate = "";
        isResumed = Boolean.valueOf(true);
    }

    /**
     * Needs noDataView and pleaseWaitView bound by the subclass, and titleView set by initViews,
     * before it runs.
     */
    private void applyTypefaces()
    {
        noDataView.setTypeface(fonts.getLightTypeface());
        pleaseWaitView.setTypeface(fonts.getRegularTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * Puts the screen in the same state showPendingTab produces: upcoming tab in the primary
     * colour, pending layout shown and answered layout hidden (0 is View.VISIBLE, 8 is View.GONE).
     * It also creates the adapter over examSchedules, which populateList needs before it can call
     * notifyDataSetChanged.
     */
    private void setupViews()
    {
        titleView.setText(getString(R.string.examSchedule));
        bottomRefreshLayout.setVisibility(8);
        upcomingTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        pastTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
        pendingLayout.setVisibility(0);
        answeredLayout.setVisibility(8);
        examAdapter = new ExamScheduleAdapter(getActivity(), examSchedules);
        examList.setAdapter(examAdapter);
        examList.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView abslistview, int i, int j, int k)
            {
                // i is the first visible position, j the visible count and k the total, so 10 + 5
                // == 15 means the last row is on screen; k != 0 keeps an empty list from matching
                // with 0 + 0 == 0.
                if (i + j == k && k != 0 && networkMonitor.isConnected() && canLoad.booleanValue())
                {
                    // end of the list reached; nothing more is loaded here
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView abslistview, int i)
            {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh()
            {
                // Each path that starts no task stops the spinner here, since otherwise only
                // handleResponse would stop it.
                if (networkMonitor.isConnected())
                {
                    if (canLoad.booleanValue())
                    {
                        // canLoad is cleared before execute so a second pull during the request
                        // takes the branch below; handleResponse sets it back.
                        canLoad = Boolean.valueOf(false);
                        (new LoadExamScheduleTask()).execute(new String[0]);
                        return;
                    } else
                    {
                        refreshLayout.setRefreshing(false);
                        return;
                    }
                } else
                {
                    refreshLayout.setRefreshing(false);
                    return;
                }
            }
        });
    }

    /**
     * Same guard as onRefresh but without touching the refresh spinner; run from the delayed
     * runnable in initViews.
     */
    private void syncIfNeeded()
    {
        if (networkMonitor.isConnected() && canLoad.booleanValue())
        {
            canLoad = Boolean.valueOf(false);
            (new LoadExamScheduleTask()).execute(new String[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        scheduleView = layoutinflater.inflate(R.layout.fragment_examschedule, viewgroup, false);
        Date date;
        try
        {
            date = new Date();
            // Formats the device's current date as year-month-day, zero padded, and populateList
            // hands it to whichever cache query the active tab uses. If formatting throws,
            // todayDate keeps the constructor's value and the view is still returned.
            todayDate = (new SimpleDateFormat("yyyy-MM-dd")).format(date);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return scheduleView;
        }
        return scheduleView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // handleResponse and onPreExecute touch views only while this flag is true. It is false
        // after onPause and true again after onResume.
        isResumed = Boolean.valueOf(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isResumed = Boolean.valueOf(true);
    }

    public void populateList()
    {
        // Clears and refills the same list object rather than replacing it, choosing the query
        // from showingPending. When nothing matches, the list is hidden and the adapter is not
        // notified; the next non-empty fill notifies it.
        examSchedules.clear();
        if (showingPending.booleanValue())
        {
            examSchedules.addAll(cache.getExamSchedules(todayDate));
        } else
        {
            examSchedules.addAll(cache.getExamSchedules2(todayDate));
        }
        if (examSchedules.size() > 0)
        {
            examList.setVisibility(0);
            noDataView.setVisibility(8);
            examAdapter.notifyDataSetChanged();
            return;
        } else
        {
            examList.setVisibility(8);
            noDataView.setVisibility(0);
            return;
        }
    }

    public void showAnsweredTab()
    {
        // showingPending must be set before populateList, which reads it to pick the cache query.
        showingPending = Boolean.valueOf(false);
        upcomingTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
        pastTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        pendingLayout.setVisibility(8);
        answeredLayout.setVisibility(0);
        populateList();
    }

    public void showPendingTab()
    {
        // Mirror of showAnsweredTab: the flag goes first, then colours and layouts, then the list
        // is rebuilt from the upcoming query.
        showingPending = Boolean.valueOf(true);
        upcomingTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        pastTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
        pendingLayout.setVisibility(0);
        answeredLayout.setVisibility(8);
        populateList();
    }

    /**
     * Called by the subclass after it binds the fragment's views. titleView and loaderView come
     * from the activity's layout, not the fragment's, and must be found before applyTypefaces and
     * setupViews use them. setupViews runs before populateList so examAdapter exists. The first
     * sync waits one second on a Handler and is skipped if offline or already loading.
     */
    void initViews()
    {
        titleView = (TextView)getActivity().findViewById(R.id.textViewPageTitle);
        loaderView = (SpinKitView)getActivity().findViewById(R.id.spinKitLoader);
        loaderView.setVisibility(8);
        applyTypefaces();
        setupViews();
        populateList();
        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run()
            {
                syncIfNeeded();
            }
        }, 1000L);
    }

    List<ExamSchedule> examSchedules;
    com.telvifen.parent.adapter.ExamScheduleAdapter examAdapter;
    StickyListHeadersListView examList;
    LinearLayout bottomRefreshLayout;
    Boolean canLoad;
    String todayDate;
    Boolean isResumed;
    LinearLayout pendingLayout;
    LinearLayout answeredLayout;
    TextView noDataView;
    TextView pleaseWaitView;
    TextView upcomingTab;
    TextView pastTab;
    TextView titleView;
    SpinKitView loaderView;
    Boolean showingPending;
    SwipeRefreshLayout refreshLayout;
    View scheduleView;

    /**
     * doInBackground runs off the main thread, while onPreExecute and onPostExecute run on it, so
     * handleResponse may touch views and fields directly.
     */
    private class LoadExamScheduleTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return fetchSchedule(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }
        protected String fetchSchedule(String... params) {
            // Sends the stored sync date for the ExamSchedule key with the session ids and encoded
            // guid; the server's SyncDateTime is saved with the results in handleResponse.
            return apiClient.post(ApiConstants.examScheduleUrl, String.format(ApiConstants.examScheduleParams,
                session.getBoardId(), session.getParentId(), session.getStudentId(), session.getClassDivisionId(),
                cache.getSyncDate("ExamSchedule"), apiClient.encode(session.getGuid())));
        }
        protected void handleResponse(String response) {
            // When paused, the whole response is dropped without being cached and the refresh
            // spinner is left as it is; canLoad is still reset below.
            if (isResumed) {
                try {
                    if (refreshLayout != null) refreshLayout.setRefreshing(false);
                    loaderView.setVisibility(8);
                    JSONObject json = new JSONObject(response);
                    if (json.getBoolean("Success")) {
                        com.google.gson.Gson gsonParser = new com.google.gson.Gson();
                        // Gson builds an ArrayList for a Collection target type, which lets the
                        // casts below succeed.
                        Type type = new com.google.gson.reflect.TypeToken<Collection<ExamSchedule>>() {}.getType();
                        ArrayList<ExamSchedule> result = (ArrayList<ExamSchedule>) gsonParser.fromJson(json.getString("ResultExamSchedule"), type);
                        ArrayList<ExamSchedule> deleted = (ArrayList<ExamSchedule>) gsonParser.fromJson(json.getString("ResultDeleteExamSchedule"), type);
                        // Both the changed and the deleted lists go to the cache with the new sync
                        // time, and the visible list is then rebuilt from the cache.
                        cache.saveExamSchedules(result, deleted, json.getString("SyncDateTime"));
                        if (isResumed) populateList();
                    } else if (json.getString("Message").equals("Logout")) {
                        // Posting with zero delay runs logout and the switch to LoginActivity_ on
                        // a later turn of the main loop, after handleResponse has returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                session.logout();
                                Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }, 0L);
                    } else if (json.getString("Message").equals("Access Denied")) {
                        // no action on access denied
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }
            // Reached after success, a failure message, a JSONException or a paused fragment, so a
            // later refresh or sync can start.
            canLoad = Boolean.valueOf(true);
        }
        @Override
        protected void onPreExecute() {
            if (isResumed) loaderView.setVisibility(0);
        }
    }
}
