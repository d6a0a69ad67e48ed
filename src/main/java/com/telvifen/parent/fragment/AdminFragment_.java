/*
 * Binds AdminFragment's view fields once its view exists, then starts it. onCreate registers this
 * object with its own notifier, and onViewCreated fires that notifier. onViewChanged then looks up
 * each view through findViewById, which searches contentView, and calls initViews. onDestroyView
 * clears contentView and the bound fields.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdminFragment_ extends AdminFragment implements HasViews, OnViewChangedListener
{

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The static notifier is swapped only around init_ and super.onCreate, so the registration
        // in init_ lands on this instance's notifier. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Returns null before onCreateView and after onDestroyView().
        if(contentView == null)
        {
            return null;
        }
        return contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView == null)
        {
            // Used only when super.onCreateView returns null.
            contentView = inflater.inflate(R.layout.fragment_teacher, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        contentView = null;
        recyclerViewAdmin = null;
        swipeRefreshLayout = null;
        textViewNoData = null;
        textViewPleaseWait = null;
        layoutBottomRefresh = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        recyclerViewAdmin = (RecyclerView) hasViews.findViewById(R.id.recyclerViewAdmin);
        swipeRefreshLayout = (SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
        textViewNoData = (TextView) hasViews.findViewById(R.id.textViewNoData);
        textViewPleaseWait = (TextView) hasViews.findViewById(R.id.textViewPleaseWait);
        layoutBottomRefresh = (LinearLayout) hasViews.findViewById(R.id.layoutBottomRefresh);
        // Runs on every view creation, so each return to this screen re-reads the cache and
        // schedules another sync one second later.
        initViews();
    }

}
