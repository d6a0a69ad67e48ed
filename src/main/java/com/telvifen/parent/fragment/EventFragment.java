/*
 * Shows one month of school events and holidays on a calendar view and in a list, drawing first
 * from the local cache and then refreshing from the server. Setup applies fonts, wires the
 * listeners, renders the current month from cache, and a second later starts a fetch. Paging the
 * calendar updates the shared month and year strings, re-renders from cache and fetches again. A
 * background task requests the month it was created with, saves the reply to the cache under that
 * month and then re-renders from the cache, so the screen is only ever drawn from cached data. The
 * resumed flag, kept by onResume and onPause, decides whether a finished fetch may touch the
 * views.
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

import com.telvifen.listener.RecyclerItemClickListener;
import com.telvifen.parent.EventDetailActivity_;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.HolidayAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.EventCalendar;
import com.telvifen.parent.model.Holiday;
import com.telvifen.visionscienceschool.parent.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class EventFragment extends BaseFragment
{
    View rootView;

    RecyclerView eventList;

    LinearLayoutManager layoutManager;

    HolidayAdapter eventAdapter;

    LinearLayout bottomRefreshLayout;

    TextView pageTitle;

    ImageView prevButton;

    ImageView nextButton;

    TextView noDataText;

    TextView pleaseWaitText;

    TextView monthText;

    SpinKitView loader;
    
    CompactCalendarView compactCalendar;
    
    Calendar calendar;

    /**
     * Replaced on every render by the cache's holiday list for the current month; only each
     * holiday's from-date day is used, to mark days off.
     */
    ArrayList<Holiday> holidays = new ArrayList<>();

    /**
     * Month and year of the page being shown, as unpadded strings: month is 1-based, so March is
     * "3" and December "12". They key both the cache reads and the server request.
     */
    String month = "";

    String year = "";

    /**
     * When true, a connected fetch goes to the server; otherwise fetchEvents only re-renders from
     * cache. The task sets it back to true when it finishes.
     */
    Boolean loadFromServer = true;
    
    /**
     * Locale.US keeps digits and month names fixed whatever the device language; dateFormat yields
     * the yyyy-MM-dd form that event start dates are compared against.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    
    SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM", Locale.US);

    SimpleDateFormat titleFormat = new SimpleDateFormat("dd MMMM, yyyy", Locale.US);

    /**
     * Events of the current month in list order. The row click and the day-click scroll both index
     * into it, so it must stay the same list the adapter was built with.
     */
    ArrayList<EventCalendar> events = new ArrayList<>();

    /**
     * Static, so one value is shared by every instance of this class; it holds the tapped day, or
     * the first day of a newly scrolled month.
     */
    public static String selectedDate;

    /**
     * LoadEventsTask checks this before touching any view other than the loader. The two overrides
     * at the bottom of the class set it.
     */
    Boolean resumed = true;

    public EventFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_event, container, false);
        return rootView;
    }

    /**
     * Called once the views are bound. The page title and loader come from the hosting activity,
     * not this fragment's layout. Order matters: typefaces and initCalendar need the bound views,
     * and renderEvents needs the calendar and month that initCalendar sets.
     */
    void setupViews()
    {
        pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);

        loader.setVisibility(View.GONE);

        applyTypefaces();
        initCalendar();
        renderEvents();

        // Stored data is already on screen before the network call. The fetch is posted to this
        // thread's looper and runs one second later, if the fragment still has its views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (getView() == null)
                {
                    return;
                }
                fetchEvents();
            }
        }, 1000);
    }

    /**
     * Month fields and the list are changed only in onMonthScroll, not here.
     */
    void showPreviousMonth()
    {
        compactCalendar.showPreviousMonth();
    }

    void showNextMonth()
    {
        compactCalendar.showNextMonth();
    }

    private void applyTypefaces()
    {
        pageTitle.setTypeface(fonts.getBoldTypeface());
        noDataText.setTypeface(fonts.getLightTypeface());
        pleaseWaitText.setTypeface(fonts.getRegularTypeface());
        monthText.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * Sets month and year to the current month, then wires the list click and the calendar
     * listener. Both listeners read the shared fields, so these must be set before renderEvents
     * runs.
     */
    private void initCalendar()
    {
        pageTitle.setText(getString(R.string.menu_event));
        
        calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, hence the +1: January gives 0 + 1 = "1".
        month = "" + (calendar.get(Calendar.MONTH) + 1);

        year = "" + calendar.get(Calendar.YEAR);

        monthText.setText(monthFormat.format(calendar.getTimeInMillis()));

        compactCalendar.setUseThreeLetterAbbreviation(false);
        compactCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        compactCalendar.setUseThreeLetterAbbreviation(true);

        bottomRefreshLayout.setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());
        eventList.setLayoutManager(layoutManager);
        // The click looks up the tapped row by position in events. The detail screen gets the
        // event id along with a notification id of "0".
        eventList.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                EventCalendar event = events.get(position);

                Intent eventDetailIntent = new Intent(context, EventDetailActivity_.class);
                eventDetailIntent.putExtra("NotificationId", "0");
                eventDetailIntent.putExtra("NotificationDetailId", event.getEventId());
                context.startActivity(eventDetailIntent);
            }
        }));

        compactCalendar.setListener(new CompactCalendarView.CompactCalendarViewListener()
        {
            @Override
            public void onDayClick(Date dateClicked)
            {
                // After a day tap the header shows the full date rather than only the month.
                monthText.setText(titleFormat.format(dateClicked));

                selectedDate = dateFormat.format(dateClicked);

                // Redraws the rows after selectedDate changes; the adapter holds the same events
                // list.
                eventAdapter.notifyDataSetChanged();

                // Each matching event scrolls the list, so with several events that day the last
                // match in list order is where it stops. A day with no events leaves the list
                // where it was.
                for (int i = 0; i < events.size(); i++ )
                {
                    if ((events.get(i).getEventStartDate()).equalsIgnoreCase(selectedDate + ""))
                    {
                        eventList.scrollToPosition(i);
                    }
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth)
            {
                // firstDayOfNewMonth drives every step here: the header, selectedDate and, through
                // the shared calendar, the month and year strings used by the cache and the
                // request.
                monthText.setText(monthFormat.format(firstDayOfNewMonth));

                selectedDate = dateFormat.format(firstDayOfNewMonth);

                calendar.setTime(firstDayOfNewMonth);

                month = "" + (calendar.get(Calendar.MONTH) + 1);

                year = "" + calendar.get(Calendar.YEAR);

                // The cached month is shown at once, then fetchEvents either asks the server or
                // re-renders again.
                renderEvents();

                fetchEvents();
            }
        });
    }

    /**
     * Reloads this month's events and holidays from cache and redraws the calendar marks
     * and the list. Dates are expected as yyyy-MM-dd strings.
     */
    private void renderEvents()
    {
        events.clear();
        // The list is replaced by the cache result, not filled, so a new adapter is built below on
        // every call.
        events = cache.getCalendarEvents(year, month);

        holidays.clear();
        holidays = cache.getHolidays(year, month);

        // Day of month of each holiday; entries without a date stay 0
        int[] holidayDays = new int[holidays.size()];

        for (int i = 0; i < holidays.size(); i++)
        {
            if (! holidays.get(i).getStudentHolidayFromDate().equals(""))
            {
                // Takes the third dash-separated part as the day: a from date ending in "-05"
                // gives 5. A value with fewer than three parts, or a non-numeric day, throws here.
                int day = Integer.parseInt(holidays.get(i).getStudentHolidayFromDate().split("-")[2]);
                holidayDays[i] = day;
            }
        }

        // Clears the marks of any earlier render before the new ones are added.
        compactCalendar.removeAllEvents();

        // Holidays and weekly offs are marked in the holiday colour.
        CalendarFragment.markDaysOff(compactCalendar, calendar, holidayDays, cache.getWeeklyOff("Event"), android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.colorHoliday));

        // Five colours, chosen by list index modulo 5: the event at index 7 gets color_03.
        int[] eventColors = {R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};

        eventAdapter = new HolidayAdapter(getActivity(), events);

        // A month with no events shows an empty list and the no-data text.
        eventList.setAdapter(eventAdapter);

        if (events.size() > 0)
        {
            // Mark each event's day on the calendar, cycling through the colours
            for (int i = 0; i < events.size(); i++ )
            {
                // Moves the shared calendar, already in the shown month, to the event's day, and
                // uses its time in milliseconds as the mark's position. The calendar is left on
                // the last event's day.
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(events.get(i).getEventStartDate().split("-")[2]));
                com.github.sundeepk.compactcalendarview.domain.Event ev = new com.github.sundeepk.compactcalendarview.domain.Event(android.support.v4.content.ContextCompat.getColor(getActivity(), eventColors[i % 5]), calendar.getTimeInMillis());
                compactCalendar.addEvent(ev);
            }

            noDataText.setVisibility(View.GONE);
        }
        else
        {
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    private void fetchEvents()
    {
        // Offline, or with loadFromServer false, the cached month is re-rendered instead.
        if (networkMonitor.isConnected())
        {
            if (loadFromServer)
            {
                // The task gets the month and year as they are now, so a reply that arrives after
                // more paging is still saved under the month it asked for.
                new LoadEventsTask(year, month).execute();
            }
            else
            {
                renderEvents();
            }
        }
        else
        {
            renderEvents();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        resumed = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        resumed = false;
    }

    /**
     * Keeps its own year and month, shadowing the fragment's fields, so the request and the cache
     * save use the month at launch. The renderEvents call afterwards still draws the fragment's
     * current month.
     */
    private class LoadEventsTask extends AsyncTask<String, Void, String>
    {
        String month, year;

        public LoadEventsTask(String year, String month)
        {
            this.year = year;
            this.month = month;
        }

        @Override
        protected void onPreExecute()
        {
            // When paused, the loader is not shown. onPostExecute hides it again in either case.
            if (resumed)
            {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... args)
        {
            // The argument order must match the placeholders in eventsParams. Month comes
            // before year here, the reverse of the constructor.
            String url = String.format(ApiConstants.eventsParams, session.getBoardId(), session.getParentId(), session.getStudentId(), month, year, "1900-01-01 00:00:00", apiClient.encode(session.getGuid()));

            // The reply body is returned as a string and handled by onPostExecute on the main
            // thread.
            return apiClient.post(ApiConstants.eventsUrl, url);
        }

        @Override
        protected void onPostExecute(String json)
        {
            // When not resumed, the reply is dropped without being saved, but the loader is still
            // hidden and loadFromServer is still set below.
            loader.setVisibility(View.GONE);

            if (resumed)
            {
                try
                {
                    // A reply with no Success key, or malformed JSON, raises JSONException, and
                    // nothing is saved or redrawn.
                    JSONObject jObj = new JSONObject(json);
                    boolean success = jObj.getBoolean("Success");

                    if (success)
                    {
                        Gson parser = new Gson();
                        Type collectionType = new TypeToken<Collection<EventCalendar>>()
                        {}.getType();

                        // Gson builds an ArrayList for a Collection type, which is what makes this
                        // cast hold.
                        ArrayList<EventCalendar> newEventList = (ArrayList<EventCalendar>) parser.fromJson(jObj.getString("Result"), collectionType);

                        // The events are saved under the task's own year and month, and then the
                        // weekly offs, before renderEvents reads them back.
                        cache.saveEventCalendars(newEventList, jObj.getString("SyncDateTime"), year, month);

                        cache.saveWeeklyOff("Event", jObj.getString("WeeklyOff"));

                        if (resumed)
                        {
                            renderEvents();
                        }
                    }
                    else
                    {
                        if (jObj.getString("Message").equals("Logout"))
                        {
                            // Posting with no delay runs the logout after onPostExecute has
                            // returned, on the same main thread.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        }
                        else if (jObj.getString("Message").equals("Access Denied"))
                        {

                        }
                        else
                        {
                            // Any other failure message still updates the weekly offs and redraws
                            // the cached month.
                            cache.saveWeeklyOff("Event", jObj.getString("WeeklyOff"));

                            if (resumed)
                            {
                                renderEvents();
                            }
                        }
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Runs on every path, including a JSONException or a paused fragment.
            loadFromServer = true;
        }
    }
}
