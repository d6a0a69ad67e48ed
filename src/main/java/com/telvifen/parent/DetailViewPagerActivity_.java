/*
 * Extends GalleryActivity and, each time a content view is set, stores the views with ids
 * imageViewClose and viewPager in the inherited loader and pager fields and sends taps on loader
 * to backButton. onCreate registers this activity on its own binder around the parent's onCreate
 * and then restores the earlier notifier, and each setContentView overload notifies binder after
 * the parent attaches the view.
 */
package com.telvifen.parent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DetailViewPagerActivity_
    extends GalleryActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerBinder(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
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
        // Either field is null when its id is absent from the layout; only loader gets a click
        // handler, and only when it was found.
        loader = ((ImageView) hasViews.findViewById(R.id.imageViewClose));
        pager = ((ViewPager) hasViews.findViewById(R.id.viewPager));
        if (loader != null) {
            loader.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DetailViewPagerActivity_.this.backButton();
                }

            }
                    );
        }
    }

}
