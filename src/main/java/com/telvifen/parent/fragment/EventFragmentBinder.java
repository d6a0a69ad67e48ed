/*
 * Binds EventFragment's views by id and wires its month buttons through the AndroidAnnotations
 * view-changed notifier. onCreate installs this fragment's notifier while registering itself as
 * listener, then restores the previous one. onViewCreated fires the notifier, which calls
 * onViewChanged to look up views in the inflated layout, attach the click handlers and finally
 * call setupViews. findViewById searches only the layout kept from onCreateView, and onDestroyView
 * drops that layout and the bound views.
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

public final class EventFragmentBinder extends EventFragment implements HasViews, OnViewChangedListener
{
    private View contentView;

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The listener registration in injectFromBundle goes to whichever notifier is current, so
        // it must happen between these two swaps.
        final OnViewChangedNotifier oldViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        this.injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldViewHelper);
    }

    @Override
    public View findViewById(int viewId)
    {
        // This is null before onCreateView has run and after onDestroyView() clears contentView.
        return contentView == null ? null : contentView.findViewById(viewId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so that findViewById searches this fragment's own layout.
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // pageTitle and loader are not cleared here; setupViews finds them in the activity.
        contentView = null;
        compactCalendar = null;
        prevButton = null;
        nextButton = null;
        noDataText = null;
        pleaseWaitText = null;
        monthText = null;
        bottomRefreshLayout = null;
        eventList = null;
    }

    // Registers this fragment for the view-changed callback that binds the views
    private void injectFromBundle(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged and, through it, setupViews each time a view is created.
        this.viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder)
    {
        compactCalendar = (CompactCalendarView) viewFinder.findViewById(R.id.compactCalendarView);
        prevButton = (ImageView) viewFinder.findViewById(R.id.imageViewPrev);
        nextButton = (ImageView) viewFinder.findViewById(R.id.imageViewNext);
        noDataText = (TextView) viewFinder.findViewById(R.id.textViewNoData);
        pleaseWaitText = (TextView) viewFinder.findViewById(R.id.textViewPleaseWait);
        monthText = (TextView) viewFinder.findViewById(R.id.textViewMonth);
        bottomRefreshLayout = (LinearLayout) viewFinder.findViewById(R.id.layoutBottomRefresh);
        eventList = (RecyclerView) viewFinder.findViewById(R.id.recyclerViewEvent);

        // A layout without these buttons leaves them null and simply gets no paging handlers.
        if (prevButton != null)
        {
            prevButton.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showPreviousMonth();
                }
            });
        }

        if (nextButton != null)
        {
            nextButton.setOnClickListener(new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    showNextMonth();
                }
            });
        }

        // Runs last because setupViews uses every field bound above.
        setupViews();
    }
}
