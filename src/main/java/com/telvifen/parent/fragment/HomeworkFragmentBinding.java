/*
 * Subclass that binds HomeworkFragment's view fields by id and starts it. onCreate() registers
 * this object with a private notifier, onViewCreated() fires it, and onViewChanged() assigns the
 * list, swipe layout, texts and bottom bar from contentView before calling setup().
 * onDestroyView() sets contentView and those fields to null, which is why the parent's tasks check
 * refreshLayout and bottomRefreshLayout for null.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class HomeworkFragmentBinding extends HomeworkFragment implements HasViews, OnViewChangedListener {

  private View contentView;

  @Override public void onCreate(Bundle savedInstanceState) {
    // Swapping in viewInjector routes this object's registration to its own notifier; the earlier
    // notifier is restored afterwards.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  /**
   * Searches only this fragment's view and gives null when no view exists.
   */
  @Override public View findViewById(int id) {
    return contentView == null ? null : contentView.findViewById(id);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Keeps the parent's inflated view when it gives one, inflating the same layout only as a
    // fallback.
    if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) != null) {
      return contentView;
    }
    return contentView = inflater.inflate(R.layout.fragment_homework, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cleared after super so findViewById() returns null once the view is gone.
    contentView = null;

    listView = null;
    refreshLayout = null;
    noDataText = null;
    pleaseWaitText = null;
    bottomRefreshLayout = null;
  }

  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void injectAnnotations(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Runs the bindings in onViewChanged() once the view is in place.
    viewInjector.notifyViewChanged((HasViews) this);
  }

  @Override public void onViewChanged(HasViews f) {
    listView = (StickyListHeadersListView) f.findViewById(R.id.stickyListHeadersListViewHomework);
    refreshLayout = (SwipeRefreshLayout) f.findViewById(R.id.swipeRefreshLayout);
    noDataText = (TextView) f.findViewById(R.id.textViewNoData);
    pleaseWaitText = (TextView) f.findViewById(R.id.textViewPleaseWait);
    bottomRefreshLayout = (LinearLayout) f.findViewById(R.id.layoutBottomRefresh);
    // Called after all fields are bound, once for each created view.
    setup();
  }
}
