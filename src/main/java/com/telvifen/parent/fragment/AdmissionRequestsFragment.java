/*
 * Shows one tab of admission requests, "Pending" or "Answered", in a RecyclerView filled from
 * cache and kept current by two background tasks. initViews wires the list, scroll and swipe
 * listeners and fills rows from cache; tab taps, onResume and the listeners then call loadIfNeeded
 * or start a task directly. RefreshTask posts the tab's stored sync date and LoadMoreTask posts
 * the session page index, both under the key "AdmissionRequests" plus status. Both save parsed
 * rows to cache and rebuild the list through refreshList. canLoad allows one task at a time, and
 * while visible is false a reply is dropped, though the spinner, footer and canLoad are still
 * reset.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.telvifen.parent.AdmissionRequestDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.AdmissionRequestAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.AdmissionRequest;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists admission requests for the selected tab ("Pending" or "Answered"). Rows stored in
 * cache are shown first, then synced with the server in the background. The view fields
 * are assigned by AdmissionRequestsFragment_ before initViews runs.
 */
public class AdmissionRequestsFragment extends BaseFragment {

  View rootView;

  TextView titleText, pendingTab, answeredTab, noDataText, pleaseWaitText;

  LinearLayout pendingLayout, answeredLayout, bottomRefreshLayout;

  RecyclerView recyclerView;

  SwipeRefreshLayout swipeRefresh;

  Button addNewButton;

  /**
   * Same list instance handed to the adapter in setupRecyclerAndRefresh, so it is changed in place
   * and followed by notifyDataSetChanged instead of being replaced.
   */
  ArrayList<AdmissionRequest> requests = new ArrayList<>();

  /**
   * Cleared just before a RefreshTask or LoadMoreTask starts and set back to true at the end of
   * each result handler, so a swipe, a scroll to the bottom or a delayed loadIfNeeded does not
   * start a second request while one is running.
   */
  Boolean canLoad = true;

  /**
   * Either "Pending" or "Answered". It selects the cache rows and is appended to
   * "AdmissionRequests" to form the session and sync-date keys, e.g. "AdmissionRequestsPending".
   */
  String status = "Pending";

  LinearLayoutManager layoutManager;

  AdmissionRequestAdapter adapter;

  /**
   * Scratch values written only by the scroll listener on each downward scroll.
   */
  int visibleCount, firstVisiblePosition, totalItemCount;

  /**
   * Cleared in onPause() and set again in onResume(). The result handlers skip parsing and list updates while
   * it is false.
   */
  Boolean visible = true;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    rootView = inflater.inflate(R.layout.fragment_admission_requests, container,
        false);

