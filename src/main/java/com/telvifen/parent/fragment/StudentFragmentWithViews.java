/*
 * Binds the grid view for StudentFragment through the AndroidAnnotations view-change notifier.
 * onCreate registers this fragment as a listener while its own notifier is current, and
 * onCreateView keeps the root view. onViewCreated then notifies the listener, whose onViewChanged
 * looks up the grid through findViewById and calls initViews.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvifen.visionscienceschool.parent.R;

public final class StudentFragmentWithViews extends StudentFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	private View rootView9;
	private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override public void onCreate(Bundle savedInstanceState) {
		// The returned value is passed back to the same static call below. Keep the pair around
		// injectViews and super.onCreate.
		org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
		// Registration goes to whichever notifier is current, which is viewHelper at this point,
		// so the later notify in onViewCreated reaches onViewChanged.
		injectViews(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override public View findViewById(int id) {
		// Lookups search only this fragment's root, so onViewChanged finds views in
		// fragment_student rather than in the activity's layout.
		return rootView9 == null ? null : rootView9.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// StudentFragment.onCreateView already inflates fragment_student, so the fallback below
		// runs only if it returns null.
		rootView9 = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView9 == null) {
			rootView9 = inflater.inflate(R.layout.fragment_student, container, false);
		}
		return rootView9;
	}

	/**
	 * Drops the root and grid references after super.onDestroyView(), so findViewById returns null from here
	 * on.
	 */
	@Override public void onDestroyView() {
		super.onDestroyView();
		rootView9 = null;
		gridView = null;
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
		// Must be set before initViews, because setupGrid calls setAdapter on it.
		this.gridView = (GridView) finder.findViewById(R.id.gridview);
		initViews();
	}
}
