package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvifen.parent.common.ApGridView;
import com.telvifen.visionscienceschool.parent.R;

/**
 * Adds view lookup and field binding to ExamResultFragment. The root view returned from
 * onCreateView is kept in rootView3, and every view lookup made by this
 * class goes through it.
 */
public final class ExamResultFragment2 extends com.telvifen.parent.fragment.ExamResultFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private View rootView3;
    private final org.androidannotations.api.view.OnViewChangedNotifier binder = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // The value from replaceNotifier(binder) is handed back to it once super.onCreate(bundle) returns, so
        // registerBinder and the superclass call both happen between these two calls. Keep that
        // order.
        org.androidannotations.api.view.OnViewChangedNotifier injectionhelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(bundle);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(injectionhelper);
    }

    @Override
    public View findViewById(int i)
    {
        View view;
        // Returns null before a root view exists and again after onDestroyView clears it, so a lookup
        // outside that window gives null instead of throwing.
        if (rootView3 == null)
        {
            view = null;
        } else
        {
            view = rootView3.findViewById(i);
        }
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView3 = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView3 == null)
        {
            // This runs only when the superclass returned no view. attachToRoot is false, so the
            // caller adds the view to viewgroup.
            rootView3 = layoutinflater.inflate(R.layout.fragment_exam_result, viewgroup, false);
        }
        return rootView3;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears the root and every view field assigned in onViewChanged. Keep this list matched to that
        // method so no old view stays referenced.
        rootView3 = null;
        resultTab = null;
        summaryTab = null;
        noDataText = null;
        headerText = null;
        progressLayout = null;
        resultPager = null;
        subjectList = null;
        totalText = null;
        gradeText = null;
        listLayout = null;
        gridLayout = null;
        rankText = null;
        remarkText = null;
        attendanceText = null;
        subjectGrid = null;
        resultLayout = null;
        summaryLayout = null;
    }

    private void registerBinder(Bundle bundle)
    {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews viewfinder)
    {
        resultTab = (TextView)viewfinder.findViewById(R.id.textViewGrade);
        summaryTab = (TextView)viewfinder.findViewById(R.id.textViewMarks);
        noDataText = (TextView)viewfinder.findViewById(R.id.textViewNoData);
        headerText = (TextView)viewfinder.findViewById(R.id.textViewPleaseWait);
        progressLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutBottomRefresh);
        resultPager = (ViewPager)viewfinder.findViewById(R.id.viewPager);
        subjectList = (ListView)viewfinder.findViewById(R.id.listViewSubject);
        totalText = (TextView)viewfinder.findViewById(R.id.textViewSubjectTitle);
        gradeText = (TextView)viewfinder.findViewById(R.id.textViewDateTitle);
        listLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutResult);
        gridLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutType);
        rankText = (TextView)viewfinder.findViewById(R.id.textViewMinTitle);
        remarkText = (TextView)viewfinder.findViewById(R.id.textViewAvgTitle);
        attendanceText = (TextView)viewfinder.findViewById(R.id.textViewMaxTitle);
        subjectGrid = (ApGridView)viewfinder.findViewById(R.id.gridViewSubject);
        resultLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutGrade);
        summaryLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutMarks);
        // findViewById gives null when the root is unset or the id is not in the layout, so
        // listeners are attached only to views that exist.
        if (resultTab != null)
        {
            resultTab.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showResultTab();
                }
            });
        }
        if (summaryTab != null)
        {
            summaryTab.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showSummaryTab();
                }
            });
        }
        // Runs last because it relies on the fields assigned above.
        setupViews();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Hands binder this fragment, whose findViewById reads rootView3, only after the
        // superclass call.
        binder.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }
}
