/*
 * Binds fragment_consent's views into ConsentFragment's fields through the AndroidAnnotations
 * view-change notifier, then starts the screen with setupViews(). onCreate() registers this
 * fragment on its own notifier, and onViewCreated() fires that notifier so onViewChanged() assigns
 * the fields. onDestroyView() clears the fields together with the held root view.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class InjectedConsentFragment extends ConsentFragment implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener  {

    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    private View injectedView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Listeners register on whichever notifier is current, so injectViews() must run between
        // swapping in viewInjector and restoring the previous one.
        final org.androidannotations.api.view.OnViewChangedNotifier oldInjection = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(oldInjection);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after onDestroyView() has cleared it.
        return injectedView==null ? null : injectedView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The parent already inflates fragment_consent. The same layout is inflated here only if
        // it returned null, and the result is kept for findViewById().
        injectedView = super.onCreateView(inflater, container, savedInstanceState);
        if (injectedView == null) {
            injectedView = inflater.inflate(com.telvifen.visionscienceschool.parent.R.layout.fragment_consent, container, false);
        }
        return injectedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // pageTitle is not cleared because setupViews() takes it from the activity's layout. Task
        // results that arrive later see these nulls, which the null checks on bottomRefreshLayout
        // and refreshLayout allow for.
        injectedView = null;  consentList = null; refreshLayout = null; noDataText = null; pleaseWaitText = null; bottomRefreshLayout = null; 
    }

    private void injectViews(final Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(final org.androidannotations.api.view.HasViews finder) {
        consentList = (StickyListHeadersListView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.stickyListHeadersListViewConsent);
        refreshLayout = (SwipeRefreshLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.swipeRefreshLayout);
        noDataText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoData);
        pleaseWaitText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewPleaseWait);
        bottomRefreshLayout = (LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutBottomRefresh);
        // Called after all five fields are set, since applyTypefaces() and setupList() dereference
        // them.
        setupViews();
    }
}
