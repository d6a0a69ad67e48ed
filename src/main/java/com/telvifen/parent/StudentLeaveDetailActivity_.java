/*
 * Fills the many view fields of LeaveDetailActivity, among them a ViewPager, a LinearLayout and
 * several text views, from the layout in use, and routes taps on the image bound to attachmentIcon
 * to close and on favoriteIcon to toggleFavorite. onCreate makes a private OnViewChangedNotifier
 * current while the parent's onCreate runs so this activity registers on it, then restores the
 * earlier notifier. Every setContentView overload fires that notifier, which calls onViewChanged
 * with this activity as the finder.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StudentLeaveDetailActivity_ extends LeaveDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listener registered during onCreate; notifying it triggers the field binding
     * below.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public StudentLeaveDetailActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Register listeners on this activity's notifier during creation, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Must run after the swap: registration targets the notifier current at that moment, so
        // otherwise viewHelper would stay empty.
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
        // Notified only after super has attached the content, so each lookup can see it; a second
        // call rebinds everything.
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
        fromDateText = (TextView)finder.findViewById(R.id.textViewDate);
        pageCounterText = (TextView)finder.findViewById(R.id.textViewImageCount);
        attachmentPager = (ViewPager)finder.findViewById(R.id.slider);
        dateLabelText = (TextView)finder.findViewById(R.id.textViewFromDateTitle);
        // Which view a field holds is set only by the ID passed here; reasonLabelText, for one,
        // takes textViewToDateTitle.
        reasonLabelText = (TextView)finder.findViewById(R.id.textViewToDateTitle);
        typeLabelText = (TextView)finder.findViewById(R.id.textViewReasonTitle);
        remarksLabelText = (TextView)finder.findViewById(R.id.textViewStatusTitle);
        approvedByLabel = (TextView)finder.findViewById(R.id.textViewApproveRejectByTitle);
        approvedByValueText = (TextView)finder.findViewById(R.id.textViewRemarksTitle);
        startDateText = (TextView)finder.findViewById(R.id.textViewFromDate);
        endDateText = (TextView)finder.findViewById(R.id.textViewToDate);
        reasonText = (TextView)finder.findViewById(R.id.textViewReason);
        statusText = (TextView)finder.findViewById(R.id.textViewStatus);
        typeText = (TextView)finder.findViewById(R.id.textViewApproveRejectBy);
        remarksText = (TextView)finder.findViewById(R.id.textViewRemarks);
        // attachmentIcon takes the imageViewBack view, and below a tap on it runs close.
        attachmentIcon = (ImageView)finder.findViewById(R.id.imageViewBack);
        favoriteIcon = (ImageView)finder.findViewById(R.id.imageViewFavorite);
        noAttachmentIcon = (ImageView)finder.findViewById(R.id.imageViewNoAttachment);
        offlineText = (TextView)finder.findViewById(R.id.textViewNoConnection);
        approvalLayout = (LinearLayout)finder.findViewById(R.id.layoutRejectApproveBy);
        // Missing IDs yield null lookups that the assignments above keep as is, so only these two
        // listeners are guarded.
        if(attachmentIcon != null)
            attachmentIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    close();
                }
            });
        if(favoriteIcon != null)
            favoriteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    toggleFavorite();
                }
            });
    }
}
