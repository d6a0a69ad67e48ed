/*
 * Shows the time table fragment under a bold title and keeps the offline text in step with
 * connectivity. onResume sets the text when the screen comes forward. The local broadcast
 * receiver, alive from onCreate to onDestroy, updates it on each network change in between.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.fragment.TimeTableFragmentBinder;
import com.telvifen.visionscienceschool.parent.R;

/**
 * Screen for the student's weekly time table (Student menu "Time Table"). It hosts
 * TimeTableFragmentBinder in R.id.container and shows the offline text while the
 * "networkChangeTimetable" broadcast reports no connection. TimeTableActivity_ binds the views.
 */
public class TimeTableActivity extends BaseActivity {
    TextView titleText, offlineView;
    ImageView networkIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_table);

        titleText.setTypeface(fonts.getBoldTypeface());
        titleText.setText(getString(R.string.time_table));
        offlineView.setTypeface(fonts.getRegularTypeface());

        // Runs on every onCreate, including after recreation, and replace swaps any fragment
        // already in the container for a new one under the tag "TimeTable".
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new TimeTableFragmentBinder(), "TimeTable").commit();

        // Undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeTimetable"));
    }

    void finishActivity() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The broadcast only fires on a change, so this check sets the text for the state at
        // resume time.
        offlineView.setVisibility(connectivity.isConnected() ? View.GONE : View.VISIBLE);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Connectivity is read anew; nothing in the intent is used here.
            offlineView.setVisibility(connectivity.isConnected() ? View.GONE : View.VISIBLE);
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
