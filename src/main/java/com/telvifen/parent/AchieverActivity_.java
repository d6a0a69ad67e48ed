/*
 * Fills AchieverActivity's view fields from its layout and attaches two click handlers. onCreate
 * registers the activity on its own notifier while that notifier is briefly the current one, then
 * restores the previous notifier after the parent onCreate. After that, any setContentView call
 * fires onViewChanged, which binds six fields and the handlers.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class AchieverActivity_
    extends AchieverActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds only this activity as a listener, because registration happens while this notifier is
     * current.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in before registering routes the listener here. The swap is undone
        // once the parent onCreate returns.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjectionTarget(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerInjectionTarget(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set lets onViewChanged find the views. Without it the
        // fields would stay null.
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
        // A lookup whose id is absent from the layout yields null for that field rather than an
        // exception.
        this.achieverListView = ((StickyListHeadersListView) finder.findViewById(R.id.stickyListHeadersListViewAchiever));
        this.titleText = ((TextView) finder.findViewById(R.id.textViewTitle));
        this.placeholderImage = ((ImageView) finder.findViewById(R.id.imageViewBack));
        this.headerImage = ((ImageView) finder.findViewById(R.id.imageViewFavorite));
        this.emptyText = ((TextView) finder.findViewById(R.id.textViewNoData));
        this.offlineText = ((TextView) finder.findViewById(R.id.textViewNoConnection));
        // The view with id buttonViewAchievers is looked up as a plain View and kept only in a
        // local, because it is used just to attach the refresh() handler.
        View button_ = finder.findViewById(R.id.buttonViewAchievers);
        // The view with id imageViewBack, held in placeholderImage, calls close() when clicked.
        if (placeholderImage!= null) {
            placeholderImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    close();
                }

            });
        }
        // If the layout has no such button, no refresh handler is attached and nothing fails.
        if (button_!= null) {
            button_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    refresh();
                }

            });
        }
    }

}
