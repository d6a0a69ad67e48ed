/*
 * Subclass of GalleryViewerActivity that binds two views once a layout is set: the close image and
 * the view pager. onCreate installs this instance's notifier and registers the activity before the
 * parent onCreate, so setContentView then runs onViewChanged; the previous notifier is restored
 * afterwards.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryViewPagerActivity_ extends GalleryViewerActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // The displaced notifier is saved so it can be reinstated once the parent onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void initInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void setContentView(int layoutResID) {
        // Views exist only after the parent call, so notification must follow it.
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
        // Both lookups yield null when the layout lacks the id.
        closeImage = (ImageView) hasViews.findViewById(R.id.imageViewClose);
        photoPager = (ViewPager) hasViews.findViewById(R.id.viewPager);
        // Tapping the close image calls goBack; with no close image there is no handler.
        if (closeImage != null) {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryViewPagerActivity_.this.goBack();
                }
            });
        }
    }
}
