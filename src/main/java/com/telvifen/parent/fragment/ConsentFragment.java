/*
 * Shows the student's consents from cache in a sticky-header list and groups each row by its age
 * in days. ConsentLoadTask posts for one page, chosen by the session's page index.
 * ConsentRefreshTask posts for changes since the stored sync date. Each task saves the reply into
 * cache, and refreshConsentList() then rebuilds the list that the adapter shares. Every launch
 * point checks and clears canLoad, and each result handler sets it back, so these paths start at
 * most one task at a time. The view fields must be bound before setupViews() runs.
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

import com.telvifen.parent.ConsentDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.ConsentAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Consent;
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
 * Lists consents cached in cache, fetching older pages from the server on scroll and
 * newer records on pull-to-refresh or one second after setup.
 */
public class ConsentFragment extends BaseFragment {
	View rootView;

	TextView pageTitle;
	StickyListHeadersListView consentList;
	SwipeRefreshLayout refreshLayout;

	TextView noDataText;

	TextView pleaseWaitText;
	LinearLayout bottomRefreshLayout;

	ConsentAdapter adapter;
	/**
	 * Handed to the adapter in setupList(). refreshConsentList() clears and refills this same
	 * instance, so notifyDataSetChanged() is enough to redraw the list.
	 */
	List<Consent> consents = new ArrayList<>();

