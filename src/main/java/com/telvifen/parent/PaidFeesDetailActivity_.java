/*
 * Fills the view fields of FeesPaidDetailActivity from whichever layout is set, and hooks the
 * receipt button to downloadReceipt and the imageViewBack view to close. onCreate makes a private
 * OnViewChangedNotifier current while the parent's onCreate runs, so this activity registers on
 * it, then puts the earlier notifier back. Every setContentView overload afterwards fires that
 * notifier, which runs onViewChanged with this activity as the finder.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaidFeesDetailActivity_ extends FeesPaidDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public PaidFeesDetailActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Registration targets the current notifier, so this call has to sit between the two swaps
        // for viewHelper to receive it.
        injectHelper(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring keeps registrations made later elsewhere off this activity's notifier.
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
        // Runs after super so lookups see the new content; each call rebinds the fields.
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
        feesList = (RecyclerView)finder.findViewById(R.id.recyclerFees);
        offlineText = (TextView)finder.findViewById(R.id.textViewNoConnection);
        termText = (TextView)finder.findViewById(R.id.textViewTermTitle);
        paidDateText = (TextView)finder.findViewById(R.id.textViewDate);
        titleText = (TextView)finder.findViewById(R.id.textViewTitle);
        actionButton = (CircularProgressButton)finder.findViewById(R.id.circularProgressButtonReceipt);
        // Kept local rather than in a field, since it is only needed to attach the close listener
        // below.
        View backButton = finder.findViewById(R.id.imageViewBack);
        // The lookup yields null when the layout has no such ID, so the listener is set only on a
        // found button.
        if(actionButton != null)
            actionButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    downloadReceipt();
                }
            });
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    close();
                }
            });
    }
}
