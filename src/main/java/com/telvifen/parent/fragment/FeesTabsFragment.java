/*
 * Binds the fee screen's views for FeesFragment through the AndroidAnnotations notifier. onCreate
 * registers this fragment, and onViewCreated triggers onViewChanged, which looks up each view by
 * id, attaches the two tab-label click handlers and then calls loadData. onDestroyView nulls the
 * same fields so the views are not held after the view is gone. findViewById resolves ids against
 * the stored content view.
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

/**
 * The inherited view fields are set only in onViewChanged below, so FeesFragment code that runs
 * before it, or after onDestroyView, sees null views.
 */
public final class FeesTabsFragment extends FeesFragment
  implements HasViews, OnViewChangedListener
{
  private View contentView;
  private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // viewInjector is made the current notifier only while super.onCreate runs, so this fragment
    // registers with it. The previous notifier is restored afterwards.
    OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
    registerInjector(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldInjector);
  }

  @Override
  public View findViewById(int id)
  {
    // Returns null before a view exists and after onDestroyView() has cleared it.
    return this.contentView == null ? null : this.contentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Keeps the view from FeesFragment.onCreateView, which also wires the pay button; the same
    // layout is inflated here only if the superclass returns no view.
    this.contentView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView == null) {
      this.contentView = inflater.inflate(R.layout.fragment_fees, container, false);
    }
    return this.contentView;
  }

  //Releases the view references
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    this.contentView = null;
    this.paidRecycler = null;
    this.pendingRecycler = null;
    this.paidRefresh = null;
    this.pendingRefresh = null;
    this.noDataText = null;
    this.pleaseWaitText = null;
    this.pendingTab = null;
    this.paidTab = null;
    this.bottomRefreshLayout = null;
    this.pendingLayout = null;
    this.paidLayout = null;
  }

  /**
   * Registers with whichever notifier is current, which onCreate has just set to viewInjector.
   */
  private void registerInjector(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated. This call fills the fields through onViewChanged, which ends in
    // loadData.
    this.viewInjector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder)
  {
    // finder is this fragment, so each lookup searches contentView. An id not found leaves its
    // field null, and a cast fails if the id belongs to a view of another type.
    this.paidRecycler = ((RecyclerView)finder.findViewById(R.id.recyclerPaid));
    this.pendingRecycler = ((RecyclerView)finder.findViewById(R.id.recyclerPedning));
    this.paidRefresh = ((SwipeRefreshLayout)finder.findViewById(R.id.swipeRefreshPaidLayout));
    this.pendingRefresh = ((SwipeRefreshLayout)finder.findViewById(R.id.swipeRefreshPendingLayout));
    this.noDataText = ((TextView)finder.findViewById(R.id.textViewNoData));
    this.pleaseWaitText = ((TextView)finder.findViewById(R.id.textViewPleaseWait));
    this.pendingTab = ((TextView)finder.findViewById(R.id.textViewPening));
    this.paidTab = ((TextView)finder.findViewById(R.id.textViewPaid));
    this.bottomRefreshLayout = ((LinearLayout)finder.findViewById(R.id.layoutBottomRefresh));
    this.pendingLayout = ((LinearLayout)finder.findViewById(R.id.layoutPending));
    this.paidLayout = ((LinearLayout)finder.findViewById(R.id.layoutPaid));
    // Click handlers are attached only to labels that were found.
    if (this.pendingTab != null) {
      this.pendingTab.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          FeesTabsFragment.this.showPendingTab();
        }
      });
    }
    if (this.paidTab != null) {
      this.paidTab.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          FeesTabsFragment.this.showPaidTab();
        }
      });
    }

   // Called last because loadData and its helpers use the fields assigned above straight away.
   loadData();

  }
}
