/*
 * Shows one student leave application, reached from a notification, and lets the user mark it as a
 * favourite. onCreate binds whatever leave is already cached for the detail id, then one second
 * later fetches a fresh copy, saves it to the cache and binds again from the cache. Three
 * AsyncTasks share the ready and visible flags: the detail and favourite requests clear ready
 * before starting and set it again when handled, and handlers skip view updates once onStop has
 * run. A "Logout" message from any of the three endpoints ends the session and opens the login
 * screen.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Leave;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveDetailActivity extends BaseActivity {

	SpinKitView loader;
	TextView offlineText;
	ViewPager attachmentPager;
	ImageView favoriteIcon;
	ImageView noAttachmentIcon;
	ImageView attachmentIcon;
	TextView pageCounterText;
	TextView titleText;
	TextView fromDateText;
	TextView startDateText;
	TextView endDateText;
	TextView reasonText;
	TextView statusText;
	TextView typeText;
	TextView remarksText;
	
	TextView dateLabelText;
	TextView reasonLabelText;
	TextView typeLabelText;
	TextView remarksLabelText;
	LinearLayout approvalLayout;
	TextView approvedByLabel;
	TextView approvedByValueText;

	/**
	 * Starts as an empty Leave and is replaced by the cached copy each time bindLeave runs, so the
	 * pager listener always counts the latest attachment list.
	 */
	Leave leave = new Leave();
	/**
	 * The notification id is sent with the read and favourite requests; the detail id keys the
	 * cached leave and its favourite flag.
	 */
	String notificationId = "";
	String notificationDetailId = "";

	/**
	 * ready blocks overlapping requests: cleared before the detail request, set again when the
	 * detail or favourite response is handled. visible is false after onStop so late responses
	 * leave the views alone.
	 */
	Boolean ready = true;
	Boolean visible = true;
	/**
	 * Set when a detail response arrives while the screen is hidden, so onResume fetches again
	 * instead of losing that update.
	 */
	Boolean reloadOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_detail);

		// Both extras are read without a null check, so the starting Intent must carry extras.
		notificationId = getIntent().getExtras().getString("NotificationId");
		notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");

		loader = (SpinKitView) this.findViewById(R.id.spinKitLoader);
		loader.setVisibility(View.GONE);

		applyTypefaces();
		bindLeave();

		// Connectivity changes arrive as a local broadcast with this action; the receiver is
		// unregistered in onDestroy, so each onCreate registration is paired with one removal.
		IntentFilter iff = new IntentFilter("networkChangeDetail");
		LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, iff);

		setupPager();

		// The first fetch runs one second after creation, on the main thread's Handler, after the
		// cached copy is already on screen.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadLeaveDetail();
			}
		}, 1000);
	}

	void close() {
		finish();
	}

	void toggleFavorite() {
		if (ready) {
			ready = false;
			// Sends "0" to clear a favourite that is already set and "1" to set one; the cache is
			// only changed once the server reports Success.
			if (cache.isLeaveFavourite(notificationDetailId))
				new LeaveActionTask().execute(new String[] { "0" });
			else
				new LeaveActionTask().execute(new String[] { "1" });
		} else {
			messages.showToast(getString(R.string.pleaseWait));
		}
	}

	private void applyTypefaces() {
		reasonText.setTypeface(fonts.getRegularTypeface());
		statusText.setTypeface(fonts.getRegularTypeface());
		typeText.setTypeface(fonts.getRegularTypeface());
		remarksText.setTypeface(fonts.getRegularTypeface());
		offlineText.setTypeface(fonts.getRegularTypeface());
		
		dateLabelText.setTypeface(fonts.getBoldTypeface());
		reasonLabelText.setTypeface(fonts.getBoldTypeface());
		typeLabelText.setTypeface(fonts.getBoldTypeface());
		remarksLabelText.setTypeface(fonts.getBoldTypeface());
		approvedByLabel.setTypeface(fonts.getBoldTypeface());
		approvedByValueText.setTypeface(fonts.getBoldTypeface());
		startDateText.setTypeface(fonts.getRegularTypeface());
		endDateText.setTypeface(fonts.getRegularTypeface());
		titleText.setTypeface(fonts.getBoldTypeface());
		fromDateText.setTypeface(fonts.getBoldTypeface());
		pageCounterText.setTypeface(fonts.getBoldTypeface());
	}

	private void bindLeave() {
		// A leave id of "" means nothing is cached for this detail id, so every view keeps its
		// layout defaults until the fetched copy is saved.
		leave = cache.getLeave(notificationDetailId);
		// An empty leave id means no cached leave, and the screen stays unbound.
		if (!leave.getLeaveId().equals("")) {

			// Dates come as yyyy-MM-dd; start and end show day, short month and year, added-on only
			// day and short month. US locale keeps month names stable.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM", Locale.US);
			// The three dates share one try, so a bad start date also leaves the end and added-on
			// dates unset, while the rest of the binding still runs.
			try {
				Date sDate = dateFormat.parse(leave.getLeaveFromDate());
				startDateText.setText(desiredFormat.format(sDate));
				Date eDate = dateFormat.parse(leave.getLeaveToDate());
				endDateText.setText(desiredFormat.format(eDate));
				Date fDate = dateFormat.parse(leave.getAddedOn());
				fromDateText.setText(displayFormat.format(fDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			reasonText.setText(leave.getLeaveReason());
			statusText.setText(leave.getLeaveStatus());
			// typeText is filled from the approved-or-rejected-by value of the leave.
			typeText.setText(leave.getApprovedRejectedBy());
			remarksText.setText(leave.getRemark());
			// The status must be exactly "Approved" or "Rejected" to show the approval row; any
			// other text, such as a pending state, gets the pending colour and hides the row.
			if (leave.getLeaveStatus().equals("Approved")) {
				statusText.setTextColor(ContextCompat.getColor(context, R.color.leaveApproved));
				approvedByLabel.setText(getString(R.string.leaveApprovedBy));
				approvalLayout.setVisibility(View.VISIBLE);
			} else if (leave.getLeaveStatus().equals("Rejected")) {
				statusText.setTextColor(ContextCompat.getColor(context, R.color.leaveRejected));
				approvedByLabel.setText(getString(R.string.leaveRejectedBy));
				approvalLayout.setVisibility(View.VISIBLE);
			} else {
				statusText.setTextColor(ContextCompat.getColor(context, R.color.leavePending));
				approvalLayout.setVisibility(View.GONE);
			}

			// The counter starts on the first page: three attachments give "1/3", none give "0/0"
			// with the empty-attachment icon shown.
			if (leave.getAttachment().size() > 0) {
				noAttachmentIcon.setVisibility(View.GONE);
				pageCounterText.setText("1" + "/" + leave.getAttachment().size());
			} else {
				noAttachmentIcon.setVisibility(View.VISIBLE);
				pageCounterText.setText("0" + "/" + "0");
			}
			// A new adapter is set on every bind, which resets the pager to its first page so it
			// matches the "1/..." counter.
			SliderAdapter adapter = new SliderAdapter(context, leave.getAttachmentPath(), leave.getAttachment());
			attachmentPager.setAdapter(adapter);

			// The read request is sent only while the cache still lists the notification as
			// unread; its success handler marks it read.
			if (!cache.isNotificationRead(notificationId)) {
				new LeaveReadTask().execute(new String[0]);
			}

			if (cache.isLeaveFavourite(notificationDetailId)) {
				favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
			} else {
				favoriteIcon.setImageResource(R.drawable.ic_favorite);
			}
		}
	}

	private void setupPager() {
		titleText.setText(getString(R.string.leaveApplication));
		favoriteIcon.setVisibility(View.VISIBLE);
		attachmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// position is zero-based and is added to 1 as an int before the string is joined,
				// so the third page of three shows "3/3".
				pageCounterText.setText(position + 1 + "/" + leave.getAttachment().size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void loadLeaveDetail() {
		// Does nothing when offline or when another request holds ready; no retry is queued, and a
		// later fetch only comes from onResume when reloadOnResume is set.
		if (connectivity.isConnected()) {
			if (ready) {
				ready = false;
				new LeaveDetailTask().execute(new String[0]);
			}
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checks the live connection state rather than reading the Intent, and shows the
			// offline banner when it is down.
			if (connectivity.isConnected())
				offlineText.setVisibility(View.GONE);
			else
				offlineText.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		// Refetches only when a detail response was dropped while hidden; the offline banner is
		// refreshed on every resume.
		if (reloadOnResume) {
			loadLeaveDetail();
		}
		if (connectivity.isConnected()) {
			offlineText.setVisibility(View.GONE);
		} else {
			offlineText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Late responses now see visible as false and leave the views alone.
		visible = false;
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	private class LeaveDetailTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			// The cast works because execute is handed a String[] as its whole varargs array.
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			handleResponse(response);
		}

		protected String sendRequest(String... params) {
			// The form carries board, parent and student ids from the session, the leave detail id
			// and the encoded session GUID, in the order ApiConstants.leaveDetailsParams expects.
			String response = api.post(ApiConstants.leaveDetailsUrl,
					String.format(ApiConstants.leaveDetailsParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationDetailId, api.encode(session.getGuid())));
			return response;
		}

		protected void handleResponse(String response) {
			// A response arriving while hidden is dropped and fetched again on resume; ready is still
			// reset below so later requests can run.
			if (visible) {
				reloadOnResume = false;
				try {
					loader.setVisibility(View.GONE);
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("Success")) {
						// The "Result" field is read as a string and turned into a Leave by Gson.
						Leave leave = new Gson().fromJson(object.getString("Result"), Leave.class);

						cache.saveLeave(leave);

						if (visible) {
							// bindLeave reads the leave back from the cache by detail id rather
							// than using this parsed object, so what is shown is the saved copy.
							bindLeave();
						}
					} else {
						if (object.getString("Message").equals("Logout")) {
							// Posting with no delay lets this callback finish before the session
							// is cleared, the login screen is opened and this screen is finished.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									session.logout();
									Intent intent = new Intent(context, LoginActivity_.class);
									startActivity(intent);
									finish();
								}
							}, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				reloadOnResume = true;
			}
			// Reset whether the response was shown, dropped or failed to parse, so a later toggle
			// or reload is not locked out.
			ready = true;
		}

		@Override
		protected void onPreExecute() {
			if (visible) {
				loader.setVisibility(View.VISIBLE);
			}
		}
	}

	private class LeaveReadTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			handleResponse(response);
		}

		protected String sendRequest(String... params) {
			String response = api.post(ApiConstants.readNotificationUrl,
					String.format(ApiConstants.readNotificationParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId, api.encode(session.getGuid())));
			return response;
		}

		protected void handleResponse(String response) {
			if (visible) {
				try {
					// This task never takes ready, so it hides the loader only when no detail or
					// favourite request is running, leaving their spinner up.
					if (ready) {
						loader.setVisibility(View.GONE);
					}
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("Success")) {
						// Only this cache flag changes on success; the screen itself shows nothing
						// for the read state.
						cache.markNotificationRead(notificationId);
					} else {
						if (object.getString("Message").equals("Logout")) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									session.logout();
									Intent intent = new Intent(context, LoginActivity_.class);
									startActivity(intent);
									finish();
								}
							}, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (visible) {
				loader.setVisibility(View.VISIBLE);
			}
		}
	}

	private class LeaveActionTask extends AsyncTask {

		/**
		 * Holds the "0" or "1" sent by this task so the response handler writes the same value
		 * into the cache.
		 */
		String action = "";

		@Override
		protected Object doInBackground(Object[] params) {
			return sendRequest((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			String response = (String) result;
			handleResponse(response);
		}

		protected String sendRequest(String... params) {
			// Set on the background thread and read in onPostExecute; AsyncTask runs the two in
			// order, so the handler sees the value sent.
			action = params[0];
			String response = api.post(ApiConstants.favouriteNotificationUrl,
					String.format(ApiConstants.favouriteNotificationParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId, notificationDetailId,
							"StudentLeave", action, api.encode(session.getGuid())));
			return response;
		}

		protected void handleResponse(String response) {
			if (visible) {
				JSONObject object = null;
				try {
					loader.setVisibility(View.GONE);
					object = new JSONObject(response);
					if (object.getBoolean("Success")) {
						// The favourite flag is kept both on the notification detail and on the
						// leave, so both lists agree.
						cache.setNotificationDetailFavourite(notificationId, notificationDetailId, action);
						cache.setLeaveFavourite(notificationDetailId, action);
						// The icon and toast follow the flag as stored in the cache after the
						// update, not the action value itself.
						if(cache.isLeaveFavourite(notificationDetailId)) {
							favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
							messages.showToast(getString(R.string.addedToMyBox));
						}
						else {
							favoriteIcon.setImageResource(R.drawable.ic_favorite);
							messages.showToast(getString(R.string.removeToMyBox));
						}
					} else {
						if (object.getString("Message").equals("Logout")) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									session.logout();
									Intent intent = new Intent(context, LoginActivity_.class);
									startActivity(intent);
									finish();
								}
							}, 0);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Reset even when the screen is hidden, so toggleFavorite works again after the user
			// comes back.
			ready = true;
		}

		@Override
		protected void onPreExecute() {
			if (visible) {
				loader.setVisibility(View.VISIBLE);
			}
		}
	}
}
