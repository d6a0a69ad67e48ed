/*
 * Fetches one teacher leave by its detail id about a second after the screen opens, binds it to
 * the views, then marks the notification read and lets the star toggle its My Box state. Three
 * AsyncTasks post to the API off the main thread and handle their replies on it. DetailTask and
 * FavouriteTask share the ready flag, so only one of them runs at a time, while ReadTask leaves
 * the flag alone. Replies that land after onStop are dropped, and a dropped detail reply is
 * fetched again on the next onResume. A "Logout" message from any task ends the session through
 * logoutLater.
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

/**
 * Shows one teacher leave as the server sends it and lets the user add it to My Box or remove it.
 * The teacher variant of LeaveDetailActivity, without the approval row. It is not kept in the Leave
 * table, which holds the child's own leave applications. The view fields are bound by
 * TeacherLeaveDetailActivity_.
 */
public class TeacherLeaveDetailActivity extends BaseActivity {

	/**
	 * Only loader is looked up in onCreate; the rest must already be bound when applyTypefaces
	 * runs, as it calls each one.
	 */
	SpinKitView loader;
	TextView offlineView;
	ViewPager attachmentPager;
	ImageView favoriteIcon;
	ImageView noAttachmentIcon;
	ImageView attachmentIcon;
	TextView pageCounter;
	TextView titleText;
	TextView dateText;
	TextView fromDateText;
	TextView toDateText;
	TextView typeText;
	TextView statusText;
	TextView reasonText;

	TextView labelTitle;
	TextView labelDate;
	TextView labelType;
	TextView labelReason;
	TextView labelStatus;

	/**
	 * Empty until the server's reply arrives; the page listener and the star read it.
	 */
	Leave leave = new Leave();
	/**
	 * NotificationId falls back to an empty string when the extra is missing; the detail id has no
	 * such default.
	 */
	String notificationId = "";
	String notificationDetailId = "";

