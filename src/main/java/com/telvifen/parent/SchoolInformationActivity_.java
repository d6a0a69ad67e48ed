/*
 * Binds the title, toolbar and image-view fields of SchoolInformationActivity once a layout is
 * set, and makes a tap on the image bound to logoView run closeScreen. A private
 * OnViewChangedNotifier is current during the parent's onCreate so this activity registers on it,
 * and each setContentView overload fires it afterwards to run onViewChanged.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SchoolInformationActivity_ extends SchoolInformationActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public SchoolInformationActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Sits between the two swaps because registration goes to the notifier current at the time
        // of the call.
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
        // Runs after super so the lookups search the attached content; setting content again
        // repeats the binding.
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
        titleView = (TextView)finder.findViewById(R.id.textViewPageTitle);
        toolbar = (Toolbar)finder.findViewById(R.id.toolbar_actionbar);
        logoView = (ImageView)finder.findViewById(R.id.imageViewBack);
        // findViewById returns null when the layout lacks this ID, so the click listener is
        // attached only to a found view.
        if(logoView != null)
            logoView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    closeScreen();
                }
            });
    }
}
