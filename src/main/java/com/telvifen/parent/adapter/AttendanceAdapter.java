/*
 * Binds attendance records to a RecyclerView, showing each status colored by its value and each
 * date reformatted for display. A single selected row is tracked through selectedView and
 * selectedPosition. The click listener made in createAttendanceHolder moves the selection, and
 * bindAttendance re-applies it whenever a recycled holder is bound, so the highlight follows the
 * position rather than the view.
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
import com.telvifen.parent.model.Attendance;
import com.telvifen.visionscienceschool.parent.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity activity;
    FontManager fonts;
    private List<Attendance> attendances;
    /**
     * The last view marked selected, kept only so the next click can unmark it.
     */
    private View selectedView;
    /**
     * Adapter position of the selected row, or NO_POSITION before the first click.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    SimpleDateFormat inputFormat, displayFormat;

    public AttendanceAdapter(Activity a, List<Attendance> result) {
        this.attendances = result;
        fonts = new FontManager(a);
        this.activity = a;
        // Incoming dates are read as day/month/four-digit year and shown as day, short month name
        // and year. For example, 05/03 with a year becomes 05 Mar followed by that year. The US
        // locale keeps month names independent of the device language.
        inputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return createAttendanceHolder(parent, viewType);
    }

    public AttendanceHolder createAttendanceHolder(final ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_attendance, parent, false);
        final AttendanceHolder holder = new AttendanceHolder(itemView);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clears the old highlight before setting the new one, so at most one row is
                // selected.
                if(selectedView != null){
                    selectedView.setSelected(false);
                }

                view.setSelected(true);
                selectedView = view;
                // Read at click time rather than captured at creation, because the holder is later
                // rebound to other positions.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAttendance((AttendanceHolder) holder, position);
    }

    public void bindAttendance(AttendanceHolder holder, final int position) {
        // The raw date is shown first, so a value that fails to parse still appears unchanged.
        holder.statusText.setText(""+attendances.get(position).getStatus());
        holder.dateText.setText(""+attendances.get(position).getDate());
        try {
            Date date = inputFormat.parse(attendances.get(position).getDate());
            holder.dateText.setText(displayFormat.format(date));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int color;
        // Absent, Leave and Late are matched exactly and case-sensitively; any other status gets
        // color_02.
        if(attendances.get(position).getStatus().equals("Absent")) {
            color = R.color.color_01;
        } else if(attendances.get(position).getStatus().equals("Leave")) {
            color = R.color.color_04;
        } else if(attendances.get(position).getStatus().equals("Late")) {
            color = R.color.color_03;
        } else {
            color = R.color.color_02;
        }

        holder.statusText.setTextColor(ContextCompat.getColor(activity, color));
        holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,  color));

        // A recycled view may still carry the selected state from another position, so it is reset
        // on every bind. selectedView is repointed when this position is the selected one.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.itemView;
        }

        holder.statusText.setTypeface(fonts.getBoldTypeface());
        holder.dateText.setTypeface(fonts.getRegularTypeface());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return attendances != null ? attendances.size() : 0;
    }

    public class AttendanceHolder extends RecyclerView.ViewHolder {

        TextView statusText, dateText;
        ImageView dividerView;

        public AttendanceHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.textViewStatus);
            dateText = (TextView) itemView.findViewById(R.id.textViewDate);
            dividerView = (ImageView) itemView.findViewById(R.id.imageViewTypeDivider);
        }
    }
}
