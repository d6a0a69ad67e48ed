/*
 * Supplies the rows and sticky section headers for a list of leave applications. getView fills a
 * recycled row with the leave reason, the from and to dates converted from yyyy-MM-dd to dd MMM
 * yyyy, and a status icon, label and color taken from the status string. It also gives the title
 * and divider a color that cycles with the row position. getHeaderView and getHeaderId both read
 * each leave's day code: the first character of that code decides grouping, and the full code
 * picks the header label. The adapter keeps the caller's list object itself, so that list's order
 * sets both the row order and the order of the groups.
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
import com.telvifen.parent.model.Leave;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LeaveListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Activity activity;
    private List<Leave> leaves;
    FontManager fontManager;
    /**
     * Output format for both dates. Locale.US keeps the month abbreviation in English whatever the
     * device language is.
     */
    SimpleDateFormat displayDateFormat;

    /**
     * Parses the stored from and to dates. A value in any other layout fails and is shown
     * unchanged.
     */
    SimpleDateFormat isoDateFormat;
    SimpleDateFormat timeFormat;
    /**
     * Holds color resource ids, not color values. Each one is resolved with ContextCompat.getColor
     * when a row is bound.
     */
    int[] itemColors;

    /**
     * Builds the formatters once for the adapter's lifetime, so getView does not create new ones
     * for every row.
     */
    public LeaveListAdapter(Activity activity, List<Leave> leaves) {
        this.activity = activity;
        this.leaves = leaves;
        this.fontManager =new FontManager(activity);
        itemColors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        timeFormat = new SimpleDateFormat("HH:mm a", Locale.US);
        displayDateFormat =new SimpleDateFormat("dd MMM yyyy", Locale.US);


    }

    @Override
    public int getCount() {
        return leaves.size();
    }

    @Override
    public Object getItem(int i) {
        return leaves.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it names a row slot, not a particular leave.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LeaveViewHolder holder;
        // Inflation and the findViewById lookups happen only for new row views. A recycled view
        // returns the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_leave_application, parent, false);
            holder = new LeaveViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LeaveViewHolder) convertView.getTag();
        }
        holder.titleText.setText(leaves.get(position).getLeaveReason());
        Date date1 ;
        Date date2 ;
        // Both dates are parsed before either view is set. If only the to date fails, the from
        // view is still untouched when the catch block sets both fields to their raw strings.
        try {
            date1 = isoDateFormat.parse(leaves.get(position).getLeaveFromDate());
            date2 = isoDateFormat.parse(leaves.get(position).getLeaveToDate());


            holder.fromDate.setText(displayDateFormat.format(date1));
            holder.toDate.setText(displayDateFormat.format(date2));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.fromDate.setText(leaves.get(position).getLeaveFromDate());
            holder.toDate.setText(leaves.get(position).getLeaveToDate());
        }
        holder.titleText.setTypeface(fontManager.getRegularTypeface());

        holder.fromDateTitle.setTypeface(fontManager.getLightTypeface());
        holder.fromDate.setTypeface(fontManager.getRegularTypeface());
        holder.toDateTitle.setTypeface(fontManager.getLightTypeface());
        holder.toDate.setTypeface(fontManager.getRegularTypeface());

        // This must follow setText in both branches, because setText would erase it. The from text
        // then ends with the separator that leads into the to date.
        holder.fromDate.append(" - ");

        // The match is exact and case-sensitive. Any other value, such as "approved" or "Pending",
        // falls to the pending branch. Each branch sets the icon, the text and the color, so a
        // recycled row never keeps the previous row's status.
        if (leaves.get(position).getLeaveStatus().equals("Approved")){
            holder.statusIcon.setImageResource(R.drawable.ic_leave_approve);
            holder.statusText.setText(activity.getString(R.string.leaveApproved));
            holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.leaveApproved));
        }
        else if (leaves.get(position).getLeaveStatus().equals("Rejected")){
            holder.statusIcon.setImageResource(R.drawable.ic_leave_reject);
            holder.statusText.setText(activity.getString(R.string.leaveRejected));
            holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.leaveRejected));
        }
        else{
            holder.statusIcon.setImageResource(R.drawable.ic_leave_pending);
            holder.statusText.setText(activity.getString(R.string.leavePending));
            holder.statusText.setTextColor(ContextCompat.getColor(activity, R.color.leavePending));
        }

        holder.statusText.setTypeface(fontManager.getBoldTypeface());


        // Title and divider cycle through five colors by row position
        if (position%5==0){
            holder.titleText.setTextColor(ContextCompat.getColor(activity, itemColors[0]));
            holder.typeDivider.setBackgroundColor(ContextCompat.getColor(activity, itemColors[0]));
        }
        else if (position%5==1){
            holder.titleText.setTextColor(ContextCompat.getColor(activity, itemColors[1]));
            holder.typeDivider.setBackgroundColor(ContextCompat.getColor(activity, itemColors[1]));
        }
        else if (position%5==2){
            holder.titleText.setTextColor(ContextCompat.getColor(activity, itemColors[2]));
            holder.typeDivider.setBackgroundColor(ContextCompat.getColor(activity, itemColors[2]));
        }
        else if (position%5==3){
            holder.titleText.setTextColor(ContextCompat.getColor(activity, itemColors[3]));
            holder.typeDivider.setBackgroundColor(ContextCompat.getColor(activity, itemColors[3]));
        }
        else{
            holder.titleText.setTextColor(ContextCompat.getColor(activity, itemColors[4]));
            holder.typeDivider.setBackgroundColor(ContextCompat.getColor(activity, itemColors[4]));
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        HeaderViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_notification_header, parent, false);
            holder = new HeaderViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // R.string.All is the fallback. It stays only when the day code is none of "0" to "4".
        String headerText = "";
        headerText = headerText + activity.getResources().getString(R.string.All);

        if (leaves.get(position).getDay().equals("0")) {
            headerText = "" + activity.getResources().getString(R.string.UpComing);
        } else if (leaves.get(position).getDay().equals("1")) {
            headerText = "" + activity.getResources().getString(R.string.Today);
        } else if (leaves.get(position).getDay().equals("2")) {
            headerText = "" + activity.getResources().getString(R.string.Yesterday);
        } else if (leaves.get(position).getDay().equals("3")) {
            headerText = "" + activity.getResources().getString(R.string.Last_Week);
        } else if (leaves.get(position).getDay().equals("4")) {
            headerText = "" + activity.getResources().getString(R.string.Last_Month);
        }

        holder.headerText.setText(headerText);
        holder.headerText.setTypeface(fontManager.getRegularTypeface());
        return convertView;
    }

    // Items are grouped by the first character of their date group code
    @Override
    public long getHeaderId(int position) {
        // Returns the character code of the first character, so "3" gives 51. Codes that start
        // with the same character share one header, and the header's label comes from the first
        // row of the group.
        return leaves.get(position).getDay().subSequence(0, 1).charAt(0);
    }

    /**
     * Caches a row's child views once per inflated row, so rebinding skips findViewById.
     */
    private class LeaveViewHolder {
        TextView titleText,fromDateTitle,fromDate,toDateTitle,toDate,statusText;

        ImageView typeDivider,statusIcon;

        public LeaveViewHolder(View rootView) {
            titleText = (TextView) rootView.findViewById(R.id.textViewTitle);

            fromDateTitle = (TextView) rootView.findViewById(R.id.textViewFromDateTitle);
            fromDate = (TextView) rootView.findViewById(R.id.textViewFromDate);

            toDateTitle = (TextView) rootView.findViewById(R.id.textViewToDateTitle);
            toDate = (TextView) rootView.findViewById(R.id.textViewToDate);

            // The divider is an ImageView that is colored through its background, not through an
            // image.
            typeDivider = (ImageView) rootView.findViewById(R.id.imageViewTypeDivider);


            statusIcon = (ImageView) rootView.findViewById(R.id.imageViewStatus);
            statusText = (TextView) rootView.findViewById(R.id.textViewStatus);
        }
    }

    /**
     * Holds the single label of a section header so that recycled header views skip findViewById.
     */
    private class HeaderViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View rootView) {
            headerText = (TextView) rootView.findViewById(R.id.textViewHeader);
        }
    }
}
