/*
 * Subclass of TransportFragment that copies noteView and transportList from the fragment layout
 * into the parent's fields and then calls setUpViews. onCreate registers this object on its own
 * OnViewChangedNotifier, and onViewCreated fires it. findViewById searches the root view stored in
 * onCreateView and returns null once onDestroyView has cleared it.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// Looks up the layout's views and hands over to setUpViews once they are bound
public final class TransportFragmentBinder extends TransportFragment implements HasViews, OnViewChangedListener {
   
    /**
     * Null before the view exists and after onDestroyView. In both cases findViewById returns null.
     */
    private View rootView11;
    
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Making this notifier current means injectFragment registers the listener on it. The
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFragment(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View findViewById(int id) {
        return rootView11 == null ? null : rootView11.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The parent already inflates fragment_transport. The fallback inflate runs only if it
        // returns null.
        this.rootView11 = super.onCreateView(inflater, container, bundle);
        if (rootView11 == null) {
            this.rootView11 = inflater.inflate(R.layout.fragment_transport, container, false);
        }
        return rootView11;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView11 = null;
        // Only the two views from this fragment's layout are cleared. The loader and titleView
        // come from the activity.
        noteView = null;
        transportList = null;
    }

    private void injectFragment(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after rootView11 is set, so the lookups in onViewChanged reach the inflated views.
        viewHelper.notifyViewChanged(this);
    }


    @Override
    public void onViewChanged(HasViews finder) {
        noteView = (TextView) finder.findViewById(R.id.textViewNote);
        transportList = (ExpandableListView) finder.findViewById(R.id.expandableListViewTransport);

        // Both fields are set before setUpViews, whose applyTypefaces and applyTitleAndAdapter use
        // them at once.
        setUpViews();
    }
}
