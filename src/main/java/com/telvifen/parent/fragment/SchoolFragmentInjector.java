/*
 * Subclass that supplies the views SchoolFragment needs. During onCreate it registers itself with
 * its own view-change notifier; once the view exists, onViewCreated fires that notifier, so
 * onViewChanged looks up materialViewPager and calls setupPager. findViewById searches the
 * inflated root, and onDestroyView drops both the root and the pager reference.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.visionscienceschool.parent.R;
import com.github.florent37.materialviewpager.MaterialViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SchoolFragmentInjector extends SchoolFragment implements HasViews, OnViewChangedListener {

    /**
     * Root returned by onCreateView; null before it and after onDestroyView.
     */
    private View fragmentView;

    private final OnViewChangedNotifier injectionState = new OnViewChangedNotifier();

    @Override
    public void onCreate (Bundle bundle) {
        // Swaps in this fragment's notifier so the registration in injectDependencies lands on it,
        // then restores the previous one.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionState);

        injectDependencies(bundle);
        super.onCreate(bundle);

        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById (int id) { return fragmentView == null ? null : fragmentView.findViewById(id); }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the parent's root and inflates fragment_my_school only if the parent returns none.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_my_school, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        fragmentView = null;

        this.materialViewPager = null;
    }

    private void injectDependencies(Bundle bundle) { OnViewChangedNotifier.registerOnViewChangedListener(this); }

    @Override
    public void onViewCreated (View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        injectionState.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.materialViewPager = (MaterialViewPager) finder.findViewById(R.id.materialViewPager);

        setupPager();
    }
}
