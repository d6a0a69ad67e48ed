/*
 * Binds MyBoxFragment's list, refresh and status view fields from the root view this subclass
 * keeps, then hands off to initViews. onCreate registers the fragment with its own notifier,
 * onCreateView stores the root, and onViewCreated fires that notifier. The notifier calls
 * onViewChanged, whose lookups go through findViewById against the stored root. onDestroyView
 * clears the root and fields, so the same order repeats for each new view.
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

/**
 * Supplies MyBoxFragment's list views from the inflated layout and then calls initViews.
 */
public final class MyBoxFragment_ extends MyBoxFragment implements HasViews, OnViewChangedListener {

    private View rootView7;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public MyBoxFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int resourceId) {
        // rootView7 is null before onCreateView and again after onDestroyView, so lookups then
        // return null.
        return rootView7 == null? null: rootView7.findViewById(resourceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass always inflates fragment_mybox here, so fragment_notification is used
        // only if that returns null.
        rootView7 = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView7 == null) {
            rootView7 = inflater.inflate(R.layout.fragment_notification, container, false);
        }

        return rootView7;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView7 = null;
        // Cleared here so the destroyed view tree is not kept. RefreshTask null-checks
        // refreshLayout because of this.
        this.listView = null;
        this.refreshLayout = null;
        this.noDataView = null;
        this.waitingView = null;
        this.bottomRefreshLayout = null;
    }

    private void bindInjector(Bundle savedInstanceState) {
        // Registers with whichever notifier is installed at the time, which is viewBinder only
        // inside onCreate's swap.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has assigned rootView7, so the lookups in onViewChanged resolve
        // against the new view.
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.listView = ((StickyListHeadersListView)finder.findViewById(R.id.stickyListHeadersListViewMyBox));
        this.refreshLayout = ((SwipeRefreshLayout)finder.findViewById(R.id.swipeRefreshLayout));
        this.noDataView = ((TextView)finder.findViewById(R.id.textViewNoData));
        this.waitingView = ((TextView)finder.findViewById(R.id.textViewPleaseWait));
        this.bottomRefreshLayout = ((LinearLayout)finder.findViewById(R.id.layoutBottomRefresh));
        // Must run after all five fields above are assigned, because initViews and setupList
        // dereference them.
        this.initViews();
    }
}
