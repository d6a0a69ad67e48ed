/*
 * Binds the message detail screen's texts, image slider, page counter, back and favorite icons,
 * empty-attachment image and offline notice into fields of BaseMessageDetailActivity each time a
 * layout is set. onCreate briefly makes this instance's notifier current so the registration made
 * there attaches this object to it, and restores the earlier notifier after the superclass has
 * run. Every setContentView overload notifies afterwards, so onViewChanged repeats the lookups and
 * attaches the back and favorite click handlers to whatever layout is now in place.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageDetailActivity_
    extends BaseMessageDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-activity notifier. Its only listener from this class is the activity itself, added
     * during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this activity's notifier while the superclass creates its views, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // After the swap, the static registration reaches onViewChangedNotifier_. Before
        // super.onCreate, a layout set there is bound at once.
        registerAnnotationHandlers(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so this activity's notifier stays current only while it is
        // being created.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerAnnotationHandlers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification must follow super.setContentView, because before it findViewById would
        // search the old content and leave fields null or stale.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same rebinding for a view passed in with layout params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any id absent from the layout leaves its field null. Only favoriteIconBack and
        // favoriteIcon are null-checked here, because only they get listeners; the other fields
        // are just assigned.
        titleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewTitle));
        dateText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDate));
        pageCounter = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewImageCount));
        // viewPager is the slider view and pageCounter the image-count text. senderLabel,
        // studentLabel and dateLabel are the sender, type and description title views.
        viewPager = ((ViewPager) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.slider));
        senderLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewExtraSenderTitle));
        studentLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewExtraTypeTitles));
        dateLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewExtraDescriptionTitle));
        subjectText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewExtraSender));
        subtitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewExtraType));
        bodyText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewExtraDescription));
        // favoriteIconBack is the imageViewBack view, and its click calls close(). favoriteIcon is
        // the imageViewFavorite view and calls toggleFavorite.
        favoriteIconBack = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewBack));
        favoriteIcon = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewFavorite));
        emptyImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewNoAttachment));
        networkStatus = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoConnection));
        if (favoriteIconBack != null) {
            favoriteIconBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageDetailActivity_.this.close();
                }
            }
            );
        }
        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageDetailActivity_.this.toggleFavorite();
                }
            }
            );
        }
    }

}
