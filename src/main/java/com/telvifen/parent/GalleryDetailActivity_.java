/*
 * Subclass of GalleryDetailActivity that fills its view fields and click handlers from the layout.
 * The parent onCreate runs with this instance's notifier installed and this activity registered,
 * so each setContentView overload, after the parent call, triggers onViewChanged. There the ids
 * are looked up into fields, the back image is wired to goBack and the favorite icon to
 * toggleFavorite.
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

public final class GalleryDetailActivity_ extends GalleryDetailActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is kept and reinstated after the parent onCreate, so the swap
        // covers only that call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjector(Bundle savedInstanceState) {
        // Must run while onViewChangedNotifier_ is current; onCreate ensures this by swapping
        // before calling it.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView lets the lookups see the new view tree.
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
        // Any id not in the layout leaves its field null; nothing here reports it.
        screenTitle = (TextView) hasViews.findViewById(R.id.textViewTitle);
        dateView = (TextView) hasViews.findViewById(R.id.textViewDate);
        pageCounter = (TextView) hasViews.findViewById(R.id.textViewImageCount);
        photoPager = (ViewPager) hasViews.findViewById(R.id.slider);
        // ownerLabel holds textViewSenderTitle and dateLabel holds textViewDescriptionTitle, while
        // photoTitleView and photoDescriptionView hold textViewSender and textViewDescription.
        ownerLabel = (TextView) hasViews.findViewById(R.id.textViewSenderTitle);
        dateLabel = (TextView) hasViews.findViewById(R.id.textViewDescriptionTitle);
        photoTitleView = (TextView) hasViews.findViewById(R.id.textViewSender);
        photoDescriptionView = (TextView) hasViews.findViewById(R.id.textViewDescription);
        backImage = (ImageView) hasViews.findViewById(R.id.imageViewBack);
        favoriteIcon = (ImageView) hasViews.findViewById(R.id.imageViewFavorite);
        emptyIcon = (ImageView) hasViews.findViewById(R.id.imageViewNoAttachment);
        offlineView = (TextView) hasViews.findViewById(R.id.textViewNoConnection);
        // Handlers are attached only to views that were found.
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryDetailActivity_.this.goBack();
                }
            });
        }
        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryDetailActivity_.this.toggleFavorite();
                }
            });
        }
    }
}
