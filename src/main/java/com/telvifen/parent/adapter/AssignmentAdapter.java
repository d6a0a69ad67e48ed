/*
 * Feeds a sticky-header list of assignments, each row showing subject, assignment text, given and
 * submission dates and a time stamp, grouped by the day code from getDay. getView fills rows
 * through a holder stored as the recycled view's tag. getHeaderId and getHeaderView both read the
 * day code: the first groups rows and the second labels each group as today, yesterday, last week,
 * last month or all. Four date formatters are built once in the constructor and shared by every
 * getView call, and title colours cycle through a five-colour palette by position.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Assignment;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AssignmentAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<Assignment> assignments;
    private Activity activity;
    FontManager typefaces;

    int[] colors;
    /**
     * dateFormat parses plain dates and dateTimeFormat the added-on stamp, while timeFormat and
     * displayDateFormat turn the results into text. All are fixed to Locale.US so month names and
     * AM/PM markers do not follow the device locale.
     */
    SimpleDateFormat dateFormat, timeFormat, dateTimeFormat, displayDateFormat;

    /**
     * Keeps the caller's list itself; it must be non-null, since getCount reads its size directly.
     */
    public AssignmentAdapter(Activity activity, List<Assignment> assignments) {
        this.activity = activity;
        this.assignments = assignments;
        this.typefaces = new FontManager(activity);
        colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};

        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        this.displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public int getCount() {
        return assignments.size();
    }

    @Override
    public Object getItem(int position) {
        return assignments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        AssignmentViewHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_assignment, parent, false);
            holder = new AssignmentViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (AssignmentViewHolder) convertView.getTag();
        }

        // Subject and assignment text are set before the date block, so they stay filled even when
        // a date fails to parse.
        holder.title.setText(assignments.get(position).getSubjectName());
        holder.detail.setText(assignments.get(position).getAssignment());

        // All three parses share one try. If any of them fails, the remaining parses and setText
        // calls are skipped and the three date views are cleared. The exception is only printed.
        try {

            Date addedOnDate = dateTimeFormat.parse(assignments.get(position).getAddedOn());
            Date givenDate = dateFormat.parse(assignments.get(position).getGivenDate());
            Date submissionDate = dateFormat.parse(assignments.get(position).getSubmissionDate());

            holder.givenDate.setText(displayDateFormat.format(givenDate));
            holder.submissionDate.setText(displayDateFormat.format(submissionDate));

            // Rows with day code 0 or 1, under the Today and Yesterday headers, show only the
            // clock time, e.g. 14:30 as 02:30 PM. Every other row shows the date instead.
            if (assignments.get(position).getDay().equals("0") || assignments.get(position).getDay().equals("1")) {
                holder.time.setText(timeFormat.format(addedOnDate));
            } else {
                holder.time.setText(displayDateFormat.format(addedOnDate));
            }

        } catch (ParseException e) {
            e.printStackTrace();
            holder.givenDate.setText("");
            holder.submissionDate.setText("");
            holder.time.setText("");
        }

        // Typefaces and title labels are reapplied on every call, so a recycled row always ends
        // with the same styling.
        holder.title.setTypeface(typefaces.getRegularTypeface());
        holder.detail.setTypeface(typefaces.getLightTypeface());
        holder.time.setTypeface(typefaces.getLightTypeface());

        holder.givenDateTitle.setTypeface(typefaces.getLightTypeface());
        holder.givenDate.setTypeface(typefaces.getRegularTypeface());

        holder.submissionDateTitle.setTypeface(typefaces.getLightTypeface());
        holder.submissionDate.setTypeface(typefaces.getRegularTypeface());

        // The label text comes from string resources with " :" appended.
        holder.givenDateTitle.setText(activity.getString(R.string.givenDate)+" :");
        holder.submissionDateTitle.setText(activity.getString(R.string.submissionDate)+" :");

        // The colour follows position modulo 5, so positions 0 and 5 share colors[0] and position
        // 7 gets colors[2]. The title text and divider always take the same colour.
        if (position % 5 == 0) {

            holder.title.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, colors[0]));
            holder.dividerView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, colors[0]));
        } else if (position % 5 == 1) {

            holder.title.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, colors[1]));
            holder.dividerView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, colors[1]));
        } else if (position % 5 == 2) {

            holder.title.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, colors[2]));
            holder.dividerView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, colors[2]));
        } else if (position % 5 == 3) {

            holder.title.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, colors[3]));
            holder.dividerView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, colors[3]));
        } else {

            holder.title.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, colors[4]));
            holder.dividerView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity, colors[4]));
        }


        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        AssignmentHeaderHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_notification_header, parent, false);
            holder = new AssignmentHeaderHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (AssignmentHeaderHolder) convertView.getTag();
        }

        // The labels are loaded from string resources on every header bind.
        String headerText = "", allText = "", todayText = "", yesterdayText = "", lastWeekText = "", lastMonthText = "";

        allText += activity.getResources().getString(R.string.All);
        todayText += activity.getResources().getString(R.string.Today);
        yesterdayText += activity.getResources().getString(R.string.Yesterday);
        lastWeekText += activity.getResources().getString(R.string.Last_Week);
        lastMonthText += activity.getResources().getString(R.string.Last_Month);

        // Whole-string matches: "0" Today, "1" Yesterday, "2" Last Week, "3" Last Month. Any other
        // code falls back to the All label.
        if (assignments.get(position).getDay().equals("0")) {
            headerText = todayText;
        } else if (assignments.get(position).getDay().equals("1")) {
            headerText = yesterdayText;
        } else if (assignments.get(position).getDay().equals("2")) {
            headerText = lastWeekText;
        } else if (assignments.get(position).getDay().equals("3")) {
            headerText = lastMonthText;
        } else {
            headerText = allText;
        }

        holder.headerView.setText(headerText);
        holder.headerView.setTypeface(typefaces.getRegularTypeface());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        // The id is the character code of the day code's first character, e.g. "0" gives 48 and
        // "3" gives 51, so codes with the same first character share one header. An empty day code
        // throws in subSequence.
        return assignments.get(position).getDay().subSequence(0, 1).charAt(0);
    }

    /**
     * Caches a row's child views once per inflated row; getView reads them back through the tag.
     */
    private class AssignmentViewHolder {

        TextView title;
        TextView detail;
        TextView time;

        TextView givenDateTitle, givenDate;
        TextView submissionDateTitle, submissionDate;

        ImageView dividerView;

        public AssignmentViewHolder(View view) {

            this.title = (TextView) view.findViewById(R.id.textViewTitle);
            this.detail = (TextView) view.findViewById(R.id.textViewDetail);
            this.time = (TextView) view.findViewById(R.id.textViewTime);

            this.givenDateTitle = (TextView) view.findViewById(R.id.textViewGivenDateTitle);
            this.givenDate = (TextView) view.findViewById(R.id.textViewGivenDate);

            this.submissionDateTitle = (TextView) view.findViewById(R.id.textViewSubmissionDateTitle);
            this.submissionDate = (TextView) view.findViewById(R.id.textViewSubmissionDate);

            this.dividerView = (ImageView) view.findViewById(R.id.imageViewTypeDivider);
        }
    }

    private class AssignmentHeaderHolder {

        private TextView headerView;

        public AssignmentHeaderHolder(View view) {

            headerView = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }
}
