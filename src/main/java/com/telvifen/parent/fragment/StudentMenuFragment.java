/*
 * Student menu screen, which reuses OtherMenuFragment's grid setup and supplies the grid view it
 * needs. During onCreate this instance's notifier is made the active one, so that this fragment
 * registers itself with it. onViewCreated then fires the notifier, which calls onViewChanged.
 * onViewChanged looks up the grid in the stored root view and only then calls setupViews, whose
 * grid setup needs gridView to be set.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentMenuFragment extends OtherMenuFragment implements HasViews, OnViewChangedListener {

    private View student_layoutView;
    private final OnViewChangedNotifier delegate = new OnViewChangedNotifier();

@Override
public void onCreate(Bundle savedInstanceState) {
    // The displaced notifier is kept and restored after super.onCreate; the registration in
    // bindInjector goes to this instance's notifier while it is installed.
    OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(delegate);
    bindInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(injectionHelper);
}

@Override
public View findViewById(int i) {
    return this.student_layoutView == null ? null : this.student_layoutView.findViewById(i);
}

public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.student_layoutView = super.onCreateView(inflater, container, savedInstanceState);
    // fragment_student is inflated only when the superclass returns no view; otherwise the
    // superclass's layout is the root that findViewById searches.
    if (this.student_layoutView == null) {
        this.student_layoutView = inflater.inflate(R.layout.fragment_student, container, false);
    }
    return this.student_layoutView;
}

public void onDestroyView() {
    super.onDestroyView();
    this.student_layoutView = null;
    // Drops the grid reference with the view; onViewChanged assigns it again when a new view is
    // created.
    gridView = null;
}

private void bindInjector(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
}

public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    this.delegate.notifyViewChanged((HasViews) this);
}

@Override
public void onViewChanged(HasViews hasViews) {
    // The grid must be assigned before setupViews, because the inherited grid setup sets its
    // adapter and click listener.
    this.gridView = (GridView) hasViews.findViewById(R.id.gridview);

    this.setupViews();
}
}
