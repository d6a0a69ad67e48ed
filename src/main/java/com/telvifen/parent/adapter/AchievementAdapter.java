/*
 * Shows a list of achievements in a list whose rows are grouped under sticky day headers. getView
 * fills one row from the achievement at a position: title, description, a time or date taken from
 * its added-on value, and a title and divider color picked by the row's position. getHeaderId
 * groups rows by the first character of each achievement's day code. getHeaderView turns the full
 * day code into a label such as Today or Last week. Row and header views are reused through holder
 * objects kept in each view's tag, so every bind sets all shown fields again.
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
import com.telvifen.parent.model.Achievement;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AchievementAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private Activity activity;
    private List<Achievement> achievements;
    FontManager fonts;
    /**
     * All formats use Locale.US, so month names and AM/PM stay in English on any device.
     * dateTimeFormat reads the stored value, and timeFormat and displayDateFormat write what the
     * row shows.
     */
    SimpleDateFormat dateFormat, timeFormat, dateTimeFormat, displayDateFormat;
    /**
     * Five color resource ids that rows cycle through by position. They are resource ids, not
     * colors, so ContextCompat.getColor resolves them on each bind.
     */
    int [] colors;

    public AchievementAdapter(Activity activity, List<Achievement> achievements) {
        this.activity = activity;
        this.achievements = achievements;
        fonts = new FontManager(activity);
        colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy",Locale.US);
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return achievements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position holding an element equal to this one. The id
        // therefore matches the position unless an earlier element is equal to it.
        return achievements.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        AchievementItemHolder holder;
        // A null view means the list has no view to reuse. The row is inflated without attaching
        // it to the parent, since the list adds it itself, and its holder is stored as the tag. A
        // reused view gets its holder back from the tag instead of looking its children up again.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_achievement, parent, false);

            holder = new AchievementItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (AchievementItemHolder) view.getTag();
        }

        holder.titleView.setText(achievements.get(position).getAchievement());

        holder.detailView.setText(achievements.get(position).getDescription());
        try {
            // The added-on value must match "yyyy-MM-dd HH:mm:ss", or the time is left blank.
            // Day codes "0" and "1" show only the clock time, so 14:07 becomes "02:07 PM". Any
            // other code shows the date as "dd MMM yyyy".
            Date dd = dateTimeFormat.parse(achievements.get(position).getAddedOn());
            if(achievements.get(position).getDay().equals("0") || achievements.get(position).getDay().equals("1") ){
                holder.timeView.setText(timeFormat.format(dd));
            }else{
                holder.timeView.setText(displayDateFormat.format(dd));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            holder.timeView.setText("");
        }
        // Typefaces are set on every bind, not only when the row is inflated, so a reused view
        // always ends up with the same fonts.
        holder.titleView.setTypeface(fonts.getRegularTypeface());
        holder.detailView.setTypeface(fonts.getLightTypeface());
        holder.timeView.setTypeface(fonts.getLightTypeface());

        // The row position modulo 5 picks one of the five colors, used for both the title text and
        // the divider. For example, position 7 gives 2 and uses colors[2], and position 10 wraps
        // back to colors[0].
        if(position % 5 == 0){
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[0]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[0]));
        }
        else if(position % 5 == 1){
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[1]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[1]));
        }else if(position % 5 == 2){
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[2]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[2]));
        }
        else if(position % 5 == 3){
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[3]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[3]));
        }
        else {
            holder.titleView.setTextColor(ContextCompat.getColor(activity, colors[4]));
            holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[4]));
        }

        return view;
    }

    private class AchievementItemHolder {
        TextView titleView, detailView, timeView;
        ImageView dividerView;
        public AchievementItemHolder(View v) {
            // Looks up the row's child views once per inflated row, so later binds reuse these
            // references.
            titleView = (TextView) v.findViewById(R.id.textViewTitle);
            detailView = (TextView) v.findViewById(R.id.textViewDetail);
            timeView = (TextView) v.findViewById(R.id.textViewTime);
            dividerView = (ImageView) v.findViewById(R.id.imageViewTypeDivider);
        }
    }

    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        AchievementHeaderHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_notification_header, parent, false);

            holder = new AchievementHeaderHolder(view);
            view.setTag(holder);
        } else {
            holder = (AchievementHeaderHolder) view.getTag();
        }
        // Day codes other than "0" to "3" keep the All label. The header compares the whole code,
        // while getHeaderId uses only its first character, so a code such as "12" is grouped with
        // "1" but labelled All.
        String label = "" + activity.getResources().getString(R.string.All);

        if(achievements.get(position).getDay().equals("0")){
            label = "" + activity.getResources().getString(R.string.Today);
        }
        else if(achievements.get(position).getDay().equals("1")){
            label = "" + activity.getResources().getString(R.string.Yesterday);
        }
        else if(achievements.get(position).getDay().equals("2")){
            label = "" + activity.getResources().getString(R.string.Last_Week);
        }
        else if(achievements.get(position).getDay().equals("3")){
            label = "" + activity.getResources().getString(R.string.Last_Month);
        }

        holder.headerText.setText(label);
        holder.headerText.setTypeface(fonts.getRegularTypeface());

        return view;
    }

    // Rows are grouped under a header by the first character of their day code
    @Override
    public long getHeaderId(int position) {
        // The id is the character's numeric value: "0" gives 48 and "3" gives 51. An empty day
        // code makes subSequence throw.
        return achievements.get(position).getDay().subSequence(0, 1).charAt(0);
    }

    private class AchievementHeaderHolder {
        private TextView headerText;
        public AchievementHeaderHolder(View view) {
            headerText = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }
}
