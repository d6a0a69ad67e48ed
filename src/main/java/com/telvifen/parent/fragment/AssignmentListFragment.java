/*
 * Lists assignments from cache in a sticky-header list and syncs them with the server in the
 * background. initViews wires the click, scroll and swipe listeners, shows cached rows, and runs
 * loadIfNeeded a second later. RefreshTask posts the stored sync date and LoadMoreTask posts the
 * session page index for the key "Assignment". Both save parsed rows with SyncDateTime to cache
 * and call refreshList, which reads the rows back and gives each one a day bucket through
 * daysSince. canLoad lets one task run at a time, and visible makes replies that arrive while
 * paused skip parsing.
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

import com.telvifen.parent.AssignmentDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.AssignmentAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Assignment;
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

/**
 * Assignment list backed by cache and synced in the background. canLoad keeps the
 * refresh and load tasks from overlapping, and refreshList gives each row a day-bucket string.
 */
public class AssignmentListFragment extends BaseFragment{

	View rootView;
	
	TextView titleText, noDataText, bodyText;
	
	StickyListHeadersListView assignmentList;
	
	SwipeRefreshLayout swipeRefresh;	
	
	LinearLayout loadingLayout;
	
	/**
	 * Same list instance as the adapter's, so refreshList changes it in place and then notifies.
	 */
	List<Assignment> assignments = new ArrayList<Assignment>();
	
	AssignmentAdapter adapter;
	
