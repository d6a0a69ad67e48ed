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

/**
 * Binds the holiday detail views declared by HolidayDetailActivity once its layout is set. Each
 * assigned field must exist there with the matching type.
 */
public final class HolidayDetailActivity_ extends HolidayDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Swapped in only while super.onCreate runs so that views bind to this instance. The
        // earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding follows every layout change, so code after setContentView in onCreate already
        // sees the fields.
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
        // An id absent from the layout leaves its field null. Only backImage is checked here
        // before use.
        slider = (ViewPager) hasViews.findViewById(R.id.slider);
        titleText = (TextView) hasViews.findViewById(R.id.textViewTitle);
        dateText = (TextView) hasViews.findViewById(R.id.textViewDate);
        imageCountText = (TextView) hasViews.findViewById(R.id.textViewImageCount);
        holidayTitleText = (TextView) hasViews.findViewById(R.id.textViewHolidayTitle);
        descriptionTitleText = (TextView) hasViews.findViewById(R.id.textViewDescriptionTitle);
        holidayNameText = (TextView) hasViews.findViewById(R.id.textViewHolidayName);
        descriptionText = (TextView) hasViews.findViewById(R.id.textViewDescription);
        forTeacherTitle = (TextView) hasViews.findViewById(R.id.textViewForTeacherTitle);
        forStudentTitle = (TextView) hasViews.findViewById(R.id.textViewForStudentTitle);
        // Teacher and student each get a from date and a to date, with separate title views for
        // the labels.
        teacherFromDateTitle = (TextView) hasViews.findViewById(R.id.textViewTeacherFromDateTitle);
        teacherToDateTitle = (TextView) hasViews.findViewById(R.id.textViewTeacherToDateTitle);
        studentFromDateTitle = (TextView) hasViews.findViewById(R.id.textViewStudentFromDateTitle);
        studentToDateTitle = (TextView) hasViews.findViewById(R.id.textViewStudentToDateTitle);
        teacherFromDate = (TextView) hasViews.findViewById(R.id.textViewTeacherFromDate);
        teacherToDate = (TextView) hasViews.findViewById(R.id.textViewTeacherToDate);
        studentFromDate = (TextView) hasViews.findViewById(R.id.textViewStudentFromDate);
        studentToDate = (TextView) hasViews.findViewById(R.id.textViewStudentToDate);
        backImage = (ImageView) hasViews.findViewById(R.id.imageViewBack);
        favoriteImage = (ImageView) hasViews.findViewById(R.id.imageViewFavorite);
        noAttachmentImage = (ImageView) hasViews.findViewById(R.id.imageViewNoAttachment);
        teacherLayout = (LinearLayout) hasViews.findViewById(R.id.layoutTeacher);
        noConnectionText = (TextView) hasViews.findViewById(R.id.textViewNoConnection);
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
