/*
 * Feeds the navigation drawer list: each row shows an item's label, icon and count. The row's
 * colour is picked by matching the item's text against a fixed list of category names. Selection
 * lives in two fields, the selected position and the view currently showing it. Clicks and
 * setSelectedPosition change these fields, and bindItem reapplies them as rows are recycled.
 * Clicks are forwarded to a NavigationItemListener with the adapter position.
 */
package com.telvifen.parent;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.NavigationItem;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter {
    private List<NavigationItem> items;
    private NavigationItemListener listener;

    FontManager fontHelper;
    int[] colors;

    /**
     * Parallel to colors: the name at index i takes colors[i], so both lists must keep the same
     * order and length, 13 entries each.
     */
    ArrayList<String> categoryNames = new ArrayList<>();
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so the cast matches.
        bindItem((NavigationViewHolder) holder, position);
    }

    public NavigationDrawerAdapter(Context context, List<NavigationItem> items) {
        this.items = items;
        this.fontHelper = new FontManager(context);
        this.context = context;

        categoryNames.add("Notification");
        categoryNames.add("Student");
        categoryNames.add("Calendar");
        categoryNames.add("Gallery");
        categoryNames.add("Event");
        categoryNames.add("Holidays");
        categoryNames.add("Others");
        categoryNames.add("My Box");
        categoryNames.add("Aptitude");
        categoryNames.add("My School");
        categoryNames.add("Profile");
        categoryNames.add("Language");
        categoryNames.add("About");

        colors = new int[]{
        R.color.menu_01,
        R.color.menu_02,
        R.color.menu_03,
        R.color.menu_04,
        R.color.menu_05,
        R.color.menu_06,
        R.color.menu_07,
        R.color.menu_08,
        R.color.menu_09,
        R.color.menu_10,
        R.color.menu_11,
        R.color.menu_12,
        R.color.menu_13
        };
    }

    public void setOnItemClickListener(NavigationItemListener listener) {
        this.listener = listener;
    }

    public NavigationViewHolder createHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_drawer, parent, false);
        final NavigationViewHolder holder = new NavigationViewHolder(view);

        // Handle item click and set the selection
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Redraw the old selection and the new
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }

                selectedPosition = holder.getAdapterPosition();
                v.setSelected(true);
                selectedView = v;

                // Pass the event to the parent.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });

        return holder;
    }

    public void bindItem(NavigationViewHolder holder, int position) {
        // Names not found in categoryNames give -1. Those rows fall back to colorPrimary.
        int itemIndex = this.categoryNames.indexOf(items.get(position).getText());
        // The row displays getLan, while the colour lookup above matches getText.
        holder.nameText.setText(items.get(position).getLan() + "");
        // The count is set on every bind and is visible only when the item's count is
        // non-zero.
        holder.countText.setText(items.get(position).getCount() + "");

        // For example, an item whose text is "Gallery" has index 3 and gets R.color.menu_04 for
        // both the label and the start strip.
        if (itemIndex != -1) {
            holder.nameText.setTextColor(
                    ContextCompat.getColor(context, this.colors[itemIndex]));
            holder.layoutStart.setBackgroundColor(
                    ContextCompat.getColor(context, this.colors[itemIndex])
            );
        }
        else {
            holder.nameText.setTextColor(
                    ContextCompat.getColor(context, R.color.colorPrimary));
            holder.layoutStart.setBackgroundColor(
                    ContextCompat.getColor(context, R.color.colorPrimary)
            );
        }

        holder.nameText.setTypeface(this.fontHelper.getRegularTypeface());
        holder.countText.setTypeface(this.fontHelper.getRegularTypeface());

        if (items.get(position).getCount() == 0) {
            holder.countText.setVisibility(View.GONE);
        }
        else {
            holder.countText.setVisibility(View.VISIBLE);
        }
        holder.nameText.setCompoundDrawablesWithIntrinsicBounds(items.get(position).getDrawable(), null, null, null);

        // Check the position and set the selection.
        if (this.selectedPosition == position) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedPosition = position;
            selectedView = holder.itemView;
            selectedView.setSelected(true);
        }
        else {
            holder.itemView.setSelected(false);
        }
    }

    private View selectedView;
    /**
     * Starts at 0, the int default, so the first row is marked selected on its first bind until a
     * click or setSelectedPosition changes it.
     */
    private int selectedPosition;

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Only the new row is rebound; the old row is cleared through selectedView when the new
        // row binds.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public static class NavigationViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView countText;
        LinearLayout layoutStart;

        /**
         * Looks up the three child views once per inflated row so bindItem can reuse them.
         */
        public NavigationViewHolder(View view) {
            super(view);

            this.layoutStart = (LinearLayout) view.findViewById(R.id.layoutStart);
            this.nameText = (TextView) view.findViewById(R.id.item_name);
            this.countText = (TextView) view.findViewById(R.id.item_count);

        }
    }
}
