/*
 * Drives the calendar screen. Once the views are bound, setupViews sets the title and fonts,
 * points the calendar at today and draws the month from cache. One second later it calls
 * refreshCalender, which either starts a CalendarSyncTask or reloads from cache. calendar, year,
 * month and selectedDate are shared state: month scrolls rewrite them and reload, day clicks only
 * rebuild the day list, and the sync task stores its response in cache before reloading.
 * loadEvents fills the record lists that showEventsForSelectedDay filters into calenderItems,
 * which is the list the adapter shows and the click listener indexes. isActive, set by onResume
 * and onPause, gates the async task's UI and reload work.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.AssignmentDetailActivity_;
import com.telvifen.parent.EventDetailActivity_;
import com.telvifen.parent.HomeworkDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.CalendarAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Assignment;
import com.telvifen.parent.model.Calender;
import com.telvifen.parent.model.CalenderList;
import com.telvifen.parent.model.Event;
import com.telvifen.parent.model.ExamSchedule;
import com.telvifen.parent.model.Holiday;
import com.telvifen.parent.model.Homework;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one month of homework, assignment, exam, holiday and event records from cache,
 * marks them on the calendar and lists the selected day's items below it. year and month name the
 * displayed month.
 */
public class CalendarFragment extends BaseFragment {

    /**
     * Layout inflated in onCreateView and returned to the framework.
     */
    View rootView;
    /**
     * The view fields below are assigned from outside this class once the layout exists; they are
     * null before that, so any method touching them must run after binding.
     */
    com.github.sundeepk.compactcalendarview.CompactCalendarView calendarView;
    ImageView prevButton;
    ImageView nextButton;
    TextView noDataText;
    TextView pleaseWaitText;
    TextView monthText;
    TextView selectedDateText;
    LinearLayout bottomRefreshLayout;
    RecyclerView eventsRecyclerView;
    /**
     * Replaced with a new adapter on every showEventsForSelectedDay call.
     */
    CalendarAdapter eventsAdapter;

    /**
     * Null until setupCalendar runs. Its month and year track the displayed month; loadEvents and
     * markDaysOff move its day-of-month field while placing markers, so its day is not the
     * selected day.
     */
    Calendar calendar;

    /**
     * One-based month number without padding, e.g. March gives Calendar.MONTH 2 and month "3";
     * together with the year string it keys the cache reads and the sync request.
     */
    String month = "";
    String year = "";
    /**
     * yyyy-MM-dd key from dateKeyFormat, compared with each record's date string to pick the day's
     * items.
     */
    String selectedDate;

    private RecyclerView.LayoutManager layoutManager;

    SpinKitView loader;
    TextView titleText;

    /**
     * Replaced on each loadEvents with the cache's lists for year and month;
     * showEventsForSelectedDay filters these without touching the cache.
     */
    ArrayList<Homework> homeworkList = new ArrayList<>();
    ArrayList<Assignment> assignmentList = new ArrayList<>();
    ArrayList<ExamSchedule> examList = new ArrayList<>();
    ArrayList<Holiday> holidayList = new ArrayList<>();
    ArrayList<Event> eventList = new ArrayList<>();
    List<Calender> calenderList = new ArrayList<>();
    /**
     * The list shown by eventsAdapter and indexed by position in the item click listener, so both
     * see the same contents.
     */
    ArrayList<CalenderList> calenderItems = new ArrayList<>();

    /**
     * Read by refreshCalender to choose between a network sync and a cache reload; handleResponse
     * sets it to true after each response.
     */
    Boolean needsFetch = true;
    /**
     * Locale.US keeps month and day names in English whatever the device locale; dateKeyFormat
     * output must match the records' date strings.
     */
    SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM, yyyy", Locale.US);

