/*
 * Fills four view fields of StudentsActivity, including a RecyclerView and a LinearLayout, from
 * the layout in use, without attaching any click handlers. A private OnViewChangedNotifier is
 * current while the parent's onCreate runs so this activity registers on it, and the earlier
 * notifier returns afterwards. Each setContentView overload fires it to run onViewChanged.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentsActivity_ extends StudentsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public StudentsActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Placed between the swaps so the registration reaches viewHelper rather than the earlier
        // notifier.
        injectHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void injectHelper(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Called after super so the new content is searchable; each later call rebinds the four
        // fields.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // Each lookup gives null for an ID the layout lacks, and these unguarded assignments keep
        // that null.
        titleView = (TextView)finder.findViewById(R.id.textViewTitle);
        subtitleView = (TextView)finder.findViewById(R.id.textViewPleaseWait);
        studentList = (RecyclerView)finder.findViewById(R.id.recyclerViewStudents);
        progressLayout = (LinearLayout)finder.findViewById(R.id.layoutBottomRefresh);
    }
}
