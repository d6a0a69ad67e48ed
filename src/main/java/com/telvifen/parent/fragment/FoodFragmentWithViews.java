/*
 * Binds FoodFragment's view fields from its inflated layout and wires the month arrows, following
 * the AndroidAnnotations notifier pattern. onCreate registers this fragment as the view-changed
 * listener, onViewCreated fires the notifier, and onViewChanged looks each view up through
 * findViewById, which searches the stored content view. Only after all lookups does it call
 * initialize, which needs those fields; onDestroyView clears them again.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FoodFragmentWithViews extends FoodFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only while registering and while the superclass runs,
        // then the previous one is restored, so the registration lands on this fragment's own
        // notifier.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView == null) return null;
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references lets the destroyed view hierarchy be released while the fragment
        // lives on; the next onViewChanged binds them again.
        contentView = null;
        compactCalendarView = null;
        imageViewPrev = null;
        imageViewNext = null;
        textViewNoData = null;
        textViewPleaseWait=null;
        textViewMonth=null;
        bottomRefreshLayout=null;
        foodRecycler=null;
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        compactCalendarView = (CompactCalendarView) hasViews.findViewById(R.id.compactCalendarView);
        imageViewPrev = (ImageView) hasViews.findViewById(R.id.imageViewPrev);
        imageViewNext = (ImageView) hasViews.findViewById(R.id.imageViewNext);
        textViewNoData = (TextView) hasViews.findViewById(R.id.textViewNoData);
        textViewPleaseWait = (TextView) hasViews.findViewById(R.id.textViewPleaseWait);
        textViewMonth = (TextView) hasViews.findViewById(R.id.textViewMonth);
        bottomRefreshLayout = (LinearLayout) hasViews.findViewById(R.id.layoutBottomRefresh);
        foodRecycler = (RecyclerView) hasViews.findViewById(R.id.recyclerViewFood);
        {
            // Each arrow gets its listener only if the layout has it, since the lookup may return
            // null.
            if (imageViewPrev != null) {
                imageViewPrev.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FoodFragmentWithViews.this.scrollToPreviousMonth();
                    }
                });
            }
        }
        {
            if (imageViewNext != null) {
                imageViewNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FoodFragmentWithViews.this.scrollToNextMonth();
                    }
                });
            }
        }
        // Runs last because initialize dereferences the fields bound above.
        initialize();
    }
}
