package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvifen.visionscienceschool.parent.R;

public final class StudentFragmentWithViews extends StudentFragment implements org.a.a.a.a_2, org.a.a.a.b {
	private View rootView9;
	private final org.a.a.a.c viewHelper = new org.a.a.a.c();

	@Override public void a(Bundle savedInstanceState) {
		// The returned value is passed back to the same static call below. Keep the pair around
		// injectViews and super.a.
		org.a.a.a.c previous = org.a.a.a.c.a(viewHelper);
		injectViews(savedInstanceState);
		super.a(savedInstanceState);
		org.a.a.a.c.a(previous);
	}

	@Override public View findViewById(int id) {
		return rootView9 == null ? null : rootView9.findViewById(id);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView9 = super.a(inflater, container, savedInstanceState);
		if (rootView9 == null) {
			rootView9 = inflater.inflate(R.layout.fragment_student, container, false);
		}
		return rootView9;
	}

	/**
	 * Drops the root and grid references after super.e(), so findViewById returns null from here
	 * on.
	 */
	@Override public void e() {
		super.e();
		rootView9 = null;
		gridView = null;
	}

	private void injectViews(Bundle savedInstanceState) {
		org.a.a.a.c.a((org.a.a.a.b) this);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		viewHelper.a((org.a.a.a.a_2) this);
	}

	@Override public void a(org.a.a.a.a_2 finder) {
		// gridView must be bound before initViews, because setupGrid sets its adapter and click
		// listener.
		this.gridView = (GridView) finder.findViewById(R.id.gridview);
		initViews();
	}
}
