/*
 * Lists calendar events in a RecyclerView, each row showing the day of its start date, the title,
 * a type icon and a colour band. Colours cycle through five resources by row position. A
 * background strip marks events whose start date equals the static selectedDate kept by
 * EventFragment. A tap highlights one row and stores its position so rebinding restores the
 * highlight, while selectedView lets the next tap clear the old one.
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
import com.telvifen.parent.fragment.EventFragment;
import com.telvifen.parent.model.EventCalendar;
import com.telvifen.visionscienceschool.parent.R;

import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.HolidayViewHolder> {
    private List<EventCalendar> holidays;
    private View selectedView;
    /**
     * Starts at NO_POSITION, so no row is highlighted until the first tap.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Holds colour resource ids, not colour values; bindHoliday resolves them with
     * ContextCompat.getColor.
     */
    int[] bandColors;
    Activity activity;
    FontManager fontProvider;

    @Override
    public HolidayViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return createHolidayViewHolder(group, i);
    }

    @Override
    public void onBindViewHolder(HolidayViewHolder holder, int i) {
        bindHoliday(holder, i);
    }

    /**
     * Initialize with Holiday list
     *
     * @param holidays
     */
    public HolidayAdapter(Activity activity, List<EventCalendar> holidays) {
        this.holidays = holidays;
        fontProvider = new FontManager(activity);
        this.activity = activity;
        bandColors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
    }

    /**
     * Create view holder
     *
     * @param parent
     * @param viewType
     * @return holder
     */
    public HolidayViewHolder createHolidayViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_holiday, parent, false);
        final HolidayViewHolder holder = new HolidayViewHolder(view);
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedView != null) selectedView.setSelected(false);
                v.setSelected(true);
                selectedView = v;
                // May store NO_POSITION if the tap lands during an update; no row then matches on
                // rebind.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    /**
     * Set contents to view holder
     *
     * @param holder
     * @param position
     */
    public void bindHoliday(HolidayViewHolder holder, final int position) {
        // Shows only the day: the start date is split on "-" and the third part kept, e.g.
        // "2017-03-05" gives "05". A date with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        holder.dateView.setText("" + holidays.get(position).getEventStartDate().split("-")[2]);
        // An empty event title is shown as "-".
        if (holidays.get(position).getEvent().equals("")) {
            holder.titleView.setText("-");
        } else {
            holder.titleView.setText("" + holidays.get(position).getEvent());
        }
        // When no date is selected, the strip's visibility is not changed here.
        if (EventFragment.selectedDate != null) {
            // Plain string equality, so selectedDate must use the same text format as
            // getEventStartDate.
            if (EventFragment.selectedDate.equals(holidays.get(position).getEventStartDate())) {
                holder.backView.setVisibility(View.VISIBLE);
            } else {
                holder.backView.setVisibility(View.GONE);
            }
        }
        // The colour comes from position % 5: row 7 gives 2 and color_03, and rows 0 and 5 share
        // color_01. Each branch applies one colour to the date text, the divider and the strip.
        if (position % 5 == 0) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity, bandColors[0]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[0]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[0]));
        } else if (position % 5 == 1) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity, bandColors[1]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[1]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[1]));
        } else if (position % 5 == 2) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity, bandColors[2]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[2]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[2]));
        } else if (position % 5 == 3) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity, bandColors[3]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[3]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[3]));
        } else {
            holder.dateView.setTextColor(ContextCompat.getColor(activity, bandColors[4]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[4]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity, bandColors[4]));
        }
        // A forTeacher value of "1" (in any case) selects the college icon; every other value gets
        // the student icon.
        if (holidays.get(position).getForTeacher().equalsIgnoreCase("1")) {
            holder.typeIcon.setImageResource(R.drawable.ic_holiday_collage);
        } else if (holidays.get(position).getForTeacher().equalsIgnoreCase("1")) {
            holder.typeIcon.setImageResource(R.drawable.ic_holiday_student);
        } else {
            holder.typeIcon.setImageResource(R.drawable.ic_holiday_student);
        }
        holder.dateView.setTypeface(fontProvider.getBoldTypeface());
        holder.titleView.setTypeface(fontProvider.getBoldTypeface());
        // Selection is stored by position, so the highlight stays on that row index even if the
        // list's contents change.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;
    }

    /**
     * Get item count
     *
     * @return holiday size
     */
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return holidays != null ? holidays.size() : 0;
    }

    /*
    * Custom view holder class contains single holiday information
    */
    public class HolidayViewHolder extends RecyclerView.ViewHolder {
        TextView dateView;
        TextView titleView;
        ImageView dividerView;
        ImageView backView;
        ImageView typeIcon;

        public HolidayViewHolder(View view) {
            super(view);
            dateView = (TextView) view.findViewById(R.id.textViewDate);
            titleView = (TextView) view.findViewById(R.id.textViewName);
            dividerView = (ImageView) view.findViewById(R.id.imageViewTypeDivider);
            typeIcon = (ImageView) view.findViewById(R.id.imageViewType);
            backView = (ImageView) view.findViewById(R.id.imageViewBack);
        }
    }
}
