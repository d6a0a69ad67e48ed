/*
 * Subclass that finds the fragment's views by id and hands control to setupViews once the layout
 * exists. onCreate registers this object with its own OnViewChangedNotifier, onCreateView keeps
 * the inflated layout in cachedView, and onViewCreated fires the notifier, which calls
 * onViewChanged to fill the view fields and then setupViews. onDestroyView drops cachedView and
 * the view fields so they do not outlive the destroyed layout. findViewById returns views only
 * between onCreateView and onDestroyView.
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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * HasViews lets the notifier look up views through this fragment; OnViewChangedListener receives
 * the callback once they can be found.
 */
public final class TimeTableFragmentBinder extends TimeTableFragment implements HasViews, OnViewChangedListener {
    /**
     * Layout returned by onCreateView; null before it runs and after onDestroyView.
     */
    private View cachedView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes injector the current static notifier and returns the previous one,
        // so the registration in bindInjector lands on this fragment's injector; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier temp = OnViewChangedNotifier.replaceNotifier(this.injector);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(temp);
    }

    @Override
    public View findViewById(int id) {
        // Looks only inside this fragment's own layout, unlike setupViews, which searches the
        // activity.
        return this.cachedView == null ? null : this.cachedView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.cachedView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.cachedView == null) {
            // Fallback inflation in case the superclass returns no view, so cachedView is set
            // before onViewCreated.
            this.cachedView = inflater.inflate(R.layout.fragment_time_table, container, false);
        }
        return this.cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields are cleared so the fragment holds no references to the destroyed layout;
        // handleResponse null-checks refreshLayout for this reason.
        this.cachedView = null;
        this.timeTableList = null;
        this.refreshLayout = null;
        this.noDataText = null;
        this.pleaseWaitText = null;
        this.bottomRefreshLayout = null;
        this.mainLayout = null;
        this.pnoText = null;
        this.mondaySubjectName = null;
        this.tuesdaySubjectName = null;
        this.wednesdaySubjectName = null;
        this.thursdaySubjectName = null;
        this.fridaySubjectName = null;
        this.saturdaySubjectName = null;
        this.sundaySubjectName = null;
        this.pNoLayout = null;
        this.mondayLayout = null;
        this.tuesdayLayout = null;
        this.wednesdayLayout = null;
        this.thursdayLayout = null;
        this.fridayLayout = null;
        this.saturdayLayout = null;
        this.sundayLayout = null;
        this.mondayDivider = null;
        this.tuesdayDivider = null;
        this.wednesdayDivider = null;
        this.thursdayDivider = null;
        this.fridayDivider = null;
        this.saturdayDivider = null;
        this.sundayDivider = null;
    }

    private void bindInjector(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so cachedView is already set when onViewChanged calls
        // findViewById.
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null if the id is not in the layout, and the cast passes the null
        // through.
        this.timeTableList = (RecyclerView) finder.findViewById(R.id.recyclerViewTimeTable);
        this.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);
        this.noDataText = (TextView) finder.findViewById(R.id.textViewNoData);
        this.pleaseWaitText = (TextView) finder.findViewById(R.id.textViewPleaseWait);
        this.bottomRefreshLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);
        this.mainLayout = (LinearLayout) finder.findViewById(R.id.LinearMain);
        this.pnoText = (TextView) finder.findViewById(R.id.textViewTimeTablePno);
        this.mondaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectMondayName);
        this.tuesdaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectTusedayName);
        this.wednesdaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectWednsdayName);
        this.thursdaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectThursdayName);
        this.fridaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectFridayName);
        this.saturdaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectSaturdayName);
        this.sundaySubjectName = (TextView) finder.findViewById(R.id.textViewTimeTableSubjectSundaydayName);
        this.pNoLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutPNo);
        this.mondayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutMonday);
        this.tuesdayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutTuseday);
        this.wednesdayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutWedsday);
        this.thursdayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutThursday);
        this.fridayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutFirday);
        this.saturdayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutSaturday);
        this.sundayLayout = (LinearLayout) finder.findViewById(R.id.linearLayoutSunday);
        this.mondayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider1);
        this.tuesdayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider2);
        this.wednesdayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider3);
        this.thursdayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider4);
        this.fridayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider5);
        this.saturdayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider6);
        this.sundayDivider = (LinearLayout) finder.findViewById(R.id.linearDivider7);
        // Called last because setupViews and the methods it calls use the fields assigned above.
        setupViews();
    }
}
