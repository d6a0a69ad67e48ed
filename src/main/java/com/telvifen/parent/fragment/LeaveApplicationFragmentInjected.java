/*
 * Binds the leave list fragment's views by id and then starts its setup, using the
 * AndroidAnnotations view-change notifier. onCreate registers this object as a listener on its own
 * notifier. onViewCreated fires that notifier, which calls onViewChanged to look up each view,
 * hook the new-leave button and run setupViews. onDestroyView clears the root view and the bound
 * fields, so the parent's null checks can see that the view is gone.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LeaveApplicationFragmentInjected
        extends LeaveApplicationFragment
        implements HasViews, OnViewChangedListener {

    private View injectedView;
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in for the call and the previous one is put back afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int viewId) {
        // Null before onCreateView and after onDestroyView, so lookups return null instead of throwing.
        if (injectedView == null) {
            return null;
        }
        return injectedView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout; if it returned null, the same layout is inflated here.
        // The view is kept for findViewById.
        injectedView = super.onCreateView(inflater, container, savedInstanceState);
        if (injectedView == null) {
            injectedView = inflater.inflate(R.layout.fragment_leave_application, container, false);
        }
        return injectedView;
    }

    @Override
    public void onDestroyView() {
        // titleView is not cleared here because it comes from the host activity.
        super.onDestroyView();
        injectedView = null;
        leaveListView = null;
        refreshLayout = null;
        noDataView = null;
        pleaseWaitView = null;
        bottomRefreshLayout = null;
        newButton = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the view exists, so the lookups there find the layout's
        // children.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup goes through this class's findViewById, which searches the kept root view.
        leaveListView = (StickyListHeadersListView) finder.findViewById(R.id.stickyListHeadersListViewLeaveApplication);
        refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);
        noDataView = (TextView) finder.findViewById(R.id.textViewNoData);
        pleaseWaitView = (TextView) finder.findViewById(R.id.textViewPleaseWait);
        bottomRefreshLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);
        newButton = (Button) finder.findViewById(R.id.buttonNew);
        if (newButton != null) {
            newButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openNewLeave();
                }
            });
        }
        // Must run last, because setupViews uses every field bound above.
        setupViews();
    }
}
