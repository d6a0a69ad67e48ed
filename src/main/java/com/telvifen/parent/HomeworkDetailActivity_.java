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

/**
 * Binds views and handlers for HomeworkDetailActivity once its layout is set. Field names and
 * types must match those declared there.
 */
public final class HomeworkDetailActivity_ extends HomeworkDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Active only during super.onCreate, then the earlier notifier is restored, so the swap
        // never outlives creation.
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
        // Notifying after the layout is set binds the fields before the rest of onCreate uses
        // them.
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
        slider = (ViewPager) hasViews.findViewById(R.id.slider);
        titleText = (TextView) hasViews.findViewById(R.id.textViewTitle);
        dateText = (TextView) hasViews.findViewById(R.id.textViewDate);
        imageCountText = (TextView) hasViews.findViewById(R.id.textViewImageCount);
        senderText = (TextView) hasViews.findViewById(R.id.textViewSender);
        // The view with id textViewSubject is stored in subjectText2.
        subjectText2 = (TextView) hasViews.findViewById(R.id.textViewSubject);
        descriptionText = (TextView) hasViews.findViewById(R.id.textViewDescription);
        senderTitle = (TextView) hasViews.findViewById(R.id.textViewSenderTitle);
        subjectTitle = (TextView) hasViews.findViewById(R.id.textViewSubjectTitle);
        descriptionTitle = (TextView) hasViews.findViewById(R.id.textViewDescriptionTitle);
        backImage = (ImageView) hasViews.findViewById(R.id.imageViewBack);
        favoriteImage = (ImageView) hasViews.findViewById(R.id.imageViewFavorite);
        noAttachmentImage = (ImageView) hasViews.findViewById(R.id.imageViewNoAttachment);
        noConnectionText = (TextView) hasViews.findViewById(R.id.textViewNoConnection);
        // Back leaves this screen through close(), unlike the detail screens that call goBack().
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeworkDetailActivity_.this.close();
                }
            });
        }
        // Listeners are attached only to views found in the layout.
        if (favoriteImage != null) {
            favoriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeworkDetailActivity_.this.toggleFavorite();
                }
            });
        }
    }
}
