/*
 * Shows a student's achievements as a list read from a local cache, then keeps that cache current
 * through two kinds of background request. setUpViews runs once the subclass has bound the view
 * fields: it attaches the adapter and listeners, loads cached rows, and a second later starts a
 * sync. AchievementFetchTask asks for the next page and is started by scrolling to the end.
 * AchievementRefreshTask sends the cache's sync date and is started by pull-to-refresh. Both save
 * the result into the cache and call loadAchievements to rebuild the list. The canRequest flag
 * keeps at most one of them in flight, and isActive stops a response from reloading the list while
 * the fragment is paused.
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

import com.telvifen.parent.AchievementDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.AchievementAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Achievement;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Uses fonts, networkMonitor, session, cache, apiClient and context from BaseFragment. The view
 * fields are assigned by a subclass before setUpViews runs.
 */
public class AchievementFragment extends BaseFragment {

    View rootView;
    TextView titleView;
    StickyListHeadersListView achievementList;
    TextView noDataView;
    TextView pleaseWaitView;
    SwipeRefreshLayout refreshLayout;
    LinearLayout bottomRefreshLayout;
    AchievementAdapter adapter;
    /**
     * Backs the adapter created in setUpList. It is only ever cleared and refilled in place, never
     * reassigned, so that adapter keeps seeing the current rows.
     */
    List<Achievement> achievements = new ArrayList<Achievement>();

