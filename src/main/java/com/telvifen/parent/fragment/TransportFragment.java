/*
 * Shows a student's transport routes in an expandable list built from cached data and refreshed by
 * one background request. setUpViews runs once the subclass has bound the view fields: it attaches
 * an adapter, loads the cache, and a second later runs syncTransports. TransportSyncTask posts the
 * cache's last sync date and saves the returned routes and their SyncDateTime into the cache. It
 * then calls loadTransports again. loadTransports merges each route's pickup and drop points into
 * one list ordered by name, plus two lookup maps, and stores them on the Transport.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.TransportListAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Transport;
import com.telvifen.parent.model.TransportResultPickup;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class TransportFragment extends BaseFragment {

    View rootView;
    ExpandableListView transportList;
    SpinKitView loader;
    TextView titleView;
    TextView noteView;
    ExpandableListAdapter adapter;
    /**
     * Filled in place from the cache by loadTransports. Every adapter here is built over this same
     * list.
     */
    List<Transport> transports = new ArrayList<Transport>();

    /**
     * canRequest lets only one sync run at a time. isActive decides whether a finished response
     * may touch the views other than the loader.
     */
    Boolean canRequest = true;
    Boolean isActive = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transport,
                container, false);

        return rootView;
    }

    /**
     * Runs after the view fields are bound. titleView and the loader come from the hosting
     * activity's layout, and the loader stays hidden until a sync starts.
     */
    void setUpViews() {
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypefaces();
        applyTitleAndAdapter();
        loadTransports();
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        syncTransports();
                    }
                }, 1000);
    }

    private void applyTypefaces() {
        titleView.setTypeface(fonts.getBoldTypeface());
        noteView.setTypeface(fonts.getRegularTypeface());
    }

    private void applyTitleAndAdapter() {
        titleView.setText(getString(R.string.transport));
        adapter = new TransportListAdapter(getActivity(), transports);
        transportList.setAdapter(adapter);
    }

    public void loadTransports() {
        transports.clear();
        transports.addAll(cache.loadTransports());
        // With an empty cache nothing is rebuilt, and the adapter already set stays attached.
        if(transports.size()>0){
            for(int i=0;i<transports.size();i++){
                Transport transport = transports.get(i);
                // Pickup points come first, each with its pick time. The map keeps one time per
                // point name, so a repeated name keeps the later time while the list keeps both
                // rows.
                ArrayList<TransportResultPickup> lstQuMedications = new ArrayList<TransportResultPickup>();
                HashMap<String, String> hashMaps = new HashMap<String, String>();
                for (int j = 0; j < transport.getResultPickup().size(); j++) {
                    lstQuMedications.add(new TransportResultPickup(transport.getResultPickup().get(j).getPointName()
                            , transport.getResultPickup().get(j).getPickTime()));
                    hashMaps.put(transport.getResultPickup().get(j).getPointName()
                            , transport.getResultPickup().get(j).getPickTime());
                }

                // Drop points that have no pickup entry get "-" as their pickup time
                ArrayList<TransportResultPickup> lstQuDiets = new ArrayList<TransportResultPickup>();
                HashMap<String, String> hashMapd = new HashMap<String, String>();
                for(int j=0;j<transport.getResultDrop().size();j++){
                    hashMapd.put(transport.getResultDrop().get(j).getPointName()
                            ,transport.getResultDrop().get(j).getDropTime());
                    // Example: pickups A and B, drops B and C. C is missing from the pickup map,
                    // so it gets "-" there and joins the list with its drop time. B appears in the
                    // list once, with its pick time. The sorted list is A, B, C, and the drop map
                    // holds B and C.
                    if (!hashMaps.containsKey(transport.getResultDrop().get(j).getPointName())){
                        hashMaps.put(transport.getResultDrop().get(j).getPointName(),"-");
                        lstQuDiets.add(new TransportResultPickup(transport.getResultDrop().get(j).getPointName()
                                ,transport.getResultDrop().get(j).getDropTime()));
                    }
                }
                lstQuMedications.addAll(lstQuDiets);
                // Orders by point name with String.compareTo, which is case-sensitive, so
                // upper-case names sort before lower-case ones.
                Collections.sort(lstQuMedications, new Comparator() {
                    @Override
                    public int compare(Object o, Object o2) {
                        TransportResultPickup p1 = (TransportResultPickup) o;
                        TransportResultPickup p2 = (TransportResultPickup) o2;
                        return p1.getPointName().compareTo(p2.getPointName());
                    }
                });

                transports.get(i).setPointsOrdering(lstQuMedications);
                transports.get(i).setHashMapPickup(hashMaps);
                transports.get(i).setHashMapDrop(hashMapd);
            }

            // A new adapter over the rebuilt list takes the place of the one set in
            // applyTitleAndAdapter.
            adapter = new TransportListAdapter(getActivity(), transports);
            transportList.setAdapter(adapter);
        }
    }

    private void syncTransports() {
        // Skipped when offline or while an earlier sync has not yet been handled. Nothing retries
        // it later.
        if (networkMonitor.isConnected() && canRequest) {
            canRequest = false;
            new TransportSyncTask().execute();
        }
    }

    private class TransportSyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            // The loader is shown only while this fragment is active, but handleResponse hides it
            // unconditionally.
            if(isActive)
                loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestTransports(strings);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }

        protected String requestTransports(String... strings) {
            // cache.getSyncDate("Transport") goes with the request. The response's SyncDateTime is
            // saved with the routes in handleResponse.
            String requestParams = String.format(
                    ApiConstants.transportsParams, session.getBoardId(),session.getParentId()
                    , session.getStudentId(), cache.getSyncDate("Transport")
                    , apiClient.encode(session.getGuid())
            );

            return apiClient.post(
                    ApiConstants.transportsUrl, requestParams
            );
        }

        protected void handleResponse(String response) {
            try {
                loader.setVisibility(View.GONE);
                    // Parsing and saving to the cache happen even while paused. Only the reload
                    // into the list and the logout need isActive.
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson jsonParser = new Gson();
                        Type type = new TypeToken<Collection<Transport>>() {
                        }.getType();
                        // getString turns a JSON array under Result into its text, which Gson
                        // parses into Transport objects.
                        ArrayList<Transport> list = jsonParser.fromJson(jsonObject.getString("Result"), type);
                        cache.saveTransports(list, jsonObject.getString("SyncDateTime"));
                        if (isActive) {
                            loadTransports();
                        }

                    } else if (isActive) {
                        if(jsonObject.getString("Message").equals("Logout")){
                            // The zero-delay post runs the logout and the switch to the login
                            // screen after this callback returns.
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            session.logout();
                                            Intent intent = new Intent(getActivity(),LoginActivity_.class);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }, 0);
                        } else if(jsonObject.getString("Message").equals("Access Denied")){
                        }
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reset after success, failure and JSONException alike, so a later sync can start.
            canRequest = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Responses that arrive after onPause leave the views other than the loader alone until
        // onResume runs again.
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
    }
}
