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

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the inherited view fields by id, attaches the tab and add-button clicks, then calls
 * initViews. All list behaviour comes from AdmissionRequestsFragment.
 */
public final class AdmissionRequestsFragment_ extends AdmissionRequestsFragment
    implements HasViews, OnViewChangedListener {

  private View contentView;

  private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // This fragment's notifier is swapped in only around init and super.onCreate, and the previous one is
    // restored afterwards. That makes the registration in init land on this fragment's own
    // notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public View findViewById(int id) {
    // Returns null, rather than throwing, before onCreateView and after onDestroyView().
    return contentView == null ? null : contentView.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    contentView = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates fragment_admission_requests only when the superclass returned no view.
    if (contentView == null) {
      contentView = inflater.inflate(R.layout.fragment_admission_requests, container, false);
    }
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references lets the old hierarchy be released. They are assigned again
    // when a new view is bound in onViewChanged(...).
    contentView = null;
    pendingTab = null;
    answeredTab = null;
    noDataText = null;
    pleaseWaitText = null;
    pendingLayout = null;
    answeredLayout = null;
    bottomRefreshLayout = null;
    recyclerView = null;
    swipeRefresh = null;
    addNewButton = null;
  }

  // Registers this fragment to be told when its views are available
  private void init(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding and initViews happen from here, once the view exists.
    onViewChangedNotifier.notifyViewChanged((HasViews) this);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {

    pendingTab = (TextView) hasViews.findViewById(R.id.textViewPending);
    answeredTab = (TextView) hasViews.findViewById(R.id.textViewAnswered);
    noDataText = (TextView) hasViews.findViewById(R.id.textViewNoData);
    pleaseWaitText = (TextView) hasViews.findViewById(R.id.textViewPleaseWait);
    pendingLayout = (LinearLayout) hasViews.findViewById(R.id.layoutPending);
    answeredLayout = (LinearLayout) hasViews.findViewById(R.id.layoutAnswered);
    bottomRefreshLayout = (LinearLayout) hasViews.findViewById(R.id.layoutBottomRefresh);
    recyclerView = (RecyclerView) hasViews.findViewById(R.id.recyclerViewAdmissionRequest);
    swipeRefresh = (SwipeRefreshLayout) hasViews.findViewById(R.id.swipeRefreshLayout);
    addNewButton = (Button) hasViews.findViewById(R.id.buttonAddNew);

    // Each listener is attached only when findViewById found that view.
    if (pendingTab != null) {
      pendingTab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectPending();
        }
      });
    }

    if (answeredTab != null) {
      answeredTab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          selectAnswered();
        }
      });
    }

    if (addNewButton != null) {
      addNewButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openSubMenu();
        }
      });
    }

    initViews();

  }

}
