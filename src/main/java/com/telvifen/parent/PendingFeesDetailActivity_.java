/*
 * Fills the view fields of PendingFeesDetailActivity from the layout in use, and routes the pay
 * button to openPayment and the image bound to statusIcon to close. While the parent's onCreate
 * runs, a private OnViewChangedNotifier is current so this activity's registration lands on it;
 * the earlier notifier is restored afterwards. Each setContentView overload then fires it, calling
 * onViewChanged with this activity as the finder.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PendingFeesDetailActivity_ extends PendingFeesDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the single listener registered during onCreate and drives onViewChanged after
     * content is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public PendingFeesDetailActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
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
        // After super, so the newly attached layout is searchable; repeated calls rebind all
        // fields and replace the click listeners.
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
        // statusIcon is bound to the view with ID imageViewBack, and below a tap on it runs close.
        statusIcon = (ImageView)finder.findViewById(R.id.imageViewBack);
        offlineText = (TextView)finder.findViewById(R.id.textViewNoConnection);
        termText = (TextView)finder.findViewById(R.id.textViewTermTitle);
        dueDateText = (TextView)finder.findViewById(R.id.textViewDate);
        titleText = (TextView)finder.findViewById(R.id.textViewTitle);
        payButton = (AppCompatButton)finder.findViewById(R.id.buttonViewpaynow);
        // Guarded because a layout without this ID makes the lookup return null, which the plain
        // field assignment above accepts.
        if(payButton != null)
            payButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openPayment();
                }
            });
        if(statusIcon != null)
            statusIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    close();
                }
            });
    }
}
