/*
 * Shows notifications in a list with sticky day headers, with each row styled by its notification
 * type. The lowercased type is looked up in typeKeys. The index picks a translated label, an icon
 * and a color from arrays matched by index, and unknown types fall back to the raw type text and
 * the first icon and color. Each row also shows the notification text and either a clock time or a
 * date, depending on its day code. Rows are grouped by the first character of the day code, and
 * getHeaderView turns the full code into a label.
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
import com.telvifen.parent.model.Notification;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotificationAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Activity activity;
    FontManager fonts;
    SimpleDateFormat dateFormat, timeFormat, dateTimeFormat;

    /**
     * Matched by index with typeKeyLiterals and icons. Entry 7 for "studentleave" repeats the
     * leave color, so both leave types look the same.
     */
    int [] colors = {R.color.colorMessage, R.color.colorGallery, R.color.colorConsent, R.color.colorAchievement,
            R.color.colorAttendance, R.color.colorLeave, R.color.colorEvent, R.color.colorLeave, R.color.colorHomework, R.color.colorAssignment, R.color.colorOther};

    /**
     * Icon resources in the same index order as typeKeyLiterals. Entry 7 repeats the leave icon.
     */
    int [] icons = {R.drawable.ic_noti_messge, R.drawable.ic_noti_gallery, R.drawable.ic_noti_consent, R.drawable.ic_noti_achievement,
            R.drawable.ic_noti_attendance, R.drawable.ic_noti_leave, R.drawable.ic_noti_schoolevent, R.drawable.ic_noti_leave,
            R.drawable.ic_noti_homework,  R.drawable.ic_noti_assignment, R.drawable.ic_noti_other};

    /**
     * Built from typeKeyLiterals in the constructor, so indexOf can turn a type string into an
     * array index.
     */
    ArrayList<String> typeKeys =  new ArrayList<>();
    /**
     * Needs the activity's resources, so it is filled in the constructor. Its order matches
     * typeKeyLiterals, and index 7 repeats the leave string.
     */
    String [] labels = null;
    String [] typeKeyLiterals = {"message", "gallery", "consent", "achievement", "attendance", "leave", "schoolevent", "studentleave", "homework", "assignment", "other"};

    private List<Notification> notifications;

    public NotificationAdapter(Activity activity, List<Notification> notifications) {
        this.notifications = notifications;
        this.activity = activity;
        fonts = new FontManager(activity);
        // Adds the literals in order, which keeps typeKeys index-aligned with labels, icons and
        // colors.
        for(int i=0;i<typeKeyLiterals.length;i++){
            typeKeys.add(typeKeyLiterals[i]);
        }

        labels = new String []
                {activity.getResources().getString(R.string.message), activity.getResources().getString(R.string.menu_gallery), activity.getResources().getString(R.string.consent),
                        activity.getResources().getString(R.string.achievement), activity.getResources().getString(R.string.attendance), activity.getResources().getString(R.string.leave),
                        activity.getResources().getString(R.string.event), activity.getResources().getString(R.string.leave), activity.getResources().getString(R.string.homework),
                        activity.getResources().getString(R.string.assignment), activity.getResources().getString(R.string.other)};
        // Locale.US keeps month abbreviations and AM/PM in English whatever the device locale is.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position holding an equal element. It equals the position
        // unless an earlier element is equal to it.
        return notifications.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        NotificationItemHolder holder;
        // With no view to reuse, the row is inflated unattached and its holder is stored in the
        // tag. A reused view gets its holder back from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_notification, parent, false);

            holder = new NotificationItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (NotificationItemHolder) view.getTag();
        }

        // Lowercasing lets "Consent" match "consent" at index 2, which shows the consent label.
        int index = typeKeys.indexOf(notifications.get(position).getNotificationType().toLowerCase());
        try {
            // A type not in typeKeys gives -1, and the raw type string is shown as the title.
            if (index < 0 || index >= labels.length) {
                holder.titleView.setText(notifications.get(position).getNotificationType());
            } else {
                holder.titleView.setText(""+labels[index]);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        holder.detailView.setText(notifications.get(position).getNotification());
        try {
            // The stored date must match "yyyy-MM-dd HH:mm:ss", or the time is cleared and the failure logged. Day
            // codes "0" and "1" show only the clock time, so 14:07 becomes "02:07 PM". Other codes
            // show the date as "dd MMM yyyy".
            Date dd = dateTimeFormat.parse(notifications.get(position).getNotificationDate());
            if(notifications.get(position).getDay().equals("0") || notifications.get(position).getDay().equals("1") )
                holder.timeView.setText(timeFormat.format(dd));
            else
                holder.timeView.setText(dateFormat.format(dd));
        } catch (ParseException e) {
            holder.timeView.setText("");
            e.printStackTrace();
        }
        // Fonts are set on every bind, so a reused view ends up styled the same as a new one.
        holder.titleView.setTypeface(fonts.getRegularTypeface());
        holder.detailView.setTypeface(fonts.getLightTypeface());
        holder.timeView.setTypeface(fonts.getLightTypeface());

        // Repeats the lookup to pick the icon and color. For example, "schoolevent" gives 6, the
        // event icon and color.
        int position1 =typeKeys.indexOf(notifications.get(position).getNotificationType().toLowerCase());
        if(position1 >= 0 ) {
            holder.typeIconView.setImageResource(icons[position1]);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[position1]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[position1]));
        }
        else{
            // Unknown types get index 0, the message icon and color, while the title still shows
            // the raw type.
            holder.typeIconView.setImageResource(icons[0]);
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[0]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[0]));

        }



        return view;
    }

    private class NotificationItemHolder {
        TextView titleView, detailView, timeView;
        ImageView dividerView, typeIconView;
        public NotificationItemHolder(View v) {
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
        NotificationHeaderHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_notification_header, parent, false);

            holder = new NotificationHeaderHolder(view);
            view.setTag(holder);
        } else {
            holder = (NotificationHeaderHolder) view.getTag();
        }
        // The full day code picks the label: "0" Today, "1" Yesterday, "2" Last week, "3" Last
        // month, and All for anything else. Grouping uses only the first character, so "10" is
        // grouped with "1" but labelled All.
        String label = "" + activity.getResources().getString(R.string.All);

        if(notifications.get(position).getDay().equals("0")){
            label = "" + activity.getResources().getString(R.string.Today);
        }
        else if(notifications.get(position).getDay().equals("1")){
            label = "" + activity.getResources().getString(R.string.Yesterday);
        }
        else if(notifications.get(position).getDay().equals("2")){
            label = "" + activity.getResources().getString(R.string.Last_Week);
        }
        else if(notifications.get(position).getDay().equals("3")){
            label = "" + activity.getResources().getString(R.string.Last_Month);
        }

        holder.headerText.setText(label);
        holder.headerText.setTypeface(fonts.getRegularTypeface());

        return view;
    }

    // Rows are grouped under a header by the first character of their day code
    @Override
    public long getHeaderId(int position) {
        // The id is the character's numeric value, so "2" gives 50. An empty day code makes
        // subSequence throw.
        return notifications.get(position).getDay().subSequence(0, 1).charAt(0);
    }

    private class NotificationHeaderHolder {
        private TextView headerText;
        public NotificationHeaderHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }

}
