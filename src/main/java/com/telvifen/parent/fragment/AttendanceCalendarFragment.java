/*
 * Supplies the view binding that AttendanceFragment leaves to a subclass, using the
 * AndroidAnnotations notifier. During onCreate this fragment's notifier is made current so the
 * fragment registers as its listener. The inherited onCreateView then inflates
 * fragment_attendance, and onViewCreated makes the notifier call onViewChanged with this fragment
 * as the lookup. Every lookup goes through rootView, which is set only between onCreateView and
 * onDestroyView.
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

/**
 * Binds the attendance calendar views by id, wires the previous and next arrows, then runs
 * initViews. All data handling is inherited from AttendanceFragment.
 */
public final class AttendanceCalendarFragment extends AttendanceFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Swaps in lifecycleHelper only for the span of bindHelper and super.onCreate. Restoring
        // the previous notifier afterwards means later registrations go to whichever notifier was
        // current before.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
        bindHelper(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    /**
     * Backs the HasViews lookup used by onViewChanged. Before onCreateView or after onDestroyView
     * it yields null for every id.
     */
    public final View findViewById(int i) {
        return this.rootView == null ? null : this.rootView.findViewById(i);
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // AttendanceFragment inflates fragment_attendance here, and that is the layout the ids in
        // onViewChanged resolve against.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        return this.rootView;
    }

    /**
     * Drops every view bound in onViewChanged. pageTitle and loader are looked up through getActivity() in
     * initViews and are not cleared here.
     */
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.calendarView = null;
        this.prevButton = null;
        this.nextButton = null;
        this.noDataText = null;
        this.pleaseWaitText = null;
        this.monthText = null;
        this.bottomRefreshLayout = null;
        this.textDays = null;
        this.textWorking = null;
        this.textPresent = null;
        this.textLate = null;
        this.textLeave = null;
        this.textAbsent = null;
        this.textYear = null;
        this.textWorkingYear = null;
        this.textPresentYear = null;
        this.textLateYear = null;
        this.textLeaveYear = null;
        this.textAbsentYear = null;
        this.textCurrentMonth = null;
        this.textWorkingMonth = null;
        this.textPresentMonth = null;
        this.textLateMonth = null;
        this.textLeaveMonth = null;
        this.textAbsentMonth = null;
        this.attendanceList = null;
    }

    private void bindHelper(Bundle bundle) {
        // Registers with the notifier that is current when called, which onCreate has set to
        // lifecycleHelper.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Fired after super.onViewCreated, so rootView is already set and each lookup in
        // onViewChanged can find its view.
        this.lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public final void onViewChanged(HasViews viewFinder) {
        // Each view is cast to the type its inherited field expects. A view of a different type
        // under that id would throw ClassCastException here.
        this.calendarView = (CompactCalendarView) viewFinder.findViewById(R.id.compactCalendarView);
        this.prevButton = (ImageView) viewFinder.findViewById(R.id.imageViewPrev);
        this.nextButton = (ImageView) viewFinder.findViewById(R.id.imageViewNext);
        this.noDataText = (TextView) viewFinder.findViewById(R.id.textViewNoData);
        this.pleaseWaitText = (TextView) viewFinder.findViewById(R.id.textViewPleaseWait);
        this.monthText = (TextView) viewFinder.findViewById(R.id.textViewMonth);
        this.bottomRefreshLayout = (LinearLayout) viewFinder.findViewById(R.id.layoutBottomRefresh);
        this.textDays = (TextView) viewFinder.findViewById(R.id.textViewDays);
        this.textWorking = (TextView) viewFinder.findViewById(R.id.textViewWorking);
        this.textPresent = (TextView) viewFinder.findViewById(R.id.textViewPresent);
        this.textLate = (TextView) viewFinder.findViewById(R.id.textViewLate);
        this.textLeave = (TextView) viewFinder.findViewById(R.id.textViewLeave);
        this.textAbsent = (TextView) viewFinder.findViewById(R.id.textViewAbsent);
        this.textYear = (TextView) viewFinder.findViewById(R.id.textViewYear);
        this.textWorkingYear = (TextView) viewFinder.findViewById(R.id.textViewWorkingYear);
        this.textPresentYear = (TextView) viewFinder.findViewById(R.id.textViewPresentYear);
        this.textLateYear = (TextView) viewFinder.findViewById(R.id.textViewLateYear);
        this.textLeaveYear = (TextView) viewFinder.findViewById(R.id.textViewLeaveYear);
        this.textAbsentYear = (TextView) viewFinder.findViewById(R.id.textViewAbsentYear);
        this.textCurrentMonth = (TextView) viewFinder.findViewById(R.id.textViewCurrentMonth);
        this.textWorkingMonth = (TextView) viewFinder.findViewById(R.id.textViewWorkingMonth);
        this.textPresentMonth = (TextView) viewFinder.findViewById(R.id.textViewPresentMonth);
        this.textLateMonth = (TextView) viewFinder.findViewById(R.id.textViewLateMonth);
        this.textLeaveMonth = (TextView) viewFinder.findViewById(R.id.textViewLeaveMonth);
        this.textAbsentMonth = (TextView) viewFinder.findViewById(R.id.textViewAbsentMonth);
        this.attendanceList = (RecyclerView) viewFinder.findViewById(R.id.recyclerViewAttendance);
        // The arrows are wired only when found, so a layout without them just skips the listeners.
        // Each click calls the inherited scroll method, which moves calendarView by one month.
        if (this.prevButton != null) {
            this.prevButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    AttendanceCalendarFragment.this.scrollToPreviousMonth();
                }
            });
        }
        if (this.nextButton != null) {
            this.nextButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    AttendanceCalendarFragment.this.scrollToNextMonth();
                }
            });
        }
        // Comes last because initViews dereferences most of these fields directly. An id absent
        // from the layout leaves its field null, and initViews would then throw
        // NullPointerException.
        initViews();
    }
}
