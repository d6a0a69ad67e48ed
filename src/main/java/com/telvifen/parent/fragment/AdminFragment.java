/*
 * Lists the admins for the current board and opens a profile screen for a tapped row. initViews
 * fills the list from the cache at once, then one second later starts AdminSyncTask. That task
 * posts the board id and stored sync time, hands the reply's added and deleted rows to the cache,
 * and rebuilds the list from the cache. syncIdle lets only one task run at a time across auto sync
 * and pull to refresh, and resumed decides whether a reply is applied. initViews needs the view
 * fields bound first, which the subclass does in onViewChanged before calling it.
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

import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.AdminProfileActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.AdminListAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Admin;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin list screen. It shows the rows held in cache first, then asks the server for
 * changes and reloads the list once the reply is stored.
 */
public class AdminFragment extends BaseFragment {

    RecyclerView recyclerViewAdmin;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView textViewNoData;
    TextView textViewPleaseWait;
    LinearLayout layoutBottomRefresh;
    View rootView;
    TextView pageTitle;

    LinearLayoutManager layoutManager;
    AdminListAdapter adapter;
    /**
     * Backing list handed to the adapter when it is built. reloadAdmins refills it in place and it
     * is never reassigned, so the adapter and the click handler index the same object.
     */
    List<Admin> admins = new ArrayList<>();
    /**
     * False from the moment a sync task is started until its handleResponse finishes. Both start
     * paths skip starting another task while it is false, so a second swipe during a sync just
     * stops the spinner.
     */
    Boolean syncIdle = true;
    /**
     * Set true in onResume() and false in onPause(). A reply that arrives while this is false is not parsed or
     * stored.
     */
    Boolean resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_admin, container, false);
        return rootView;
    }

    /**
     * Expects the view fields to be bound already. The title and loader are looked up through getActivity(),
     * not rootView.
     */
    void initViews() {
        // The activity-level loader is hidden here. Progress for this screen is shown by
        // swipeRefreshLayout in onPreExecute instead.
        pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        spinKitView.setVisibility(View.GONE);

        // Order matters: applyTypefaces and setupRecyclerView use the pageTitle found above, and
        // reloadAdmins needs the adapter and layoutManager that setupRecyclerView creates.
        applyTypefaces();
        setupRecyclerView();
        reloadAdmins();

        // The first network sync waits 1000 ms after the cached rows are shown. autoSync checks
        // connectivity and syncIdle itself, so it does nothing if the device is offline or a swipe
        // has already started a sync.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                autoSync();
            }
        }, 1000);
    }

    private void applyTypefaces() {
        textViewNoData.setTypeface(fonts.getLightTypeface());
        textViewPleaseWait.setTypeface(fonts.getRegularTypeface());
        pageTitle.setTypeface(fonts.getBoldTypeface());
    }

    private void setupRecyclerView() {
        pageTitle.setText(getString(R.string.admin));

        layoutBottomRefresh.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AdminListAdapter(getActivity(), admins);
        recyclerViewAdmin.setAdapter(adapter);
        recyclerViewAdmin.setLayoutManager(layoutManager);

        recyclerViewAdmin.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position indexes admins directly, and five of that admin's fields go
                // to the profile screen as named extras.
                Admin admin = admins.get(position);
                Intent intent = new Intent(getActivity(), AdminProfileActivity_.class);
                intent.putExtra("EmployeeId", admin.getEmployeeId());
                intent.putExtra("Name", admin.getName());
                intent.putExtra("EmailId", admin.getEmailId());
                intent.putExtra("ContactNumber", admin.getContactNumber());
                intent.putExtra("Designation", admin.getDesignation());
                startActivity(intent);
            }
        }));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every path that does not start a task clears the spinner here, because the
                // layout shows it as soon as the user pulls. A started task clears it in
                // handleResponse.
                if (networkMonitor.isConnected()) {
                    if (syncIdle) {
                        syncIdle = false;
                        new AdminSyncTask().execute();
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void reloadAdmins() {
        // Rows come only from the cache, never straight from a server reply. Example: with 3
        // cached rows "no data" is hidden and 3 rows show; with 0 rows "no data" shows over an
        // empty list.
        admins.clear();
        admins.addAll(cache.getAdmins());

        if (admins != null) {
            if (admins.size() > 0) {
                textViewNoData.setVisibility(View.GONE);
                // A new LinearLayoutManager and item animator are set on each reload that has
                // rows.
                recyclerViewAdmin.setHasFixedSize(true);
                layoutManager = new LinearLayoutManager(getActivity());
                recyclerViewAdmin.setLayoutManager(layoutManager);
                recyclerViewAdmin.setItemAnimator(new DefaultItemAnimator());
                adapter.notifyDataSetChanged();
            } else {
                textViewNoData.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        } else {
            textViewNoData.setVisibility(View.VISIBLE);
        }
    }

    private void autoSync() {
        // Unlike the swipe path, there is no spinner to reset when nothing starts, because
        // onPreExecute turns it on only once a task has started.
        if (networkMonitor.isConnected()) {
            if (syncIdle) {
                syncIdle = false;
                new AdminSyncTask().execute();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Runs one admin sync. The POST runs off the main thread in doInBackground, then
     * handleResponse runs on the main thread, where the cache write, the list reload and the
     * syncIdle reset happen.
     */
    private class AdminSyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The spinner is turned on only while the fragment is resumed and its view still
            // exists, since the subclass's onDestroyView nulls swipeRefreshLayout.
            if (resumed && swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Both callers use execute() with no arguments, so params is empty, and fetchAdmins
            // does not read it.
            return fetchAdmins(params);
        }

        @Override
        protected void onPostExecute(String responseString) {
            handleResponse(responseString);
        }

        protected String fetchAdmins(String... params) {
            // Sends the board id with the stored "Admin" sync time. The reply's SyncDateTime is
            // later passed to saveAdmins with the added and deleted rows.
            return apiClient.post(ApiConstants.adminUrl,
                    String.format(ApiConstants.adminParams,
                            session.getBoardId(),
                            cache.getSyncDate("Admin")));
        }

        protected void handleResponse(String responseString) {
            // While paused, the reply is dropped unparsed, so nothing from it reaches saveAdmins
            // and the list is not reloaded.
            if (resumed) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.getBoolean("Success")) {
                        Gson jsonParser = new Gson();
                        // Gson builds an ArrayList for a Collection type, which the two ArrayList
                        // assignments below rely on.
                        Type type = new TypeToken<Collection<Admin>>() {
                        }.getType();
                        ArrayList<Admin> result = jsonParser.fromJson(jsonObject.getString("Result"), type);
                        ArrayList<Admin> deleteResult = jsonParser.fromJson(jsonObject.getString("DeleteResult"), type);
                        cache.saveAdmins(result, deleteResult, jsonObject.getString("SyncDateTime"));
                        if (resumed) {
                            reloadAdmins();
                        }
                    } else {
                        // A "Message" of "Logout" ends the session and opens login. Posting with 0
                        // delay queues this on the main thread, so it runs after handleResponse
                        // has stopped the spinner and reset syncIdle.
                        if (jsonObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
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
                } catch (JSONException e) {
                    // A malformed reply or a missing key makes getBoolean or getString throw
                    // JSONException. The cache and the list then stay as they were, and the steps
                    // below still run.
                    e.printStackTrace();
                }
            }
            // Reached both when the fragment was paused and after a JSONException, so the spinner
            // stops and syncIdle reopens whatever the reply held.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            syncIdle = true;
        }
    }
}
