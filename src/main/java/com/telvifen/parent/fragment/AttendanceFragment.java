/*
 * Loads one month of a student's attendance, draws it as coloured events on a CompactCalendarView
 * and fills the year and month totals. initViews first renders from the local store. One second
 * later fetchAttendance posts to the server through LoadAttendanceTask, whose result is saved to
 * the store and rendered again from there, so the screen is drawn from the store and never
 * straight from a response. Tapping a day only filters the records already in memory, while
 * scrolling the month changes year and month, re-renders and fetches. The resumed flag gates most
 * UI work between onPause and onResume.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.AttendanceAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Attendance;
import com.telvifen.parent.model.AttendanceMonth;
import com.telvifen.parent.model.Holiday;
import com.telvifen.visionscienceschool.parent.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.github.ybq.android.spinkit.SpinKitView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one month of attendance on a calendar with month and year totals. It reads from
 * cache and refreshes that store from the server. The view fields are not assigned here;
 * a subclass must bind them before initViews runs.
 */
public class AttendanceFragment extends BaseFragment {
    /**
     * Formats selectedIsoDate. The other formats below feed the heading label, the month label and
     * record matching.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    Calendar calendar;
    /**
     * month and year are the store keys and request values, taken from calendar in setupCalendar
     * and onMonthScroll.
     */
    String month = "", year = "", pendingYear = "";
    SpinKitView loader;
    TextView pageTitle, textDays, textWorking, textPresent, textLate, textLeave, textAbsent, textYear, textWorkingYear, textPresentYear,
            textLateYear, textLeaveYear, textAbsentYear, textCurrentMonth, textWorkingMonth, textPresentMonth, textLateMonth,
            textLeaveMonth, textAbsentMonth, monthText, noDataText, pleaseWaitText;
    CompactCalendarView calendarView;
    ImageView prevButton, nextButton;
    LinearLayout bottomRefreshLayout;
    RecyclerView attendanceList;
    /**
     * Static, so one value is shared by every instance of this class. It is set at setup, on each
     * day tap and on each month scroll.
     */
    public static String selectedIsoDate;
    SimpleDateFormat longDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
    SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM-yy", Locale.US);
    /**
     * Record dates are compared with strings in this form, so a record only matches the selected
     * day when its date is held as dd/MM/yyyy.
     */
    SimpleDateFormat slashDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    AttendanceMonth attendanceMonth = new AttendanceMonth();

