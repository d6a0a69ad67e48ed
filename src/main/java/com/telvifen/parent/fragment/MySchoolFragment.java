package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.visionscienceschool.parent.R;
import com.github.florent37.materialviewpager.MaterialViewPager;

public final class MySchoolFragment extends ParentSchoolFragment implements org.a.a.a.a_2, org.a.a.a.b {
	private View rootView8;
	private final org.a.a.a.c viewHelper = new org.a.a.a.c();

	@Override public void a(Bundle savedInstanceState) {
		// The value returned here is handed back to the same static call below, so keep the two
		// calls paired around injectViews and super.a.
		org.a.a.a.c previous = org.a.a.a.c.a(viewHelper);
		injectViews(savedInstanceState);
		super.a(savedInstanceState);
		org.a.a.a.c.a(previous);
	}

	@Override public View findViewById(int id) {
		// Returns null before the root view exists and again after e() clears it.
		return rootView8 == null ? null : rootView8.findViewById(id);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Use the superclass view when it gives one; inflate fragment_my_school only when it
		// returns null.
		rootView8 = super.a(inflater, container, savedInstanceState);
		if (rootView8 == null) {
			rootView8 = inflater.inflate(R.layout.fragment_my_school, container, false);
		}
		return rootView8;
	}

	@Override public void e() {
		super.e();
		rootView8 = null;
		materialPager = null;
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
		this.materialPager = (MaterialViewPager) finder.findViewById(R.id.materialViewPager);
		setupViews();
	}
}
