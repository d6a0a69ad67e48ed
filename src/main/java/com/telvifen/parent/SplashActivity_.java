/*
 * Fills the logoView field of SplashActivity from whichever layout is set, with no click handling.
 * A private OnViewChangedNotifier is current while the parent's onCreate runs, so this activity's
 * registration goes to it, and every setContentView overload fires it to run onViewChanged.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_ extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public SplashActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back keeps later registrations elsewhere from landing on
        // this activity.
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
        // After super, so the lookup below finds the new layout's view.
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
        // Left null, without error, if the layout has no view with this ID.
        logoView = (ImageView)finder.findViewById(R.id.imageViewLogo);
    }
}
