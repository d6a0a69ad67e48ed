/*
 * Binds fragment_document's views into DocumentFragment's fields, wires the add button, then
 * starts the screen with setupViews(). onCreate() registers this fragment on its own
 * AndroidAnnotations notifier, and onViewCreated() fires it so onViewChanged() runs against the
 * new view. onDestroyView() drops the view fields and the held root view, which leaves
 * findViewById() returning null until a new view is created.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InjectedDocumentFragment extends DocumentFragment implements HasViews, OnViewChangedListener  {

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    private View injectedView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier() returns the notifier it displaced. Registration in injectViews() must
        // happen while viewInjector is current, and the old one is restored after
        // super.onCreate().
        final OnViewChangedNotifier oldInjection = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectViews(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjection);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view exists and after onDestroyView() has cleared it.
        return injectedView==null ? null : injectedView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_document only if the parent returned null. The view is
        // kept so findViewById() can search it.
        injectedView = super.onCreateView(inflater, container, savedInstanceState);
        if (injectedView == null) {
            injectedView = inflater.inflate(com.telvifen.visionscienceschool.parent.R.layout.fragment_document, container, false);
        }
        return injectedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // pageTitle, layoutManager and adapter are left as they are; pageTitle belongs to the
        // activity's layout.
        injectedView = null;  noDataText = null; pleaseWaitText = null; bottomRefreshLayout = null; refreshLayout = null; recyclerView = null; addButton = null; 
    }

    private void injectViews(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        noDataText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoData);
        pleaseWaitText = (TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewPleaseWait);
        bottomRefreshLayout = (LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutBottomRefresh);
        refreshLayout = (SwipeRefreshLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.recyclerViewDocument);
        addButton = (Button) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.buttonAddNew);
        // If the layout lacks the button, addButton stays null and no listener is set. Otherwise a
        // click opens the new-document screen through openNewDocument().
        if (addButton != null) {
            addButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(
                        android.view.View view) {
                    InjectedDocumentFragment.this.openNewDocument();
                }
            });
        }
        
        // Runs last because setupViews() dereferences noDataText, pleaseWaitText,
        // bottomRefreshLayout, refreshLayout, recyclerView and addButton, all assigned above.
        setupViews();
    }
}
