package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.visionscienceschool.parent.R;
import com.github.florent37.materialviewpager.MaterialViewPager;

public final class MySchoolFragment extends ParentSchoolFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
	private View rootView8;
	private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

	@Override public void onCreate(Bundle savedInstanceState) {
		// The value returned here is handed back to the same static call below, so keep the two
		// calls paired around injectViews and super.onCreate.
		org.androidannotations.api.view.OnViewChangedNotifier previous = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
		injectViews(savedInstanceState);
		super.onCreate(savedInstanceState);
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previous);
	}

	@Override public View findViewById(int id) {
		// Returns null before the root view exists and again after onDestroyView() clears it.
		return rootView8 == null ? null : rootView8.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Use the superclass view when it gives one; inflate fragment_parent_school only when it
		// returns null.
		rootView8 = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView8 == null) {
			rootView8 = inflater.inflate(R.layout.fragment_parent_school, container, false);
		}
		return rootView8;
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		rootView8 = null;
		materialPager = null;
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
		this.materialPager = (MaterialViewPager) finder.findViewById(R.id.materialViewPager);
		setupViews();
	}
}
