/*
 * Shows notification entries in a list with sticky day headers, styled by notification type. The
 * notification type is lowercased and looked up in typeKeys. The index it gets picks a label from
 * labels and an icon and color from icons and colors. The four arrays are matched by index, so
 * they must keep the same order and length. The detail line shows the parsed notification date,
 * and the separate time view is hidden. As in the other sticky adapters, rows are grouped by the
 * first character of the day code, and headers are labelled from the full code.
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
import com.telvifen.parent.model.MyBox;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MyBoxAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Activity activity;
    FontManager fonts;
    SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;

    /**
     * Matched by index with typeKeyLiterals and icons. Index 7, "studentleave", reuses the leave
     * color and icon, the same as index 5, "leave".
     */
    int [] colors = {R.color.colorMessage, R.color.colorGallery, R.color.colorConsent, R.color.colorAchievement,
            R.color.colorAttendance, R.color.colorLeave, R.color.colorEvent, R.color.colorLeave, R.color.colorHomework, R.color.colorAssignment, R.color.colorOther};

    int [] icons = {R.drawable.ic_noti_messge, R.drawable.ic_noti_gallery, R.drawable.ic_noti_consent, R.drawable.ic_noti_achievement,
            R.drawable.ic_noti_attendance, R.drawable.ic_noti_leave, R.drawable.ic_noti_schoolevent, R.drawable.ic_noti_leave,
            R.drawable.ic_noti_homework,  R.drawable.ic_noti_assignment, R.drawable.ic_noti_other};

    /**
     * Filled from typeKeyLiterals in the constructor, so indexOf can turn a lowercased type string
     * into an index for all four arrays.
     */
    ArrayList<String> typeKeys =  new ArrayList<>();
    String [] typeKeyLiterals = {"message", "gallery", "consent", "achievement", "attendance", "leave", "schoolevent", "studentleave", "homework", "assignment", "other"};
    /**
     * Filled in the constructor, because it needs the activity's resources. Index 7 gets the same
     * leave string as index 5.
     */
    String [] labels = null;

    private List<MyBox> boxes;

    public MyBoxAdapter(Activity activity, List<MyBox> myBoxes) {
        this.boxes = myBoxes;
        this.activity = activity;
        fonts = new FontManager(activity);
        // Keeps the literal order, so index i in typeKeys matches index i in labels, icons and
        // colors.
        for(int i=0;i<typeKeyLiterals.length;i++){
            typeKeys.add(typeKeyLiterals[i]);
        }

        labels = new String []
                {activity.getResources().getString(R.string.message), activity.getResources().getString(R.string.menu_gallery), activity.getResources().getString(R.string.consent),
                        activity.getResources().getString(R.string.achievement), activity.getResources().getString(R.string.attendance), activity.getResources().getString(R.string.leave),
                        activity.getResources().getString(R.string.event), activity.getResources().getString(R.string.leave), activity.getResources().getString(R.string.homework),
                        activity.getResources().getString(R.string.assignment), activity.getResources().getString(R.string.other)};
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public int getCount() {
        return boxes.size();
    }

    @Override
    public Object getItem(int position) {
        return boxes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the first position holding an equal element. This matches the position
        // unless an earlier element is equal to it.
        return boxes.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        MyBoxItemHolder holder;
        // When the list has no view to reuse, the row is inflated and its holder is stored in the
        // tag. A reused view gets its holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_my_box, parent, false);

            holder = new MyBoxItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyBoxItemHolder) view.getTag();
        }

        // The type is lowercased before the lookup, so "Homework" finds "homework" at index 8 and
        // shows the homework label.
        int index = typeKeys.indexOf(boxes.get(position).getNotificationType().toLowerCase());
        try {
            // An unknown type gives -1, and the raw type string is shown as the title instead of a
            // label.
            if (index < 0 || index >= labels.length) {
                holder.titleView.setText(boxes.get(position).getNotificationType());
            } else {
                holder.titleView.setText(""+labels[index]);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try {
            // The stored date must match "yyyy-MM-dd HH:mm:ss", or the failure is logged and the detail line cleared. Day
            // codes "0" and "1" show only the time, such as "02:07 PM" for 14:07. Other codes show
            // "dd MMM yyyy" followed by that time.
            Date dd = dateTimeFormat.parse(boxes.get(position).getNotificationDate());
            if(boxes.get(position).getDay().equals("0") || boxes.get(position).getDay().equals("1") )
                holder.detailView.setText(timeFormat.format(dd));
            else
                holder.detailView.setText(dateFormat.format(dd)+" "+timeFormat.format(dd));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.detailView.setText("");
        }

        // Date and time are both shown on the detail line, so the separate time view is hidden on
        // every bind.
        holder.timeView.setVisibility(View.GONE);

        holder.titleView.setTypeface(fonts.getRegularTypeface());
        holder.detailView.setTypeface(fonts.getLightTypeface());
        holder.timeView.setTypeface(fonts.getLightTypeface());

        // Looks the type up again to choose the icon and color. A known type uses its own entry,
        // for example "gallery" uses index 1.
        int position1 =typeKeys.indexOf(boxes.get(position).getNotificationType().toLowerCase());
        if(position1 >= 0 ) {
            holder.typeIconView.setImageResource(icons[position1]);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[position1]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[position1]));
        }
        else{
            // An unknown type falls back to index 0, the message icon and color, while its title
            // still shows the raw type text.
            holder.typeIconView.setImageResource(icons[0]);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[0]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[0]));

        }

        return view;
    }

    private class MyBoxItemHolder {
        TextView titleView, detailView, timeView;
        ImageView dividerView, typeIconView;
        public MyBoxItemHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.textViewTitle);
            detailView = (TextView) v.findViewById(R.id.textViewDetail);
            timeView = (TextView) v.findViewById(R.id.textViewTime);
            dividerView = (ImageView) v.findViewById(R.id.imageViewTypeDivider);
            typeIconView = (ImageView) v.findViewById(R.id.imageViewType);
        }
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        MyBoxHeaderHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_notification_header, parent, false);

            holder = new MyBoxHeaderHolder(view);
            view.setTag(holder);
        } else {
            holder = (MyBoxHeaderHolder) view.getTag();
        }
        // The full day code picks the label: "0" Today, "1" Yesterday, "2" Last week, "3" Last
        // month, and any other code All.
        String label = "" + activity.getResources().getString(R.string.All);

        if(boxes.get(position).getDay().equals("0")){
            label = "" + activity.getResources().getString(R.string.Today);
        }
        else if(boxes.get(position).getDay().equals("1")){
            label = "" + activity.getResources().getString(R.string.Yesterday);
        }
        else if(boxes.get(position).getDay().equals("2")){
            label = "" + activity.getResources().getString(R.string.Last_Week);
        }
        else if(boxes.get(position).getDay().equals("3")){
            label = "" + activity.getResources().getString(R.string.Last_Month);
        }

        holder.headerText.setText(label);
        holder.headerText.setTypeface(fonts.getRegularTypeface());

        return view;
    }

    // Rows are grouped under a header by the first character of their day code
    @Override
    public long getHeaderId(int position) {
        // The header id is the numeric value of the first character, for example 48 for "0". An
        // empty day code makes subSequence throw.
        return boxes.get(position).getDay().subSequence(0, 1).charAt(0);
    }

    private class MyBoxHeaderHolder {
        private TextView headerText;
        public MyBoxHeaderHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }

}
