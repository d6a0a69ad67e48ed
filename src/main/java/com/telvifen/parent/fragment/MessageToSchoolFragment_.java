/*
 * Subclass of MessageToSchoolFragment that binds its views and click handlers when the fragment's
 * view is created. During onCreate it makes its own notifier current so that the fragment
 * registers as its listener, then puts the previous notifier back. onCreateView keeps the root
 * view. onViewCreated fires the notifier, which calls onViewChanged. That method looks up each
 * view by id through findViewById, wires the two tab texts and the add button to showPending,
 * showAnswered and openNewMessage, and then calls setupViews. onDestroyView drops all of these
 * references again.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageToSchoolFragment_ extends MessageToSchoolFragment
        implements HasViews, OnViewChangedListener {

    private View rootView4;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current, and registerOnViewChangedListener
        // in injectViews adds to whichever notifier is current, so the swap must come before
        // injectViews. The restore after super.onCreate keeps registrations made elsewhere off
        // this fragment's notifier.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        this.injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(final int viewId) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null rather than searching a stale hierarchy.
        if (this.rootView4 == null) {
            return null;
        }
        return this.rootView4.findViewById(viewId);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle b) {

        this.rootView4 = super.onCreateView(inflater, container, b);

        // Fallback inflation only when the parent class supplied no view of its own.
        if (this.rootView4 == null) {
            this.rootView4 = inflater
                    .inflate(R.layout.fragment_message_to_school, container, false);
        }

        return this.rootView4;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the destroyed hierarchy be freed while the
        // fragment instance itself lives on.
        this.rootView4 = null;
        this.pendingTab = null;
        this.answeredTab = null;
        this.pendingIndicator = null;
        this.answeredIndicator = null;
        this.emptyView = null;
        this.subtitleView = null;
        this.loadingLayout = null;
        this.recyclerView = null;
        this.refreshLayout = null;
        this.newButton = null;
    }

    private void injectViews(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated: by then rootView4 is set, so the lookups in
        // onViewChanged resolve against the new layout.
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(final HasViews finder) {

        this.pendingTab = (TextView) finder.findViewById(R.id.textViewPending);

        this.answeredTab = (TextView) finder.findViewById(R.id.textViewAnswered);

        this.pendingIndicator = (LinearLayout) finder.findViewById(R.id.layoutPending);

        this.answeredIndicator = (LinearLayout) finder.findViewById(R.id.layoutAnswered);

        this.emptyView = (TextView) finder.findViewById(R.id.textViewNoData);

        this.subtitleView = (TextView) finder.findViewById(R.id.textViewPleaseWait);

        this.loadingLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);

        this.recyclerView = (RecyclerView) finder.findViewById(R.id.recyclerViewMessage);

        this.refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);

        this.newButton = (Button) finder.findViewById(R.id.buttonAddNew);

        // A missing id yields null, so each listener is attached only when its view was found.
        if (this.pendingTab != null) {
            this.pendingTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageToSchoolFragment_.this.showPending();
                }
            });
        }

        if (this.answeredTab != null) {
            this.answeredTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageToSchoolFragment_.this.showAnswered();
                }
            });
        }

        if (this.newButton != null) {
            this.newButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageToSchoolFragment_.this.openNewMessage();
                }
            });
        }
        // Runs last so that setupViews sees every field already bound.
        this.setupViews();
    }
}
