/*
 * Binds the teacher list's views for TeacherFragment through the AndroidAnnotations view-change
 * notifier. onCreate registers this fragment as a listener while its own notifier is current.
 * onViewCreated then notifies it, and onViewChanged looks up the five views in this fragment's
 * root before calling setupViews.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

public final class TeacherFragmentWithViews extends TeacherFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	private View rootView10;
	private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override public void onCreate(Bundle savedInstanceState) {
		// Keep this static-call pair around injectViews and super.onCreate. The returned value must be
		// handed back.
		org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
		// Registration goes to the notifier that is current at this moment, which is viewHelper,
		// so the notify in onViewCreated reaches onViewChanged.
		injectViews(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override public View findViewById(int id) {
		// Returns null before onCreateView and after onDestroyView; otherwise it searches only the
		// root of fragment_teacher.
		return rootView10 == null ? null : rootView10.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// TeacherFragment.onCreateView already inflates fragment_teacher, so the fallback runs
		// only if it returns null.
		rootView10 = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView10 == null) {
			rootView10 = inflater.inflate(R.layout.fragment_teacher, container, false);
		}
		return rootView10;
	}

	/**
	 * After super.onDestroyView(), every bound view is cleared. Code that runs later, such as a task
	 * finishing, can see these fields as null.
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();
		rootView10 = null;
		recyclerView = null;
		refreshLayout = null;
		noDataView = null;
		pleaseWaitView = null;
		bottomRefreshLayout = null;
	}

	private void injectViews(Bundle savedInstanceState) {
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
	}

	@Override public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
		// Every id must exist in fragment_teacher with the cast type, because setupViews
		// dereferences all five fields; a missing one leaves a null that fails there.
		this.recyclerView = (RecyclerView) finder.findViewById(R.id.recyclerViewTeacher);
		this.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);
		this.noDataView = (TextView) finder.findViewById(R.id.textViewNoData);
		this.pleaseWaitView = (TextView) finder.findViewById(R.id.textViewPleaseWait);
		this.bottomRefreshLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);
		// Called from the notify in onViewCreated, so the cached list loads and the delayed
		// refresh is scheduled each time the view is recreated.
		setupViews();
	}
}
