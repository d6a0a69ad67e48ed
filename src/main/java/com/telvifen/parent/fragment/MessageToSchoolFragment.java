/*
 * Shows the parent's messages to the school in two tabs, Pending and Answered, backed by a
 * per-status cache and server sync. The status field selects the tab and is appended to
 * "MessageToSchool" to form the session and cache keys, for example "MessageToSchoolPending".
 * reloadMessages redraws the RecyclerView from the cache for the current status.
 * LoadMoreMessageTask fetches the next page, and RefreshMessageTask fetches changes since the last
 * sync date. Loads start one second after onResume, after a tab switch, on scrolling to the end
 * and on swipe-to-refresh, and canLoad lets only one task run at a time.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.MessageToSchoolDetailActivity_;
import com.telvifen.parent.NewMessageToSchoolActivity_;
import com.telvifen.parent.adapter.MessageRecyclerAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.MessageToSchool;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class MessageToSchoolFragment extends BaseFragment {
    RecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    Button newButton;

    LinearLayoutManager layoutManager;
    MessageRecyclerAdapter adapter;
    /**
     * Written by onScrolled on each downward scroll; see there for what each one holds.
     */
    int visibleCount, firstVisibleItem, totalItemCount;

    TextView titleView;

    TextView pendingTab;

    TextView answeredTab;

    LinearLayout pendingIndicator;

    LinearLayout answeredIndicator;

    TextView emptyView;

    TextView subtitleView;

    LinearLayout loadingLayout;

    View rootView;

    /**
     * True while no task is in flight; each task's completion sets it back. resumed is set to true
     * by onResume and to false by onPause.
     */
    Boolean canLoad = true;
    ArrayList<MessageToSchool> messages = new ArrayList<>();

    /**
     * Current tab, either "Pending" or "Answered"; each task copies it when created.
     */
    String status = "Pending";
    Boolean resumed = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message_to_school, container, false);
        return rootView;
    }

    /**
     * No network load starts here. It comes from the delayed call in onResume() or from a tab switch.
     */
    void setupViews() {
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

        SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        spinKitView.setVisibility(View.GONE);

        applyTypefaces();
        setupList();
        reloadMessages();
    }

    private void applyTypefaces() {
        pendingTab.setTypeface(fonts.getBoldTypeface());
        answeredTab.setTypeface(fonts.getBoldTypeface());
        titleView.setTypeface(fonts.getBoldTypeface());
        emptyView.setTypeface(fonts.getLightTypeface());
        subtitleView.setTypeface(fonts.getLightTypeface());
        newButton.setTypeface(fonts.getBoldTypeface());
    }

    private void setupList() {
        // The screen starts on the Pending tab, matching the initial status.
        emptyView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.messageToSchool));
        loadingLayout.setVisibility(View.GONE);
        pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        answeredTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        pendingIndicator.setVisibility(View.VISIBLE);
        answeredIndicator.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new MessageRecyclerAdapter(getActivity(), messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        //Infinite scroll
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (networkMonitor.isConnected()) {
                    // Only downward scrolls can reach the end of the list.
                    if (dy > 0) {
                        // firstVisibleItem takes the number of attached child views and
                        // visibleCount takes the first visible position, so their sum is the
                        // position just past the last shown item. For example, first visible
                        // position 12 with 8 children and 20 items gives 20, and the next page is
                        // requested.
                        firstVisibleItem = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        visibleCount = layoutManager.findFirstVisibleItemPosition();

                        if (firstVisibleItem + visibleCount == totalItemCount && totalItemCount != 0) {
                            if (canLoad) {
                                if (session.hasMorePages("MessageToSchool" + status)) {
                                    canLoad = false;
                                    new LoadMoreMessageTask().execute();
                                }
                            }
                        }
                    }
                }
            }
        });

        //Item click listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position maps straight into messages, the same list the adapter
                        // shows.
                        MessageToSchool message = messages.get(position);
                        Intent i = new Intent(getActivity(), MessageToSchoolDetailActivity_.class);
                        i.putExtra("ParentQueryId", message.getParentQueryId());
                        startActivity(i);
                    }
                })
        );

        //Swipe Refresh
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (networkMonitor.isConnected()) {
                    if (canLoad) {
                        canLoad = false;
                        new RefreshMessageTask().execute();
                    } else {
                        // No task was started, so the swipe spinner must be stopped here or it
                        // keeps spinning.
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Switches to the Pending tab, redraws from that tab's cache at once, then tries a network
     * load 10 ms later. If a task for the other tab still holds canLoad, no load starts for this
     * tab.
     */
    void showPending() {
        status = "Pending";

        pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        answeredTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));

        pendingIndicator.setVisibility(View.VISIBLE);
        answeredIndicator.setVisibility(View.GONE);

        reloadMessages();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startInitialLoad();
            }
        }, 10);
    }

    /**
     * Same steps as showPending, for the Answered tab.
     */
    void showAnswered() {
        status = "Answered";

        pendingTab.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        answeredTab.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

        pendingIndicator.setVisibility(View.GONE);
        answeredIndicator.setVisibility(View.VISIBLE);

        reloadMessages();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startInitialLoad();
            }
        }, 10);
    }

    /**
     * Notifying right after clear makes the adapter drop the previous tab's rows even when the new
     * cache is empty. The second notify shows the cached rows.
     */
    public void reloadMessages() {
        emptyView.setVisibility(View.GONE);
        messages.clear();
        adapter.notifyDataSetChanged();
        messages.addAll(cache.getMessagesToSchool(status));
        if (messages.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    void openNewMessage() {
        Intent i = new Intent(context, NewMessageToSchoolActivity_.class);
        startActivity(i);
    }

    /**
     * Same choice as in the leave list: refresh when the cache has rows, otherwise the next page
     * if more exist, otherwise a refresh. The page and sync keys use the current status.
     */
    private void startInitialLoad() {
        if (networkMonitor.isConnected()) {
            if (canLoad) {
                if (messages.size() > 0) {
                    canLoad = false;
                    new RefreshMessageTask().execute();
                } else {
                    if (session.hasMorePages("MessageToSchool" + status)) {
                        canLoad = false;
                        new LoadMoreMessageTask().execute();
                    } else {
                        canLoad = false;
                        new RefreshMessageTask().execute();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the delayed load so task callbacks apply their results; each return to this
        // screen triggers another load one second later.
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
        resumed = false;
    }

    /**
     * Fetches the next page for the status captured when the task was created.
     */
    private class LoadMoreMessageTask extends AsyncTask<String, String, String> {
        /**
         * Copied when the task is constructed, so a tab switch during the request still saves and
         * pages under the tab that asked.
         */
        final String taskStatus = status;

        @Override
        protected String doInBackground(String... strings) {
            return requestMessages(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleMessagesResponse(result);
        }

        @Override
        protected void onPreExecute() {
            if (resumed) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }

        protected String requestMessages(String... params) {
            String json = apiClient.post(ApiConstants.messagesToSchoolSyncUrl, String.format(ApiConstants.messagesToSchoolDownParams, session.getBoardId(), session.getParentId(), session.getStudentId(), session.getPageIndex("MessageToSchool" + taskStatus), taskStatus, apiClient.encode(session.getGuid())));
            return json;
        }

        protected void handleMessagesResponse(String jsonResponse) {
            // When paused, the loading bar is left as it is, and the response is dropped without
            // caching or advancing the page.
            if (resumed) {
                loadingLayout.setVisibility(View.GONE);
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(jsonResponse);

                    boolean success = jObj.getBoolean("Success");

                    if (success) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<Collection<MessageToSchool>>() {
                        }.getType();
                        ArrayList<MessageToSchool> messages = (ArrayList<MessageToSchool>) gson.fromJson(jObj.getString("Result"), collectionType);
                        // Saved under the requested status, so each tab keeps its own cache and sync time.
                        cache.saveMessagesToSchool(messages, jObj.getString("SyncDateTime"), taskStatus);
                        // Advanced only after a successful save, so the next scroll on this tab
                        // asks for the following page.
                        session.nextPage("MessageToSchool" + taskStatus);

                        if (resumed) {
                            // reloadMessages reads the current status. If the tab changed
                            // meanwhile, the list shows that tab's cache rather than the data just
                            // saved.
                            reloadMessages();
                        }
                        canLoad = true;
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
                        } else if (message.equals("Not Found")) {
                            // Marks this tab's last page, so scrolling on this tab stops
                            // requesting pages.
                            session.markLastPage("MessageToSchool" + taskStatus);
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
     * Fetches messages for the captured status that changed since that status's stored sync date.
     */
    private class RefreshMessageTask extends AsyncTask<String, String, String> {
        final String taskStatus = status;

        @Override
        protected String doInBackground(String... strings) {
            return requestRefreshMessages(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            handleRefreshMessagesResponse(result);
        }

        @Override
        protected void onPreExecute() {
            if (resumed) {
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
            }
        }

        protected String requestRefreshMessages(String... params) {
            // Sends the status and that status's sync date where paging sends a page index.
            String json = apiClient.post(ApiConstants.messagesToSchoolUrl, String.format(ApiConstants.messagesToSchoolUpParams, session.getBoardId(), session.getParentId(), session.getStudentId(), taskStatus, cache.getSyncDate("MessageToSchool" + taskStatus), apiClient.encode(session.getGuid())));
            return json;
        }

        protected void handleRefreshMessagesResponse(String jsonResponse) {
            if (resumed) {
                JSONObject jObj = null;
                try {
                    jObj = new JSONObject(jsonResponse);
                    boolean success = jObj.getBoolean("Success");

                    if (success) {
                        Gson gson = new Gson();
                        Type collectionType = new TypeToken<Collection<MessageToSchool>>() {
                        }.getType();
                        ArrayList<MessageToSchool> messages = (ArrayList<MessageToSchool>) gson.fromJson(jObj.getString("Result"), collectionType);
                        cache.saveMessagesToSchool(messages, jObj.getString("SyncDateTime"), taskStatus);

                        if (resumed) {
                            reloadMessages();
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
            // Null once the view is destroyed. The spinner is stopped and canLoad is reset on
            // every path.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            canLoad = true;
        }
    }
}
