/*
 * Binds the attendance-detail screen's fourteen views into AttendanceDetailActivity's fields and
 * attaches two click handlers. onCreate temporarily makes this instance's notifier current,
 * registers the activity on it, runs the parent onCreate and restores the previous notifier. Each
 * setContentView overload then fires the notifier, so onViewChanged performs the lookups and wires
 * imageViewBack to close() and imageViewFavorite to loadDetails().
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

public final class AttendanceDetailActivity_
    extends AttendanceDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier that carries layout changes to onViewChanged.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before registering is what attaches the listener to it. The
        // displaced notifier is held for restoring.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjectionTarget(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the saved notifier stops later registrations from reaching this activity.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerInjectionTarget(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super.setContentView makes the lookups run against the attached layout, not
        // the previous one.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A missing id leaves its field null. The pager and page counter use ids slider and
        // textViewImageCount.
        this.titleView = ((TextView) finder.findViewById(R.id.textViewTitle));
        this.dateView = ((TextView) finder.findViewById(R.id.textViewDate));
        this.pageCounter = ((TextView) finder.findViewById(R.id.textViewImageCount));
        this.pager = ((ViewPager) finder.findViewById(R.id.slider));
        this.subjectView = ((TextView) finder.findViewById(R.id.textViewAttendanceSenderTitle));
        this.timeView = ((TextView) finder.findViewById(R.id.textViewAttendanceTypeTitle));
        this.teacherView = ((TextView) finder.findViewById(R.id.textViewAttendanceDescriptionTitle));
        this.headingView = ((TextView) finder.findViewById(R.id.textViewAttendanceSender));
        this.subheadingView = ((TextView) finder.findViewById(R.id.textViewAttendanceType));
        this.noteView = ((TextView) finder.findViewById(R.id.textViewAttendanceDescription));
        this.iconView = ((ImageView) finder.findViewById(R.id.imageViewBack));
        this.favoriteIcon = ((ImageView) finder.findViewById(R.id.imageViewFavorite));
        // emptyView takes the image with id imageViewNoAttachment, and offlineBanner takes the
        // no-connection text.
        this.emptyView = ((ImageView) finder.findViewById(R.id.imageViewNoAttachment));
        this.offlineBanner = ((TextView) finder.findViewById(R.id.textViewNoConnection));
        // The image with id imageViewBack, held in iconView, calls close() when it is present in
        // the layout.
        if (iconView!= null) {
            iconView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    close();
                }

            });
        }
        // A click on the favourite image calls loadDetails(), not a favourite toggle. When the id
        // is absent, nothing is attached.
        if (favoriteIcon!= null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    loadDetails();
                }

            });
        }
    }

}
