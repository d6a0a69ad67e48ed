/*
 * Shows the student's documents from cache in a RecyclerView. A tap opens a detail screen, and the
 * add button opens a blank new-document screen. DocumentLoadTask posts for one page by the
 * session's page index, and DocumentRefreshTask posts for changes since the stored sync date. Both
 * save into cache, after which refreshList() refills the list that the adapter shares. canLoad
 * lets only one task start at a time, and resumed decides whether a reply is applied. There is no
 * scroll paging: a page is fetched only by loadOnStart(), when the list is empty.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import com.telvifen.parent.DocumentDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.NewDocumentActivity_;
import com.telvifen.parent.adapter.DocumentAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Document;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists documents cached in cache. Unlike the consent screen, the sync runs one second
 * after every onResume(), not just once after setup.
 */
public class DocumentFragment extends BaseFragment {
	View rootView;

	TextView pageTitle;

	TextView noDataText;

	TextView pleaseWaitText;
	LinearLayout bottomRefreshLayout;

	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	DocumentAdapter adapter;

	/**
	 * InjectedDocumentFragment wires its click to openNewDocument().
	 */
	Button addButton;

	LinearLayoutManager layoutManager;

	/**
	 * Shared with the adapter built in setupList(). refreshList() clears and refills this same
	 * instance.
	 */
	ArrayList<Document> documents = new ArrayList<Document>();

