/*
 * Binds the admission-request screen's page title and toolbar into AdmissionRequestActivity's
 * fields. onCreate registers the activity on its own notifier while that notifier is current, and
 * restores the previous one after the parent onCreate. Any setContentView call then triggers the
 * two lookups.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdmissionRequestActivity_
    extends AdmissionRequestActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that calls onViewChanged after a layout is set.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the registration below attach to it. The saved
        // notifier is restored after super.onCreate.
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
        // Firing after super means both lookups run against the attached layout. Calling
        // setContentView again repeats the binding.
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
        // No click handlers are attached here. A layout without either id leaves the matching
        // field null.
        this.titleText = ((TextView) finder.findViewById(R.id.textViewPageTitle));
        this.toolbar = ((Toolbar) finder.findViewById(R.id.toolbar_actionbar));
    }

}
