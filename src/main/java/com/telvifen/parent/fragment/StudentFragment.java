/*
 * Shows a grid of student menu labels read from the local database and opens the chosen section
 * when one is tapped. A subclass binds gridView and then calls initViews, which sets the page
 * title, hides the shared loader and fills the grid. A tap maps the label to a fragment that
 * replaces the activity's container, with a slide animation and a back stack entry. The exception
 * is "Time Table", which starts an activity instead.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvifen.parent.TimeTableActivity_;
import com.telvifen.parent.adapter.StudentMenuAdapter;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

public class StudentFragment extends BaseFragment {

    View rootView;

    TextView pageTitle;
    /**
     * Never assigned in this class. setupGrid dereferences it, so a subclass must set it before
     * initViews runs.
     */
    GridView gridView;

    /**
     * Holds the labels the adapter shows. The click listener indexes this same list by position,
     * so the grid order and the lookup order always agree.
     */
    ArrayList<String> menuItems;

    public StudentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_student, container, false);
        return rootView;
    }

    /**
     * pageTitle is looked up first because applyTypefaces and setupGrid both use it. Both the
     * title and the loader come from the activity's layout, not from this fragment's.
     */
    void initViews(){
        pageTitle=(TextView)getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView spinKitView=(SpinKitView)getActivity().findViewById(R.id.spinKitLoader);spinKitView.setVisibility(View.GONE);
        applyTypefaces();
        setupGrid();
        setupPlaceholder();
    }

    private void applyTypefaces() {
        // Relies on this.fonts being set before initViews is called.
        pageTitle.setTypeface(this.fonts.getBoldTypeface());
    }

    private void setupGrid() {
        pageTitle.setText(getString(R.string.menu_student));

        menuItems=this.cache.loadSubMenuNames();
        gridView.setAdapter(new StudentMenuAdapter(this.context, menuItems));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                BaseFragment fragment=null;
                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Labels are matched by exact, case-sensitive string equality. A label not listed
                // here, for example "Library", leaves fragment null, so the tap does nothing.
                if (menuItems.get(position).equals("Teacher")){
                    fragment = new TeacherFragmentWithViews();
                }else if (menuItems.get(position).equals("Homework")){
                    fragment = new HomeworkFragmentBinding();
                }else if (menuItems.get(position).equals("Assignment")){
                    fragment = new AssignmentFragment();
                }else if (menuItems.get(position).equals("Achievement")){
                    fragment = new AchievementFragmentBinder();
                }else if (menuItems.get(position).equals("Consent")){
                    fragment = new InjectedConsentFragment();
                }else if (menuItems.get(position).equals("Leave Application")){
                    fragment = new LeaveApplicationFragmentInjected();
                }else if (menuItems.get(position).equals("Exam Schedule")){
                    fragment = new ExamScheduleFragment();
                }else if (menuItems.get(position).equals("Result")){
                    fragment = new ExamResultFragment2();
                }else if (menuItems.get(position).equals("Transport")){
                    fragment = new TransportFragmentBinder();
                }else if (menuItems.get(position).equals("Messages")){
                    fragment = new MessagesFragment_();
                }else if (menuItems.get(position).equals("Fees")){
                    fragment = new FeesTabsFragment();
                }else if (menuItems.get(position).equals("Attendance")){
                    fragment = new AttendanceCalendarFragment();
                }else if (menuItems.get(position).equals("Time Table")){
                    // fragment stays null on this branch, so the transaction begun above is never
                    // committed and the grid stays beneath the new activity.
                    Intent intent=new Intent(getActivity(), TimeTableActivity_.class);StudentFragment.this.startActivity(intent);
                }else if (menuItems.get(position).equals("Food Calendar")){
                    fragment = new FoodFragmentWithViews();
                }
                if (fragment!=null) {
                    // Reached only when a fragment was chosen. The same string "SubMenu" is used
                    // both as the tag and as the name passed to addToBackStack().
                    ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                    // Because of the back stack entry, pressing back reverses this replace and
                    // shows the grid again.
                    ft.replace(R.id.container, fragment, "SubMenu").addToBackStack("SubMenu");
                    ft.commit();
                }
            }
        });
    }

    private void setupPlaceholder() {
    }

}
