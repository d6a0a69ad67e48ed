/*
 * Displays one month of holidays as markers on a calendar widget and as a list, always drawing
 * from the local cache for the fields year and monthNumber. setup() draws the cached month at once
 * and, a second later, calls fetchHolidays(), which the month-scroll listener also calls. When the
 * network monitor reports a connection and firstLoad is set, a HolidayFetchTask posts the request,
 * stores the reply in the cache under the month it asked for, and redraws. Otherwise only the
 * cache is redrawn. The active and redrawOnResume flags let a reply that arrives while paused be
 * stored at once and drawn in onResume().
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
import com.telvifen.parent.HolidayDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.HolidayAdapter2;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Holiday;
import com.telvifen.visionscienceschool.parent.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one month of holidays as calendar markers with a matching list. Data is always read from
 * cache for the current year and monthNumber. When connected, a network fetch first
 * saves fresh data there and then the view is rebuilt.
 */
public class HolidayFragment extends BaseFragment{

    /**
     * The view fields from here through holidayList are assigned by the binding subclass in
     * onViewChanged() and set to null in its onDestroyView(), so they are usable only between
     * those calls.
     */
    CompactCalendarView calendarView;

    ImageView prevButton;

    ImageView nextButton;

    TextView noDataText;

    TextView pleaseWaitText;

    TextView monthText;

    LinearLayout bottomRefreshLayout;

    RecyclerView holidayList;

    /**
     * Month as 1 to 12 without a leading zero, and the year number, both as strings; they key the
     * cache reads in refreshHolidays() and the request of each new fetch task.
     */
    String monthNumber = "";
    String year = "";

    /**
     * Shared calendar: configureViews() sets it to now, onMonthScroll moves it to the shown month,
     * and refreshHolidays() changes only its day of month to place each marker, so markers land in
     * the month it holds.
     */
    Calendar calendar;
    LinearLayoutManager layoutManager;
    View rootView;
    HolidayAdapter2 adapter;
    SpinKitView loader;
    TextView titleText;

    /**
     * Static, so every instance shares it; holds the tapped or scrolled-to date in yyyy-MM-dd
     * form.
     */
    public static String selectedDate;
    /**
     * Starts true and is set true again after every fetch reply; fetchHolidays() starts a network
     * task only while it is true.
     */
    Boolean firstLoad = true;

    /**
     * Formats for selectedDate and date matching, the month header, and the header after a day
     * tap; Locale.US keeps digits and month names the same whatever the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.US);

    /**
     * Replaced, not refilled, by refreshHolidays(); the item click listener reads it by position,
     * matching the adapter built from the same list.
     */
    ArrayList<Holiday> holidays = new ArrayList<>();

