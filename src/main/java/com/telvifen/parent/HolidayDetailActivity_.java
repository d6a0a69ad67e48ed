/*
 * Subclass of HolidayDetailActivity that binds its many view fields and the back handler once a
 * layout is set. onCreate installs this instance's notifier and registers the activity before the
 * parent onCreate runs, then puts the previous notifier back. Every setContentView overload
 * notifies after the parent call, which runs onViewChanged.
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

public final class HolidayDetailActivity_ extends HolidayDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Saving the displaced notifier keeps the swap limited to this activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        // The notification comes after the parent call so the ids resolve against the new layout.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned by id as listed; any id missing from the layout leaves its field
        // null.
        photoPager = (ViewPager) hasViews.findViewById(R.id.slider);
        titleView = (TextView) hasViews.findViewById(R.id.textViewTitle);
        dateView = (TextView) hasViews.findViewById(R.id.textViewDate);
        pageCounter = (TextView) hasViews.findViewById(R.id.textViewImageCount);
        subtitleView = (TextView) hasViews.findViewById(R.id.textViewHolidayTitle);
        categoryView = (TextView) hasViews.findViewById(R.id.textViewDescriptionTitle);
        nameView = (TextView) hasViews.findViewById(R.id.textViewHolidayName);
        detailView = (TextView) hasViews.findViewById(R.id.textViewDescription);
        // startLabel and endLabel hold the teacher and student title views; noteView, reasonView,
        // headerView and footerView hold the teacher from, teacher to, student from and student to
        // date titles.
        startLabel = (TextView) hasViews.findViewById(R.id.textViewForTeacherTitle);
        endLabel = (TextView) hasViews.findViewById(R.id.textViewForStudentTitle);
        noteView = (TextView) hasViews.findViewById(R.id.textViewTeacherFromDateTitle);
        reasonView = (TextView) hasViews.findViewById(R.id.textViewTeacherToDateTitle);
        headerView = (TextView) hasViews.findViewById(R.id.textViewStudentFromDateTitle);
        footerView = (TextView) hasViews.findViewById(R.id.textViewStudentToDateTitle);
        // startDateView and endDateView show the teacher from and to dates, fromDateView and
        // toDateView the student ones.
        startDateView = (TextView) hasViews.findViewById(R.id.textViewTeacherFromDate);
        endDateView = (TextView) hasViews.findViewById(R.id.textViewTeacherToDate);
        fromDateView = (TextView) hasViews.findViewById(R.id.textViewStudentFromDate);
        toDateView = (TextView) hasViews.findViewById(R.id.textViewStudentToDate);
        backImage = (ImageView) hasViews.findViewById(R.id.imageViewBack);
        // dividerView holds the view with id imageViewFavorite and gets no click handler here.
        dividerView = (ImageView) hasViews.findViewById(R.id.imageViewFavorite);
        emptyIcon = (ImageView) hasViews.findViewById(R.id.imageViewNoAttachment);
        // dateRangeLayout holds the view with id layoutTeacher.
        dateRangeLayout = (LinearLayout) hasViews.findViewById(R.id.layoutTeacher);
        offlineView = (TextView) hasViews.findViewById(R.id.textViewNoConnection);
        // The back image is the only view given a handler; it calls goBack.
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HolidayDetailActivity_.this.goBack();
                }
            });
        }
    }
}