	/**
	 * canLoad is cleared when a task starts and set again when its result is handled. visible
	 * follows onResume and onPause.
	 */
	Boolean canLoad = true, visible = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_assignment, container, false);
		
		return rootView;
	}
	
	void initViews() {
		
		// Title and loader are in the activity layout, so they are looked up through
		// getActivity().
		titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

		SpinKitView spinKitView = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
		spinKitView.setVisibility(View.GONE);
		
		applyTypefaces();

		setupList();

		refreshList();

		// The first sync starts here, one second after setup, because onResume() in this class only sets
		// visible.
		new Handler().postDelayed(new Runnable() {
			public void run() {

				loadIfNeeded();

			}
		}, 1000);
		
	}
	
	private void applyTypefaces() {
		noDataText.setTypeface(fonts.getLightTypeface());
		bodyText.setTypeface(fonts.getRegularTypeface());
		titleText.setTypeface(fonts.getBoldTypeface());
	}
	
	private void setupList() {
		
		titleText.setText(getString(R.string.assignment));
		
		loadingLayout.setVisibility(View.GONE);

		// The adapter shares assignments, so the position in the click listener indexes that list
		// directly.
		adapter = new AssignmentAdapter(getActivity(), assignments);
		assignmentList.setAdapter(adapter);
		
		assignmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				
				ApiConstants.debugMode = false;
				
				Assignment assignment = assignments.get(position);
				
				Intent intent = new Intent(context, AssignmentDetailActivity_.class);
				// The detail screen receives "0" as NotificationId and the assignment id as
				// NotificationDetailId.
				intent.putExtra("NotificationId","0");
				intent.putExtra("NotificationDetailId", assignment.getAssignmentId());
				context.startActivity(intent);

			}

		});

		assignmentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view,
					int scrollState) {

			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Fires when the last row is on screen, e.g. first visible 10 plus 5 visible
				// equals 15 items. totalItemCount != 0 stops an empty list from matching 0 + 0 =
				// 0. No scroll direction is checked here.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount != 0) {

					if (networkMonitor.isConnected()) {

						if (canLoad) {

							// Paging continues only while session.hasMorePages("Assignment")
							// holds. LoadMoreTask's "Not Found" branch marks the last page for
							// that key.
							if (session.hasMorePages("Assignment")) {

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

					// When busy or offline, the spinner started by the pull gesture is stopped at
					// once, since no task would stop it.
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
	
	/**
	 * Reloads from cache and sets each row's day bucket. The buckets are "0" for today,
	 * "1" for yesterday, "2" for 2 to 7 days, "3" for 8 to 30 days, and "4" for anything older or
	 * with a negative count.
	 */
	private void refreshList() {


		assignments.clear();
		
		// Rows come only from cache; server replies reach the list by being saved and then read
		// back here.
		assignments.addAll(cache.getAssignments());
		
		if(assignments.size()>0){		
			
			noDataText.setVisibility(View.GONE);
			
			for(int i=0;i<assignments.size();i++){
				
				// For example, an assignment added 3 days ago gives 3 and bucket "2", and one
				// dated tomorrow gives -1 and bucket "4". A date that fails to parse gives 0, so
				// that row lands in bucket "0".
				long days = daysSince(assignments.get(i).getAddedOn());
				
				if(days==0){
					
					assignments.get(i).setDay("0");
					
				}else if(days==1){
					
					assignments.get(i).setDay("1");
					
				}else if(days>1 && days<=7){
					
					assignments.get(i).setDay("2");
					
				}else if(days>7 && days<=30){
					
					assignments.get(i).setDay("3");
					
				}else{
					
					assignments.get(i).setDay("4");
					
				}
							
			}	
			
			// Notified in both branches, so an empty cache also clears rows left from the previous
			// load.
			adapter.notifyDataSetChanged();	
			
		}else{
			
			noDataText.setVisibility(View.VISIBLE);
			
			adapter.notifyDataSetChanged();
			
		}
		
	}
	
	public static long daysSince(String date2) {
		
		long days = 0;
		
		try {
			
			// Locale.US keeps the numeric pattern independent of the device's locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			java.util.Calendar cal1 = toCalendar(formatter.parse(date2));
	        // Today is formatted and parsed back with the same pattern, which drops the time of
	        // day so both calendars sit at midnight in the default time zone.
	        String currentDate = formatter.format(Calendar.getInstance().getTime());
	        java.util.Calendar cal2 = toCalendar(formatter.parse(currentDate));
	        // Between two midnights the span is not always a whole day; across a daylight-saving
	        // change one day can be 82,800,000 ms, which the rounding below turns into 1.
	        long timeDiff = cal2.getTimeInMillis()-cal1.getTimeInMillis();
	        
			// 86,400,000 ms per day, rounded to the nearest whole day, e.g. 172,800,000 ms gives 2.
			// A date after today gives a negative value.
			days = Math.round(timeDiff / (double) (24 * 60 * 60 * 1000));	   
			
		} catch (Exception e) {
			
		}
		
		// Any exception while parsing lands in the empty catch, so the initial 0 is returned.
		return days;
		
	}
	
	public static java.util.Calendar toCalendar(Date date) {
	
	    // Calendar.getInstance uses the default time zone, the same one the formatter parsed in,
	    // so both times line up on local midnights.
	    java.util.Calendar cal = Calendar.getInstance();
	
	    cal.setTime(date);
	
	    return cal;
	
	}
	
	/**
	 * Same choice as in the admission list. It refreshes when rows exist, else loads when
	 * session.hasMorePages("Assignment") is true, else refreshes. canLoad is cleared first in every branch.
	 */
	private void loadIfNeeded() {

		if (networkMonitor.isConnected()) {

			if (canLoad) {

				if (assignments.size() > 0) {

					canLoad = false;

					new RefreshTask().execute(new String[0]);

				} else if (session.hasMorePages("Assignment")) {

					canLoad = false;

					new LoadMoreTask().execute(new String[0]);

				} else {

					canLoad = false;

					new RefreshTask().execute(new String[0]);

				}

			}

		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		visible = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		visible = false;
	}
	
	/**
	 * Request against assignmentsSyncUrl using session.getPageIndex("Assignment"). On success it stores rows
	 * with SyncDateTime and calls session.nextPage("Assignment"). "Not Found" calls
	 * session.markLastPage("Assignment").
	 */
	private class LoadMoreTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			if (visible) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// execute(new String[0]) passes that array as the varargs array itself, so this cast
			// succeeds with zero elements.
			return fetchPage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread, so the handler can update views and canLoad directly.
			handleLoadResult((String) result);
		}
		
		protected String fetchPage(String... params) {
			// The body is assignmentsDownParams filled, in order, with board, parent, student and
			// class division ids, the page index for "Assignment", and the encoded guid.
			return apiClient
					.post(
							ApiConstants.assignmentsSyncUrl,
							String.format(
									ApiConstants.assignmentsDownParams,
									session.getBoardId(),
									session.getParentId(),
									session.getStudentId(),
									session.getClassDivisionId(),
									session.getPageIndex("Assignment"),
									apiClient.encode(session
											.getGuid())));
		}

		protected void handleLoadResult(String response) {

			if (visible) {

				loadingLayout.setVisibility(View.GONE);

				try {

					JSONObject jObj = new JSONObject(response);

					if (jObj.getBoolean("Success")) {

						com.google.gson.Gson parser = new com.google.gson.Gson();
						Type collectionType = new com.google.gson.reflect.TypeToken<Collection<Assignment>>() {
						}.getType();
						// This local list hides the field of the same name; only the cache
						// receives it, and the field is refilled by refreshList.
						ArrayList<Assignment> assignments = parser.fromJson(jObj.getString(
								"Result").toString(), collectionType);

						cache.saveAssignments(assignments,
								jObj.getString("SyncDateTime")
										.toString());

						// Advances the page index that the next fetchPage reads.
						session.nextPage("Assignment");

						if (visible) {
							refreshList();
						}

						canLoad = true;

					} else {
						if (jObj.getString("Message").toString()
								.equals("Logout")) {

							// Zero delay defers the session.logout() call and the switch to
							// LoginActivity_ until this callback returns.
							new Handler().postDelayed(new Runnable() {
								public void run() {

									session.logout();

									Intent intent = new Intent(getActivity(),
											LoginActivity_.class);
									startActivity(intent);
									getActivity().finish();

								}
							}, 0);

						} else if (jObj.getString("Message")
								.toString().equals("Not Found")) {

							// Recorded under the same key that the scroll listener and
							// loadIfNeeded pass to hasMorePages.
							session.markLastPage("Assignment");

						} else if (jObj.getString("Message")
								.toString().equals("Access Denied")) {

						}

						canLoad = true;

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Restored on every outcome, also when not visible or when the reply cannot be parsed.
			canLoad = true;

		}
	}
	
	/**
	 * Request against assignmentsUrl. On success, rows and SyncDateTime are saved to
	 * cache and the list is rebuilt.
	 */
	private class RefreshTask extends AsyncTask {

		@Override
		protected void onPreExecute() {
			if (visible && swipeRefresh != null) {
				swipeRefresh.setRefreshing(true);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchPage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRefreshResult((String) result);
		}

		protected String fetchPage(String... params) {
			// The body is assignmentsUpParams filled, in order, with board, parent, student and
			// class division ids, the cache's sync date for "Assignment", and the encoded guid.
			return apiClient
					.post(
							ApiConstants.assignmentsUrl,
							String.format(
									ApiConstants.assignmentsUpParams,
									session.getBoardId(),
									session.getParentId(),
									session.getStudentId(),
									session.getClassDivisionId(),
									cache
											.getSyncDate("Assignment"),
									apiClient.encode(session
											.getGuid())));
		}

		protected void handleRefreshResult(String response) {

			// While paused, the reply is dropped without caching; the spinner and canLoad are
			// still reset below.
			if (visible) {
				try {

					JSONObject jObj = new JSONObject(response);

					if (jObj.getBoolean("Success")) {

						com.google.gson.Gson parser = new com.google.gson.Gson();
						Type collectionType = new com.google.gson.reflect.TypeToken<Collection<Assignment>>() {
						}.getType();
						ArrayList<Assignment> assignments = parser.fromJson(jObj.getString(
								"Result").toString(), collectionType);

						// SyncDateTime is stored with the rows, so the next refresh posts the
						// newer date.
						cache.saveAssignments(assignments,
								jObj.getString("SyncDateTime")
										.toString());

						if (visible) {
							refreshList();
						}

					} else {
						if (jObj.getString("Message").toString()
								.equals("Logout")) {

							new Handler().postDelayed(new Runnable() {
								public void run() {

									session.logout();

									Intent intent = new Intent(getActivity(),
											LoginActivity_.class);
									startActivity(intent);
									getActivity().finish();

								}
							}, 0);

						} else if (jObj.getString("Message")
								.toString().equals("Access Denied")) {

						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Runs on every outcome, including a paused fragment or a JSONException from a missing
			// field such as Success.
			if (swipeRefresh != null) {
				swipeRefresh.setRefreshing(false);
			}

			canLoad = true;

		}
	}
	
}