	Boolean canLoad = true;
	/**
	 * Set by onResume() and cleared by onPause(). A page result that arrives while this is false is dropped,
	 * not saved.
	 */
	Boolean resumed = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.fragment_document, container, false);
		return rootView;
	}

	/**
	 * No sync is scheduled here; onResume() schedules it.
	 */
	void setupViews() {
		pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

		((SpinKitView) getActivity().findViewById(R.id.spinKitLoader)).setVisibility(View.GONE);

		applyTypefaces();

		// setupList() must come first because it creates the adapter that refreshList() notifies.
		setupList();
		refreshList();
	}

	private void applyTypefaces() {
		pageTitle.setTypeface(fonts.getBoldTypeface());

		noDataText.setTypeface(fonts.getRegularTypeface());

		pleaseWaitText.setTypeface(fonts.getLightTypeface());

		addButton.setTypeface(fonts.getBoldTypeface());
	}

	private void setupList() {
		// Starts hidden; refreshList() shows it again only when the store returns no rows.
		noDataText.setVisibility(View.GONE);

		pageTitle.setText(getString(R.string.document));

		bottomRefreshLayout.setVisibility(View.GONE);

		layoutManager = new LinearLayoutManager(getActivity());
		adapter = new DocumentAdapter(getActivity(), documents);
		recyclerView.setAdapter(adapter);
		// A RecyclerView lays out no rows until a layout manager is set. LinearLayoutManager gives
		// a vertical list.
		recyclerView.setLayoutManager(layoutManager);

		// When offline or busy, the spinner shown by the pull gesture is hidden at once; otherwise
		// handleRefreshResult() hides it.
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (networkMonitor.isConnected()) {
					if (canLoad) {
						canLoad = false;
						new DocumentRefreshTask().execute();
					} else
						refreshLayout.setRefreshing(false);
				} else
					refreshLayout.setRefreshing(false);
			}
		});

		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context,
				new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						// position indexes documents directly, the same list the adapter draws
						// from.
						Document selectedDocument = documents.get(position);

						Intent intent = new Intent(context,
								DocumentDetailActivity_.class);
						intent.putExtra("StudentDocumentId",
								selectedDocument.getStudentDocumentId());
						intent.putExtra("DocumentTypeId",
								selectedDocument.getDocumentTypeId());
						intent.putExtra("DocumentType",
								selectedDocument.getDocumentType());
						intent.putExtra("Description", selectedDocument.getDescription());
						intent.putExtra("AddedOn", selectedDocument.getAddedOn());
						intent.putExtra("AttachmentPath",
								selectedDocument.getAttachment());

						// local copy of the attachment, named after the last path segment
						String dirPath = Environment
								.getExternalStorageDirectory().toString()
								+ "/Parent/Document";
						File dir = new File(dirPath);

						// Example: an attachment of "files/report.pdf" gives "/report.pdf" from
						// lastIndexOf, and File(dir, child) joins it as dirPath + "/report.pdf".
						// AttachmentPath still carries the raw value.
						intent.putExtra(
								"Attachment",
								new File(
										dir,
										selectedDocument.getAttachment()
												.substring(
														selectedDocument
																.getAttachment()
																.lastIndexOf(
																		"/")))
										.getAbsolutePath());

						context.startActivity(intent);
					}

				}));
	}

	void openNewDocument() {
		Intent intent = new Intent(context, NewDocumentActivity_.class);
		// An empty id goes under the same key that a detail tap fills with the document's own
		// StudentDocumentId.
		intent.putExtra("StudentDocumentId", "");

		startActivity(intent);
	}

	/**
	 * Unlike the consent list, rows are shown as stored, with no date grouping. The adapter is
	 * notified only when rows exist.
	 */
	public void refreshList() {
		noDataText.setVisibility(View.GONE);

		documents.clear();
		documents.addAll(cache.getDocuments());

		if (documents.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			noDataText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs one second after each onResume(). If a task is still in flight, canLoad makes it do
	 * nothing.
	 */
	private void loadOnStart() {
		if (networkMonitor.isConnected())
			if (canLoad) {
				if (documents.size() > 0) {
					canLoad = false;
					new DocumentRefreshTask().execute();
				} else if (session.hasMorePages("Document")) {
					canLoad = false;
					new DocumentLoadTask().execute();
				} else {
					canLoad = false;
					new DocumentRefreshTask().execute();
				}
			}
	}

	private class DocumentLoadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestDocuments(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleLoadResult(result);

		}

		/**
		 * Posts documentsDownParams to documentsSyncUrl with the board, parent and student ids,
		 * the "Document" page index and the encoded guid.
		 */
		protected String requestDocuments(String... params) {
			return apiClient.post(
					ApiConstants.documentsSyncUrl, String.format(
							ApiConstants.documentsDownParams, session
									.getBoardId(), session.getParentId(),
							session.getStudentId(), session
									.getPageIndex("Document"),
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
					JSONObject serverResponse = new JSONObject(result);

					if (serverResponse.getBoolean("Success")) {
						com.google.gson.Gson fetchParser = new com.google.gson.Gson();
						Type fetchType = new com.google.gson.reflect.TypeToken<Collection<Document>>() {
						}.getType();
						// Result is JSON text that Gson parses. The rows are only saved here and
						// appear through refreshList() once cache returns them.
						ArrayList<Document> attendanceRegister = fetchParser
								.fromJson(
										serverResponse.getString("Result"),
										fetchType);

						cache.saveDocuments(
								attendanceRegister,
								serverResponse.getString("SyncDateTime"));

						// Moves on only after a successful save, so any failure leaves the same
						// page to be requested next time.
						session.nextPage("Document");

						if (resumed) {
							refreshList();
						}
						canLoad = true;
					} else {
						if (serverResponse.getString("Message").equals(
								"Logout")) {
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
							// Recorded under the same "Document" key that loadOnStart() tests with
							// hasMorePages().
							session.markLastPage("Document");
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

	private class DocumentRefreshTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return requestDocuments(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleRefreshResult(result);

		}

		protected String requestDocuments(String... params) {
			return apiClient.post(ApiConstants.documentsUrl, String
					.format(ApiConstants.documentsUpParams, session
							.getBoardId(), session.getParentId(), session.getStudentId(),
							cache
									.getSyncDate("Document"),
							apiClient
									.encode(session
											.getGuid())));
		}

		/**
		 * Unlike the consent refresh, the spinner is stopped after the reply is handled, still
		 * with a null check because the view can be gone. A JSONException skips saving but not
		 * this cleanup or the canLoad reset.
		 */
		protected void handleRefreshResult(String result) {
			if (resumed) {
				try {
					JSONObject serverResponse = new JSONObject(result);

					if (serverResponse.getBoolean("Success")) {
						com.google.gson.Gson fetchParser = new com.google.gson.Gson();
						Type fetchType = new com.google.gson.reflect.TypeToken<Collection<Document>>() {
						}.getType();
						ArrayList<Document> attendanceRegister = fetchParser
								.fromJson(
										serverResponse.getString("Result"),
										fetchType);

						cache.saveDocuments(
								attendanceRegister,
								serverResponse.getString("SyncDateTime"));

						if (resumed) {
							refreshList();
						}
					} else {
						if (serverResponse.getString("Message").equals(
								"Logout")) {
							// The zero-delay post lets this handler finish before the session is
							// logged out and the activity is replaced by the login screen.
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
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (refreshLayout != null)
				refreshLayout.setRefreshing(false);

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

		// Scheduled on every resume, so returning to this screen syncs again. The first resume
		// follows onViewCreated(), so setupViews() has already loaded the cached rows that
		// loadOnStart() checks.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				loadOnStart();
			}
		}, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Tasks in flight keep running; their replies are just not applied.
		resumed = false;
	}
}