    /**
     * Cleared in onPause() and set again in onResume(); task callbacks check it before touching
     * views other than the loader.
     */
    Boolean active = true;
    /** Set when a reply is stored while paused, so that onResume draws it. */
    Boolean redrawOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The binding subclass keeps the returned view as its contentView and inflates its own copy
     * only when this returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_holiday, container, false);
        return rootView;
    }

    // Method to initialize the fragment
    void setup() {
        // Called from the binding's onViewChanged() each time a view is created, after every view
        // field is bound. The title and loader belong to the host activity, so they are looked up
        // there and are not cleared with this fragment's views.
        titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        // The fetch task shows the loader again while a request runs.
        loader.setVisibility(View.GONE);
        applyTypefaces();
        configureViews();
        // Draws the cached month right away, before any network reply.
        refreshHolidays();
        // Runs one second later, if the fragment still has its views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // getView() is null when the view was destroyed within that second, at which point
                // the bound view fields are already null.
                if (getView() == null) {
                    return;
                }
                fetchHolidays();
            }
        }, 1000L);
    }

    // Method to apply typefaces to all views
    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        noDataText.setTypeface(fonts.getLightTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        monthText.setTypeface(fonts.getBoldTypeface());
    }

    // Method to configure views
    private void configureViews() {
        titleText.setText(getString(R.string.menu_holidays));

        // Starts on the current month in the device's default locale.
        calendar = Calendar.getInstance(Locale.getDefault());

        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January and 12 for December.
        monthNumber = (calendar.get(Calendar.MONTH) + 1) + "";
        year = calendar.get(Calendar.YEAR) + "";

        selectedDate = dateFormat.format(calendar.getTime());

        monthText.setText(monthFormat.format(calendar.getTimeInMillis()));

        calendarView.setUseThreeLetterAbbreviation(false);
        calendarView.setFirstDayOfWeek(Calendar.SUNDAY);

        calendarView.setUseThreeLetterAbbreviation(true);

        // Hidden here; nothing in this class shows it again.
        bottomRefreshLayout.setVisibility(View.GONE);

        // Attached to the list in refreshHolidays(), not here.
        layoutManager = new LinearLayoutManager(getActivity());

        // Item click listener
        holidayList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Handle item click
                Holiday holiday = holidays.get(position);

                // Navigate to holiday detail screen
                Intent hdIntent = new Intent(context, HolidayDetailActivity_.class);
                // Only the holiday id is passed to the detail screen.
                hdIntent.putExtra("HolidayId", holiday.getHolidayId());
                context.startActivity(hdIntent);
            }
        }));

        // Calendar listener
        calendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date date) {
                // After a day tap the header shows the full date instead of the month name.
                monthText.setText(displayFormat.format(date));
                selectedDate = dateFormat.format(date);
                adapter.notifyDataSetChanged();
                // Each holiday whose student or teacher from date equals the tapped date as text
                // scrolls the list, so with several matches the last one sets the final position.
                // Matching is by string, so cached dates must be in the same yyyy-MM-dd form.
                for (int i = 0; i < holidays.size(); i++) {
                    if (holidays.get(i).getStudentHolidayFromDate().equalsIgnoreCase("" + selectedDate)||
                            holidays.get(i).getTeacherHolidayFromDate().equalsIgnoreCase("" + selectedDate)) {
                        holidayList.scrollToPosition(i);
                    }
                }
            }

            @Override
            public void onMonthScroll(Date date) {
                monthText.setText(monthFormat.format(date));
                // Moves the shared calendar to the shown month, so the next cache read and its
                // markers use it.
                calendar.setTime(date);
                monthNumber = (calendar.get(Calendar.MONTH) + 1) + "";
                year = calendar.get(Calendar.YEAR) + "";
                selectedDate = dateFormat.format(date);
                // Either requests this month or redraws it from cache, as decided in
                // fetchHolidays().
                fetchHolidays();
            }
        });
    }

    // Method go previous month
    void showPreviousMonth() {
        calendarView.showPreviousMonth();
    }

    // Method to go next month
    void showNextMonth() {
        calendarView.showNextMonth();
    }

    // Method to refresh the holidays
    private void refreshHolidays() {
        // Empties the previous list before dropping it; the adapter that held that list is
        // replaced at the end of this method.
        holidays.clear();

        // Cache entries are keyed by the year and month strings.
        holidays = cache.getHolidays(year, monthNumber);

        // Clears the previous month's markers before the weekly offs and holidays are drawn again.
        calendarView.removeAllEvents();

        // Weekly offs are marked in the holiday colour.
        CalendarFragment.markDaysOff(calendarView, calendar, new int[0], cache.getWeeklyOff("Holiday"), ContextCompat.getColor(getActivity(), R.color.colorHoliday));

        // Holiday markers cycle through these five colours by list index, so the holiday at index
        // 7 gets color_03 (7 % 5 = 2).
        int[] colors = {R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};

        for (int i = 0; i < holidays.size(); i++) {
            // The day comes from the third dash-separated part of the student from date, so a
            // value ending in -09 marks day 9; only that from day is marked, and a date not in
            // yyyy-MM-dd form throws here.
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(holidays.get(i).getStudentHolidayFromDate().split("-")[2]));
            Event event = new Event(ContextCompat.getColor(getActivity(), colors[i % 5]), calendar.getTimeInMillis());
            calendarView.addEvent(event);
        }

        // A new adapter is made on every redraw because holidays now refers to a different list.
        adapter = new HolidayAdapter2(getActivity(), holidays);
        holidayList.setAdapter(adapter);
        holidayList.setLayoutManager(layoutManager);
    }

    // Method to fetch holidays
    private void fetchHolidays() {
        // With a connection and firstLoad set, the request runs; in every other case the cache is
        // redrawn at once.
        if (networkMonitor.isConnected()) {
            if (firstLoad) {
                // The task captures the current year and month, so its reply is saved under the
                // month requested even if the user scrolls on before it returns.
                new HolidayFetchTask(year, monthNumber).execute();
            } else {
                refreshHolidays();
            }
        } else {
            refreshHolidays();
        }
    }

    private class HolidayFetchTask extends AsyncTask<String, Void, String> {

        String year;
        String monthNumber;

        public HolidayFetchTask(String year, String monthNumber) {
            this.year = year;
            this.monthNumber = monthNumber;
        }

        @Override
        protected void onPreExecute() {
            // The loader is an activity view, so it is shown only while this fragment is resumed.
            if (active) {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The values fill ApiConstants.holidaysParams in the order board, parent, student,
            // month, year, a constant timestamp and the encoded session GUID, so they must match
            // its placeholders.
            String url = ApiConstants.holidaysUrl;
            String urlParameters =
                    String.format(ApiConstants.holidaysParams,
                            session.getBoardId(),
                            session.getParentId(),
                            session.getStudentId(),
                            monthNumber,
                            year,
                            "1900-01-01 00:00:00",
                            apiClient.encode(session.getGuid()));

            return apiClient.post(url, urlParameters);
        }

        @Override
        protected void onPostExecute(String response) {
            // While paused the reply is still stored; view work other than hiding the loader waits
            // for onResume. Once the fragment has left its activity, the reply is dropped.
            loader.setVisibility(View.GONE);
            if (getActivity() != null) {
                // Set before parsing, so it becomes true whenever the reply arrives while paused,
                // even if parsing then fails or nothing is stored; onResume() then just redraws
                // from cache.
                redrawOnResume = !active;
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    // Expects Success, ResultHoliday, SyncDateTime and WeeklyOff keys; a missing
                    // key throws JSONException and the rest of the handling is skipped.
                    if (jsonResult.getBoolean("Success")) {
                        Gson parser = new Gson();
                        Type listType = new TypeToken<Collection<Holiday>>() {
                        }.getType();
                        ArrayList<Holiday> tempHolidays = parser.fromJson(jsonResult.getString("ResultHoliday"), listType);
                        // Stored under the task's own year and month, not the fields, which may
                        // have moved on.
                        cache.saveHolidays(tempHolidays, jsonResult.getString("SyncDateTime"), year, monthNumber);
                        // Store the weekly off date
                        cache.saveWeeklyOff("Holiday", jsonResult.getString("WeeklyOff"));
                        if (active) {
                            // Redraws the fields' current month from cache, which is the stored
                            // month unless the user has scrolled since.
                            refreshHolidays();
                        }

                    } else {
                        // Failures are told apart by Message: Logout signs out, Access Denied does
                        // nothing, and any other message stores only WeeklyOff, leaving the cached
                        // holidays as they were.
                        String errorMessage = jsonResult.getString("Message");
                        if (errorMessage.equals("Logout")) {
                            // Posting with zero delay runs the sign-out on the main thread after
                            // this callback returns.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        } else if (errorMessage.equals("Access Denied")) {

                        } else {
                            // Store the weekly off date
                            cache.saveWeeklyOff("Holiday", jsonResult.getString("WeeklyOff"));
                            if (active) {
                                refreshHolidays();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged; the cache and view keep their previous
                    // state.
                    e.printStackTrace();
                }
            }

            firstLoad = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        active = true;
        // Draws a reply stored while paused; the flag is cleared first so it is drawn once.
        if (redrawOnResume) {
            redrawOnResume = false;
            refreshHolidays();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From here until onResume(), replies are stored but not drawn.
        active = false;
    }
}
