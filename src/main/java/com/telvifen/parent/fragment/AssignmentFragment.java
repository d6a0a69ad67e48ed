/*
 * Subclasses AssignmentListFragment to create its view and bind its widgets by id. During onCreate
 * this fragment's own notifier is made current just long enough to register the fragment as a
 * listener, and then the previous one is restored. onCreateView keeps the root and onViewCreated
 * fires the notifier. onViewChanged then looks up five inherited view fields through findViewById
 * and calls initViews. onDestroyView drops the root and those fields.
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

public final class AssignmentFragment extends AssignmentListFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier returns the notifier that was current, so it can be put back after
        // super.onCreate. The registration in bindHelper attaches to whichever notifier is current
        // at that moment.
        final OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.lifecycleHelper);
        bindHelper(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    /**
     * Returns null until rootView is set, and again after onDestroyView() clears it.
     */
    public final View findViewById(int i) {
        return this.rootView == null ? null : this.rootView.findViewById(i);
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Uses the superclass view when it supplies one. Only a null result falls back to
        // inflating fragment_assignment, unattached, because the fragment manager adds the
        // returned view itself.
        this.rootView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_assignment, viewGroup, false);
        }
        return this.rootView;
    }

    public final void onDestroyView() {
        super.onDestroyView();
        // Drops the root and every view bound in onViewChanged, so no field keeps a view after onDestroyView()
        // runs.
        this.rootView = null;
        this.assignmentList = null;
        this.swipeRefresh = null;
        this.noDataText = null;
        this.bodyText = null;
        this.loadingLayout = null;
    }

    /**
     * Must run while lifecycleHelper is current. Otherwise the later notifyViewChanged reaches no
     * listener and the view fields stay null.
     */
    private void bindHelper(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Notifies only after super.onViewCreated(view, bundle) has run, so the ids resolve against rootView.
        this.lifecycleHelper.notifyViewChanged((HasViews) this);
    }

    public final void onViewChanged(HasViews viewFinder) {
        this.assignmentList = (StickyListHeadersListView) viewFinder.findViewById(R.id.stickyListHeadersListViewAssignment);
        this.swipeRefresh = (SwipeRefreshLayout) viewFinder.findViewById(R.id.swipeRefreshLayout);
        this.noDataText = (TextView) viewFinder.findViewById(R.id.textViewNoData);
        this.bodyText = (TextView) viewFinder.findViewById(R.id.textViewPleaseWait);
        this.loadingLayout = (LinearLayout) viewFinder.findViewById(R.id.layoutBottomRefresh);
        // Runs after all five fields are assigned, so initViews sees the bound views.
        initViews();
    }
}
