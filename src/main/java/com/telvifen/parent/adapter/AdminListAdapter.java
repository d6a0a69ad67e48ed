/*
 * Shows admins in a RecyclerView with name, designation and a fixed user icon, and lets the user
 * mark one row as selected. createHolder inflates the row and attaches the click handler, and
 * bindItem fills it for a position. Both read and write the shared selectedView and
 * selectedPosition pair. The position is the lasting record of the choice, while selectedView is
 * the row currently drawn for it, kept so the next tap can clear it.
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
import com.telvifen.parent.model.Admin;
import com.telvifen.visionscienceschool.parent.R;

import java.util.List;

public class AdminListAdapter extends RecyclerView.Adapter {

    FontManager typefaces;
    private List<Admin> admins;
    private View selectedView;
    /**
     * NO_POSITION (-1) matches no bound row, so nothing starts selected.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    Activity activity;
    int[] colors;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AdminViewHolder) holder, position);
    }

    public AdminListAdapter(Activity activity, List<Admin> teacherModels) {
        this.admins = teacherModels;
        this.typefaces = new FontManager(activity);
        this.activity = activity;
        this.colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
    }

    public AdminViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_admin, parent, false);

        final AdminViewHolder holder = new AdminViewHolder(v);

        holder.itemView.setClickable(true);
        // The listener is attached once per holder, not on each bind, so rebinding never stacks
        // listeners. The previous view is cleared before the tapped one is marked. The position is
        // held as well, so the mark follows the admin rather than the view when it is recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                view.setSelected(true);
                selectedView = view;
                // getAdapterPosition gives NO_POSITION if the holder's item is no longer in the
                // adapter, which then matches no row on later binds.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    public void bindItem(AdminViewHolder holder, int position) {

        // Concatenating with "" turns a null name into the text "null".
        holder.teacherName.setText("" + admins.get(position).getName());

        // An empty designation shows as "-" so the subject line is never blank.
        if (admins.get(position).getDesignation().equals("")) {
            holder.teacherSubject.setText("" + "-");
        } else {
            holder.teacherSubject.setText("" + admins.get(position).getDesignation());
        }

        holder.teacherName.setTypeface(typefaces.getBoldTypeface());
        holder.teacherSubject.setTypeface(typefaces.getRegularTypeface());

        holder.teacherPhoto.setImageResource(R.drawable.ic_user);

        // Set in both directions because a recycled holder may still show the selection of the row
        // it held before. Reassigning selectedView keeps the next tap clearing the row now on
        // screen.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.itemView;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (admins != null ? admins.size() : 0);
    }

    public class AdminViewHolder extends RecyclerView.ViewHolder {

        TextView teacherName, teacherSubject;
        ImageView dividerView, teacherPhoto;

        public AdminViewHolder(View view) {
            super(view);

            this.teacherName = (TextView) view.findViewById(R.id.textViewTeacherName);
            this.teacherSubject = (TextView) view.findViewById(R.id.textViewTeacherSubject);
            this.dividerView = (ImageView) view.findViewById(R.id.imageViewTypeDivider);
            this.teacherPhoto = (ImageView) view.findViewById(R.id.imageViewTeacher);

        }
    }
}
