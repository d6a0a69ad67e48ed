/*
 * Subclass of HomeworkDetailActivity that fills its view fields from the layout and wires two
 * click handlers. onCreate installs this instance's notifier and registers the activity before the
 * parent onCreate, then restores the previous one. Any setContentView during that call runs
 * onViewChanged after the parent has set the layout.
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

public final class HomeworkDetailActivity_ extends HomeworkDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is returned here and reinstated after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjector(Bundle savedInstanceState) {
        // Registration goes to the current notifier, so it must follow the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        // Notifying after the parent call lets the lookups find views in the new layout.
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
        // Each field receives the view of the listed id, or null if the layout lacks it.
        pager = (ViewPager) hasViews.findViewById(R.id.slider);
        titleLabel = (TextView) hasViews.findViewById(R.id.textViewTitle);
        dateText = (TextView) hasViews.findViewById(R.id.textViewDate);
        pageCounter = (TextView) hasViews.findViewById(R.id.textViewImageCount);
        subjectText = (TextView) hasViews.findViewById(R.id.textViewSender);
        // The view with id textViewSubject is stored in detailText.
        detailText = (TextView) hasViews.findViewById(R.id.textViewSubject);
        infoText = (TextView) hasViews.findViewById(R.id.textViewDescription);
        // headingText, subHeadingText and noteLabel hold the sender, subject and description title
        // views.
        headingText = (TextView) hasViews.findViewById(R.id.textViewSenderTitle);
        subHeadingText = (TextView) hasViews.findViewById(R.id.textViewSubjectTitle);
        noteLabel = (TextView) hasViews.findViewById(R.id.textViewDescriptionTitle);
        // iconImage holds the view with id imageViewBack; tapping it calls close.
        iconImage = (ImageView) hasViews.findViewById(R.id.imageViewBack);
        favoriteIcon = (ImageView) hasViews.findViewById(R.id.imageViewFavorite);
        emptyImage = (ImageView) hasViews.findViewById(R.id.imageViewNoAttachment);
        offlineText = (TextView) hasViews.findViewById(R.id.textViewNoConnection);
        if (iconImage != null) {
            iconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeworkDetailActivity_.this.close();
                }
            });
        }
        // The favorite icon calls toggleFavorite; like the back handler it is attached only when
        // the view exists.
        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeworkDetailActivity_.this.toggleFavorite();
                }
            });
        }
    }
}
