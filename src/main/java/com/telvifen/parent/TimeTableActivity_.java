/*
 * Binds two TextView fields and one ImageView field of TimeTableActivity once a layout is set, and
 * makes a tap on the image bound to networkIcon run finishActivity. A private
 * OnViewChangedNotifier is current while the parent's onCreate runs so this activity registers on
 * it, and each setContentView overload fires it afterwards to run onViewChanged.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TimeTableActivity_ extends TimeTableActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public TimeTableActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Must follow the swap, since registration goes to the notifier current at the call;
        // otherwise viewHelper would never bind these fields.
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
        // After super, so the lookups find the new content; calling again rebinds the three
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
        titleText = (TextView)finder.findViewById(R.id.textViewTitle);
        networkIcon = (ImageView)finder.findViewById(R.id.imageViewBack);
        offlineView = (TextView)finder.findViewById(R.id.textViewNoConnection);
        // A layout without this ID gives a null lookup, so the listener is set only when the view
        // was found.
        if(networkIcon != null)
            networkIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    finishActivity();
                }
            });
    }
}
