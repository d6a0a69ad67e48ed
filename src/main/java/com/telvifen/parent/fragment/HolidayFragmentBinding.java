/*
 * Subclass that binds HolidayFragment's view fields and starts it. onCreate() registers this
 * object with a private notifier; after each view is created, onViewCreated() fires that notifier,
 * and onViewChanged() looks up each widget by id in contentView, wires the previous and next
 * arrows to the calendar, and calls setup(). onDestroyView() drops contentView and those fields,
 * so the parent's code sees null views until the next view is created.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HolidayFragmentBinding extends HolidayFragment implements HasViews, OnViewChangedListener {

  private View contentView;

  @Override public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier makes viewInjector the current notifier, so the registration in
    // injectAnnotations() lands on it; the previous notifier is put back afterwards.
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
    injectAnnotations(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  /**
   * Looks only inside this fragment's view; returns null before it exists and after onDestroyView().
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
    return contentView = inflater.inflate(R.layout.fragment_holiday, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cleared after super so findViewById() returns null and no stale widgets outlive the view.
    contentView = null;

    calendarView = null;
    prevButton = null;
    nextButton = null;
    noDataText = null;
    pleaseWaitText = null;
    monthText = null;
    bottomRefreshLayout = null;
    holidayList = null;
  }

  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  private void injectAnnotations(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override public void onViewCreated(View v, Bundle savedInstanceState) {
    super.onViewCreated(v, savedInstanceState);
    // Binding runs here, after the view exists, so findViewById() can reach it through
    // contentView.
    viewInjector.notifyViewChanged((HasViews) this);
  }

  @Override public void onViewChanged(HasViews f) {
    calendarView = (CompactCalendarView) f.findViewById(R.id.compactCalendarView);
    prevButton = (ImageView) f.findViewById(R.id.imageViewPrev);
    nextButton = (ImageView) f.findViewById(R.id.imageViewNext);
    noDataText = (TextView) f.findViewById(R.id.textViewNoData);
    pleaseWaitText = (TextView) f.findViewById(R.id.textViewPleaseWait);
    monthText = (TextView) f.findViewById(R.id.textViewMonth);
    bottomRefreshLayout = (LinearLayout) f.findViewById(R.id.layoutBottomRefresh);
    holidayList = (RecyclerView) f.findViewById(R.id.recyclerViewHoliday);
    // The arrows are wired only when found, so a layout without one does not throw here.
    if (prevButton != null) {
      prevButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showPreviousMonth();
        }
      });
    }
    if (nextButton != null) {
      nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          showNextMonth();
        }
      });
    }
    // Runs last, after every field is assigned, and again for each new view.
    setup();
  }
}
