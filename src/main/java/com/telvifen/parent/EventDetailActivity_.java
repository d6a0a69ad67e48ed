/*
 * Extends EventDetailActivity so that each time a content view is set, sixteen views are looked up
 * by id into inherited fields and taps on two of them call parent methods. onCreate makes the
 * private binder the current notifier, registers this activity on it, runs the parent's onCreate
 * and then restores the earlier notifier. Each setContentView overload attaches the view through
 * the parent and then notifies binder, which calls onViewChanged here. Until some content view is
 * set, every bound field stays null.
 */
package com.telvifen.parent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventDetailActivity_
    extends EventDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Registration adds to whichever notifier is current, so binder is made current first and
        // the earlier one is put back after the parent's onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(savedInstanceState);
        // A setContentView call made during the parent's onCreate runs through the overrides
        // below, so the fields are filled before this returns.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerBinder(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent must attach the layout before notifying, or onViewChanged would search the
        // previous content.
        super.setContentView(layoutResID);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned the view with the id beside it, or null when that id is absent
        // from the current layout.
        titleLabel = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        dateLabel = ((TextView) hasViews.findViewById(R.id.textViewDate));
        pageIndicator = ((TextView) hasViews.findViewById(R.id.textViewImageCount));
        imagePager = ((ViewPager) hasViews.findViewById(R.id.slider));
        headerLabel = ((TextView) hasViews.findViewById(R.id.textViewSenderTitle));
        subtitleLabel = ((TextView) hasViews.findViewById(R.id.textViewEventTitle));
        captionLabel = ((TextView) hasViews.findViewById(R.id.textViewEventDateTitle));
        detailLabel = ((TextView) hasViews.findViewById(R.id.textViewDescriptionTitle));
        titleText = ((TextView) hasViews.findViewById(R.id.textViewSender));
        subtitleText = ((TextView) hasViews.findViewById(R.id.textViewEvent));
        dateText = ((TextView) hasViews.findViewById(R.id.textViewEventDate));
        descriptionText = ((TextView) hasViews.findViewById(R.id.textViewDescription));
        thumbnailImage = ((ImageView) hasViews.findViewById(R.id.imageViewBack));
        favoriteIcon = ((ImageView) hasViews.findViewById(R.id.imageViewFavorite));
        placeholderImage = ((ImageView) hasViews.findViewById(R.id.imageViewNoAttachment));
        offlineText = ((TextView) hasViews.findViewById(R.id.textViewNoConnection));
        // The view bound from imageViewBack calls close and favoriteIcon calls toggleFavorite; the
        // null checks skip wiring for ids the layout lacks.
        if (thumbnailImage != null) {
            thumbnailImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventDetailActivity_.this.close();
                }

            }
                    );
        }
        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EventDetailActivity_.this.toggleFavorite();
                }

            }
                    );
        }
    }

}
