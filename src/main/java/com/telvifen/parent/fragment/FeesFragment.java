/*
 * Shows a student's pending and paid fees in two swappable lists: each list is filled from the
 * local cache and then refreshed by a background POST, whose JSON reply is saved back to the cache
 * and re-read into the list. The subclass binds the views and then calls loadData. loadData sets
 * up the adapters, shows the cached rows for currentTab and, a second later, starts a fetch for
 * that tab. Tab clicks, swipes and onResume start fetches through the same per-tab flags. The pay
 * button reads checkedStates, kept at one entry per pending row, and sends the checked rows' term
 * ids, terms and summed amount to the summary screen.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.FeesSummaryActivity;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.PaidFeesDetailActivity_;
import com.telvifen.parent.adapter.FeesPaidAdapter;
import com.telvifen.parent.adapter.PendingFeesAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.FeesInfo;
import com.telvifen.parent.model.FeesPaid;
import com.telvifen.parent.model.FeesPending;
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
 * Fees screen with a Pending and a Paid tab. Each tab shows rows read from cache and is
 * refreshed from the server by its own AsyncTask, with at most one load per tab started through
 * the flags below.
 */
public class FeesFragment extends BaseFragment {

    //RecyclerViews
    RecyclerView paidRecycler, pendingRecycler;
    //Recyclerview adapters
    FeesPaidAdapter paidAdapter;
    PendingFeesAdapter pendingAdapter;
    //TextViews
    TextView pendingTab, paidTab, noDataText, pleaseWaitText, titleText;
    //Pay button
    Button payButton;
    //LinearLayouts
    LinearLayout pendingLayout, paidLayout, bottomRefreshLayout;
    //Refresh Layouts
    SwipeRefreshLayout paidRefresh, pendingRefresh;

    //Layout manager
    LinearLayoutManager pendingLayoutManager, paidLayoutManager;

    //local data
    List<FeesPending> pendingFees = new ArrayList<>();
    List<FeesPaid> paidFees = new ArrayList<>();
    /**
     * Static, and rebuilt by showPendingFees with one false entry per pending row, in the same
     * order as pendingFees. The pay button treats index i of both lists as the same fee.
     */
    public static ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
    /**
     * Static so it can be set from outside this fragment. onResume() switches to the Paid tab when it
     * reads "Success" or "PaidVisit" and resets it to "No", so the switch happens once per
     * payment.
     */
    public static String paymentStatus = "No";

    //Flags
    Boolean paidLoadAllowed = true;
    /**
     * Like paidLoadAllowed above, this is set false just before a loader starts and back to true
     * at the end of that loader's handleResponse or in onResume. While it is false, swipes and
     * fetchFeesIfOnline start no second load for that tab.
     */
    Boolean pendingLoadAllowed = true;

    /**
     * Compared case-insensitively to "Paid"; any other value is handled as the Pending tab by
     * loadData, fetchFeesIfOnline and both loaders' redraw step.
     */
    String currentTab = "Pending";
    /**
     * Kept as strings and overwritten from the cached FeesInfo in showPendingFees. updatePayButton
     * shows the button only for isEnable "true" with isSingle "false", so these defaults keep it
     * hidden.
     */
    String isEnable = "false";
    String isSingle = "true";

