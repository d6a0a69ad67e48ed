/*
 * Finds the calendar screen's views in the inflated layout, hooks the previous and next arrows to
 * month paging, and then hands off to the parent's setupViews. onCreate installs this fragment's
 * own OnViewChangedNotifier and registers the fragment on it. onViewCreated later fires that
 * notifier, which calls onViewChanged with the fragment itself as the view finder. The order
 * onCreate, onCreateView, onViewCreated is therefore required, because setupViews reads the fields
 * bound in onViewChanged. onDestroyView nulls those fields again so no old view is kept.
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

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

/**
 * Binds the calendar views and their click handlers once the fragment's view exists.
*/
public final class AnnotatedCalendarFragment
    extends com.telvifen.parent.fragment.CalendarFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    /**
     * The root returned by onCreateView; findViewById looks only inside it.
     */
    private View fragmentView;
    /**
     * Notifier owned by this fragment; in the shown code its listener is the fragment itself,
     * registered by bindInjector while this notifier is the current one.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous injector value is put back after super.onCreate, so the swap lasts only for this
        // call.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        // Must run between the two replaceNotifier calls so the static registration lands on
        // viewInjector rather than on whichever notifier was current before.
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after onDestroyView(), so callers must handle null.
        if (fragmentView == null) {
            return null;
        }
        return fragmentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent already inflates fragment_calender, so the inflate below runs only if super
        // returns null.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(com.telvifen.visionscienceschool.parent.R.layout.fragment_calender, container, false);
        }
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view fields stay null from here until onViewChanged binds a new view.
        fragmentView = null;
        calendarView = null;
        prevButton = null;
        nextButton = null;
        noDataText = null;
        pleaseWaitText = null;
        monthText = null;
        selectedDateText = null;
        bottomRefreshLayout = null;
        eventsRecyclerView = null;
    }

    private void bindInjector(Bundle savedInstanceState) {
        // Registers on the notifier that is current at this moment, which onCreate has just made
        // viewInjector.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged(this) after the parent's view setup; fragmentView was already set by
        // onCreateView, so the lookups there find the views.
        viewInjector.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Each lookup goes through findViewById above; an id absent from the layout leaves its
        // field null, and a cast fails only on a mismatched view type.
        calendarView = (CompactCalendarView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.compactCalendarView);
        prevButton = (ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewPrev);
        nextButton = (ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewNext);
        noDataText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoData);
        pleaseWaitText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewPleaseWait);
        monthText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewMonth);
        selectedDateText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSelectedDate);
        bottomRefreshLayout = (LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutBottomRefresh);
        eventsRecyclerView = (RecyclerView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.recyclerViewCalenderEvents);
        {
            // Guarded so a layout without the arrow does not crash; each arrow only asks the
            // calendar view to page one month.
            if (prevButton!= null) {
                prevButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnnotatedCalendarFragment.this.showPreviousMonth();
                    }

                }
                );
            }
        }
        {
            if (nextButton!= null) {
                nextButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AnnotatedCalendarFragment.this.showNextMonth();
                    }

                }
                );
            }
        }
        // Last on purpose: setupViews dereferences calendarView, the text views and
        // bottomRefreshLayout, so it must follow the bindings above.
        setupViews();
    }

}