    // True while the fragment is resumed; async results are ignored otherwise.
    Boolean isActive = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_calender, container, false);
        return rootView;

    }

    /**
     * Needs the bound views plus textViewPageTitle and spinKitLoader in the host activity,
     * otherwise the calls below throw. setupCalendar must come before loadEvents because it sets
     * calendar, year and month.
     */
    void setupViews() {
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypefaces();
        setupCalendar();
        loadEvents();

        // A Handler made this way posts to the calling thread's looper; the refresh runs one
        // second after the cache-only draw.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshCalender();
            }
        }, 1000);

    }

    private void applyTypefaces() {
        // fonts comes from BaseFragment; each text view must already be bound.
        titleText.setTypeface(fonts.getBoldTypeface());
        noDataText.setTypeface(fonts.getRegularTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        monthText.setTypeface(fonts.getBoldTypeface());
        selectedDateText.setTypeface(fonts.getBoldTypeface());
    }

    private void setupCalendar() {
        titleText.setText(getString(R.string.menu_calender));

        calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH counts from 0, hence the +1.
        month = "" + (calendar.get(Calendar.MONTH) + 1);
        year = "" + (calendar.get(Calendar.YEAR));
        monthText.setText(monthFormat.format(calendar.getTimeInMillis()));
        selectedDateText.setText(displayDateFormat.format(calendar.getTimeInMillis()));
        selectedDate = dateKeyFormat.format(calendar.getTimeInMillis());
        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setUseThreeLetterAbbreviation(true);
        bottomRefreshLayout.setVisibility(View.GONE);
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {

            // Uses the lists already loaded for the displayed month, so a day click reads no cache
            // and makes no network call.
            @Override
            public void onDayClick(Date dateClicked) {

                selectedDateText.setText(displayDateFormat.format(dateClicked));
                selectedDate = dateKeyFormat.format(dateClicked);
                showEventsForSelectedDay();

            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                monthText.setText(monthFormat.format(firstDayOfNewMonth));
                // calendar must move before month and year are read from it, and the selection
                // resets to the first day of the new month. The cache draw comes first, then
                // refreshCalender may start a sync for the new month.
                calendar.setTime(firstDayOfNewMonth);
                month = "" + (calendar.get(Calendar.MONTH) + 1);
                year = "" + (calendar.get(Calendar.YEAR));
                selectedDateText.setText(displayDateFormat.format(firstDayOfNewMonth));
                selectedDate = dateKeyFormat.format(firstDayOfNewMonth);
                loadEvents();
                refreshCalender();
            }

        });

        // Type matching ignores case against the labels used when building calenderItems; holidays
        // never appear in the list, and a type that matches no branch does nothing. Detail
        // activities receive NotificationId "0" and the record's id, while an exam item replaces
        // the container with ExamScheduleFragment and adds it to the back stack.
        eventsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CalenderList calenderItem = calenderItems.get(position);
                if(calenderItem.getType().equalsIgnoreCase("assignment")) {
                    Intent intent = new Intent(context, AssignmentDetailActivity_.class);
                    intent.putExtra("NotificationId", "0");
                    intent.putExtra("NotificationDetailId", calenderItem.getId());
                    context.startActivity(intent);
                }else if(calenderItem.getType().equalsIgnoreCase("homework")) {
                    Intent intent = new Intent(context, HomeworkDetailActivity_.class);
                    intent.putExtra("NotificationId", "0");
                    intent.putExtra("NotificationDetailId", calenderItem.getId());
                    context.startActivity(intent);
                }else if(calenderItem.getType().equalsIgnoreCase("event")) {
                    Intent intent = new Intent(context, EventDetailActivity_.class);
                    intent.putExtra("NotificationId", "0");
                    intent.putExtra("NotificationDetailId", calenderItem.getId());
                    context.startActivity(intent);
                }else if(calenderItem.getType().equalsIgnoreCase("exam schedule")) {
                    android.support.v4.app.FragmentTransaction fragmentTransaction = CalendarFragment.this.getActivity().getSupportFragmentManager().beginTransaction();
                    ExamScheduleFragment subMenuFragment = new ExamScheduleFragment();
                    if (subMenuFragment != null) {
                        fragmentTransaction.replace(R.id.container, subMenuFragment, "SubMenu").addToBackStack("SubMenu");
                        fragmentTransaction.commit();
                    }
                }
            }
        }));
    }

    void showPreviousMonth() {
        calendarView.showPreviousMonth();
    }

    void showNextMonth() {
        calendarView.showNextMonth();
    }

    /**
     * Marks holidays and weekly offs as events in color, in the month that monthCalendar shows
     * (its day of month is moved). days holds days of that month; 0 (no date) is skipped. A day
     * is a weekly off when its English weekday name starts with an entry, ignoring case, so
     * "Sunday" and "Sun" both match. Also used by EventFragment and HolidayFragment.
     */
    static void markDaysOff(CompactCalendarView view, Calendar monthCalendar, int[] days, String[] weeklyOff, int color) {
        // Example: days {5, 0, 12} adds markers on the 5th and the 12th and skips the 0.
        for (int day : days) {
            if (day > 0) {
                monthCalendar.set(Calendar.DAY_OF_MONTH, day);
                view.addEvent(new com.github.sundeepk.compactcalendarview.domain.Event(color, monthCalendar.getTimeInMillis()));
            }
        }
        // Null weekly-off data leaves only the holiday markers.
        if (weeklyOff == null) {
            return;
        }
        SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEEE", Locale.US);
        // Walks every day of the month, e.g. 1 to 30 in a 30-day month, leaving monthCalendar on
        // the last day.
        for (int day = 1; day <= monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            monthCalendar.set(Calendar.DAY_OF_MONTH, day);
            String dayName = dayNameFormat.format(monthCalendar.getTime()).toLowerCase(Locale.US);
            for (String off : weeklyOff) {
                // Blank entries are skipped because an empty prefix would match every day.
                // Example: entry "sat" matches "saturday"; the break stops a second marker when
                // two entries match the same day.
                if (off != null && off.trim().length() > 0 && dayName.startsWith(off.trim().toLowerCase(Locale.US))) {
                    view.addEvent(new com.github.sundeepk.compactcalendarview.domain.Event(color, monthCalendar.getTimeInMillis()));
                    break;
                }
            }
        }
    }

    /**
     * Reads the displayed month's records from cache and redraws the markers. A blank or
     * malformed date or a non-numeric day jumps to the catch, which skips the remaining markers
     * and the day list for this call, and drops the items this call had appended.
     */
    private void loadEvents() {
        calenderList.clear();
        homeworkList = cache.getCalenderHomeworks(year, month);
        assignmentList = cache.getCalenderAssignments(year, month);
        examList = cache.getCalenderExamSchedules(year, month);
        holidayList = cache.getCalenderHolidays(year, month);
        eventList = cache.getCalenderEvents(year, month);
        // Size before this call's appends, so the catch can remove just those items.
        int previousItemCount = calenderItems.size();

        try {
            // Day of month of each holiday, taken from its yyyy-MM-dd date.
            int[] holidays = new int[holidayList.size()];
            for (int i = 0; i < holidayList.size(); i++) {
                // An empty date leaves 0 in the slot, which markDaysOff skips. The day is the
                // third dash-separated part, e.g. "05" parses to 5.
                if (!holidayList.get(i).getStudentHolidayFromDate().equals("")) {
                    holidays[i] = Integer.parseInt(holidayList.get(i).getStudentHolidayFromDate().split("-")[2]);
                }
            }
            // Clears markers before redrawing, so reloading the same month or switching months
            // does not pile up old markers.
            calendarView.removeAllEvents();


            // Holidays and weekly offs are marked in the holiday colour. A null weekly-off value
            // marks no weekly offs.
            String[] weeklyOff = cache.getWeeklyOff("Calender");
            // markDaysOff moves calendar's day field; each loop below sets DATE again before using
            // it.
            markDaysOff(calendarView, calendar, holidays, weeklyOff, ContextCompat.getColor(getActivity(), R.color.colorHoliday));

            for (int i = 0; i < homeworkList.size(); i++) {
                // Each record adds a marker and an item; a date that fails to parse throws into
                // the catch below. showEventsForSelectedDay later clears calenderItems and refills
                // it for the selected day only, so these appended items last only until then.
                calendar.set(Calendar.DATE, Integer.parseInt(homeworkList.get(i).getHomeworkDate().split("-")[2]));
                com.github.sundeepk.compactcalendarview.domain.Event ev = new com.github.sundeepk.compactcalendarview.domain.Event(ContextCompat.getColor(getActivity(), R.color.colorHomework), calendar.getTimeInMillis());
                calendarView.addEvent(ev);
                calenderItems.add(new CalenderList("Homework",
                        homeworkList.get(i).getHomeworkId(),
                        homeworkList.get(i).getSubjectName(),
                        homeworkList.get(i).getHomework()
                ));
            }
            for (int i = 0; i < assignmentList.size(); i++) {
                calendar.set(Calendar.DATE, Integer.parseInt(assignmentList.get(i).getGivenDate().split("-")[2]));
                com.github.sundeepk.compactcalendarview.domain.Event ev = new com.github.sundeepk.compactcalendarview.domain.Event(ContextCompat.getColor(getActivity(), R.color.colorAssignment), calendar.getTimeInMillis());
                calendarView.addEvent(ev);
                calenderItems.add(new CalenderList("Assignment",
                        assignmentList.get(i).getAssignmentId(),
                        assignmentList.get(i).getSubjectName(),
                        assignmentList.get(i).getAssignment()
                ));
            }
            for (int i = 0; i < examList.size(); i++) {
                calendar.set(Calendar.DATE, Integer.parseInt(examList.get(i).getExamDate().split("-")[2]));
                com.github.sundeepk.compactcalendarview.domain.Event ev = new com.github.sundeepk.compactcalendarview.domain.Event(ContextCompat.getColor(getActivity(), R.color.menu_02), calendar.getTimeInMillis());
                calendarView.addEvent(ev);
                calenderItems.add(new CalenderList("Exam Schedule",
                        examList.get(i).getExamScheduleId(),
                        examList.get(i).getSubjectName(),
                        examList.get(i).getExamName()
                ));
            }
            for (int i = 0; i < eventList.size(); i++) {
                calendar.set(Calendar.DATE, Integer.parseInt(eventList.get(i).getEventStartDate().split("-")[2]));
                com.github.sundeepk.compactcalendarview.domain.Event ev = new com.github.sundeepk.compactcalendarview.domain.Event(ContextCompat.getColor(getActivity(), R.color.colorEvent), calendar.getTimeInMillis());
                calendarView.addEvent(ev);
                calenderItems.add(new CalenderList("Event",
                        eventList.get(i).getEventId(),
                        eventList.get(i).getEventType(),
                        eventList.get(i).getEvent()
                ));
            }

            // Reached only when every date above parsed.
            showEventsForSelectedDay();

        } catch (Exception e) {
            // Removes only the items appended since previousItemCount; markers already added stay
            // on the calendar.
            calenderItems.subList(previousItemCount, calenderItems.size()).clear();
            e.printStackTrace();
        }

    }

    private void showEventsForSelectedDay() {

        // Rebuilds from scratch in a fixed order: homework, assignments, exams, then events.
        calenderItems.clear();
        for (int i = 0; i < homeworkList.size(); i++) {
            // Matches only when the record's date equals selectedDate apart from case, so records
            // must use the same yyyy-MM-dd form.
            if (homeworkList.get(i).getHomeworkDate().equalsIgnoreCase("" + selectedDate)) {
                calenderItems.add(new CalenderList("Homework",
                        homeworkList.get(i).getHomeworkId(),
                        homeworkList.get(i).getSubjectName(),
                        homeworkList.get(i).getHomework()
                ));
            }
        }
        for (int i = 0; i < assignmentList.size(); i++) {
            if (assignmentList.get(i).getGivenDate().equalsIgnoreCase("" + selectedDate)) {
                calenderItems.add(new CalenderList("Assignment",
                        assignmentList.get(i).getAssignmentId(),
                        assignmentList.get(i).getSubjectName(),
                        assignmentList.get(i).getAssignment()
                ));
            }
        }
        for (int i = 0; i < examList.size(); i++) {
            if (examList.get(i).getExamDate().equalsIgnoreCase("" + selectedDate)) {
                calenderItems.add(new CalenderList("Exam Schedule",
                        examList.get(i).getExamScheduleId(),
                        examList.get(i).getSubjectName(),
                        examList.get(i).getExamName()
                ));
            }
        }
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getEventStartDate().equalsIgnoreCase("" + selectedDate)) {
                calenderItems.add(new CalenderList("Event",
                        eventList.get(i).getEventId(),
                        eventList.get(i).getEventType(),
                        eventList.get(i).getEvent()
                ));
            }
        }

        // A new layout manager and adapter over calenderItems are attached on every call instead
        // of notifying the existing adapter.
        eventsRecyclerView.setVisibility(View.VISIBLE);
        eventsRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        eventsRecyclerView.setLayoutManager(layoutManager);
        eventsRecyclerView.setItemAnimator(new android.support.v7.widget.DefaultItemAnimator());
        eventsAdapter = new CalendarAdapter(getActivity(), calenderItems);
        eventsRecyclerView.setAdapter(eventsAdapter);

        // The no-data text shows exactly when the selected day has no items.
        if (calenderItems.size() > 0) {
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setVisibility(View.VISIBLE);
        }

    }

    private void refreshCalender() {
        // Online with needsFetch true starts a sync for the current year and month; otherwise, or
        // when offline, only the cache is redrawn.
        if (networkMonitor.isConnected()) {
            if (needsFetch) {
                new CalendarSyncTask(year, month).execute();
            } else {
                loadEvents();
            }
        } else {
            loadEvents();
        }
    }


    /**
     * Posts the calendar request off the main thread, saves the result to cache and
     * reloads. year and month are copied at construction, so a response is stored under the month
     * it was requested for even if the user has since moved to another month.
     */
    private class CalendarSyncTask extends AsyncTask<String, Void, String> {

        /**
         * Copies taken in the constructor; the request and the cache save use these, not the
         * fragment's fields.
         */
        String year;
        String month;

        public CalendarSyncTask(String yearVal, String monthVal) {
            year = yearVal;
            month = monthVal;
        }

        @Override
        protected String doInBackground(String... arg0) {

            String url = ApiConstants.calendarUrl;
            // Runs off the main thread. Argument order must match the placeholders in
            // ApiConstants.calendarParams: board, parent, student, class division, month, year, a
            // fixed date-time string, then the encoded session guid.
            String outputXml = apiClient.post(url, String.format(ApiConstants.calendarParams, session.getBoardId(), session.getParentId(), session.getStudentId(), session.getClassDivisionId(), month, year, "1900-01-01 00:00:00", apiClient.encode(session.getGuid())));
            return outputXml;
        }

        @Override
        protected void onPostExecute(String result) {
            handleResponse(result);
        }

        @Override
        protected void onPreExecute() {
            // The loader belongs to the activity, so it is shown only while this fragment is
            // resumed.
            if (isActive) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        protected void handleResponse(String result) {
            // Hidden even when paused; the rest of the handling is skipped then.
            loader.setVisibility(View.GONE);
            if (isActive) {
                try {
                    // Expects a JSON object with Success; on success, Result holds a JSON string
                    // for Gson, alongside SyncDateTime and WeeklyOff. A missing key throws
                    // JSONException, caught below, and nothing after the failing step is saved.
                    JSONObject jObj = new JSONObject(result);
                    if (jObj.getBoolean("Success")) {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        Calender calender = gson.fromJson(jObj.getString("Result"), Calender.class);

                        // Saved before loadEvents, because loadEvents reads only from
                        // cache.
                        cache.saveCalender(calender, jObj.getString("SyncDateTime"), year, month);
                        // Stored under "Calender", the key loadEvents reads with getWeeklyOff.
                        cache.saveWeeklyOff("Calender", jObj.getString("WeeklyOff"));

                        if (isActive) {
                            loadEvents();
                        }
                    } else {
                        if (jObj.getString("Message").equals("Logout")) {
                            // Posted rather than run inline, so logout and the switch to the login
                            // screen happen after this callback returns; getActivity() must still
                            // be attached then.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    CalendarFragment.this.startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (jObj.getString("Message").equals("Access Denied")) {
                            // Nothing is stored or refreshed when access is denied.
                        } else {
                            // Other failures still refresh the weekly-off data and redraw from
                            // cache.
                            cache.saveWeeklyOff("Calender", jObj.getString("WeeklyOff"));
                            if (isActive) {
                                loadEvents();
                            }
                        }
                    }

                } catch (JSONException jExcep) {
                    jExcep.printStackTrace();
                }
            }
            // Set on every path, including an inactive fragment or a JSON error.
            needsFetch = true;
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Lets the async task update the UI again.
        isActive = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here async callbacks skip UI work and reloads.
        isActive = false;
    }
}
