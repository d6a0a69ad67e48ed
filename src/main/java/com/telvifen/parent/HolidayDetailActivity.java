/*
 * Shows one holiday from the local cache: name, description, a short header date, an attachment
 * pager with counter, the student date range and, for teacher entries, a separate teacher range.
 * onCreate reads the "HolidayId" extra, wires the views, registers the network receiver and draws
 * the cached copy, then posts a server refresh one second later. A successful refresh saves the
 * holiday and redraws it through displayHoliday. canFetch stops a second refresh while one runs,
 * and isVisible, cleared in onStop, keeps late responses away from the views.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.Holiday;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HolidayDetailActivity extends BaseActivity {
    String holidayId = "";
    Holiday holiday = new Holiday();
    /**
     * Cleared by fetchHoliday and set back at the end of handleHolidayResponse whatever the
     * outcome, including when the activity was stopped.
     */
    Boolean canFetch = true;
    /**
     * True between onResume and onStop; the loader and the response handler change views only
     * while it is true.
     */
    Boolean isVisible = true;

    ImageView backImage;

    TextView titleView;

    TextView dateView;

    TextView pageCounter;

    ViewPager photoPager;

    ImageView dividerView;

    TextView subtitleView;

    LinearLayout dateRangeLayout;

    TextView categoryView;

    ImageView emptyIcon;

    TextView nameView;

    TextView detailView;

    TextView startDateView;

    TextView endDateView;

    TextView fromDateView;

    TextView toDateView;

    TextView startLabel;

    TextView endLabel;

    TextView noteView;

    TextView reasonView;

    TextView headerView;

    TextView footerView;

    SpinKitView loader;

    TextView offlineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_detail);

        // getExtras() is used without a check; a missing key leaves holidayId null.
        holidayId = getIntent().getExtras().getString("HolidayId");

        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);

        setupViewPager();
        applyTypefaces();

        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));
        displayHoliday();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchHoliday();
            }
        }, 1000);
    }

    void goBack() {
        finish();
    }

    private void applyTypefaces() {
        titleView.setTypeface(fonts.getBoldTypeface());
        dateView.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());
        subtitleView.setTypeface(fonts.getBoldTypeface());
        categoryView.setTypeface(fonts.getBoldTypeface());
        nameView.setTypeface(fonts.getRegularTypeface());
        detailView.setTypeface(fonts.getRegularTypeface());
        startLabel.setTypeface(fonts.getBoldTypeface());
        endLabel.setTypeface(fonts.getBoldTypeface());
        noteView.setTypeface(fonts.getBoldTypeface());
        reasonView.setTypeface(fonts.getBoldTypeface());
        headerView.setTypeface(fonts.getBoldTypeface());
        footerView.setTypeface(fonts.getBoldTypeface());
        startDateView.setTypeface(fonts.getRegularTypeface());
        endDateView.setTypeface(fonts.getRegularTypeface());
        fromDateView.setTypeface(fonts.getRegularTypeface());
        toDateView.setTypeface(fonts.getRegularTypeface());
        offlineView.setTypeface(fonts.getRegularTypeface());
    }

    private void setupViewPager() {
        // The title is fixed and the divider hidden. The listener shows the one-based page over
        // the current attachment count, e.g. "3/5" on the third of five.
        titleView.setText(getString(R.string.holiday));
        dividerView.setVisibility(View.GONE);

        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageCounter.setText((position + 1) + "/" + holiday.getAttachment().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * An empty holiday id from the cache means nothing to draw, so all views keep their values.
     */
    private void displayHoliday() {
        holiday = cache.getHoliday(holidayId);

        if(!holiday.getHolidayId().equals("")) {
            nameView.setText(holiday.getHoliday());
            detailView.setText(holiday.getDescription());

            // The teacher date range block is shown only when isTeacher is exactly "1"; any other
            // value hides it.
            if(holiday.getIsTeacher().equals("1")) {
                dateRangeLayout.setVisibility(View.VISIBLE);
            } else {
                dateRangeLayout.setVisibility(View.GONE);
            }

            // A null attachment list skips the pager and counter, so they keep whatever the last
            // draw set. An empty list shows the empty icon and "0/0".
            if(holiday.getAttachment() != null) {
                if (holiday.getAttachment().size() > 0) {
                    emptyIcon.setVisibility(View.GONE);
                    pageCounter.setText("1/" + holiday.getAttachment().size());
                } else {
                    emptyIcon.setVisibility(View.VISIBLE);
                    pageCounter.setText("0/0");
                }

                SliderAdapter adapter = new SliderAdapter(context, holiday.getAttachmentPath(), holiday.getAttachment());
                photoPager.setAdapter(adapter);
            }

            // Dates arrive as yyyy-MM-dd. The header uses day and short month, and the range
            // fields add the year, all in US English.
            SimpleDateFormat databaseFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM", Locale.US);
            // The header shows the student start date; if it cannot be parsed, the old header text
            // stays.
            try {
                Date date = databaseFormat.parse(holiday.getStudentHolidayFromDate());
                dateView.setText(shortDateFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // One try covers both ranges, so an unparsable teacher date also stops the student
            // range being filled. An empty teacher start date leaves the teacher fields untouched.
            // Any empty end date, teacher or student, is shown as "-".
            try {
                Date date;
                if(holiday.getIsTeacher().equals("1")) {
                    if(!holiday.getTeacherHolidayFromDate().equals("")) {
                        date = databaseFormat.parse(holiday.getTeacherHolidayFromDate());
                        startDateView.setText(format.format(date));

                        if(holiday.getTeacherHolidayToDate().equals("")) {
                            endDateView.setText("-");
                        } else {
                            date = databaseFormat.parse(holiday.getTeacherHolidayToDate());
                            endDateView.setText(format.format(date));
                        }
                    }
                }

                date = databaseFormat.parse(holiday.getStudentHolidayFromDate());
                fromDateView.setText(format.format(date));

                if(holiday.getStudentHolidayToDate().equals("")) {
                    toDateView.setText("-");
                } else {
                    date = databaseFormat.parse(holiday.getStudentHolidayToDate());
                    toDateView.setText(format.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchHoliday() {
        // Called only from the delayed post in onCreate; when offline or already fetching it does
        // nothing and is not retried.
        if (connectivity.isConnected() && canFetch) {
            canFetch = false;
            new LoadHolidayTask().execute(new String[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;

        // Each resume brings the offline banner in line with the current connectivity.
        if(connectivity.isConnected()) {
            offlineView.setVisibility(View.GONE);
        } else {
            offlineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From here until the next onResume, responses from running tasks leave the views alone.
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    /**
     * Sends the holiday detail request in the background; the raw response string goes to
     * handleHolidayResponse on the main thread.
     */
    private class LoadHolidayTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return sendHolidayRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleHolidayResponse((String) result);
        }

        /**
         * params is ignored. The body fills holidayDetailsParams with the session's board, parent
         * and student ids, holidayId and the encoded guid, in that order.
         */
        protected String sendHolidayRequest(String... params) {
            return api.post(ApiConstants.holidayDetailsUrl, String.format(
                    ApiConstants.holidayDetailsParams,
                    session.getBoardId(),
                    session.getParentId(),
                    session.getStudentId(),
                    holidayId,
                    api.encode(session.getGuid())
            ));
        }

        /**
         * A stopped activity drops the response without caching it. On success the "Result" object
         * is parsed with Gson, saved and redrawn from the cache. Other failures and JSON errors
         * only hide the loader and print a trace. canFetch is reset after the try either way.
         */
        protected void handleHolidayResponse(String result){
            if(isVisible) {
                try {
                    loader.setVisibility(View.GONE);

                    JSONObject obj = new JSONObject(result);
                    if (obj.getBoolean("Success")){
                        Holiday holiday = new Gson().fromJson(obj.getString("Result"), Holiday.class);
                        cache.saveHoliday(holiday);

                        if (isVisible) {
                            displayHoliday();
                        }
                    } else {
                        if(obj.getString("Message").equals("Logout")){
                            // The zero delay makes logout and the switch to LoginActivity_ run
                            // after this callback has returned.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    session.logout();

                                    Intent intent = new Intent(context, LoginActivity_.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 0);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            canFetch = true;
        }

        @Override
        protected void onPreExecute() {
            if(isVisible) {
                loader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the offline banner on each local "networkChangeDetail" broadcast; it does not
     * restart the refresh.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (connectivity.isConnected()) {
                offlineView.setVisibility(View.GONE);
            } else {
                offlineView.setVisibility(View.VISIBLE);
            }
        }
    };
}