	/**
	 * False while a load or refresh task is in flight. Each launcher clears it before execute(),
	 * and both result handlers set it back, even after a JSONException.
	 */
	Boolean canLoad = true;
	/**
	 * Set by onResume() and cleared by onPause(). A page result that arrives while this is false is dropped,
	 * not saved.
	 */
	Boolean resumed = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_consent, container, false);
		return rootView;
	}

	/**
	 * Must run after the view fields are bound. setupList() creates the adapter before
	 * refreshConsentList() notifies it, so cached rows show at once while the network sync waits.
	 */
	void setupViews() {
		pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

		((SpinKitView) getActivity().findViewById(R.id.spinKitLoader)).setVisibility(View.GONE);

		applyTypefaces();
		setupList();
		refreshConsentList();

		// The Handler binds to the calling thread's looper, so loadOnStart() runs once, one second
		// later, on that same thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadOnStart();
			}
		}, 1000);
	}

	private void applyTypefaces() {
		noDataText.setTypeface(fonts.getRegularTypeface());

		pleaseWaitText.setTypeface(fonts.getLightTypeface());

		pageTitle.setTypeface(fonts.getBoldTypeface());
	}

	private void setupList() {
		pageTitle.setText(getString(R.string.consent));

		bottomRefreshLayout.setVisibility(View.GONE);

		adapter = new ConsentAdapter(getActivity(), consents);
		consentList.setAdapter(adapter);
		// The click position is used directly as an index into consents. The detail screen gets
		// the consent id as NotificationDetailId, with NotificationId fixed at "0".
		consentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
			                        long id) {
				ApiConstants.debugMode = false;
				Consent consent = consents.get(position);
				Intent intent = new Intent(context,
						ConsentDetailActivity_.class);
				intent.putExtra("NotificationId", "0");
				intent.putExtra("NotificationDetailId", consent.getConsentId());

				context.startActivity(intent);
			}
		});

		consentList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			// Example: first visible 10, 5 visible and 15 in total gives 10 + 5 == 15, so a page
			// is requested. An empty list gives 0 + 0 == 0 and is excluded by the second test.
			// Clearing canLoad before execute() keeps the repeated scroll callbacks at the bottom
			// from starting more tasks.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0)
					if (networkMonitor.isConnected())
						if (canLoad)
							if (session.hasMorePages("Consent")) {
								canLoad = false;
								new ConsentLoadTask().execute();
							}
			}
		});

		// The pull gesture has already shown the spinner. When offline or busy it is hidden at
		// once; otherwise handleRefreshResult() hides it.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (networkMonitor.isConnected()) {
					if (canLoad) {
						canLoad = false;
						new ConsentRefreshTask().execute();
					} else
						refreshLayout.setRefreshing(false);
				} else
					refreshLayout.setRefreshing(false);
			}
		});
	}


	/**
	 * Reloads the session's consents from the store. Each row gets a date group: "1" for today up to "5"
	 * for older than 30 days. "0" is reached only by a negative day count, which means a future
	 * date.
	 */
	private void refreshConsentList() {
		consents.clear();

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		String currentDate = fmt.format(cal.getTime());

		consents.addAll(cache
				.loadConsents(currentDate));
		if (consents.size() > 0) {
			noDataText.setVisibility(View.GONE);
			// group each consent by how many days ago it is dated
			for (int i = 0; i < consents.size(); i++) {
				// daysSince() returns 0 for an unparsable date, so such a row falls into group
				// "1". Example: 7 days ago gives "3" and 8 days ago gives "4".
				long days = daysSince(consents.get(i).getAddedOn());
				if (days == 0) {
					consents.get(i).setDay("1");
				} else if (days == 1) {
					consents.get(i).setDay("2");
				} else if (days > 1 && days <= 7) {
					consents.get(i).setDay("3");
				} else if (days > 7 && days <= 30) {
					consents.get(i).setDay("4");
				} else if (days > 30) {
					consents.get(i).setDay("5");
				} else
					consents.get(i).setDay("0");
			}

			adapter.notifyDataSetChanged();
		} else
			noDataText.setVisibility(View.VISIBLE);
	}

	/**
	 * Both dates are reduced to local midnight, so time of day never counts. The argument is
	 * parsed with yyyy-MM-dd, and today is formatted and reparsed. parse() stops after the
	 * pattern, so any text after the date part is ignored. Past dates give positive results: a gap
	 * of 3 × 86400000 ms returns 3.
	 */
	public static long daysSince(String date) {
		try {
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Calendar lhs = toCalendar(fmt
					.parse(date));
			Calendar rhs = toCalendar(fmt.parse(fmt.format(Calendar
					.getInstance().getTime())));

			// 86400000 ms is one day. Rounding absorbs 23- and 25-hour days.
			return Math.round((rhs.getTimeInMillis() - lhs.getTimeInMillis()) / 86400000.0);

		} catch (Exception e) {
		}
		// Any failure, including a null argument, ends here and counts as today.
		return 0;
	}

	public static Calendar toCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * When rows are already cached, it asks only for changes since the last sync. With an empty
	 * list it fetches a page while the session reports more pages, and otherwise falls back to a
	 * refresh. When offline or busy it does nothing and is not rescheduled here.
	 */
	private void loadOnStart() {
		if (networkMonitor.isConnected())
			if (canLoad) {
				if (consents.size() > 0) {
					canLoad = false;
					new ConsentRefreshTask().execute();
				} else if (session.hasMorePages("Consent")) {
					canLoad = false;
					new ConsentLoadTask().execute();
				} else {
					canLoad = false;
					new ConsentRefreshTask().execute();
				}
			}
	}

	private class ConsentLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestConsents(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleLoadResult(result);
		}

		/**
		 * Fills consentsDownParams with the board, parent and student ids, the current "Consent"
		 * page index and the encoded guid. The execute() arguments are not read.
		 */
		protected String requestConsents(String... params) {
			return apiClient.post(
					ApiConstants.consentsSyncUrl, String.format(
							ApiConstants.consentsDownParams, session.getBoardId(),
							session.getParentId(), session.getStudentId(), session.getPageIndex("Consent"),
							apiClient.encode(session
									.getGuid())));
		}

		/**
		 * When not resumed the result is ignored, but the bottom indicator is still hidden and canLoad
		 * is still reset below.
		 */
		protected void handleLoadResult(String result) {
			if (bottomRefreshLayout != null)
				bottomRefreshLayout.setVisibility(View.GONE);
			if (resumed) {

				try {
					// A missing Success, Result, SyncDateTime or Message key throws JSONException.
					// That skips saving and paging, but canLoad is still reset below.
					JSONObject serverResponse = new JSONObject(result);

					if (serverResponse.getBoolean("Success")) {
						com.google.gson.Gson fetchParser = new com.google.gson.Gson();
						Type fetchType = new com.google.gson.reflect.TypeToken<Collection<Consent>>() {
						}.getType();
						// This local list shadows the field. New rows reach the screen only
						// through cache and refreshConsentList().
						ArrayList<Consent> consents = fetchParser.fromJson(serverResponse
								.getString("Result"), fetchType);

						cache.saveConsents(consents,
								serverResponse.getString("SyncDateTime"));

						// Advanced only after a successful save, so any failure leaves the page
						// index where it was.
						session.nextPage("Consent");

						if (resumed) {
							refreshConsentList();
						}

						canLoad = true;
					} else {
						// The zero-delay post runs after this handler returns. It logs the session
						// out, opens the login screen and finishes the host activity.
						if (serverResponse.getString("Message").equals("Logout")) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									session.logout();
									Intent intent = new Intent(getActivity(),
											LoginActivity_.class);
									startActivity(intent);

									getActivity().finish();
								}
							}, 0);
						} else if (serverResponse.getString("Message").equals(
								"Not Found")) {
							// Recorded under the same "Consent" key that hasMorePages() checks
							// before every page request in this class.
							session.markLastPage("Consent");
						} else if (serverResponse.getString("Message").equals(
								"Access Denied")) {

						}

						canLoad = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			canLoad = true;
		}

		@Override
		protected void onPreExecute() {
			if (resumed)
				bottomRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	private class ConsentRefreshTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestConsents(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleRefreshResult(result);
		}

		protected String requestConsents(String... params) {
			return apiClient.post(
					ApiConstants.consentsUrl, String.format(
							ApiConstants.consentsUpParams, session.getBoardId(),
							session.getParentId(), session.getStudentId(),
							cache
									.getSyncDate("Consent"), apiClient.encode(session
									.getGuid())));
		}

		/**
		 * The spinner is stopped first, with a null check because the view may already be gone. A
		 * reply whose Message is anything other than "Logout" changes nothing.
		 */
		protected void handleRefreshResult(String result) {
			if (refreshLayout != null)
				refreshLayout.setRefreshing(false);
			try {
				if (resumed) {
					refreshLayout.setRefreshing(false);

					JSONObject serverResponse = new JSONObject(result);

					if (serverResponse.getBoolean("Success")) {
						com.google.gson.Gson fetchParser = new com.google.gson.Gson();
						Type fetchType = new com.google.gson.reflect.TypeToken<Collection<Consent>>() {
						}.getType();
						ArrayList<Consent> consents = fetchParser.fromJson(serverResponse
								.getString("Result"), fetchType);

						cache.saveConsents(consents,
								serverResponse.getString("SyncDateTime"));

						if (resumed) {
							refreshConsentList();
						}
					} else {
						if (serverResponse.getString("Message").equals("Logout")) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									session.logout();
									Intent intent = new Intent(getActivity(),
											LoginActivity_.class);
									startActivity(intent);

									getActivity().finish();
								}
							}, 0);
						} else if (serverResponse.getString("Message").equals(
								"Access Denied")) {

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			canLoad = true;
		}

		@Override
		protected void onPreExecute() {
			if (resumed)
				if (refreshLayout != null)
					refreshLayout.setRefreshing(true);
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
}
