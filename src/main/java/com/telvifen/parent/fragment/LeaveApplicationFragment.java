/*
 * Shows a student's leave applications grouped by how long ago they were added, reading them from
 * the local cache and fetching updates from the server. Once the views are bound, setupViews fills
 * the list from the cache and schedules startInitialLoad, which starts either a paged download
 * (LoadMoreLeaveTask) or a sync-date refresh (RefreshLeaveTask). Scrolling to the bottom and
 * swipe-to-refresh start the same two tasks. Each task writes the server result into the cache,
 * and the shown list is then rebuilt from that cache. The canLoad and resumed fields are shared
 * between the UI callbacks and the task completions, which all run on the main thread.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.NewLeaveActivity_;
import com.telvifen.parent.StudentLeaveDetailActivity_;
import com.telvifen.parent.adapter.LeaveListAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Leave;
import com.telvifen.visionscienceschool.parent.R;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Leave list screen. It shows cached leaves from cache first, then pages or refreshes
 * from the server. canLoad lets only one load or refresh task run at a time, and every task's
 * completion handler sets it back to true.
 */
public class LeaveApplicationFragment extends BaseFragment {
    /**
     * The view fields below are assigned by the subclass in onViewChanged and set to null in its
     * onDestroyView, so task callbacks that may run after the view is gone check some of them for
     * null.
     */
    StickyListHeadersListView leaveListView;

    /**
     * Belongs to the host activity's layout, not this fragment's; setupViews looks it up there.
     */
    TextView titleView;

    SwipeRefreshLayout refreshLayout;

    TextView noDataView;

    TextView pleaseWaitView;

    /**
     * Footer shown at the bottom of the list while a next page is loading.
     */
    LinearLayout bottomRefreshLayout;

    Button newButton;

    LeaveListAdapter leaveAdapter;

    View rootView;

    /**
     * Backing list handed to the adapter by reference. It is only cleared and refilled in place by
     * updateLeaveList, so a notifyDataSetChanged is enough for the adapter to see new data.
     */
    List<Leave> leaves = new ArrayList<>();

