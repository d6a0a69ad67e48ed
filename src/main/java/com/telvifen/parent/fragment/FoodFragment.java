/*
 * Shows a month calendar of food entries and a scrolling list of them, filled first from the local
 * cache and then from a sync of the shown month. initialize runs once the views are bound: it sets
 * fonts and the calendar, fills the list from cache through populateFoods, and a second later
 * calls loadFoods, which starts a FoodSyncTask. The task saves the response to the cache and calls
 * populateFoods again, which rebuilds the calendar markers and the adapter. month, year and
 * selectedDate are shared by the calendar listener, populateFoods and the task, and the resumed
 * flag set in onResume and onPause gates UI updates.
 */
package com.telvifen.parent.fragment;

import android.content.Intent;
import android.graphics.Color;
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

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.FoodAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Food;
import com.telvifen.parent.model.Holiday;
import com.telvifen.visionscienceschool.parent.R;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FoodFragment extends BaseFragment {
    View rootView;
    RecyclerView foodRecycler;
    private RecyclerView.LayoutManager layoutManager;
    SpinKitView loader;
    CompactCalendarView compactCalendarView;
    ImageView imageViewPrev, imageViewNext;
    TextView textViewNoData,textViewPleaseWait,textViewPageTitle,textViewMonth;
    LinearLayout bottomRefreshLayout;
    /**
     * The two formats render one date two ways: isoDateFormat gives the yyyy-MM-dd key compared
     * against each Food's date, and displayDateFormat gives the header text.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
    /**
     * month and year are decimal strings without padding, so the fourth month is "4", not "04";
     * they key both the cache lookups and the sync request.
     */
    String month = "", year = "", emptyText = "";
    Calendar calendar;
    List<Food> foods = new ArrayList<Food>();
    ArrayList<Holiday> holidays = new ArrayList<Holiday>();
    FoodAdapter foodAdapter;
    /**
     * Static, so the last selected date is shared by every instance and outlives this one; each
     * new FoodAdapter is built with it.
     */
    public static String selectedDate;
    /**
     * resumed starts true because initialize runs from view creation, before onResume, and must
     * still fill the list on first display. shouldSync is read by loadFoods and set back to true
     * after each sync response.
     */
    Boolean shouldSync = true, resumed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_food, container, false);
        return rootView;
    }

    void initialize() {
        textViewPageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyFonts();
        setupCalendar();
        // Cached entries show at once; the sync below replaces them when it returns.
        if (resumed)
            populateFoods();
        // The Handler is created on the thread that calls initialize, so loadFoods runs there one
        // second later instead of during view setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFoods();
            }
        }, 1000);
    }
    private void applyFonts(){
        textViewPageTitle.setTypeface(fonts.getBoldTypeface());
        textViewNoData.setTypeface(fonts.getLightTypeface());
        textViewPleaseWait.setTypeface(fonts.getRegularTypeface());
        textViewMonth.setTypeface(fonts.getBoldTypeface());
    }
    private void setupCalendar() {
        textViewPageTitle.setText(getString(R.string.menu_food));
        calendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is zero-based, hence the +1: a January calendar gives "1".
        month = (calendar.get(Calendar.MONTH) + 1) + "";
        year = calendar.get(Calendar.YEAR) + "";
        selectedDate = isoDateFormat.format(calendar.getTime());
        compactCalendarView.setUseThreeLetterAbbreviation(false);
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        compactCalendarView.setUseThreeLetterAbbreviation(true);
        bottomRefreshLayout.setVisibility(View.GONE);
        textViewMonth.setText(displayDateFormat.format(calendar.getTimeInMillis()));
        // Created once here and reattached by every populateFoods call.
        layoutManager = new LinearLayoutManager(getActivity());
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                textViewMonth.setText(displayDateFormat.format(dateClicked));
                selectedDate = isoDateFormat.format(dateClicked);
                foodAdapter.notifyDataSetChanged();
                // Scroll the list to the entry of the selected day
                for (int i = 0; i < foods.size(); i++) {
                    // Every matching entry calls scrollToPosition, so with several entries on one
                    // day the last one wins; with none, the list stays where it is.
                    if (foods.get(i).getFoodDate().equalsIgnoreCase(selectedDate + ""))
                        foodRecycler.scrollToPosition(i);
                }
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                textViewMonth.setText(displayDateFormat.format(firstDayOfNewMonth));
                // The shared calendar moves to the new month's first day, so the next
                // populateFoods marks days in that month.
                calendar.setTime(firstDayOfNewMonth);
                month = (calendar.get(Calendar.MONTH) + 1) + "";
                year = (calendar.get(Calendar.YEAR)) + "";
                selectedDate = isoDateFormat.format(firstDayOfNewMonth);
                // Cached entries for the new month show first, then loadFoods syncs that month.
                populateFoods();
                loadFoods();
            }
        });
    }

    void scrollToPreviousMonth() {
        compactCalendarView.showPreviousMonth();
    }

    void scrollToNextMonth() {
        compactCalendarView.showNextMonth();
    }

    private void populateFoods() {
        foods.clear();
        foods.addAll(cache.getFoods(year,month));

        holidays.clear();
        // holidays is replaced by the cache's list, so the clear above only affects the old list.
        holidays = cache.getHolidays(year,month);
        int[] newholidays = new int[holidays.size()];
        for (int i=0;i<holidays.size();i++){
            // The day number is the third dash-separated part of the from-date, so a value ending
            // in -09 gives 9; an empty from-date leaves its slot at 0.
            if (!holidays.get(i).getStudentHolidayFromDate().equals("")){
                newholidays[i] = Integer.parseInt(holidays.get(i).getStudentHolidayFromDate().split("-")[2]);
            }
        }
        textViewNoData.setVisibility(View.GONE);
        // All events are cleared before re-marking so a month change does not keep the previous
        // month's markers.
        compactCalendarView.removeAllEvents();
        CalendarFragment.markDaysOff(compactCalendarView, calendar, newholidays, cache.getWeeklyOff("Food"), ContextCompat.getColor(context, R.color.colorHoliday));
        // Mark every day that has a food entry on the calendar
        for (int i = 0; i < foods.size(); i++) {

            // Only the day of the shared calendar changes here; its month and year stay as set by
            // setupCalendar or onMonthScroll, and the calendar is left on the last entry's day.
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(foods.get(i)
                    .getFoodDate().split("-")[2]));
            // An empty color falls back to the text color; any other value goes to
            // Color.parseColor, which takes forms such as #RRGGBB.
            if (foods.get(i).getFoodColor().equals("")) {
                Event event = new Event(
                        ContextCompat.getColor(context,R.color.colorText),
                        calendar.getTimeInMillis());
                compactCalendarView.addEvent(event);
            } else {
                Event event = new Event(Color.parseColor(foods
                        .get(i).getFoodColor()), calendar.getTimeInMillis());
                compactCalendarView.addEvent(event);
            }
        }
        foodAdapter = new FoodAdapter(getActivity(), foods, selectedDate);
        foodRecycler.setAdapter(foodAdapter);
        foodRecycler.setLayoutManager(layoutManager);
    }

    private void loadFoods() {
        // Offline, nothing is requested and the screen keeps what the cache gave.
        if (networkMonitor.isConnected()) {
            if (shouldSync)
                new FoodSyncTask(year, month).execute();
            else
                populateFoods();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }
    private class FoodSyncTask extends AsyncTask<String, Void, String> {
        /**
         * Copied at construction so the response is saved under the month that was requested, even
         * if the user scrolls away before it returns; populateFoods afterwards still shows
         * whichever month is current.
         */
        String year, month;

        public FoodSyncTask(String year, String month) {
            this.year = year;
            this.month = month;
        }

        @Override
        protected String doInBackground(String... params) {
            return requestFoods(params);
        }

        protected String requestFoods(String... strings) {
            String response = apiClient.post(ApiConstants.foodsUrl, String
                    .format(ApiConstants.foodsParams, session.getBoardId(),
                            session.getParentId(), session.getStudentId(), month, year, "1900-01-01 00:00:00", apiClient.encode(session.getGuid())));
            return response;
        }

        protected void handleResponse(String response) {
            // A response that arrives while paused is dropped and not stored. Only the loader is
            // hidden and shouldSync is reset.
            loader.setVisibility(View.GONE);
            if (resumed) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("Success")) {
                        Gson parser = new Gson();
                        TypeToken<Collection<Food>> collection = new TypeToken<Collection<Food>>() {
                        };
                        ArrayList<Food> foods = parser.fromJson(jsonObject.getString("ResultFood"), collection.getType());
                        // Entries are stored under the task's year and month together with the
                        // response's SyncDateTime.
                        cache.saveFoods(foods, jsonObject.getString("SyncDateTime"),year,month);
                        cache.saveWeeklyOff("Food",jsonObject.getString("WeeklyOff"));
                        if (resumed)
                            populateFoods();
                    } else {
                        // Logout clears the session, opens the login activity and finishes this
                        // one, posted with no delay so it runs after the current callback.
                        if (jsonObject.getString("Message").equals("Logout")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);

                        } else if (jsonObject.getString("Message").equals("Access Denied")) {

                        } else {
                            // Any other failure message still carries WeeklyOff, which is saved
                            // and redrawn.
                            cache.saveWeeklyOff("Food",jsonObject.getString("WeeklyOff"));
                            if(resumed)
                                populateFoods();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reset whether or not the response was used, so the next loadFoods syncs again.
            shouldSync = true;
        }

        @Override
        protected void onPreExecute() {
            // The loader is shown only while resumed; handleResponse hides it on every path.
            if(resumed)
                loader.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {
            handleResponse(response);
        }
    }
}
