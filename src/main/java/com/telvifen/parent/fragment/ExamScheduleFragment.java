/*
 * Binds the exam schedule layout's views into the base fragment's fields and wires the two tab
 * labels. onCreate registers this object with binder. After the view is inflated, onViewCreated
 * makes binder call onViewChanged with this fragment as the view finder, so every lookup goes
 * through findViewById on rootView. onViewChanged ends with initViews, so each new view runs the
 * base fragment's setup, list fill and delayed sync.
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

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ExamScheduleFragment extends com.telvifen.parent.fragment.ExamScheduleBaseFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private View rootView;
    private final org.androidannotations.api.view.OnViewChangedNotifier binder = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // The value from replaceNotifier(binder) is passed back to it after super.onCreate(bundle), so
        // registerBinder and the superclass call run between the two. Keep that order.
        org.androidannotations.api.view.OnViewChangedNotifier injectionhelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionhelper);
    }

    @Override
    public View findViewById(int i)
    {
        View view;
        // Gives null before a root view exists and after onDestroyView clears it.
        if (rootView == null)
        {
            view = null;
        } else
        {
            view = rootView.findViewById(i);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The base class inflates the same layout and returns it; the inflate below covers a null
        // result.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView == null)
        {
            rootView = layoutinflater.inflate(R.layout.fragment_examschedule, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the root and each view field assigned in onViewChanged. Keep this list matched to that
        // method.
        rootView = null;
        // titleView and loaderView are found through the activity in initViews, not bound here, so
        // they are not in this list.
        pendingLayout = null;
        answeredLayout = null;
        examList = null;
        refreshLayout = null;
        noDataView = null;
        pleaseWaitView = null;
        upcomingTab = null;
        pastTab = null;
        bottomRefreshLayout = null;
    }

    private void registerBinder(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewfinder)
    {
        // Each lookup goes through this class's findViewById, so it reads from the rootView set in
        // onCreateView.
        pendingLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutPending);
        answeredLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutAnswered);
        examList = (StickyListHeadersListView)viewfinder.findViewById(R.id.stickyListHeadersListViewExamSchedule);
        refreshLayout = (SwipeRefreshLayout)viewfinder.findViewById(R.id.swipeRefreshLayout);
        noDataView = (TextView)viewfinder.findViewById(R.id.textViewNoData);
        pleaseWaitView = (TextView)viewfinder.findViewById(R.id.textViewPleaseWait);
        upcomingTab = (TextView)viewfinder.findViewById(R.id.textViewUp);
        pastTab = (TextView)viewfinder.findViewById(R.id.textViewPast);
        bottomRefreshLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutBottomRefresh);
        // Listeners are attached only to tabs the layout contains; a missing id leaves the field
        // null and the tab unwired.
        if (upcomingTab != null)
        {
            upcomingTab.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showPendingTab();
                }
            });
        }
        if (pastTab != null)
        {
            pastTab.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showAnsweredTab();
                }
            });
        }
        // Must stay last: initViews reads the fields bound above, such as noDataView in
        // applyTypefaces and examList and refreshLayout in setupViews.
        initViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Runs after onCreateView has set rootView, which the lookups in onViewChanged depend on.
        binder.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
}