    return rootView;
  }

  void initViews() {

    // Title and loader live in the host activity's layout, so they are looked up through
    // getActivity() rather than the fragment's own view.
    titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

    SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);

    spinKitView.setVisibility(View.GONE);

    applyTypefaces();

    setupRecyclerAndRefresh();

    // Shows cached rows at once; the network sync comes from loadIfNeeded, which onResume
    // schedules one second later.
    refreshList();

  }

  private void applyTypefaces() {
    pendingTab.setTypeface(fonts.getBoldTypeface());
    answeredTab.setTypeface(fonts.getBoldTypeface());
    titleText.setTypeface(fonts.getBoldTypeface());
    noDataText.setTypeface(fonts.getLightTypeface());
    pleaseWaitText.setTypeface(fonts.getRegularTypeface());
    addNewButton.setTypeface(fonts.getBoldTypeface());
  }

  private void setupRecyclerAndRefresh() {
    titleText.setText(getString(R.string.admissionRequest));

    bottomRefreshLayout.setVisibility(View.GONE);

    // Starts on the Pending tab, matching the initial value of status.
    pendingTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
    answeredTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));

    pendingLayout.setVisibility(View.VISIBLE);
    answeredLayout.setVisibility(View.GONE);

    layoutManager = new LinearLayoutManager(getActivity());

    adapter = new AdmissionRequestAdapter(getActivity(),
        requests);

    recyclerView.setAdapter(adapter);

    recyclerView.setLayoutManager(layoutManager);

    // The click position indexes requests directly, which holds because the adapter is built over
    // that same list.
    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context,
        new RecyclerItemClickListener.OnItemClickListener() {

          @Override
          public void onItemClick(View view, int position) {

            ApiConstants.debugMode = false;

            AdmissionRequest request = requests.get(position);

            Intent intent = new Intent(context,
                AdmissionRequestDetailActivity_.class);

            // Only the id is passed, under the extra key "AdmissionRequestId".
            intent.putExtra("AdmissionRequestId", request.getAdmissionRequestId());

            context.startActivity(intent);
          }

        }));

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx,
                              int dy) {
        if (networkMonitor.isConnected()) {

          // Only downward scrolls, with positive dy, can trigger paging.
          if (dy > 0) //check for scroll down
          {

            // firstVisiblePosition receives the child count and visibleCount receives the first
            // visible position, so their sum below is the index just past the last attached row.
            firstVisiblePosition = layoutManager
                .getChildCount();
            totalItemCount = layoutManager
                .getItemCount();
            visibleCount = layoutManager
                .findFirstVisibleItemPosition();

            // Matches once the last row is on screen, e.g. 5 children starting at position 15 of
            // 20 items gives 5 + 15 = 20. totalItemCount != 0 keeps an empty list from matching 0
            // + 0 = 0.
            if (visibleCount + firstVisiblePosition == totalItemCount
                && totalItemCount != 0
                && canLoad) {

              if (session
                  .hasMorePages("AdmissionRequests" + status)) {

                // Cleared before the task starts so further scroll events during the request do
                // not start another page.
                canLoad = false;

                new LoadMoreTask().execute(new String[0]);

              }

            }

          }

        }
      }
    });

    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {

        if (networkMonitor.isConnected()) {

          // When a task is already running or the device is offline, the spinner the pull gesture
          // started is stopped at once, since no task would end it.
          if (canLoad) {

            canLoad = false;

            new RefreshTask().execute(new String[0]);

          } else {
            swipeRefresh.setRefreshing(false);
          }

        } else {
          swipeRefresh.setRefreshing(false);
        }
      }
    });

  }

  public void refreshList() {

    // Hidden first and shown again only if the cache has no rows for the current status.
    noDataText.setVisibility(View.GONE);

    requests.clear();

    // This notify matters when the cache turns out empty. The else branch does not notify, so this
    // call is what removes the previous tab's rows from the screen.
    adapter.notifyDataSetChanged();

    // Filled from cache only. Network results reach the screen by being saved to cache and then
    // read back here.
    requests.addAll(cache.getAdmissionRequestsByStatus(status));

    if (requests.size() > 0) {

      adapter.notifyDataSetChanged();

    } else {
      noDataText.setVisibility(View.VISIBLE);
    }

  }

  /**
   * Chooses the request. It refreshes when rows are already stored. Otherwise it loads when
   * session.hasMorePages(...) is true for this tab's key, and refreshes in any other case. Every branch
   * clears canLoad first.
   */
  private void loadIfNeeded() {

    if (networkMonitor.isConnected()) {
      if (canLoad) {
        if (requests.size() > 0) {

          canLoad = false;

          new RefreshTask().execute(new String[0]);

        } else if (session
            .hasMorePages("AdmissionRequests" + status)) {

          canLoad = false;

          new LoadMoreTask().execute(new String[0]);

        } else {

          canLoad = false;

          new RefreshTask().execute(new String[0]);

        }

      }
    }

  }

  void selectPending() {
    // status is set before refreshList so the cache query and loadIfNeeded's key both use the new
    // tab.
    status = "Pending";

    pendingTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
    answeredTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));

    pendingLayout.setVisibility(View.VISIBLE);
    answeredLayout.setVisibility(View.GONE);

    refreshList();

    // The 10 ms post runs loadIfNeeded after this click is handled. By then requests already holds
    // the new tab's cached rows, and its size decides between refresh and load more.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        loadIfNeeded();
      }
    }, 10);
  }

  void selectAnswered() {
    status = "Answered";

    pendingTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
    answeredTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));

    pendingLayout.setVisibility(View.GONE);
    answeredLayout.setVisibility(View.VISIBLE);

    refreshList();

    // Same order as selectPending: rebuild from cache first, then the deferred choice of sync.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        loadIfNeeded();
      }
    }, 10);
  }

  /**
   * Request against admissionRequestsUrl for the current tab. Parsed rows and SyncDateTime are
   * saved to cache before the list is rebuilt from it.
   */
  private class RefreshTask extends AsyncTask {

    /**
     * Captured when the task is constructed, so a tab switch while the request is in flight does
     * not change which status is posted or which key the reply is saved under.
     */
    final String taskStatus = status;

    @Override
    protected void onPreExecute() {
      if (visible && swipeRefresh != null) {
        swipeRefresh.setRefreshing(true);
      }
    }

    @Override
    protected Object doInBackground(Object[] params) {
      // execute(new String[0]) passes that array itself as the varargs array, so the cast to
      // String[] succeeds with zero elements; fetchPage does not read them.
      return fetchPage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      // Runs on the main thread, so the handler can touch views and the shared fields directly.
      handleRefreshResult((String) result);
    }

    protected String fetchPage(String... params) {
      // Runs on the background thread. The body is admissionRequestsUpParams filled, in order,
      // with board, parent and student ids, the task's status, the stored sync date for that
      // status, and the encoded guid.
      return apiClient
          .post(
              ApiConstants.admissionRequestsUrl,
              String.format(
                  ApiConstants.admissionRequestsUpParams,
                  session.getBoardId(),
                  session.getParentId(),
                  session.getStudentId(), taskStatus,
                  cache
                      .getSyncDate("AdmissionRequests"
                          + taskStatus),
                  apiClient.encode(session
                      .getGuid())));
    }

    protected void handleRefreshResult(String response) {
      // While paused, the reply is discarded without caching; the spinner and canLoad are still
      // reset below.
      if (visible) {
        try {

          JSONObject jObj = new JSONObject(response);

          if (jObj.getBoolean("Success")) {

            com.google.gson.Gson parser = new com.google.gson.Gson();
            // Gson builds an ArrayList for a Collection type, which lets the result be assigned to
            // an ArrayList.
            Type collectionType = new com.google.gson.reflect.TypeToken<Collection<AdmissionRequest>>() {}
                .getType();
            ArrayList<AdmissionRequest> requestsTemp = parser
                .fromJson(
                    jObj.getString("Result"),
                    collectionType);

            // Rows and the new SyncDateTime are stored under the task's status, so the next
            // refresh for that tab posts the newer date.
            cache.saveAdmissionRequests(
                requestsTemp,
                taskStatus,
                jObj.getString("SyncDateTime"));

            if (visible) {
              // refreshList reads the current status. After a tab switch it therefore shows the
              // other tab's cached rows, while these rows are stored under taskStatus.
              refreshList();
            }

          } else {
            if (jObj.getString("Message").equals(
                "Logout")) {

              // Posted with zero delay, so the session.logout() call and the switch to LoginActivity_
              // run after this callback returns.
              new Handler().postDelayed(new Runnable() {
                public void run() {

                  session.logout();

                  Intent intent = new Intent(getActivity(),
                      LoginActivity_.class);
                  startActivity(intent);
                  getActivity().finish();

                }
              }, 0);

            } else if (jObj.getString("Message").equals(
                "Access Denied")) {

            }

          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Runs on every outcome, including a paused fragment or a JSONException from a missing field
      // such as Success.
      if (swipeRefresh != null) {
        swipeRefresh.setRefreshing(false);
      }

      canLoad = true;
    }
  }

  /**
   * Request against admissionRequestsSyncUrl. On success, rows are stored and session.nextPage(...) is
   * called for this tab's key. On "Not Found", session.markLastPage(...) is called for that key instead.
   */
  private class LoadMoreTask extends AsyncTask {

    /**
     * Captured at construction like RefreshTask's taskStatus, so the page index read and the later
     * nextPage call use the same key.
     */
    final String taskStatus = status;

    @Override
    protected void onPreExecute() {
      if (visible) {
        if (bottomRefreshLayout != null) {
          bottomRefreshLayout.setVisibility(View.VISIBLE);
        }
      }
    }

    @Override
    protected Object doInBackground(Object[] params) {
      return fetchPage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      handleLoadResult((String) result);
    }

    protected String fetchPage(String... params) {
      // The body is admissionRequestsDownParams filled, in order, with board, parent and student
      // ids, the current page index for this status, the status, and the encoded guid.
      return apiClient
          .post(
              ApiConstants.admissionRequestsSyncUrl,
              String.format(
                  ApiConstants.admissionRequestsDownParams,
                  session.getBoardId(),
                  session.getParentId(),
                  session.getStudentId(),
                  session.getPageIndex("AdmissionRequests"
                      + taskStatus), taskStatus,
                  apiClient.encode(session
                      .getGuid())));
    }

    protected void handleLoadResult(String response) {
      // The footer is hidden before the visible check, so it does not stay shown after any reply.
      if (bottomRefreshLayout != null) {
        bottomRefreshLayout.setVisibility(View.GONE);
      }

      if (visible) {

        try {

          JSONObject jObj = new JSONObject(response);

          if (jObj.getBoolean("Success")) {

            com.google.gson.Gson parser = new com.google.gson.Gson();
            Type collectionType = new com.google.gson.reflect.TypeToken<Collection<AdmissionRequest>>() {}
                .getType();
            ArrayList<AdmissionRequest> requestsTemp = parser
                .fromJson(
                    jObj.getString("Result"),
                    collectionType);

            cache.saveAdmissionRequests(
                requestsTemp,
                taskStatus,
                jObj.getString("SyncDateTime"));

            // Advances the page index that the next fetchPage reads through getPageIndex.
            session.nextPage("AdmissionRequests"
                + taskStatus);

            if (visible) {
              refreshList();
            }

          } else {
            if (jObj.getString("Message").equals(
                "Logout")) {

              // Deferred with zero delay, as in RefreshTask's logout branch.
              new Handler().postDelayed(new Runnable() {
                public void run() {

                  session.logout();

                  Intent intent = new Intent(getActivity(),
                      LoginActivity_.class);
                  startActivity(intent);
                  getActivity().finish();

                }
              }, 0);

            } else if (jObj.getString("Message").equals(
                "Not Found")) {

              // Recorded under the same per-status key that hasMorePages is asked about before the
              // next load.
              session.markLastPage("AdmissionRequests" + taskStatus);

            } else if (jObj.getString("Message").equals(
                "Access Denied")) {

            }

          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // Restored outside the visible check, as in RefreshTask, so paging does not stop for good
      // after a response that arrives while paused or fails to parse.
      canLoad = true;
    }
  }

  void openSubMenu() {

    android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

    AdmissionRequestFragment_ subMenuFragment = new AdmissionRequestFragment_();

    if (subMenuFragment != null) {

      transaction.setCustomAnimations(
          R.anim.slide_from_right, R.anim.slide_to_left);

      // Replaces the view in container, tagged "SubMenu" and added to the back stack, so Back pops
      // it and returns to this list.
      transaction.replace(R.id.container,
          subMenuFragment,
          "SubMenu").addToBackStack("SubMenu");

      transaction.commit();

    }

  }

  @Override
  public void onResume() {
    super.onResume();
    visible = true;

    // Runs after every resume, including the first one after initViews. It does nothing when
    // offline or while a task holds canLoad.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        loadIfNeeded();
      }
    }, 1000);
  }

  @Override
  public void onPause() {
    super.onPause();
    visible = false;
  }

}