    /**
     * False while a fetch or refresh is running. Every launcher checks it and clears it before
     * execute, and the response handlers set it back.
     */
    Boolean canRequest = true;
    Boolean isActive = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_achievement,
                container, false);

        return rootView;
    }

    /**
     * Needs the view fields already bound, because applyTypefaces and setUpList dereference them
     * at once. titleView and the loader are looked up in the hosting activity's layout, not this
     * fragment's. The activity's spinner is hidden because this screen uses its own progress
     * views. Cached rows appear at once, and the network sync follows 1000 ms later on a Handler
     * tied to the calling thread's looper.
     */
    void setUpViews() {
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypefaces();
        setUpList();
        loadAchievements();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        syncAchievements();
                    }
                }, 1000);
    }

    private void applyTypefaces() {
        noDataView.setTypeface(fonts.getLightTypeface());
        pleaseWaitView.setTypeface(fonts.getRegularTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
    }

    private void setUpList() {
        titleView.setText(getString(R.string.achievement));
        bottomRefreshLayout.setVisibility(View.GONE);
        adapter = new AchievementAdapter(getActivity(), achievements);
        achievementList.setAdapter(adapter);

        achievementList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                ApiConstants.debugMode = false;
                // position indexes the same list the adapter shows, so item is the tapped row.
                Achievement item = achievements.get(position);

                Intent i = new Intent(context, AchievementDetailActivity_.class);

                i.putExtra("NotificationId", "0");
                // The detail screen gets "0" as NotificationId and the achievement id as
                // NotificationDetailId.
                i.putExtra("NotificationDetailId", item.getAchievementId());

                context.startActivity(i);
            }
        });

        achievementList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    // totalItemCount != 0 keeps an empty list from triggering a fetch. Beyond
                    // that, a fetch also needs the network, a free request slot and
                    // session.hasMorePages("Achievement") to hold.
                    if (networkMonitor.isConnected()) {
                        if (canRequest) {
                            if (session.hasMorePages("Achievement")) {
                                // Cleared before execute because onScroll fires repeatedly while
                                // the end stays visible. Without this, several fetches of the same
                                // page could start.
                                canRequest = false;
                                new AchievementFetchTask().execute();
                            }
                        }
                    }

                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (networkMonitor.isConnected()) {
                    if (canRequest) {
                        canRequest = false;
                        new AchievementRefreshTask().execute();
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
     * Rebuilds the list from the cache on every call, dropping whatever was shown before. Each row
     * is tagged with an age group through setDay.
     */
    private void loadAchievements() {
        achievements.clear();
        achievements.addAll(cache.getAchievements());
        if (achievements.size() > 0) {
            noDataView.setVisibility(View.GONE);
            // Group by age: today, yesterday, within a week, within a month, older
            for (int i = 0; i < achievements.size(); i++) {
                // Examples: added today gives 0 and tag "0"; five days ago gives "2"; eight days
                // ago gives "3"; 31 days ago gives "4". A negative count, for a date after today,
                // also falls into the final else and gets "4". An unparsable date counts as 0 and
                // gets "0".
                long dl = AchievementFragment.daysSince(achievements.get(i).getAddedOn());
                if (dl == 0) {
                    achievements.get(i).setDay("0");
                } else if (dl == 1) {
                    achievements.get(i).setDay("1");
                } else if (dl > 1 && dl <= 7) {
                    achievements.get(i).setDay("2");
                } else if (dl > 7 && dl <= 30) {
                    achievements.get(i).setDay("3");
                } else {
                    achievements.get(i).setDay("4");
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counts whole calendar days from the given date to today in the default time zone. Both dates
     * go through the yyyy-MM-dd pattern, so time of day drops out and both Calendars sit at local
     * midnight. parse(String) reads from the start of the text, so a trailing time part is
     * ignored. Any exception, such as null or malformed input, is swallowed and 0 is returned.
     */
    public static long daysSince(String _coming) {
        long diff = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date date = sdf.parse(_coming);
            Calendar c = toCalendar(date);

            String current = sdf.format(Calendar.getInstance().getTime());

            date = sdf.parse(current);
            Calendar cc = toCalendar(date);

            // 1000*60*60*24 = 86,400,000 ms per day, which fits in an int. The quotient is rounded
            // to the nearest day, so a daylight-saving shift of an hour does not change it.
            diff = Math.round((cc.getTimeInMillis() - c.getTimeInMillis()) / (double) (1000 * 60 * 60 * 24));
        } catch (Exception e) {

        }
        return diff;
    }

    /**
     * Wraps a Date in a Calendar that uses the default time zone and locale.
     */
    public static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * With stored rows only a refresh runs. With none, a page fetch runs if
     * session.hasMorePages("Achievement") holds, otherwise a refresh.
     */
    private void syncAchievements() {
        // Offline, or with a request already in flight, the sync is skipped and nothing schedules
        // it again.
        if (networkMonitor.isConnected() && canRequest) {
            if (achievements.size() > 0) {
                canRequest = false;
                new AchievementRefreshTask().execute();
            } else {
                if (session.hasMorePages("Achievement")) {
                    canRequest = false;
                    new AchievementFetchTask().execute();
                } else {
                    canRequest = false;
                    new AchievementRefreshTask().execute();
                }
            }
        }
    }

    /**
     * Fetches the page at the session's current page index and stores it in the cache. The index
     * is advanced only after a successful response.
     */
    private class AchievementFetchTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The bottom bar signals that more rows are loading. It is not shown while paused, but
            // handleResponse hides it either way.
            if (isActive)
                bottomRefreshLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestAchievements(strings);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        /**
         * Runs on the background thread. The page index read here is the one nextPage advanced
         * after the previous successful fetch.
         */
        protected String requestAchievements(String... strings) {
            String requestParams = String.format(
                    ApiConstants.achievementsDownParams, session.getBoardId(), session.getParentId(),
                    session.getStudentId(), session.getPageIndex("Achievement"),
                    apiClient.encode(session.getGuid())
            );

            return apiClient.post(
                    ApiConstants.achievementsSyncUrl, requestParams
            );
        }

        protected void handleResponse(String response) {
            try {
                // The null check covers a response that arrives after onDestroyView has nulled
                // this view.
                if (bottomRefreshLayout != null) {
                    bottomRefreshLayout.setVisibility(View.GONE);
                }
                if (isActive) {
                    // The response must be a JSON object with a Success boolean. A missing key or
                    // non-JSON text throws JSONException, which is printed and leaves the cache
                    // and page index untouched.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson jsonParser = new Gson();
                        Type type = new TypeToken<Collection<Achievement>>() {
                        }.getType();
                        // getString coerces a JSON array under Result into its text, which Gson
                        // then parses into Achievement objects.
                        ArrayList<Achievement> list = jsonParser.fromJson(jsonObject.getString("Result"), type);
                        cache.saveAchievements(list, jsonObject.getString("SyncDateTime"));
                        // The page index moves forward only here, so a failed fetch asks for the
                        // same page the next time.
                        session.nextPage("Achievement");
                        if (isActive) {
                            loadAchievements();
                        }

                        canRequest = true;
                    } else {
                        if (jsonObject.getString("Message").equals("Logout")) {
                            // Posting with zero delay runs the logout and the switch to the login
                            // screen on the main looper after this callback returns.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            session.logout();
                                            Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }, 0);
                        } else if (jsonObject.getString("Message").equals("Not Found")) {
                            // Records the end of paging in the session. onScroll and
                            // syncAchievements only fetch while
                            // session.hasMorePages("Achievement") holds.
                            session.markLastPage("Achievement");
                        } else if (jsonObject.getString("Message").equals("Access Denied")) {
                        }

                        canRequest = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after success, failure and JSONException alike, so a later fetch or refresh
            // can start.
            canRequest = true;
        }

    }

    /**
     * Sends the cache's last sync date instead of a page index. Unlike the fetch, it leaves the
     * page index alone.
     */
    private class AchievementRefreshTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            if (isActive) {
                if (refreshLayout != null) {
                    // Turns the pull-to-refresh spinner on, which also covers a refresh started by
                    // syncAchievements rather than by a swipe.
                    refreshLayout.setRefreshing(true);
                }
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestAllAchievements(strings);
        }

        @Override
        protected void onPostExecute(String response) {
            handleRefreshResponse(response);
        }

        protected String requestAllAchievements(String... strings) {
            String requestParams = String.format(
                    ApiConstants.achievementsUpParams, session.getBoardId(), session.getParentId()
                    , session.getStudentId(), cache.getSyncDate("Achievement")
                    , apiClient.encode(session.getGuid())
            );

            return apiClient.post(
                    ApiConstants.achievementsUrl, requestParams
            );
        }

        protected void handleRefreshResponse(String response) {
            try {
                if (isActive) {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson jsonParser = new Gson();
                        Type type = new TypeToken<Collection<Achievement>>() {
                        }.getType();
                        ArrayList<Achievement> list = jsonParser.fromJson(jsonObject.getString("Result"), type);
                        // The response's SyncDateTime is saved with the rows.
                        // requestAllAchievements reads cache.getSyncDate("Achievement") for the
                        // next refresh.
                        cache.saveAchievements(list, jsonObject.getString("SyncDateTime"));
                        if (isActive) {
                            loadAchievements();
                        }

                    } else {
                        if (jsonObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            session.logout();
                                            Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }, 0);
                        } else if (jsonObject.getString("Message").equals("Access Denied")) {
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The spinner is stopped and canRequest reset whether the response succeeded, failed
            // or could not be parsed.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            canRequest = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Responses that arrive after onPause() leave the views untouched until onResume() runs again.
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, responses still write to the cache, but the list is not reloaded from it.
        isActive = false;
    }

}
