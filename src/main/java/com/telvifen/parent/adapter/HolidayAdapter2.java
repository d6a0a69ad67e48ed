/*
 * Shows holidays as RecyclerView rows with the day of the month, the name, a student or teacher
 * icon and a color chosen by row position, and keeps one tapped row selected. Row creation
 * attaches a click listener that moves the selection. bindItem fills the row and restores the
 * selection from selectedPosition, so recycled views stay consistent. The highlight view appears
 * when the static HolidayFragment.selectedDate equals either the student or the teacher from-date
 * of the holiday.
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
import com.telvifen.parent.fragment.HolidayFragment;
import com.telvifen.parent.model.Holiday;
import com.telvifen.visionscienceschool.parent.R;

import java.util.List;

public class HolidayAdapter2 extends RecyclerView.Adapter {
    private List<Holiday> holidays;
    FontManager fontManager;
    Activity activity;
    /**
     * View currently drawn as selected, cleared on the next click and repointed by bindItem when
     * the selected position is rebound.
     */
    private View selectedView;
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Five palette colors cycled by row position.
     */
    int[] colors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolidayViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HolidayViewHolder holidayViewHolder = (HolidayViewHolder) holder;
        bindItem(holidayViewHolder, position);
    }

    public HolidayAdapter2(Activity activity, List<Holiday> holidays) {
        this.holidays = holidays;
        fontManager = new FontManager(activity);
        this.activity = activity;
        colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
    }

    public HolidayViewHolder createHolidayViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_holiday, parent, false);
        final HolidayViewHolder myViewHolder = new HolidayViewHolder(itemView);

        myViewHolder.itemView.setClickable(true);
        // Selection is tracked by position, so only the selected holiday's row shows as selected.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only one item stays selected at a time
                if (selectedView != null)
                    selectedView.setSelected(false);
                view.setSelected(true);
                selectedView = view;
                selectedPosition = myViewHolder.getAdapterPosition();

            }
        });
        return myViewHolder;
    }

    public void bindItem(HolidayViewHolder holder, int position) {

        // Day part taken from the student from-date; the value needs at least two dashes for index
        // 2.
        holder.dateView.setText("" + holidays.get(position).getStudentHolidayFromDate().split("-")[2]);

        // An empty name is shown as "-".
        if(holidays.get(position).getHoliday().equals("")){
            holder.nameView.setText("-");
        }
        else{
            holder.nameView.setText("" + holidays.get(position).getHoliday());
        }

        // With no selected date, the highlight's visibility is left as it was.
        if(HolidayFragment.selectedDate != null){
            // A match on either from-date highlights the row, so a holiday whose teacher date
            // differs from its student date highlights on both days.
            if(HolidayFragment.selectedDate.equals(holidays.get(position).getStudentHolidayFromDate()) || HolidayFragment.selectedDate.equals(holidays.get(position).getTeacherHolidayFromDate())){
                holder.backView.setVisibility(View.VISIBLE);
            }
            else{
                holder.backView.setVisibility(View.GONE);
            }
        }

        // The color follows the position, not the holiday: position 7 gives 7 % 5 = 2 and
        // colors[2], and position 5 wraps back to colors[0]. Inserting a row shifts the colors of
        // every row after it.
        if (position % 5 == 0) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity,
                    colors[0]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[0]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[0]));
        } else if (position % 5 == 1) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity,
                    colors[1]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[1]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[1]));
        } else if (position % 5 == 2) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity,
                    colors[2]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(
                    activity, colors[2]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[2]));
        } else if (position % 5 == 3) {
            holder.dateView.setTextColor(ContextCompat.getColor(activity,
                    colors[3]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(
                    activity, colors[3]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[3]));
        } else {
            holder.dateView.setTextColor(ContextCompat.getColor(activity,
                    colors[4]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(
                    activity, colors[4]));
            holder.backView.setBackgroundColor(ContextCompat.getColor(activity,
                    colors[4]));
        }

        // Only the exact string "1" selects the teacher icon; every other value gets the student
        // icon.
        if(holidays.get(position).getIsTeacher().equals("1")){
            holder.typeView.setImageResource(R.drawable.ic_holiday_collage);
        }
        else{
            holder.typeView.setImageResource(R.drawable.ic_holiday_student);
        }

        holder.dateView.setTypeface(fontManager.getBoldTypeface());
        holder.nameView.setTypeface(fontManager.getBoldTypeface());
        // Set on every bind because a recycled view may carry selection from another position.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) selectedView = holder.itemView;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return holidays != null ? holidays.size() : 0;
    }

    /**
     * Caches the row's views, including the type icon.
     */
    public class HolidayViewHolder extends RecyclerView.ViewHolder {
        ImageView dividerView, typeView, backView;
        TextView dateView, nameView;

        public HolidayViewHolder(View v) {
            super(v);
            dateView = (TextView) v.findViewById(R.id.textViewDate);
            nameView = (TextView) v.findViewById(R.id.textViewName);
            dividerView = (ImageView) v
                    .findViewById(R.id.imageViewTypeDivider);
            typeView = (ImageView) v
                    .findViewById(R.id.imageViewType);
            backView = (ImageView) v
                    .findViewById(R.id.imageViewBack);

        }
    }
}
