/*
 * Fills the view fields of NotificationDetailActivity from the current layout and sends taps on
 * the imageViewBack and imageViewFavorite views to closeScreen and toggleFavorite. A private
 * OnViewChangedNotifier is made current for the span of onCreate, so this activity registers
 * itself on it, and the earlier notifier is restored afterwards. Each setContentView overload then
 * fires that notifier, which calls onViewChanged with this activity as the view finder.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OtherDetailActivity_ extends NotificationDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; notifying it runs onViewChanged against this
     * activity's views.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public OtherDetailActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Must follow the swap, because registration goes to whichever notifier is current;
        // registering earlier would leave viewHelper empty and no field would ever be bound.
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
        // Fires only after super has attached the new content, so the lookups can find it; setting
        // content again rebinds every field.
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

    /**
     * Each lookup returns null for an ID the current layout lacks, and the fields take that null
     * unchecked, so only the click listeners are guarded.
     */
    @Override
    public void onViewChanged(HasViews finder)
    {
        titleText = (TextView)finder.findViewById(R.id.textViewTitle);
        dateLabel = (TextView)finder.findViewById(R.id.textViewDate);
        pageCounter = (TextView)finder.findViewById(R.id.textViewImageCount);
        imagePager = (ViewPager)finder.findViewById(R.id.slider);
        categoryLabel = (TextView)finder.findViewById(R.id.textViewOtherSenderTitle);
        timeLabel = (TextView)finder.findViewById(R.id.textViewOtherTypeTitle);
        senderLabel = (TextView)finder.findViewById(R.id.textViewOtherDescriptionTitle);
        headlineText = (TextView)finder.findViewById(R.id.textViewOtherSender);
        bodyText = (TextView)finder.findViewById(R.id.textViewOtherType);
        footerText = (TextView)finder.findViewById(R.id.textViewOtherDescription);
        backButton = (ImageView)finder.findViewById(R.id.imageViewBack);
        favoriteButton = (ImageView)finder.findViewById(R.id.imageViewFavorite);
        offlineText = (TextView)finder.findViewById(R.id.textViewNoConnection);
        if(backButton != null)
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    closeScreen();
                }
            });
        if(favoriteButton != null)
            favoriteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleFavorite();
                }
            });
    }
}
