/*
 * Binds views in the inherited about layout to fields from LogoutFragment and attaches click
 * handlers, using the AndroidAnnotations notifier pattern. onCreate makes this fragment's own
 * notifier current and registers the fragment with it. After that, onViewCreated triggers
 * onViewChanged, which looks up each view through findViewById on rootView6, attaches the
 * listeners and calls setupViews. onDestroyView clears the root and every bound view reference.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import com.telvifen.visionscienceschool.parent.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment extends LogoutFragment implements HasViews, OnViewChangedListener {

    private View rootView6;
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public SettingsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // bindInjector registers with whichever notifier is current, so it must run between these
        // two replaceNotifier calls. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        bindInjector(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int resourceId) {
        // Returns null before onCreateView and after onDestroyView, so lookups made outside that
        // window find nothing.
        return rootView6 == null? null: rootView6.findViewById(resourceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view when it returns one, and inflates fragment_about only when it
        // returns null.
        rootView6 = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView6 == null) {
            rootView6 = inflater.inflate(R.layout.fragment_about, container, false);
        }

        return rootView6;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView6 = null;
        this.iconView = null;
        this.versionText = null;
        this.appNameText = null;
        this.logoutButton = null;
        this.clearCacheButton = null;
    }

    private void bindInjector(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.iconView = ((ImageView)finder.findViewById(R.id.imageViewLogo));
        this.versionText = ((TextView)finder.findViewById(R.id.textViewAppVersion));
        this.appNameText = ((TextView)finder.findViewById(R.id.textViewWebSite));
        this.logoutButton = ((CircularProgressButton)finder.findViewById(R.id.circularProgressButtonSave));
        this.clearCacheButton = ((CircularProgressButton)finder.findViewById(R.id.circularProgressButtonClearAllData));
        // Each listener is attached only if its view exists in the layout, so a layout without a
        // given id simply skips that handler.
        if(this.logoutButton != null) {
            this.logoutButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SettingsFragment.this.requestLogout();
                }
            });
        }

        if(this.clearCacheButton != null) {
            this.clearCacheButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SettingsFragment.this.clearCache();
                }
            });
        }

        if(this.appNameText != null) {
            this.appNameText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    SettingsFragment.this.openWebsite();
                }
            });
        }

        // Runs after all five fields have been bound, so setupViews sees the current views.
        this.setupViews();
    }
}
