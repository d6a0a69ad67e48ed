/*
 * Subclass of AchievementFragment that copies the fragment layout's views into the parent's fields
 * and then calls setUpViews. onCreate registers this object on its own OnViewChangedNotifier, and
 * onViewCreated fires that notifier. onViewChanged then finds the five views through findViewById,
 * which searches the root kept from onCreateView. onDestroyView clears the root and the bound view
 * fields so they no longer point into the destroyed hierarchy.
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

// Looks up the layout's views and hands over to setUpViews once they are bound
public final class AchievementFragmentBinder extends AchievementFragment implements HasViews, OnViewChangedListener {
   
    /**
     * Null before the view exists and after onDestroyView(). findViewById then returns null instead of
     * searching a stale view.
     */
    private View rootView12;
    
    /**
     * Per-instance notifier. Only listeners registered while it is the current notifier, as
     * injectFragment does during onCreate, receive its notifyViewChanged.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier is swapped in first so that injectFragment registers this listener on
        // viewHelper. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFragment(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        return rootView12 == null ? null : rootView12.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The parent already inflates fragment_achievement. The fallback inflate runs only if it
        // returns null.
        this.rootView12 = super.onCreateView(inflater, container, bundle);
        if (rootView12 == null) {
            this.rootView12 = inflater.inflate(R.layout.fragment_achievement, container, false);
        }
        return rootView12;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView12 = null;
        // Clearing these lets the response handlers' null checks on refreshLayout and
        // bottomRefreshLayout skip a destroyed view. titleView belongs to the activity's layout
        // and is not cleared here.
        achievementList = null;
        refreshLayout = null;
        noDataView = null;
        pleaseWaitView = null;
        bottomRefreshLayout = null;
    }

    private void injectFragment(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has stored rootView12, so the lookups in onViewChanged reach the
        // inflated views.
        viewHelper.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews finder) {
        achievementList = (StickyListHeadersListView) finder.findViewById(R.id.stickyListHeadersListViewAchievement);
        refreshLayout = (SwipeRefreshLayout) finder.findViewById(R.id.swipeRefreshLayout);
        noDataView = (TextView) finder.findViewById(R.id.textViewNoData);
        pleaseWaitView = (TextView) finder.findViewById(R.id.textViewPleaseWait);
        bottomRefreshLayout = (LinearLayout) finder.findViewById(R.id.layoutBottomRefresh);

        // All five fields are assigned before setUpViews, which dereferences each of them at once.
        setUpViews();
    }
}
