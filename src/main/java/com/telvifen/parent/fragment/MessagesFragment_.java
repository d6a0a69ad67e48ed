/*
 * Subclass of MessagesFragment that binds its views when the fragment's view is created. onCreate
 * registers this object with its own notifier, and onViewCreated fires that notifier.
 * onViewChanged then looks up the list, the swipe layout, the empty and wait texts and the bottom
 * footer by id and calls setupViews, which uses each of them. Lookups go through the root view
 * kept from onCreateView and return null once onDestroyView has dropped it.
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

public final class MessagesFragment_ extends MessagesFragment
        implements HasViews, OnViewChangedListener {

    private View rootView5;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The fragment's own notifier is current only while injectViews registers the fragment.
        // The previous notifier is restored afterwards so registrations made elsewhere stay where
        // they were.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        this.injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int viewId) {
        if (this.rootView5 == null) {
            return null;
        }
        return this.rootView5.findViewById(viewId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle b) {

        this.rootView5 = super.onCreateView(inflater, container, b);

        if (this.rootView5 == null) {
            this.rootView5 = inflater
                    .inflate(R.layout.fragment_notification, container, false);
        }

        return this.rootView5;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and the bound views are released so that the destroyed hierarchy can be freed.
        // setupViews binds them again when a new view is created.
        this.rootView5 = null;
        this.listView = null;
        this.refreshLayout = null;
        this.emptyText = null;
        this.pleaseWaitText = null;
        this.loadingLayout = null;
    }

    private void injectViews(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews finder) {

        // The title text is not bound here, because setupViews takes it from the activity's
        // layout.
        this.listView = (StickyListHeadersListView) finder.findViewById(R.id.stickyListHeadersListViewMessages);

        this.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);

        this.emptyText = (TextView) finder.findViewById(R.id.textViewNoData);

        this.pleaseWaitText = (TextView) finder.findViewById(R.id.textViewPleaseWait);

        this.loadingLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);

        // Called only after every field above has been assigned, since setupViews uses them
        // immediately.
        this.setupViews();
    }
}