	/**
	 * ready blocks overlapping requests: cleared before a request, set again when its response is
	 * handled. visible is false after onStop so late responses leave the views alone.
	 */
	Boolean ready = true;
	Boolean visible = true;
	/**
	 * Set when a detail reply arrives while the screen is stopped, and cleared once a reply is
	 * handled while visible.
	 */
	Boolean reloadOnResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_leave_detail);

		// The detail id keys the leave, the notification id the read and favourite requests.
		notificationId = getIntent().getExtras().getString("NotificationId", "");
		notificationDetailId = getIntent().getExtras().getString("NotificationDetailId");

		loader = (SpinKitView) this.findViewById(R.id.spinKitLoader);
		loader.setVisibility(View.GONE);

		applyTypefaces();
		setupPager();

		LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));

		// The leave is fetched 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				loadLeaveDetail();
			}
		}, 1000);
	}

	void finishActivity() {
		finish();
	}

	/**
	 * Sends the opposite of the current state: "1" sends "0", and anything else, including an
	 * unset value before the reply arrives, sends "1". While a guarded request runs, it only shows
	 * the please-wait toast.
	 */
	void toggleFavorite() {
		if (ready) {
			ready = false;
			if ("1".equals(leave.getIsFavourite()))
				new FavouriteTask().execute("0");
			else
				new FavouriteTask().execute("1");
		} else {
			messages.showToast(getString(R.string.pleaseWait));
		}
	}

	private void applyTypefaces() {
		titleText.setTypeface(fonts.getBoldTypeface());
		dateText.setTypeface(fonts.getBoldTypeface());
		pageCounter.setTypeface(fonts.getBoldTypeface());

		labelTitle.setTypeface(fonts.getBoldTypeface());
		labelDate.setTypeface(fonts.getBoldTypeface());
		labelType.setTypeface(fonts.getBoldTypeface());
		labelReason.setTypeface(fonts.getBoldTypeface());
		labelStatus.setTypeface(fonts.getBoldTypeface());

		fromDateText.setTypeface(fonts.getRegularTypeface());
		toDateText.setTypeface(fonts.getRegularTypeface());
		typeText.setTypeface(fonts.getRegularTypeface());
		statusText.setTypeface(fonts.getRegularTypeface());
		reasonText.setTypeface(fonts.getRegularTypeface());
		offlineView.setTypeface(fonts.getRegularTypeface());
	}

	private void setupPager() {
		titleText.setText(getString(R.string.teacherLeave));
		attachmentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Position is zero-based, so the first of three attachments reads "1/3"; the count
				// comes from the current leave, which DetailTask may have replaced.
				pageCounter.setText(position + 1 + "/" + leave.getAttachment().size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void bindLeave() {
		// An empty leave id means no leave yet, and the screen stays unbound.
		if (!leave.getLeaveId().equals("")) {

			// Dates come as yyyy-MM-dd; from and to show day, short month and year, the added-on
			// date only day and short month.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
			SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM", Locale.US);
			try {
				// A parse failure here skips the remaining dates in the try, while the type,
				// status, remark, attachments and star below still bind.
				fromDateText.setText(desiredFormat.format(dateFormat.parse(leave.getLeaveFromDate())));
				toDateText.setText(desiredFormat.format(dateFormat.parse(leave.getLeaveToDate())));
				Date addedOn = dateFormat.parse(leave.getAddedOn());
				dateText.setText(displayFormat.format(addedOn));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			typeText.setText(leave.getLeaveReason());
			statusText.setText(leave.getLeaveStatus());
			reasonText.setText(leave.getRemark());
			// Status is matched exactly; any other value counts as pending.
			if (leave.getLeaveStatus().equals("Approved")) {
				statusText.setTextColor(ContextCompat.getColor(context, R.color.leaveApproved));
			} else if (leave.getLeaveStatus().equals("Rejected")) {
				statusText.setTextColor(ContextCompat.getColor(context, R.color.leaveRejected));
			} else {
				statusText.setTextColor(ContextCompat.getColor(context, R.color.leavePending));
			}

			// Three attachments start the counter at "1/3"; none shows "0/0" with the
			// no-attachment icon, and the adapter is set in both cases.
			if (leave.getAttachment().size() > 0) {
				noAttachmentIcon.setVisibility(View.GONE);
				pageCounter.setText("1" + "/" + leave.getAttachment().size());
			} else {
				noAttachmentIcon.setVisibility(View.VISIBLE);
				pageCounter.setText("0" + "/" + "0");
			}
			SliderAdapter adapter = new SliderAdapter(context, leave.getAttachmentPath(), leave.getAttachment());
			attachmentPager.setAdapter(adapter);

			// The read request goes out whenever the cache lacks the read mark; ReadTask sets that
			// mark on success, so a later rebind skips it.
			if (!cache.isNotificationRead(notificationId)) {
				new ReadTask().execute();
			}

			if ("1".equals(leave.getIsFavourite())) {
				favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
			} else {
				favoriteIcon.setImageResource(R.drawable.ic_favorite);
			}
		}
	}

	/**
	 * Does nothing when offline or while another guarded request runs, and reloadOnResume keeps
	 * its value, so a skipped fetch is not queued.
	 */
	private void loadLeaveDetail() {
		if (connectivity.isConnected()) {
			if (ready) {
				ready = false;
				new DetailTask().execute();
			}
		}
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Connectivity is read again rather than taken from the intent, so the text matches
			// the current state.
			if (connectivity.isConnected())
				offlineView.setVisibility(View.GONE);
			else
				offlineView.setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		visible = true;
		// Fetches again a detail reply that was discarded while the screen was stopped.
		if (reloadOnResume) {
			loadLeaveDetail();
		}
		if (connectivity.isConnected()) {
			offlineView.setVisibility(View.GONE);
		} else {
			offlineView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		visible = false;
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/**
	 * A "Logout" reply clears the session and returns to login; the 0 ms post runs after the
	 * response handler finishes.
	 */
	private void logoutLater() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				session.logout();
				Intent intent = new Intent(context, LoginActivity_.class);
				startActivity(intent);
				finish();
			}
		}, 0);
	}

	private class DetailTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (visible) {
				loader.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The format is filled with the session's board, parent and student ids, then the
			// detail id, then the encoded guid, in that order.
			return api.post(ApiConstants.leaveDetailsUrl,
					String.format(ApiConstants.leaveDetailsParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationDetailId, api.encode(session.getGuid())));
		}

		@Override
		protected void onPostExecute(String response) {
			// A reply while stopped is thrown away and reloadOnResume is set instead; ready is
			// reset either way, so the next request can start.
			if (visible) {
				reloadOnResume = false;
				try {
					loader.setVisibility(View.GONE);
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("Success")) {
						// The whole Leave is replaced by the parsed Result and bindLeave reads it
						// afresh; a false Success with any message but "Logout" leaves the screen
						// as it was.
						leave = new Gson().fromJson(object.getString("Result"), Leave.class);
						bindLeave();
					} else if (object.getString("Message").equals("Logout")) {
						logoutLater();
					}
				} catch (JSONException e) {
					// Malformed JSON leaves the previous leave in place, with the loader already
					// hidden.
					e.printStackTrace();
				}
			} else {
				reloadOnResume = true;
			}
			ready = true;
		}
	}

	/**
	 * Marks the notification read on the server and, on success, in the local cache. It runs
	 * outside the ready flag, so it can overlap a favourite request.
	 */
	private class ReadTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			if (visible) {
				loader.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			return api.post(ApiConstants.readNotificationUrl,
					String.format(ApiConstants.readNotificationParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId, api.encode(session.getGuid())));
		}

		@Override
		protected void onPostExecute(String response) {
			if (visible) {
				try {
					// A reply while stopped is dropped, so the cache mark is not set and a later
					// bindLeave sends the request again.
					loader.setVisibility(View.GONE);
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("Success")) {
						cache.markNotificationRead(notificationId);
					} else if (object.getString("Message").equals("Logout")) {
						logoutLater();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private class FavouriteTask extends AsyncTask<String, Void, String> {

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards, so the
		 * reply is matched to the value that was sent.
		 */
		String action = "";

		@Override
		protected void onPreExecute() {
			if (visible) {
				loader.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			action = params[0];
			// Sends both ids, the fixed type "TeacherLeave" and action, which is "1" to add or "0"
			// to remove, as toggleFavorite chose.
			return api.post(ApiConstants.favouriteNotificationUrl,
					String.format(ApiConstants.favouriteNotificationParams, session.getBoardId(), session.getParentId(), session.getStudentId(), notificationId, notificationDetailId,
							"TeacherLeave", action, api.encode(session.getGuid())));
		}

		@Override
		protected void onPostExecute(String response) {
			// A reply while stopped is dropped entirely: the cache, star and leave keep their old
			// state, but ready is still reset so the star can be tapped again.
			if (visible) {
				try {
					loader.setVisibility(View.GONE);
					JSONObject object = new JSONObject(response);
					if (object.getBoolean("Success")) {
						// The notification's cache entry and the shown leave take the value sent.
						cache.setNotificationDetailFavourite(notificationId, notificationDetailId, action);
						leave.setIsFavourite(action);
						if ("1".equals(leave.getIsFavourite())) {
							favoriteIcon.setImageResource(R.drawable.ic_favorite_fill);
							messages.showToast(getString(R.string.addedToMyBox));
						} else {
							favoriteIcon.setImageResource(R.drawable.ic_favorite);
							messages.showToast(getString(R.string.removeToMyBox));
						}
					} else if (object.getString("Message").equals("Logout")) {
						logoutLater();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			ready = true;
		}
	}
}
