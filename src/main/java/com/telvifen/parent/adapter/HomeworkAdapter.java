/*
 * Feeds a sticky-header ListView with homework entries, each row showing subject, homework text
 * and a time or date colored by position. Rows are grouped by their day code: getHeaderId turns
 * the code's first character into a section id, and getHeaderView turns the code into a label ("0"
 * Today, "1" Yesterday, "2" Last Week, "3" Last Month, anything else All). Adjacent rows with the
 * same id share one header, so the list is expected to be ordered by day code for each group to
 * appear once. Both getView and getHeaderView reuse views through holders stored in the view tag.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Homework;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class HomeworkAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<Homework> homeworks;
    private Activity activity;
    FontManager fontManager;
    int[] colors;
    /**
     * Fixed to Locale.US so month names and AM/PM markers do not follow the device language.
     */
    SimpleDateFormat dateFormat, dateTimeFormat, timeFormat, displayDateFormat;

    public HomeworkAdapter(Activity activity, List<Homework> homeworks) {
        this.activity = activity;
        this.homeworks = homeworks;
        fontManager = new FontManager(activity);
        colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // 12-hour clock with marker, for example "03:45 PM".
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        // Day, three-letter English month, four-digit year.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public int getCount() {
        return homeworks.size();
    }

    @Override
    public Object getItem(int position) {
        return homeworks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(activity);
        HomeworkViewHolder homeworkViewHolder = null;

        // A new row is inflated only when the list has no view to recycle; the holder rides in the
        // tag so reuse skips findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_homework, parent, false);
            homeworkViewHolder = new HomeworkViewHolder(view);

            view.setTag(homeworkViewHolder);
        } else {
            homeworkViewHolder = (HomeworkViewHolder) view.getTag();
        }

        homeworkViewHolder.titleView.setText(homeworks.get(position).getSubjectName());
        homeworkViewHolder.detailView.setText(homeworks.get(position).getHomework());

        try {
            // AddedOn must follow yyyy-MM-dd HH:mm:ss. On a ParseException, the time view is
            // left blank.
            Date date = dateTimeFormat.parse(homeworks.get(position).getAddedOn());
            // Recent entries (today, yesterday) show the time, older ones the date
            if (homeworks.get(position).getDay().equals("0") || homeworks.get(position).getDay().equals("1")) {
                homeworkViewHolder.timeView.setText(timeFormat.format(date));
            } else {
                homeworkViewHolder.timeView.setText(displayDateFormat.format(date));
            }
        } catch (ParseException e) {
            homeworkViewHolder.timeView.setText("");
            e.printStackTrace();
        }
        homeworkViewHolder.titleView.setTypeface(fontManager.getRegularTypeface());
        homeworkViewHolder.detailView.setTypeface(fontManager.getLightTypeface());
        homeworkViewHolder.timeView.setTypeface(fontManager.getLightTypeface());

        // Same five-color cycle as the palette order: position 6 gives 6 % 5 = 1 and colors[1].
        if (position % 5 == 0) {
            homeworkViewHolder.titleView.setTextColor(ContextCompat.getColor(activity,
                    colors[0]));
            homeworkViewHolder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[0]));
        } else if (position % 5 == 1) {
            homeworkViewHolder.titleView.setTextColor(ContextCompat.getColor(activity,
                    colors[1]));
            homeworkViewHolder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[1]));
        } else if (position % 5 == 2) {
            homeworkViewHolder.titleView.setTextColor(ContextCompat.getColor(activity,
                    colors[2]));
            homeworkViewHolder.dividerView.setBackgroundColor(ContextCompat.getColor(
                    activity, colors[2]));
        } else if (position % 5 == 3) {
            homeworkViewHolder.titleView.setTextColor(ContextCompat.getColor(activity,
                    colors[3]));
            homeworkViewHolder.dividerView.setBackgroundColor(ContextCompat.getColor(
                    activity, colors[3]));
        } else {
            homeworkViewHolder.titleView.setTextColor(ContextCompat.getColor(activity,
                    colors[4]));
            homeworkViewHolder.dividerView.setBackgroundColor(ContextCompat.getColor(
                    activity, colors[4]));
        }

        return view;
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        final LayoutInflater inflater = LayoutInflater.from(activity);
        HeaderViewHolder holder = null;

        // Header views are recycled the same way as rows.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_notification_header, parent, false);
            holder = new HeaderViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (HeaderViewHolder) view.getTag();
        }

        // The label depends on the whole day string. For example, "2" maps to the Last_Week
        // string, and any code outside "0" to "3" maps to All.
        String header = "";

        if (homeworks.get(position).getDay().equals("0"))
            header += activity.getResources().getString(R.string.Today);

        else if (homeworks.get(position).getDay().equals("1"))
            header += activity.getResources().getString(R.string.Yesterday);

        else if (homeworks.get(position).getDay().equals("2"))
            header += activity.getResources().getString(R.string.Last_Week);

        else if (homeworks.get(position).getDay().equals("3"))
            header += activity.getResources().getString(R.string.Last_Month);

        else
            header += activity.getResources().getString(R.string.All);

        holder.headerView.setText(header);
        holder.headerView.setTypeface(fontManager.getRegularTypeface());

        return view;
    }

    // Items are grouped by the first character of their day code
    @Override
    public long getHeaderId(int position) {
        // The char widens to its code, so "0" gives 48 and "3" gives 51. A code needs at least one
        // character, or subSequence throws.
        return homeworks.get(position).getDay().subSequence(0, 1).charAt(0);
    }

    /**
     * Holds a row's views for reuse through the view tag.
     */
    private class HomeworkViewHolder {
        ImageView dividerView;
        TextView titleView, detailView, timeView;

        public HomeworkViewHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.textViewTitle);
            detailView = (TextView) v.findViewById(R.id.textViewDetail);
            timeView = (TextView) v.findViewById(R.id.textViewTime);
            dividerView = (ImageView) v
                    .findViewById(R.id.imageViewTypeDivider);
        }
    }

    /**
     * Holds the header's label view for reuse through the view tag.
     */
    private class HeaderViewHolder {
        private TextView headerView;

        public HeaderViewHolder(View v) {
            headerView = (TextView) v.findViewById(R.id.textViewHeader);
        }
    }
}
