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

public final class TeacherFragmentWithViews extends TeacherFragment implements org.a.a.a.a_2, org.a.a.a.b {
	private View rootView10;
	private final org.a.a.a.c viewHelper = new org.a.a.a.c();

	@Override public void a(Bundle savedInstanceState) {
		// Keep this static-call pair around injectViews and super.a. The returned value must be
		// handed back.
		org.a.a.a.c previous = org.a.a.a.c.a(viewHelper);
		injectViews(savedInstanceState);
		super.a(savedInstanceState);
		org.a.a.a.c.a(previous);
	}

	@Override public View findViewById(int id) {
		return rootView10 == null ? null : rootView10.findViewById(id);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView10 = super.a(inflater, container, savedInstanceState);
		if (rootView10 == null) {
			rootView10 = inflater.inflate(R.layout.fragment_teacher, container, false);
		}
		return rootView10;
	}

	/**
	 * After super.e(), every bound view is cleared. Code that runs later, such as a task
	 * finishing, can see these fields as null.
	 */
	@Override public void e() {
		super.e();
		rootView10 = null;
		recyclerView = null;
		refreshLayout = null;
		noDataView = null;
		pleaseWaitView = null;
		bottomRefreshLayout = null;
	}

	private void injectViews(Bundle savedInstanceState) {
		org.a.a.a.c.a((org.a.a.a.b) this);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		viewHelper.a((org.a.a.a.a_2) this);
	}

	/**
	 * All five views must be bound before setupViews, which uses each of them at once. The IDs are
	 * looked up in the fragment_teacher layout.
	 */
	@Override public void a(org.a.a.a.a_2 finder) {
		this.recyclerView = (RecyclerView) finder.findViewById(R.id.recyclerViewTeacher);
		this.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);
		this.noDataView = (TextView) finder.findViewById(R.id.textViewNoData);
		this.pleaseWaitView = (TextView) finder.findViewById(R.id.textViewPleaseWait);
		this.bottomRefreshLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);
		setupViews();
	}
}
