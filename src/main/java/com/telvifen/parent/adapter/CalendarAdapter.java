/*
 * Binds calendar entries to a RecyclerView, styling each row by its type and tracking one selected
 * row across clicks and rebinds. The constructor fills labels with fixed English type keys and
 * labelTexts with localized titles in the same order. bindCalendar looks up the entry's type in
 * labels and uses that one index into the color, icon and title arrays.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.CalenderList;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;
import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type keys compared against each entry's type. Their order must match labelColors, labelIcons
     * and labelTexts.
     */
    ArrayList<String> labels = new ArrayList<>();
    int[] labelColors = new int[]{R.color.colorHomework, R.color.colorAssignment, R.color.menu_02, R.color.colorEvent};
    int[] labelIcons = new int[]{R.drawable.ic_noti_homework, R.drawable.ic_noti_assignment,
            R.drawable.ic_student_exam_schedule, R.drawable.ic_noti_schoolevent};
    /**
     * Filled from string resources in the constructor; only the displayed title is localized,
     * while the matching keys stay in English.
     */
    String[] labelTexts = new String[4];

    Activity activity;
    FontManager fonts;
    private List<CalenderList> calendarItems;
    private View selectedView;
    private int selectedPosition = RecyclerView.NO_POSITION;

    public CalendarAdapter(Activity a, List<CalenderList> result) {
        this.calendarItems = result;
        fonts = new FontManager(a);
        this.activity = a;
        labels.add("Homework");
        labels.add("Assignment");
        labels.add("Exam Schedule");
        labels.add("Event");
        labelTexts[0] = a.getString(R.string.homework);
        labelTexts[1] = a.getString(R.string.assignment);
        labelTexts[2] = a.getString(R.string.examSchedule);
        labelTexts[3] = a.getString(R.string.event);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createCalendarHolder(parent, viewType);
    }

    public CalendarHolder createCalendarHolder(final ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_calender, parent, false);
        final CalendarHolder holder = new CalendarHolder(itemView);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unmarks the previously clicked view so only one row stays highlighted.
                if(selectedView != null){
                    selectedView.setSelected(false);
                }

                view.setSelected(true);
                selectedView = view;
                // Read at click time, since the holder may later be bound to another position.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCalendar((CalendarHolder) holder, position);
    }

    public void bindCalendar(final CalendarHolder holder, final int position) {

        holder.detailText.setText(""+calendarItems.get(position).getDescription());
        // Reset on every bind, because a recycled view may carry the selected state from another
        // position.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.itemView;
        }
        // The item type selects the color, label and icon at the same index
        int index = labels.indexOf(calendarItems.get(position).getType());
        // The type must equal one of the four keys exactly, case included, or indexOf yields -1
        // and these array reads throw. For Exam Schedule the index is 2, which gives color
        // menu_02, the examSchedule title and the exam schedule icon.
        holder.titleText.setTextColor(ContextCompat.getColor(activity, labelColors[index]));
        holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,  labelColors[index]));
        holder.titleText.setText(labelTexts[index]);
        holder.typeIcon.setImageResource(labelIcons[index]);
        holder.titleText.setTypeface(fonts.getBoldTypeface());
        holder.detailText.setTypeface(fonts.getRegularTypeface());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return calendarItems != null ? calendarItems.size() : 0;
    }

    public class CalendarHolder extends RecyclerView.ViewHolder {

        TextView titleText, detailText;
        ImageView dividerView, typeIcon;

        public CalendarHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textViewTitle);
            detailText = (TextView) itemView.findViewById(R.id.textViewDetail);
            dividerView = (ImageView) itemView.findViewById(R.id.imageViewTypeDivider);
            typeIcon = (ImageView) itemView.findViewById(R.id.imageViewType);
        }
    }
}