    /**
     * Dates of the Result entries kept in the last render. A DatesData day not listed here is
     * added as Present.
     */
    ArrayList<String> markedDates = new ArrayList<>();
    /**
     * Every record of the rendered month, rebuilt by renderAttendance and filtered by day for
     * attendanceList.
     */
    ArrayList<Attendance> attendanceRecords = new ArrayList<>();
    ArrayList<Holiday> holidays = new ArrayList<>();
    /**
     * Holds attendance ids taken from DeleteResult, not dates. Result entries carrying these ids
     * are skipped.
     */
    ArrayList<String> excludedDates = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * When connected and this is true, fetchAttendance starts a server load. onPostExecute sets it
     * back to true after each load.
     */
    Boolean remoteFetchPending = true;
    String selectedSlashDate = "";
    View fragmentView;
    /**
     * Starts true, is set true in onResume and false in onPause. While it is false, results and callbacks
     * leave the UI alone, except that a result still hides the loader.
     */
    Boolean resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated unattached because the fragment manager adds the returned view.
        fragmentView = inflater.inflate(R.layout.fragment_attendance, container, false);
        return fragmentView;
    }

    /**
     * Needs BaseFragment.onCreate to have built fonts, cache and networkMonitor, the activity to
     * hold the title and loader, and the subclass to have bound every view field.
     */
    void initViews() {
        pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        // The loader starts hidden. Only onPreExecute shows it, and only while resumed.
        loader.setVisibility(View.GONE);

        applyTypefaces();
        setupCalendar();
        // Draws whatever the store already holds for this month, so the screen is filled before
        // any server result arrives.
        if (resumed)
            renderAttendance();

        // The Handler uses the calling thread's looper, the main thread here, so fetchAttendance
        // runs there one second later. It runs even if the fragment paused in between; the task's
        // callbacks then check resumed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAttendance();
            }
        }, 1000);
    }

    private void applyTypefaces() {
        pageTitle.setTypeface(fonts.getBoldTypeface());
        noDataText.setTypeface(fonts.getLightTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        monthText.setTypeface(fonts.getBoldTypeface());
        textDays.setTypeface(fonts.getBoldTypeface());
        textWorking.setTypeface(fonts.getBoldTypeface());
        textPresent.setTypeface(fonts.getBoldTypeface());
        textLate.setTypeface(fonts.getBoldTypeface());
        textLeave.setTypeface(fonts.getBoldTypeface());
        textAbsent.setTypeface(fonts.getBoldTypeface());
        textYear.setTypeface(fonts.getBoldTypeface());
        textWorkingYear.setTypeface(fonts.getBoldTypeface());
        textPresentYear.setTypeface(fonts.getBoldTypeface());
        textLateYear.setTypeface(fonts.getBoldTypeface());
        textLeaveYear.setTypeface(fonts.getBoldTypeface());
        textAbsentYear.setTypeface(fonts.getBoldTypeface());
        textCurrentMonth.setTypeface(fonts.getBoldTypeface());
        textWorkingMonth.setTypeface(fonts.getBoldTypeface());
        textPresentMonth.setTypeface(fonts.getBoldTypeface());
        textLateMonth.setTypeface(fonts.getBoldTypeface());
        textLeaveMonth.setTypeface(fonts.getBoldTypeface());
        textAbsentMonth.setTypeface(fonts.getBoldTypeface());
    }

    private void setupCalendar() {
        pageTitle.setText(getString(R.string.attendance));
        layoutManager = new LinearLayoutManager(getActivity());
        attendanceList.setLayoutManager(layoutManager);

        // Starts on the current day in the default locale. The month and year below are the keys
        // for the first render and fetch.
        calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH counts from 0, so a MONTH value of 2 gives month "3", the 1-based number
        // the store and the request use.
        month = (calendar.get(Calendar.MONTH) + 1) + ""; // Jan = 0 !!
        year = calendar.get(Calendar.YEAR) + "";
        selectedIsoDate = isoDateFormat.format(calendar.getTime());
        // selectedSlashDate decides which records attendanceList shows after each render.
        selectedSlashDate = slashDateFormat.format(calendar.getTime());

        textCurrentMonth.setText(monthYearFormat.format(calendar.getTime()));
        calendarView.setUseThreeLetterAbbreviation(false);

        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarView.setUseThreeLetterAbbreviation(true);

        bottomRefreshLayout.setVisibility(View.GONE);
        monthText.setText(longDateFormat.format(calendar.getTimeInMillis()));

        layoutManager = new LinearLayoutManager(getActivity());

        // onDayClick only re-filters the in-memory records for the given date. onMonthScroll also changes
        // month and year, re-renders from the store and fetches.
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                monthText.setText(longDateFormat.format(date));

                selectedIsoDate = isoDateFormat.format(date);
                selectedSlashDate = slashDateFormat.format(date);

                ArrayList<Attendance> filteredRecords = new ArrayList<>();
                // Compares the whole dd/MM/yyyy string ignoring case, so only records from the
                // tapped day match. An empty result hides the list instead of showing an empty
                // one.
                for (int i = 0; i < attendanceRecords.size(); i++) {
                    if (attendanceRecords.get(i).getDate().equalsIgnoreCase("" + selectedSlashDate))
                        filteredRecords.add(attendanceRecords.get(i));
                }
                if (filteredRecords.size() > 0) {
                    attendanceList.setVisibility(View.VISIBLE);
                    attendanceList.setAdapter(new AttendanceAdapter(getActivity(), filteredRecords));
                } else {
                    attendanceList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMonthScroll(Date date) {
                monthText.setText(longDateFormat.format(date));
                // calendar now follows the scrolled month, so the render and fetch below use it.
                // The loops in renderAttendance then move its day of month.
                calendar.setTime(date);
                month = (calendar.get(Calendar.MONTH) + 1) + ""; // Jan = 0 !!
                year = calendar.get(Calendar.YEAR) + "";

                selectedIsoDate = isoDateFormat.format(date);
                selectedSlashDate = slashDateFormat.format(date);
                // Renders from the store first so the new month appears at once, then fetches to
                // refresh it.
                renderAttendance();
                fetchAttendance();
            }
        });
    }

    void scrollToPreviousMonth() {
        calendarView.showPreviousMonth();
    }

    void scrollToNextMonth() {
        calendarView.showNextMonth();
    }

    /**
     * Rebuilds the month from cache in this order: holidays, weekly off, then status
     * events. Any exception, such as a bad date string, is only printed, and the view stays partly
     * updated.
     */
    private void renderAttendance() {
        try {
            // Both reads are keyed by the current year and month strings.
            attendanceMonth = cache.getAttendanceMonth(year, month);
            holidays = cache.getCalenderHolidays(year, month);
            if (resumed)
                noDataText.setVisibility(View.GONE);

            attendanceRecords.clear();
            markedDates.clear();

            String date[];
            int day;
            // One slot per holiday, and a holiday with an empty from-date leaves its slot at 0.
            // The third dash-separated field of the from-date is parsed as the day, so a field of
            // 07 stores 7.
            int holidayDays[] = new int[holidays.size()];
            for (int i = 0; i < holidays.size(); i++) {
                if (!holidays.get(i).getStudentHolidayFromDate().equals("")) {
                    date = holidays.get(i).getStudentHolidayFromDate().split("-");
                    day = Integer.parseInt(date[2]);
                    holidayDays[i] = day;
                }
            }

            // Clears the events of any earlier render or month before the day-off and status
            // markers are added again.
            calendarView.removeAllEvents();
            // calendar's month and year select the month to mark. The holiday days, the weekly off
            // stored under Attendance and the holiday colour are passed with it.
            CalendarFragment.markDaysOff(calendarView, calendar, holidayDays, cache.getWeeklyOff("Attendance"), getResources().getColor(R.color.colorHoliday));
            textCurrentMonth.setText(monthYearFormat.format(calendar.getTime()));
            textWorkingYear.setText(attendanceMonth.getYearWorkingDays());
            textPresentYear.setText(attendanceMonth.getYearPresentDays());
            textLateYear.setText(attendanceMonth.getYearLateDays());
            textLeaveYear.setText(attendanceMonth.getYearLeaveDays());
            textAbsentYear.setText(attendanceMonth.getYearAbsentDays());

            textWorkingMonth.setText(attendanceMonth.getMonthWorkingDays().getTotalWorkingDays());
            textPresentMonth.setText(attendanceMonth.getMonthWorkingDays().getTotalPresentDays());
            textLateMonth.setText(attendanceMonth.getMonthWorkingDays().getTotalLateDays());
            textLeaveMonth.setText(attendanceMonth.getMonthWorkingDays().getTotalLeaveDays());
            textAbsentMonth.setText(attendanceMonth.getMonthWorkingDays().getTotalAbsentDays());

            // Rebuilt on every render so ids from another month don't carry over.
            excludedDates.clear();
            for (int i = 0; i < attendanceMonth.getDeleteResult().size(); i++) {
                excludedDates.add(attendanceMonth.getDeleteResult().get(i).getAttendanceId());
            }
            for (int i = 0; i < attendanceMonth.getResult().size(); i++) {
                // Moves calendar to the entry's day: the first slash-separated field is the day,
                // so an entry date starting 07/ sets DATE to 7. Month and year stay put, and
                // calendar keeps the last day set once the loops finish.
                calendar.set(Calendar.DATE, Integer.parseInt(attendanceMonth.getResult().get(i).getDate().split("/")[0]));
                // A deleted entry is skipped entirely, so its date stays out of markedDates, and a
                // matching DatesData day is later counted as Present.
                if (!excludedDates.contains(attendanceMonth.getResult().get(i).getAttendanceId())) {
                    markedDates.add(attendanceMonth.getResult().get(i).getDate());
                    attendanceRecords.add(new Attendance(attendanceMonth.getResult().get(i).getDate(), attendanceMonth.getResult().get(i).getStatus()));

                    // Only Absent, Leave and Late get a coloured event. Any other status is still
                    // listed for its day but has no marker.
                    if (attendanceMonth.getResult().get(i).getStatus().equals("Absent")) {
                        Event ev1 = new Event(getResources().getColor(R.color.color_01), calendar.getTimeInMillis());
                        calendarView.addEvent(ev1);
                    } else if (attendanceMonth.getResult().get(i).getStatus().equals("Leave")) {
                        Event ev1 = new Event(getResources().getColor(R.color.color_04), calendar.getTimeInMillis());
                        calendarView.addEvent(ev1);
                    } else if (attendanceMonth.getResult().get(i).getStatus().equals("Late")) {
                        Event ev1 = new Event(getResources().getColor(R.color.color_03), calendar.getTimeInMillis());
                        calendarView.addEvent(ev1);
                    }
                }
            }
            // DatesData days without a kept Result entry default to Present and get the color_02
            // marker. markedDates keeps a day from being listed twice.
            for (int i = 0; i < attendanceMonth.getDatesData().size(); i++) {
                calendar.set(Calendar.DATE, Integer.parseInt(attendanceMonth.getDatesData().get(i).getDate().split("/")[0]));
                if (!markedDates.contains(attendanceMonth.getDatesData().get(i).getDate())) {
                    attendanceRecords.add(new Attendance(attendanceMonth.getDatesData().get(i).getDate(), "Present"));
                    Event ev1 = new Event(getResources().getColor(R.color.color_02), calendar.getTimeInMillis());
                    calendarView.addEvent(ev1);
                }
            }
            // The same day filter as onDayClick, so a re-render keeps the list on the selected
            // day.
            ArrayList<Attendance> filteredRecords = new ArrayList<>();
            for (int i = 0; i < attendanceRecords.size(); i++) {
                if (attendanceRecords.get(i).getDate().equalsIgnoreCase("" + selectedSlashDate))
                    filteredRecords.add(attendanceRecords.get(i));
            }
            if (filteredRecords.size() > 0) {
                attendanceList.setVisibility(View.VISIBLE);
                attendanceList.setAdapter(new AttendanceAdapter(getActivity(), filteredRecords));
            } else {
                attendanceList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offline, the stored month is rendered, and only while resumed. When connected, a load for
     * the current year and month starts if remoteFetchPending is true; if not, the store is
     * rendered.
     */
    private void fetchAttendance() {
        if (networkMonitor.isConnected()) {
            if (remoteFetchPending)
                new LoadAttendanceTask(year, month).execute();
            else
                renderAttendance();
        } else {
            if (resumed)
                renderAttendance();
        }
    }

    /**
     * Takes year and month when created, so a month scroll during the request can't change the key
     * the result is saved under.
     */
    private class LoadAttendanceTask extends AsyncTask<String, Void, String> {
        String year, month;

        public LoadAttendanceTask(String year, String month) {
            this.year = year;
            this.month = month;
        }

        @Override
        protected String doInBackground(String... urls) {
            // The guid is sent encoded, not as raw text.
            String requestParams = String.format(
                    ApiConstants.attendanceParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    session.getClassDivisionId(),
                    month,
                    year,
                    "1900-01-01 00:00:00",
                    apiClient.encode(session.getGuid())
            );
            // Blocks this background thread, and the raw response string is handed to
            // onPostExecute.
            String result = apiClient.post(ApiConstants.attendanceUrl, requestParams);
            return result;
        }

        /**
         * Runs on the main thread. Nothing is shown or saved while not resumed, yet the loader is
         * still hidden and remoteFetchPending is still reset.
         */
        protected void onPostExecute(String result) {
            loader.setVisibility(View.GONE);
            if (resumed) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Gson maps the whole response into AttendanceMonth. The store keeps it with
                    // the server's SyncDateTime, and the weekly off string is saved under the
                    // Attendance key that renderAttendance reads back.
                    if (jsonObj.getBoolean("Success")) {
                        AttendanceMonth attendanceMonth = new com.google.gson.Gson().fromJson(jsonObj.toString(), AttendanceMonth.class);
                        cache.saveAttendanceMonth(attendanceMonth, year, month, jsonObj.getString("SyncDateTime"));
                        cache.saveWeeklyOff("Attendance", jsonObj.getString("WeeklyOff"));
                        if (resumed)
                            renderAttendance();
                    } else if (jsonObj.getString("Message").equals("Logout")) {
                        // Posted with no delay, so logout and the switch to the login screen run
                        // on the main thread after onPostExecute returns.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                session.logout();
                                Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        }, 0);
                    } else if (jsonObj.getString("Message").equals("Access Denied")) {
                        // nothing is stored when access is denied
                    } else {
                        AttendanceMonth attendanceMonth = new com.google.gson.Gson().fromJson(jsonObj.toString(), AttendanceMonth.class);
                        // This path also saves under the year and month held by the task.
                        cache.saveAttendanceMonth(attendanceMonth, year, month, jsonObj.getString("SyncDateTime"));
                        cache.saveWeeklyOff("Attendance", jsonObj.getString("WeeklyOff"));
                        if (resumed)
                            renderAttendance();
                    }
                } catch (final JSONException e) {
                    // A malformed body or a missing key lands here. The month is saved before
                    // WeeklyOff is read, so a missing WeeklyOff still leaves the new month in the
                    // store.
                    e.printStackTrace();
                }
            }
            // Reset even when paused or after an error, so the next fetchAttendance while
            // connected starts a new load.
            remoteFetchPending = true;
        }

        @Override
        protected void onPreExecute() {
            // onPostExecute hides the loader whether or not it was shown.
            if (resumed)
                loader.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets later renders and results update the UI again. Nothing re-renders here by itself.
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
}
