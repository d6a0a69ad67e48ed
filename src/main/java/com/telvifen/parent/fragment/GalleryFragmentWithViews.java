/*
 * Binds GalleryFragment's grid, refresh layout and text views from the inflated gallery layout,
 * following the AndroidAnnotations notifier pattern. onCreate registers this fragment as listener,
 * and onViewCreated triggers onViewChanged, which looks the views up through the content view and
 * then calls initialize; onDestroyView clears the references.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryFragmentWithViews extends GalleryFragment implements HasViews, OnViewChangedListener {
    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around registration and super.onCreate, then
        // restored, so the listener attaches to this instance's notifier.
        OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        initInjections(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousState);
    }

    @Override
    public View findViewById(int id) {
        if (contentView == null) return null;
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass yields no view, the gallery layout is inflated here so findViewById
        // has a content view to search.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_gallery, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        stickyGridHeadersGridViewGallery = null;
        // swipeRefreshLayout and bottomRefreshLayout become null here, which is why the tasks'
        // handleResponse checks them before use.
        swipeRefreshLayout = null;
        textViewNoData = null;
        textViewPleaseWait=null;
        bottomRefreshLayout=null;
    }

    private void initInjections(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        stickyGridHeadersGridViewGallery = (StickyGridHeadersGridView) hasViews.findViewById(R.id.stickyGridHeadersGridViewGallery);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
        textViewNoData = (TextView) hasViews.findViewById(R.id.textViewNoData);
        textViewPleaseWait = (TextView) hasViews.findViewById(R.id.textViewPleaseWait);
        bottomRefreshLayout = (LinearLayout) hasViews.findViewById(R.id.layoutBottomRefresh);
        // Called after every lookup, since initialize uses these fields at once.
        initialize();
    }
}
