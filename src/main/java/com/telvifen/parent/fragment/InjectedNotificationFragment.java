/*
 * Subclass of NotificationFragment that binds its views by hand through AndroidAnnotations
 * notifiers. onCreate registers this fragment with its own notifier. onCreateView caches the
 * parent's view, or inflates fragment_notification when the parent returns none. onViewCreated
 * fires the notifier so that onViewChanged can look up the list, refresh layout and status views
 * and then call setupView. onDestroyView clears the cached root and all five looked-up views.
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

public final class InjectedNotificationFragment extends NotificationFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewFinder = new OnViewChangedNotifier();
    private View cachedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewFinder makes the registration in setupInjector land on this fragment's
        // notifier; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier dialogInjectionHelper = OnViewChangedNotifier.replaceNotifier(viewFinder);
        setupInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(dialogInjectionHelper);
    }

    @Override
    public View findViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, so any lookup in those windows
        // finds nothing.
        return cachedView == null ? null : cachedView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        cachedView = super.onCreateView(inflater, container, savedInstanceState);
        if (cachedView == null) {
            cachedView = inflater.inflate(R.layout.fragment_notification, container, false);
        }
        return cachedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cachedView = null;
        listView = null;
        refreshLayout = null;
        emptyView = null;
        waitView = null;
        bottomRefreshView = null;
    }

    private void setupInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Has to run after cachedView is set, because onViewChanged resolves every view through
        // findViewById.
        viewFinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews view) {
        this.listView = (StickyListHeadersListView) view.findViewById(R.id.stickyListHeadersListViewNotification);
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        this.emptyView = (TextView) view.findViewById(R.id.textViewNoData);
        this.waitView = (TextView) view.findViewById(R.id.textViewPleaseWait);
        this.bottomRefreshView = (LinearLayout) view.findViewById(R.id.layoutBottomRefresh);
        // setupView runs only after all five fields are assigned; an id the layout lacks leaves
        // its field null.
        this.setupView();
    }

}
