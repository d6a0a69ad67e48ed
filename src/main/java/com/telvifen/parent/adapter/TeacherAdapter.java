/*
 * Shows teachers in a RecyclerView, one row per teacher with the name and subjects. Clicking a row
 * selects it: the clicked view and its adapter position are stored, and the previous view is
 * unselected first. Each bind restores the selected state from the stored position, so a recycled
 * view never keeps a stale highlight.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Teacher;
import com.telvifen.visionscienceschool.parent.R;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
    private List<Teacher> teachers;
    Activity activity;
    FontManager fonts;
    int[] colors;
    /**
     * View currently showing the last clicked row. It is unselected before the next one is
     * selected, so only one row is selected at a time.
     */
    private View selectedView;
    /**
     * Adapter position of the last clicked row, or NO_POSITION until a click. Binds compare
     * against this value rather than against selectedView, because views are reused for other
     * rows.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public TeacherAdapter(Activity activity, List<Teacher> teachers) {
        this.teachers = teachers;
        fonts = new FontManager(activity);
        this.activity = activity;
        colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
    }

    public class TeacherViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView subjectText;
        ImageView teacherImage;
        ImageView dividerImage;

        public TeacherViewHolder(View v) {
            super(v);
            nameText = (TextView) v.findViewById(R.id.textViewTeacherName);
            subjectText = (TextView) v.findViewById(R.id.textViewTeacherSubject);
            dividerImage = (ImageView) v.findViewById(R.id.imageViewTypeDivider);
            teacherImage = (ImageView) v.findViewById(R.id.imageViewTeacher);
        }
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TeacherViewHolder holder, int position) {
        bindTeacherView(holder, position);
    }

    public TeacherViewHolder createTeacherViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_teacher, parent, false);
        final TeacherViewHolder vh = new TeacherViewHolder(v);
        vh.itemView.setClickable(true);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                view.setSelected(true);
                selectedView = view;
                // Read when the click happens, so the stored position follows any shifts in the
                // list since the view was created.
                selectedPosition = vh.getAdapterPosition();
            }
        });
        return vh;
    }

    public void bindTeacherView(TeacherViewHolder holder, int pos) {
        // Concatenating with "" turns the name into a string, so a null name shows as the text
        // "null".
        holder.nameText.setText("" + teachers.get(pos).getTeacherName());
        // An empty subjects string is shown as "-" so the row never has a blank subject line.
        if (teachers.get(pos).getSubjects().equals("")) {
            holder.subjectText.setText("-");
        }else
            holder.subjectText.setText("" + teachers.get(pos).getSubjects());
        holder.nameText.setTypeface(fonts.getBoldTypeface());
        holder.subjectText.setTypeface(fonts.getRegularTypeface());
        // Recycled views can carry the highlight of another row, so the state is set on every
        // bind. selectedView is repointed so the next click unselects the right view.
        holder.itemView.setSelected(pos == selectedPosition);
        if (pos == selectedPosition) {
            selectedView = holder.itemView;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return teachers != null ? teachers.size() : 0;
    }
}
