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
 * a(LayoutInflater, ViewGroup, Bundle) is kept in rootView3, and every view lookup made by this
 * class goes through it.
 */
public final class ExamResultFragment2 extends com.telvifen.parent.fragment.ExamResultFragment
    implements org.a.a.a.a_2, org.a.a.a.b
{

    private View rootView3;
    private final org.a.a.a.c binder = new org.a.a.a.c();

    @Override
    public void a(Bundle bundle)
    {
        // The value from c.a(binder) is handed back to c.a once super.a(bundle) returns, so
        // registerBinder and the superclass call both happen between these two calls. Keep that
        // order.
        org.a.a.a.c injectionhelper = org.a.a.a.c.a(binder);
        registerBinder(bundle);
        super.a(bundle);
        org.a.a.a.c.a(injectionhelper);
    }

    @Override
    public View findViewById(int i)
    {
        View view;
        // Returns null before a root view exists and again after e() clears it, so a lookup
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
    public View a(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        rootView3 = super.a(layoutinflater, viewgroup, bundle);
        if (rootView3 == null)
        {
            // This runs only when the superclass returned no view. attachToRoot is false, so the
            // caller adds the view to viewgroup.
            rootView3 = layoutinflater.inflate(R.layout.fragment_exam_result, viewgroup, false);
        }
        return rootView3;
    }

    @Override
    public void e()
    {
        super.e();
        // Clears the root and every view field assigned in a(a_2). Keep this list matched to that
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
        org.a.a.a.c.a((org.a.a.a.b) this);
    }

    @Override
    public void a(org.a.a.a.a_2 viewfinder)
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
    public void a(View view, Bundle bundle)
    {
        super.a(view, bundle);
        // Hands binder this fragment, whose findViewById reads rootView3, only after the
        // superclass call.
        binder.a((org.a.a.a.a_2) this);
    }
}