    //Activity state flag
    Boolean isVisible = true;

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_fees, container, false);

        // Each new view starts on Pending with paymentStatus cleared, so only a status set after
        // this point makes onResume open the Paid tab.
        currentTab = "Pending";
        paymentStatus = "No";
        payButton = (Button) rootView.findViewById(R.id.buttonNew);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.e("isChecked 1", "" + checkedStates.size());
                Log.e("feesPendings 1", "" + pendingFees.size());

                String feesTermId = "";
                String feesTerm = "";
                double amount = 0;

                // The selection is read only when both lists are non-empty and of equal size,
                // which keeps checkedStates.get(i) in range for every pending row; otherwise
                // nothing is collected.
                if (checkedStates.size() > 0 && pendingFees.size() > 0 && (checkedStates.size() == pendingFees.size())) {
                    for (int i = 0; i < pendingFees.size(); i++) {
                        if (checkedStates.get(i)) {
                            Log.e("hey", "" + pendingFees.get(i).getFeesTermId());

                            // The first checked row starts the three values and later rows are
                            // appended after commas. For example, checked rows with ids 4 and 7
                            // and amounts "1500" and "250.5" give "4,7" and 1750.5. Each
                            // getAmount() must parse as a number, since Double.parseDouble throws
                            // otherwise.
                            if (feesTermId.equalsIgnoreCase("")) {
                                feesTermId = pendingFees.get(i).getFeesTermId();
                                amount = Double.parseDouble(pendingFees.get(i).getAmount());
                                feesTerm = pendingFees.get(i).getFeesTerm();
                            } else {
                                feesTermId = feesTermId + "," + pendingFees.get(i).getFeesTermId();
                                amount = amount + Double.parseDouble(pendingFees.get(i).getAmount());
                                feesTerm = feesTerm + "," + pendingFees.get(i).getFeesTerm();
                            }

                        }
                    }

                } else {
                    Log.e("i m confused here", "Marek");
                }

                // Nothing is launched when no row is checked or the checked total is zero or less;
                // all three values are passed as strings.
                if (!feesTermId.equalsIgnoreCase("") && amount > 0) {
                    Log.e("FeesTermId", "" + feesTermId);
                    Log.e("FeesPaidAmount", "" + amount);

                    Intent intent = new Intent(getActivity(), FeesSummaryActivity.class);
                    intent.putExtra("FeesTermId", "" + feesTermId);
                    intent.putExtra("FeesPaidAmount", "" + amount);
                    intent.putExtra("FeesTerm", "" + feesTerm);

                    startActivity(intent);
                }

            }
        });

        return rootView;
    }


    /**
     * Runs once the subclass has bound the views. titleText and the loader are found in the host
     * activity's layout, not in this fragment's view. The titleText lookup must come before
     * applyTypefaces, which sets its typeface, and setupRecyclerViews must come before showing
     * rows, which notify its adapters.
     */
    void loadData() {

        //Set Main title and hide loader
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        //Apply Custom Typefaces
        applyTypefaces();

        //Setup recycler views
        setupRecyclerViews();

        if (currentTab.equalsIgnoreCase("Paid")) {
            showPaidFees();
        } else {
            showPendingFees();
        }

        //Attempt loading data from server if online
        android.os.Handler handler = new android.os.Handler();
        // The fetch starts one second after the cached rows are drawn, on the looper of the thread
        // that called loadData.
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchFeesIfOnline();
            }
        }, 1000);
    }

    /**
     * Because currentTab was just set to "Pending", the check below always takes the Pending
     * branch; the cached rows are redrawn, which also hides the pay button, and a Pending fetch is
     * posted 10 ms later.
     */
    public void showPendingTab() {
        currentTab = "Pending";
        paidTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        pendingLayout.setVisibility(View.VISIBLE);
        paidLayout.setVisibility(View.GONE);
        pendingRefresh.setVisibility(View.VISIBLE);
        paidRefresh.setVisibility(View.GONE);

        if (currentTab.equalsIgnoreCase("Paid")) {

            showPaidFees();
        } else {

            showPendingFees();
        }

        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchFeesIfOnline();
            }
        }, 10);
    }

    /**
     * As in showPendingTab, the check below always picks the Paid branch here; cached paid rows
     * are redrawn and a Paid fetch is posted 10 ms later.
     */
    public void showPaidTab() {
        currentTab = "Paid";
        payButton.setVisibility(View.GONE);
        paidTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        pendingLayout.setVisibility(View.GONE);
        paidLayout.setVisibility(View.VISIBLE);
        pendingRefresh.setVisibility(View.GONE);
        paidRefresh.setVisibility(View.VISIBLE);

        if (currentTab.equalsIgnoreCase("Paid")) {

            showPaidFees();
        } else {

            showPendingFees();
        }

        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchFeesIfOnline();
            }
        }, 10);
    }

    /**
     * Uses the isEnable and isSingle values last read by showPendingFees, compared ignoring case.
     */
    public void updatePayButton() {
        if (isSingle.equalsIgnoreCase("false") && isEnable.equalsIgnoreCase("true")) {
            payButton.setVisibility(View.VISIBLE);
        } else {
            payButton.setVisibility(View.GONE);
        }

    }

    public void hidePayButton() {
        payButton.setVisibility(View.GONE);
    }

    private void applyTypefaces() {
        noDataText.setTypeface(fonts.getLightTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        titleText.setTypeface(fonts.getBoldTypeface());
        payButton.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * The adapters are built over the paidFees and pendingFees list objects themselves. Later
     * clear/addAll on those lists followed by notifyDataSetChanged therefore updates the rows
     * without a new adapter.
     */
    private void setupRecyclerViews() {
        titleText.setText(getString(R.string.fees));
        bottomRefreshLayout.setVisibility(View.GONE);

        //Initialize and setup adapter and layout manager objects, implement event listeners

        //Paid Fees Setup
        paidLayoutManager = new LinearLayoutManager(getActivity());
        paidAdapter = new FeesPaidAdapter(getActivity(), paidFees);
        paidRecycler.setAdapter(paidAdapter);
        paidRecycler.setLayoutManager(paidLayoutManager);

        //Row item click listener
        paidRecycler.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {



                ApiConstants.debugMode = false;
                // position indexes paidFees, the same list the adapter shows; the detail screen
                // receives only that row's collection id.
                FeesPaid fee = paidFees.get(position);

                Intent intent = new Intent(context, PaidFeesDetailActivity_.class);
                intent.putExtra("FeesCollectionId", fee.getFeesCollectionId());

                context.startActivity(intent);

            }
        }));

        //Refresh listener
        paidRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When networkMonitor.isConnected() is false or a paid load is already running, the spinner
                // started by the swipe is stopped here, because no loader will stop it.
                if (networkMonitor.isConnected()) {
                    if (paidLoadAllowed) {
                        paidLoadAllowed = false;
                        new PaidFeesLoader().execute(new String[]{});
                    } else {
                        paidRefresh.setRefreshing(false);
                    }

                } else {
                    paidRefresh.setRefreshing(false);
                }

            }
        });

        //Pending Fees Setup
        pendingLayoutManager = new LinearLayoutManager(getActivity());
        pendingAdapter = new PendingFeesAdapter(getActivity(), pendingFees, FeesFragment.this);
        pendingRecycler.setAdapter(pendingAdapter);
        pendingRecycler.setLayoutManager(pendingLayoutManager);

        //Refresh listener
        pendingRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Same rule as the paid listener: the swipe spinner is stopped here when offline
                // or when a pending load is already running.
                if (networkMonitor.isConnected()) {
                    if (pendingLoadAllowed) {
                        pendingLoadAllowed = false;
                        new PendingFeesLoader().execute(new String[]{});
                    } else {
                        if (pendingRefresh != null) {
                            pendingRefresh.setRefreshing(false);
                        }
                    }

                } else {
                    if (pendingRefresh != null) {
                        pendingRefresh.setRefreshing(false);
                    }
                }
            }
        });

    }

    /**
     * Does nothing while isVisible is false. Any exception, such as a null view after the views
     * are released, is printed and skips the remaining steps.
     */
    private void showPaidFees() {
        if (isVisible) {

            try {

                payButton.setVisibility(View.GONE);
                pendingRefresh.setVisibility(View.GONE);
                paidRefresh.setVisibility(View.VISIBLE);

                // clear then addAll keeps the list object held by paidAdapter, so
                // notifyDataSetChanged below shows the new rows.
                paidFees.clear();
                paidFees.addAll(cache.getPaidFees());
                if (paidFees.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    paidAdapter.notifyDataSetChanged();

                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    paidAdapter.notifyDataSetChanged();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void showPendingFees() {
        if (isVisible) {

            try {

                payButton.setVisibility(View.GONE);
                pendingRefresh.setVisibility(View.VISIBLE);
                paidRefresh.setVisibility(View.GONE);


                // FeesInfo is read in its own try so a failure there still lets the rows load; a
                // null info keeps the previous isEnable and isSingle.
                try {
                    FeesInfo info = cache.getFeesInfo();
                    if (info != null) {
                        isEnable = info.getIsEnable();
                        isSingle = info.getIsSingle();
                        pendingAdapter.setFlags(isEnable, isSingle);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


                // checkedStates is rebuilt on every reload, so any earlier selection is dropped
                // and its size again equals pendingFees.size(), which the pay button checks.
                checkedStates.clear();
                pendingFees.clear();
                pendingFees.addAll(cache.getPendingFees());

                for (int i = 0; i < pendingFees.size(); i++) {
                    checkedStates.add(i, false); // initializes all items to false
                }
                Log.e("isChecked", "" + checkedStates.size());
                if (pendingFees.size() > 0) {
                    noDataText.setVisibility(View.GONE);
                    pendingAdapter.notifyDataSetChanged();
                } else {

                    noDataText.setVisibility(View.VISIBLE);
                    pendingAdapter.notifyDataSetChanged();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Loads only the current tab. This is a no-op when networkMonitor.isConnected() is false or that tab's
     * load is already running.
     */
    private void fetchFeesIfOnline() {
        if (networkMonitor.isConnected()) {
            if (currentTab.equalsIgnoreCase("Paid")) {
                if (paidLoadAllowed) {
                    paidLoadAllowed = false;
                    new PaidFeesLoader().execute(new String[]{});
                }

            } else if (pendingLoadAllowed) {
                pendingLoadAllowed = false;
                new PendingFeesLoader().execute(new String[]{});
            }
        }
    }

    /**
     * Uses a raw AsyncTask. execute is given an empty String array, which arrives as the params
     * array and so passes the String[] cast. doInBackground runs the POST off the UI thread, while
     * onPreExecute and onPostExecute, and so handleResponse, run on the UI thread.
     */
    private class PaidFeesLoader extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPaidFees((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        protected String fetchPaidFees(String... args) {
            // String.format fills ApiConstants.paidFeesParams with board, parent and student ids,
            // the last sync date stored under "FeesPaid" and the encoded session guid, in that
            // order.
            return apiClient.post(ApiConstants.paidFeesUrl,
                    String.format(ApiConstants.paidFeesParams, session.getBoardId(), session.getParentId(),
                            session.getStudentId(), cache.getSyncDate("FeesPaid"),
                            apiClient.encode(session.getGuid())));
        }

        protected void handleResponse(String result) {
            try {

                // A reply that is not JSON, or that lacks a key read below, throws JSONException.
                // That skips to the spinner reset and flag release after the catch.
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("Success")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Collection<FeesPaid>>() {
                    }.getType();
                    // Result is read as text and parsed by Gson into FeesPaid objects. The rows
                    // are saved with SyncDateTime, and the screen is then redrawn from the cache,
                    // not from list.
                    ArrayList<FeesPaid> list = gson.fromJson(json.getString("Result"), type);
                    //Save to db with sync time
                    cache.saveFeesPaidList(list,
                            json.getString("SyncDateTime"));
                    // The tab is chosen again because the user may have switched tabs while the
                    // request ran.
                    if (isVisible) {
                        if (currentTab.equalsIgnoreCase("Paid")) {
                            showPaidFees();
                        } else {
                            showPendingFees();
                        }
                    }

                } else {
                    //Authentication error, logout
                    if (json.getString("Message").equals("Logout")) {

                        // The logout and move to LoginActivity_ are posted with zero delay, so
                        // they run after this callback returns.
                        android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(new Runnable() {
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
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            // Null checks cover a response that arrives after FeesTabsFragment.onDestroyView() has released
            // the views.
            if (paidRefresh != null) {
                paidRefresh.setRefreshing(false);
            }
            if (pendingRefresh != null) {
                pendingRefresh.setRefreshing(false);
            }
            if (isVisible) {
                try {
                    messages.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Released last and outside the try, so a failed or malformed reply still lets the
            // next paid load start.
            paidLoadAllowed = true;
        }

        /**
         * Runs on the UI thread before doInBackground. The spinner and progress are shown only
         * while isVisible is true, and handleResponse hides them again.
         */
        @Override
        protected void onPreExecute() {
            if (isVisible) {
                if (paidRefresh != null) {
                    paidRefresh.setRefreshing(true);
                }
            }

            if (isVisible) {
                try {
                    messages.showProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Follows the same flow as PaidFeesLoader, but posts to the pending URL with the "FeesPending"
     * sync date, and also stores the reply's IsEnable and IsSingle with the rows.
     */
    private class PendingFeesLoader extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPendingFees((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            handleResponse((String) o);
        }

        protected String fetchPendingFees(String... args) {
            return apiClient.post(ApiConstants.pendingFeesUrl,
                    String.format(ApiConstants.pendingFeesParams, session.getBoardId(), session.getParentId(),
                            session.getStudentId(), cache.getSyncDate("FeesPending"), apiClient.encode(session.getGuid())));
        }

        protected void handleResponse(String result) {
            try {
                JSONObject json = new JSONObject(result);
                if (json.getBoolean("Success")) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Collection<FeesPending>>() {
                    }.getType();
                    ArrayList<FeesPending> list = gson.fromJson(json.getString("Result"), type);
                    //Save to db with sync time and payment flags

                    cache.saveFeesPendingList(list, json.getString("SyncDateTime"), json.getString("IsEnable"), json.getString("IsSingle"));

                    if (isVisible) {
                        if (currentTab.equalsIgnoreCase("Paid")) {
                            showPaidFees();
                        } else {
                            showPendingFees();
                        }
                    }

                } else {
                    //Authentication error, logout
                    if (json.getString("Message").equals("Logout")) {

                        android.os.Handler handler = new android.os.Handler();
                        handler.postDelayed(new Runnable() {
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
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            if (isVisible) {
                try {
                    messages.hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (pendingRefresh != null) {
                pendingRefresh.setRefreshing(false);
            }
            if (paidRefresh != null) {
                paidRefresh.setRefreshing(false);
            }
            // Released outside the try, as in PaidFeesLoader, so the next pending load can start
            // even after a bad reply.
            pendingLoadAllowed = true;
        }

        @Override
        protected void onPreExecute() {
            if (isVisible) {
                if (pendingRefresh != null) {
                    pendingRefresh.setRefreshing(true);
                }
            }

            if (isVisible) {
                try {
                    messages.showProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }


    //Event handler methods
    //Resets the load flags and selects the tab to show
    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        // Both flags are reset on every resume, so a loader left running from before a pause no
        // longer blocks a new load.
        paidLoadAllowed = true;
        pendingLoadAllowed = true;

        // After a payment the Paid tab is styled and a Paid fetch is posted 100 ms later. The paid
        // rows are not reloaded here, so the list keeps what it held until that fetch's
        // handleResponse redraws it.
        if (paymentStatus.equalsIgnoreCase("Success") || paymentStatus.equalsIgnoreCase("PaidVisit")) {

            paymentStatus = "No";


            currentTab = "Paid";
            payButton.setVisibility(View.GONE);
            paidTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            pendingLayout.setVisibility(View.GONE);
            paidLayout.setVisibility(View.VISIBLE);
            pendingRefresh.setVisibility(View.GONE);
            paidRefresh.setVisibility(View.VISIBLE);

            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    fetchFeesIfOnline();
                }
            }, 100);

        } else {
            // In this branch the Pending tab is only styled and shown; no fetch is posted and the
            // rows are not reloaded.
            currentTab = "Pending";
            paidTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));
            pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            pendingLayout.setVisibility(View.VISIBLE);
            paidLayout.setVisibility(View.GONE);
            pendingRefresh.setVisibility(View.VISIBLE);
            paidRefresh.setVisibility(View.GONE);
        }

    }

    //Marks the fragment as no longer visible so results stop updating the views
    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }
}