    /**
     * canLoad is true while no network task is in flight. resumed gates UI work in task callbacks:
     * onResume sets it to true and onPause sets it to false.
     */
    Boolean canLoad = true;
    Boolean resumed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_leave_application, container, false);
        return rootView;
    }

    /**
     * Runs once the views are bound. It hides the host activity's loader, styles and wires the
     * list, shows cached leaves at once, and after one second tries the first server load.
     * onResume schedules the same call, and canLoad keeps the second call from starting a task
     * while the first is still running.
     */
    void setupViews() {
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

        SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        spinKitView.setVisibility(View.GONE);

        applyTypefaces();
        setupList();
        updateLeaveList();
        //initial load
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startInitialLoad();
            }
        }, 1000);
    }


    /**
     * Opens the screen for writing a new leave; the subclass attaches this to newButton.
     */
    void openNewLeave() {
        Intent i = new Intent(context, NewLeaveActivity_.class);
        startActivity(i);

    }


    private void applyTypefaces() {
        noDataView.setTypeface(fonts.getLightTypeface());
        pleaseWaitView.setTypeface(fonts.getLightTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
        newButton.setTypeface(fonts.getBoldTypeface());

    }

    private void setupList() {
        titleView.setText(getString(R.string.leaveApplication));
        bottomRefreshLayout.setVisibility(View.GONE);
        // The adapter gets the field list itself, so later refills only need notifyDataSetChanged.
        leaveAdapter = new LeaveListAdapter(getActivity(), leaves);
        leaveListView.setAdapter(leaveAdapter);

        //Item click listener
        leaveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApiConstants.debugMode = false;

                Leave leave = leaves.get(position);
                Intent leaveIntent = new Intent(context, StudentLeaveDetailActivity_.class);
                // The detail screen receives "0" as the notification id and the leave's id as the
                // detail id.
                leaveIntent.putExtra("NotificationId", "0");
                leaveIntent.putExtra("NotificationDetailId", leave.getLeaveId());
                context.startActivity(leaveIntent);
            }
        });

        //Infinite scroll
        leaveListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is on screen. For example, first visible 5 with 5
                // visible out of 10 gives 10, which equals the total. The non-zero check keeps an
                // empty list from triggering a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    if (networkMonitor.isConnected()) {
                        if (canLoad) {
                            if (session.hasMorePages("Leave")) {
                                // Cleared before execute because onScroll fires many times while
                                // the end stays visible; without it, each call would start another
                                // page request.
                                canLoad = false;
                                new LoadMoreLeaveTask().execute();
                            }
                        }
                    }
                }
            }
        });
        //Swipe Refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (networkMonitor.isConnected()) {
                    if (canLoad) {
                        canLoad = false;
                        new RefreshLeaveTask().execute();
                    } else {
                        // No task was started, so the spinner begun by the swipe gesture must be
                        // stopped here or it keeps spinning.
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Reloads the list from the cache and gives each leave a day group from daysSince: 0 days
     * gives "1", 1 day gives "2", 2 to 7 days give "3", and anything over 7 gives "4". A negative
     * count, for a date after today, gives "0". For example, a leave added 5 days ago gets "3".
     * Because daysSince returns 0 for a date it cannot parse, such leaves land in group "1".
     */
    private void updateLeaveList() {
        leaves.clear();
        leaves.addAll(cache.loadLeaves());

        if (leaves.size() > 0) {
            noDataView.setVisibility(View.GONE);
            // Group each leave by how many days ago it was added
            for (int i = 0; i < leaves.size(); i++) {
                long diff = daysSince(leaves.get(i).getAddedOn());
                if (diff == 0) {
                    leaves.get(i).setDay("1");
                } else if (diff == 1) {
                    leaves.get(i).setDay("2");
                } else if (diff > 1 && diff <= 7) {
                    leaves.get(i).setDay("3");
                } else if (diff > 7 && diff <= 30) {
                    leaves.get(i).setDay("4");
                } else if (diff > 30) {
                    leaves.get(i).setDay("4");
                } else {
                    leaves.get(i).setDay("0");
                }
            }
            leaveAdapter.notifyDataSetChanged();
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    // Whole days from the given yyyy-MM-dd date until today; 0 if it cannot be parsed
    public static long daysSince(String dateString) {
        long diffDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Both ends go through the same pattern. Formatting today and parsing it back drops
            // the time of day, so the difference is between two local midnights.
            Calendar startCal = toCalendar(sdf.parse(dateString));

            String date = sdf.format(Calendar.getInstance().getTime());
            Calendar endCal = toCalendar(sdf.parse(date));

            // Rounding rather than truncating matters across a daylight-saving change. A 23-hour
            // day is 82,800,000 ms, about 0.96 days, which rounds to 1.
            long diffTime = endCal.getTimeInMillis() - startCal.getTimeInMillis();
            // 86,400,000 ms per day, rounded to the nearest whole day, e.g. 172,800,000 ms gives 2.
            diffDays = Math.round(diffTime / (1000d * 60 * 60 * 24));


        } catch (Exception e) {
        }
        return diffDays;
    }

    /**
     * Wraps a Date in a Calendar using the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Chooses the first request. With cached leaves, a refresh asks for changes since the cached
     * sync date. With none, the next page is fetched if the session says more exist; otherwise a
     * refresh runs. Nothing happens while offline or while another task holds canLoad.
     */
    private void startInitialLoad() {
        if (networkMonitor.isConnected()) {
            if (canLoad) {
                if (leaves.size() > 0) {
                    canLoad = false;
                    new RefreshLeaveTask().execute();
                } else {
                    if (session.hasMorePages("Leave")) {
                        canLoad = false;
                        new LoadMoreLeaveTask().execute();
                    } else {
                        canLoad = false;
                        new RefreshLeaveTask().execute();
                    }
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set before the delayed load so the task callbacks apply their results. Coming back from
        // the detail or new-leave screen triggers another load one second later.
        resumed = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startInitialLoad();
            }
        }, 1000);
    }


    @Override
    public void onPause() {
        super.onPause();
        // From here on, finished tasks skip caching and UI updates.
        resumed = false;
    }

    /**
     * Fetches the next page of leaves, using the page index the session keeps under the key
     * "Leave".
     */
    private class LoadMoreLeaveTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return requestLeaves(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLeavesResponse(result);
        }

        @Override
        protected void onPreExecute() {
            if (resumed) {
                if (bottomRefreshLayout != null) {
                    bottomRefreshLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        protected String requestLeaves(String... params) {
            // Runs on the background thread. The board, parent and student ids, the page index and
            // the encoded session guid fill the parameter template.
            String json = apiClient.post(ApiConstants.leavesSyncUrl, String.format(ApiConstants.leavesDownParams, session.getBoardId(), session.getParentId(), session.getStudentId(), session.getPageIndex("Leave"), apiClient.encode(session.getGuid())));
            return json;
        }

        protected void handleLeavesResponse(String jsonResponse) {
            // Hidden even while paused, so the footer is not left showing on return.
            if (bottomRefreshLayout != null) {
                bottomRefreshLayout.setVisibility(View.GONE);
            }
            // When paused, the response is dropped: nothing is cached and the page index is not
            // advanced, so the same page is requested again later.
            if (resumed) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(jsonResponse);

                    boolean success = jObj.getBoolean("Success");

                    if (success) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<Collection<Leave>>() {
                        }.getType();
                        // This local list shadows the field. The field is refilled only from the
                        // cache, in updateLeaveList.
                        ArrayList<Leave> leaves = (ArrayList<Leave>) gson.fromJson(jObj.getString("Result"), collectionType);
                        cache.saveLeaves(leaves, jObj.getString("SyncDateTime"));
                        // Advanced only after a successful save, so the next scroll asks for the
                        // following page.
                        session.nextPage("Leave");

                        if (resumed) {
                            updateLeaveList();
                        }
                        canLoad = true;
                    } else {
                        String message = jObj.getString("Message");
                        if (message.equals("Logout")) {
                            // Posted with zero delay so logout and the switch to the login screen
                            // run after this callback returns.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent mainIntent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(mainIntent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (message.equals("Not Found")) {
                            // Marks the last page, so hasMorePages becomes false and scrolling
                            // stops requesting pages.
                            session.markLastPage("Leave");
                        } else if (message.equals("Access Denied")) {
                        }
                        canLoad = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached on every path, including a JSON error or a paused fragment, so the next load
            // can start.
            canLoad = true;
        }
    }

    /**
     * Asks for leaves changed since the sync date stored with the cache, instead of a page.
     */
    private class RefreshLeaveTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return requestRefreshLeaves(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleRefreshResponse(result);

        }

        @Override
        protected void onPreExecute() {
            if (resumed) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }

        protected String requestRefreshLeaves(String... params) {
            // Sends the cached sync date from the last save where paging sends a page index.
            String json = apiClient.post(ApiConstants.leavesUrl, String.format(ApiConstants.leavesUpParams, session.getBoardId(), session.getParentId(), session.getStudentId(), cache.getSyncDate("Leave"), apiClient.encode(session.getGuid())));
            return json;
        }

        protected void handleRefreshResponse(String jsonResponse) {

            if (resumed) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(jsonResponse);
                    boolean success = jObj.getBoolean("Success");

                    if (success) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<Collection<Leave>>() {
                        }.getType();
                        ArrayList<Leave> leaves = (ArrayList<Leave>) gson.fromJson(jObj.getString("Result"), collectionType);
                        // Unlike paging, a refresh leaves the session's page index unchanged.
                        cache.saveLeaves(leaves, jObj.getString("SyncDateTime"));

                        if (resumed) {
                            updateLeaveList();
                        }
                    } else {
                        String message = jObj.getString("Message");
                        if (message.equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent mainIntent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(mainIntent);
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
            // Null once the view is destroyed. The spinner is stopped on every path, whether the
            // response was used or not.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            canLoad = true;
        }
    }
}
