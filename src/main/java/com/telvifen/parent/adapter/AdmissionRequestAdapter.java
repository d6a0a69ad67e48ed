/*
 * Lists admission requests in a RecyclerView, each card showing parent, student, class, status and
 * request time, with one card selectable at a time. createHolder inflates the card and wires a
 * click handler that moves the selection. bindItem restores that selection before filling the
 * fields, reformatting the timestamp and choosing a pending or approved status badge. The
 * selection is shared state: selectedPosition records the chosen request and selectedView the card
 * now showing it, and both the click handler and bindItem update them.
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
import com.telvifen.parent.model.AdmissionRequest;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdmissionRequestAdapter extends RecyclerView.Adapter {

    FontManager typefaces;
    private List<AdmissionRequest> requests;
    private View selectedView;
    /**
     * Starts at NO_POSITION, which matches no row, so no card is selected until the first tap.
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
        bindItem((AdmissionRequestViewHolder) holder, position);
    }

    /**
     * Keeps the caller's list itself, so changes to it appear only after the adapter is notified.
     */
    public AdmissionRequestAdapter(Activity activity, List<AdmissionRequest> admissionRequestList) {
        this.requests = admissionRequestList;
        this.typefaces = new FontManager(activity);
        this.activity = activity;
        this.colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
    }

    public AdmissionRequestViewHolder createHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_admission_request, parent, false);

        final AdmissionRequestViewHolder holder = new AdmissionRequestViewHolder(v);

        holder.itemView.setClickable(true);
        // At most one row is marked: the previous view is cleared first. The position is kept
        // as well, so each bind marks only the row of the selected request.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }
                view.setSelected(true);
                selectedView = view;
                // getAdapterPosition reads the holder's place at tap time, so a holder rebound to
                // another row records that row. It gives NO_POSITION when the item is gone.
                selectedPosition = holder.getAdapterPosition();
            }
        });
        return holder;
    }

    public void bindItem(AdmissionRequestViewHolder holder, int position) {

        // Cleared as well as set, since a recycled holder may carry the selected state of its
        // previous row. Pointing selectedView at this view lets the next tap unselect the card now
        // on screen.
        holder.itemView.setSelected(position == selectedPosition);
        if (position == selectedPosition) {
            selectedView = holder.itemView;
        }

        // Concatenating with "" means a null field shows as the text "null".
        holder.parentNameDetail.setText("" + requests.get(position).getParentName());
        holder.studentNameDetail.setText("" + requests.get(position).getStudentName());
        holder.classDetail.setText("" + requests.get(position).getClassName());
        holder.statusDetail.setText("" + requests.get(position).getStatus());

        // Both formatters use Locale.US, so parsing, month names and AM/PM markers do not depend
        // on the device locale. They are built anew on each bind. The stored 24-hour value becomes
        // day, short month, year and a 12-hour time, so hour 14 with minute 5 shows as 02:05 PM.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);

        try {

            // On a parse failure the exception is printed and requestedOnDetail is cleared.
            Date requestOnDate = simpleDateFormat.parse(requests.get(position).getRequestOn());

            holder.requestedOnDetail.setText(simpleDateFormat1.format(requestOnDate));

        } catch (ParseException e) {
            holder.requestedOnDetail.setText("");
            e.printStackTrace();
        }

        // Only a status equal to pending, ignoring case, gets the pending badge. Any other value
        // gets the approved icon, text and colour, and a null status throws here.
        if (requests.get(position).getStatus().equalsIgnoreCase("pending")) {

            holder.statusIcon.setImageResource(R.drawable.ic_leave_pending);
            holder.statusText.setText(activity.getString(R.string.leavePending));
            holder.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.leavePending));

        } else {

            holder.statusIcon.setImageResource(R.drawable.ic_leave_approve);
            holder.statusText.setText(activity.getString(R.string.leaveApproved));
            holder.statusText.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.leaveApproved));
        }

        // Labels and separators use the regular face and the values the bold one, reapplied on
        // every bind.
        holder.parentNameTitle.setTypeface(typefaces.getRegularTypeface());
        holder.parentNameSeparator.setTypeface(typefaces.getRegularTypeface());
        holder.parentNameDetail.setTypeface(typefaces.getBoldTypeface());

        holder.studentNameTitle.setTypeface(typefaces.getRegularTypeface());
        holder.studentNameSeparator.setTypeface(typefaces.getRegularTypeface());
        holder.studentNameDetail.setTypeface(typefaces.getBoldTypeface());

        holder.classTitle.setTypeface(typefaces.getRegularTypeface());
        holder.classSeparator.setTypeface(typefaces.getRegularTypeface());
        holder.classDetail.setTypeface(typefaces.getBoldTypeface());

        holder.statusTitle.setTypeface(typefaces.getRegularTypeface());
        holder.statusSeparator.setTypeface(typefaces.getRegularTypeface());
        holder.statusDetail.setTypeface(typefaces.getBoldTypeface());

        holder.requestedOnTitle.setTypeface(typefaces.getRegularTypeface());
        holder.requestedOnSeparator.setTypeface(typefaces.getRegularTypeface());
        holder.requestedOnDetail.setTypeface(typefaces.getBoldTypeface());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (requests != null ? requests.size() : 0);
    }

    /**
     * Holds the five title, separator and detail triples plus the status badge, looked up once per
     * inflated card.
     */
    public class AdmissionRequestViewHolder extends RecyclerView.ViewHolder {

        TextView parentNameTitle, parentNameSeparator, parentNameDetail;
        TextView studentNameTitle, studentNameSeparator, studentNameDetail;
        TextView classTitle, classSeparator, classDetail;
        TextView statusTitle, statusSeparator, statusDetail;
        TextView requestedOnTitle, requestedOnSeparator, requestedOnDetail;

        ImageView statusIcon;
        TextView statusText;

        public AdmissionRequestViewHolder(View view) {
            super(view);

            this.parentNameTitle = (TextView) view.findViewById(R.id.textViewParentNameTitle);
            this.parentNameSeparator = (TextView) view.findViewById(R.id.textViewParentNameSeperator);
            this.parentNameDetail = (TextView) view.findViewById(R.id.textViewParentNameDetail);

            this.studentNameTitle = (TextView) view.findViewById(R.id.textViewStudentNameTitle);
            this.studentNameSeparator = (TextView) view.findViewById(R.id.textViewStudentNameSeperator);
            this.studentNameDetail = (TextView) view.findViewById(R.id.textViewStudentNameDetail);

            this.classTitle = (TextView) view.findViewById(R.id.textViewClassTitle);
            this.classSeparator = (TextView) view.findViewById(R.id.textViewClassSeperator);
            this.classDetail = (TextView) view.findViewById(R.id.textViewClassDetail);

            this.statusTitle = (TextView) view.findViewById(R.id.textViewStatusTitle);
            this.statusSeparator = (TextView) view.findViewById(R.id.textViewStatusSeperator);
            this.statusDetail = (TextView) view.findViewById(R.id.textViewStatusDetail);

            this.requestedOnTitle = (TextView) view.findViewById(R.id.textViewRequestedOnTitle);
            this.requestedOnSeparator = (TextView) view.findViewById(R.id.textViewRequestedOnSeperator);
            this.requestedOnDetail = (TextView) view.findViewById(R.id.textViewRequestedOnDetail);

            this.statusIcon = (ImageView) view.findViewById(R.id.imageViewStatus);
            this.statusText = (TextView) view.findViewById(R.id.textViewStatus);

        }
    }
}
