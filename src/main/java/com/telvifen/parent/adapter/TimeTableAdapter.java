/*
 * Renders a weekly timetable grid in a RecyclerView, with one row per period index and one column
 * per day from Monday to Sunday. The caller passes in seven per-day lists and a row count. The
 * RecyclerView asks getItemCount for that count, builds holders through onCreateViewHolder and
 * inflateViewHolder, and fills each one through onBindViewHolder and bindRow, which reads element
 * i of every non-empty day list. All seven days share the row's period number cell and its
 * background, so within one bind the day blocks run in order and a later day overwrites what an
 * earlier day set there. Tapping a row's period cell selects it and clears the cell tapped before
 * it, through a selectedView field shared by all holders.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.TimeTableResult;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

/**
 * The seven lists and the row count are stored by reference as passed, and nothing here checks
 * that they agree. Every non-empty list needs at least timeTableListItemCount entries, or
 * bindRow's get(i) throws IndexOutOfBoundsException.
 */
public class TimeTableAdapter extends RecyclerView.Adapter<TimeTableAdapter.TimeTableViewHolder> {

    /* Custom font provider to be used in the adapter */
    FontManager fontProvider;
    /**
     * Used as the context for ContextCompat.getColor when bindRow resets text to the colorText
     * resource, and handed to FontManager in the constructor.
     */
    Activity activity;

    /**
     * Monday's periods in row order. bindRow reads the entry at the row's position, so index 0
     * fills the first row. An empty list hides the Monday column instead of being read.
     */
    ArrayList<TimeTableResult> mondayPeriods;
    /**
     * The other six days follow Monday's rule: the list index equals the row position, and an
     * empty list hides that day's column on every row.
     */
    ArrayList<TimeTableResult> tuesdayPeriods;
    ArrayList<TimeTableResult> wednesdayPeriods;
    ArrayList<TimeTableResult> thursdayPeriods;
    ArrayList<TimeTableResult> fridayPeriods;
    ArrayList<TimeTableResult> saturdayPeriods;
    ArrayList<TimeTableResult> sundayPeriods;

    /**
     * Caches the views of one listitem_timetable row so bindRow can set them without a lookup per
     * bind. It holds the period number and its cell, and for each day a subject text, a teacher
     * text and the layout that colours that day's cell.
     */
    public class TimeTableViewHolder extends RecyclerView.ViewHolder {
        TextView periodNumber;

        TextView mondaySubject;
        TextView mondayTeacher;

        TextView tuesdaySubject;
        TextView tuesdayTeacher;

        TextView wednesdaySubject;
        TextView wednesdayTeacher;

        TextView thursdaySubject;
        TextView thursdayTeacher;

        TextView fridaySubject;
        TextView fridayTeacher;

        TextView saturdaySubject;
        TextView saturdayTeacher;

        TextView sundaySubject;
        TextView sundayTeacher;

        LinearLayout mondayLayout;
        LinearLayout tuesdayLayout;
        LinearLayout wednesdayLayout;
        LinearLayout thursdayLayout;
        LinearLayout fridayLayout;
        LinearLayout saturdayLayout;
        LinearLayout sundayLayout;

        LinearLayout periodLayout;

        /**
         * Looks up every view once, when the row is inflated. Each id must exist in
         * listitem_timetable, since a missing one leaves its field null and bindRow would throw on
         * first use.
         */
        public TimeTableViewHolder(View view) {
            super(view);
            periodNumber = (TextView) view
                    .findViewById(R.id.textViewTimeTablePno);

            mondaySubject = (TextView)view
                    .findViewById(R.id.textViewTimeTableSubjectMondayName);
            mondayTeacher = (TextView)view
                    .findViewById(R.id.textViewSubjectTeacher1Name);

            tuesdaySubject = (TextView)view
                    .findViewById(R.id.textViewTimeTableSubjectTusedayName);
            tuesdayTeacher = (TextView)view
                    .findViewById(R.id.textViewSubjectTeacher2Name);

            wednesdaySubject = (TextView) view.findViewById(R.id.textViewTimeTableSubjectWednsdayName);
            wednesdayTeacher = (TextView) view.findViewById(R.id.textViewSubjectTeacher3Name);

            thursdaySubject = (TextView) view.findViewById(R.id.textViewTimeTableSubjectThursdayName);
            thursdayTeacher = (TextView) view.findViewById(R.id.textViewSubjectTeacher4Name);

            fridaySubject = (TextView) view.findViewById(R.id.textViewTimeTableSubjectFridayName);
            fridayTeacher = (TextView) view.findViewById(R.id.textViewSubjectTeacher5Name);

            saturdaySubject = (TextView)view
                    .findViewById(R.id.textViewTimeTableSubjectSaturdayName);
            saturdayTeacher = (TextView)view
                    .findViewById(R.id.textViewSubjectTeacher6Name);

            sundaySubject = (TextView)view
                    .findViewById(R.id.textViewTimeTableSubjectSundaydayName);
            sundayTeacher = (TextView)view
                    .findViewById(R.id.textViewSubjectTeacher7Name);

            mondayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutMonday);
            tuesdayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutTuseday);
            wednesdayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutWedsday);
            thursdayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutThursday);
            fridayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutFirday);
            saturdayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutSaturday);
            sundayLayout = (LinearLayout)view.findViewById(R.id.linearLayoutSunday);

            // This is the cell that inflateViewHolder makes clickable and that bindRow colours
            // green for Break entries.
            periodLayout = (LinearLayout)view.findViewById(R.id.linearLayoutPNo);
        }
    }

    /* The total number of time table rows to display */
    int timeTableListItemCount;

    /**
     * The period cell currently shown as selected, or null before the first tap. The click
     * listener reads and replaces it, so the previous selection is cleared whenever a new cell is
     * tapped.
     */
    private View selectedView;

    /**
     * The count, not the list sizes, decides how many rows appear. Passing 5 with a four-entry
     * Monday list makes the bind for row index 4 throw.
     */
    public TimeTableAdapter(Activity activity, ArrayList<TimeTableResult> mondayPeriods, ArrayList<TimeTableResult> tuesdayPeriods,
                            ArrayList<TimeTableResult> wednesdayPeriods, ArrayList<TimeTableResult> thursdayPeriods, ArrayList<TimeTableResult> fridayPeriods,
                            ArrayList<TimeTableResult> saturdayPeriods, ArrayList<TimeTableResult> sundayPeriods, int timeTableListItemCount) {
        this.mondayPeriods = mondayPeriods;
        this.tuesdayPeriods = tuesdayPeriods;
        this.wednesdayPeriods = wednesdayPeriods;
        this.thursdayPeriods = thursdayPeriods;
        this.fridayPeriods = fridayPeriods;
        this.saturdayPeriods = saturdayPeriods;
        this.sundayPeriods = sundayPeriods;
        this.timeTableListItemCount = timeTableListItemCount;
        // The FontManager is built once from the activity and reused by every bind.
        this.fontProvider = new FontManager(activity);
        this.activity = activity;
    }

    /**
     * The second parameter is the RecyclerView view type, though it is named position.
     * inflateViewHolder ignores it because every row uses the same layout.
     */
    @Override
    public TimeTableAdapter.TimeTableViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        /* Method to return an instance of the viewHolder */
        return inflateViewHolder(viewGroup, position);

    }

    /**
     * Called for row i on new and reused holders alike. bindRow restores the period number and
     * cell colours before filling the day columns, so values left from the row a reused holder
     * last showed are overwritten.
     */
    @Override
    public void onBindViewHolder(TimeTableAdapter.TimeTableViewHolder timeTableViewHolder, final int i) {
            /* Method to bind the view with the data */
        bindRow(timeTableViewHolder, i);

    }

    /**
     * Returns the constructor's count unchanged. Nothing in this class updates it, so it does not
     * follow later changes to the lists.
     */
    @Override
    public int getItemCount() {
        /* Method to return the total number of views to be created */
        return this.timeTableListItemCount;
    }

    /**
     * Inflates listitem_timetable with attachToRoot false, because the RecyclerView adds the row
     * itself. The click listener is attached once per holder here rather than on every bind.
     */
    public TimeTableAdapter.TimeTableViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_timetable, viewGroup, false);
        TimeTableViewHolder timeTableViewHolder = new TimeTableViewHolder(view);

        timeTableViewHolder.periodLayout.setClickable(true);
        // The listener receives the tapped view itself as v, so selection is tied to the view
        // object rather than to a row index.
        timeTableViewHolder.periodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap selectedView is null and there is nothing to clear. Tapping the
                // same cell twice clears and then re-selects it, so it stays selected.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }

                v.setSelected(true);
                // The tapped cell is remembered here so that the next tap anywhere in the list can
                // clear it.
                selectedView = v;
            }
        });
        return timeTableViewHolder;
    }

    /**
     * Fills row i. It applies the regular typeface to all fifteen text views, restores the default
     * colours, then runs one block per day from Monday to Sunday. Each block calls toUpperCase and
     * toLowerCase on the subject and teacher, so both must be non-null for any non-empty day.
     */
    public void bindRow(TimeTableAdapter.TimeTableViewHolder timeTableViewHolder, int i) {

        timeTableViewHolder.periodNumber.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.mondaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.mondayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.tuesdaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.tuesdayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.wednesdaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.wednesdayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.thursdaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.thursdayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.fridaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.fridayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.saturdaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.saturdayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        timeTableViewHolder.sundaySubject.setTypeface(this.fontProvider.getRegularTypeface());
        timeTableViewHolder.sundayTeacher.setTypeface(this.fontProvider.getRegularTypeface());

        // The Break and zero period branches hide the period number and colour the cells, and
        // holders are reused, so the number and the plain colours are restored here before the day
        // blocks run.
        timeTableViewHolder.periodNumber.setVisibility(View.VISIBLE);
        timeTableViewHolder.periodNumber.setTextColor(ContextCompat.getColor(activity, R.color.colorText));
        timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.mondayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.tuesdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.wednesdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.thursdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.fridayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.saturdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        timeTableViewHolder.sundayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));


        // The check only tests for emptiness. A non-empty list shorter than the row count still
        // throws at the first row past its end.
        if(mondayPeriods.size()>0){
            // Each later non-empty day writes this view again, so the number shown is the last
            // non-empty day's; for example, Sunday's when Sunday has entries.
            timeTableViewHolder.periodNumber.setText(mondayPeriods.get(i).getNumber());
            // Regular subjects are shown in upper case, so maths becomes MATHS. The zero-period
            // and empty branches below replace this text.
            timeTableViewHolder.mondaySubject.setText(mondayPeriods.get(i).getSubject().toUpperCase());

            // Title-cases the teacher name: it lower-cases the name, splits it on single spaces,
            // skips pieces that are empty after trimming, capitalises each word's first letter and
            // adds a space after each word. SR  TEACHER splits into sr, an empty piece and
            // teacher, and comes out as Sr Teacher with one trailing space.
            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = mondayPeriods.get(i).getTeacher();
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");
            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }

            // The teacher text is set for every subject, but the Break, zero-period and empty
            // branches then hide it, so it shows only in the final else.
            timeTableViewHolder.mondayTeacher.setText(stringBuffer.toString());
            // Resets the subject colour before the branches, because Break and zero period
            // recolour it and a reused holder may next show a plain subject.
            timeTableViewHolder.mondaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));

            // The match ignores case, so Break, BREAK and break all take this branch. The subject
            // still reads BREAK, from the upper-casing above.
            if (mondayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.mondayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.mondaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                // periodLayout and periodNumber belong to the whole row, so a Break on any one day
                // turns the row's period cell green and hides the number. A later day can still
                // change the cell's colour.
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.mondayTeacher.setVisibility(View.GONE);
           // Zero period

            }else if(mondayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")){
                // Zero period is greyed rather than highlighted: the subject and number turn grey,
                // both cells are set white, and the number and teacher are hidden.
                timeTableViewHolder.mondaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.mondayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.mondayTeacher.setVisibility(View.GONE);

                // Rewrites the subject in title case with the same word loop used for teacher
                // names. ZERO PERIOD or zero period is shown as Zero Period with a trailing space,
                // replacing the upper-cased text set earlier.
                StringBuffer stringBufferCase = new StringBuffer();
                String subject = mondayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }

                timeTableViewHolder.mondaySubject.setText(stringBufferCase.toString());

            }else if (mondayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                // Only a truly empty subject reaches this branch. A subject made only of spaces
                // falls through to the else, showing as blank with the teacher visible.
                timeTableViewHolder.mondaySubject.setText("-");
                timeTableViewHolder.mondayTeacher.setVisibility(View.GONE);
            }else {
                // Teacher visibility is set in all four branches, because a reused holder may have
                // hidden it for a Break or an empty cell in an earlier row.
                timeTableViewHolder.mondayTeacher.setVisibility(View.VISIBLE);
            }
        }else{
            // With no Monday entries the whole column is hidden on every row. Nothing in bindRow
            // sets these three views back to VISIBLE.
            timeTableViewHolder.mondaySubject.setVisibility(View.GONE);
            timeTableViewHolder.mondayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.mondayLayout.setVisibility(View.GONE);
        }

        // Runs after Monday's block with the same steps, so Tuesday's number replaces Monday's in
        // periodNumber. Each number comes from index i of its own list.
        if(tuesdayPeriods.size()>0){
            timeTableViewHolder.periodNumber.setText(tuesdayPeriods.get(i).getNumber());
            timeTableViewHolder.tuesdaySubject.setText(tuesdayPeriods.get(i).getSubject().toUpperCase());

            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = tuesdayPeriods.get(i).getTeacher();
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");
            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }

            timeTableViewHolder.tuesdayTeacher.setText(stringBuffer.toString());
            timeTableViewHolder.tuesdaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));

            if (tuesdayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.tuesdayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.tuesdaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                // Hiding the number again has no further effect if Monday already hid it. It stays
                // hidden for the rest of this bind, since only the reset at the top of bindRow
                // makes it visible.
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.tuesdayTeacher.setVisibility(View.GONE);
                // Zero period


            }else if(tuesdayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")){
                timeTableViewHolder.tuesdaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.tuesdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // This also overwrites the shared period cell. With a Monday Break and a Tuesday
                // ZERO PERIOD in the same row, Monday sets the cell green and Tuesday sets it back
                // to white, so it ends white.
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.tuesdayTeacher.setVisibility(View.GONE);

                StringBuffer stringBufferCase = new StringBuffer();
                String subject = tuesdayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }

                timeTableViewHolder.tuesdaySubject.setText(stringBufferCase.toString());

            }else if (tuesdayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                timeTableViewHolder.tuesdaySubject.setText("-");
                timeTableViewHolder.tuesdayTeacher.setVisibility(View.GONE);
            }else {
                timeTableViewHolder.tuesdayTeacher.setVisibility(View.VISIBLE);
            }
        }else {
            // Each day's column is hidden independently, so any mix of days can appear; for
            // example, only Monday to Friday when both weekend lists are empty.
            timeTableViewHolder.tuesdaySubject.setVisibility(View.GONE);
            timeTableViewHolder.tuesdayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.tuesdayLayout.setVisibility(View.GONE);
        }

        if(wednesdayPeriods.size()>0){

            timeTableViewHolder.periodNumber.setText(wednesdayPeriods.get(i).getNumber());
            // toUpperCase uses the device's default locale, so letters with locale-specific case
            // rules can come out differently on different devices.
            timeTableViewHolder.wednesdaySubject.setText(wednesdayPeriods.get(i).getSubject().toUpperCase());

            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = wednesdayPeriods.get(i).getTeacher();
            // split(" ") keeps empty pieces between two adjacent spaces but drops trailing ones.
            // The length check below skips the empty pieces, so double spaces add no extra gaps.
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");

            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }

            timeTableViewHolder.wednesdayTeacher.setText(stringBuffer.toString());
            timeTableViewHolder.wednesdaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));

            if (wednesdayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.wednesdayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.wednesdaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                // When several days in a row have Break, each sets the same green and hides the
                // number again, so the result matches a single Break.
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.wednesdayTeacher.setVisibility(View.GONE);
                // Zero period


            }else if(wednesdayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")){
                timeTableViewHolder.wednesdaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.wednesdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.wednesdayTeacher.setVisibility(View.GONE);

                StringBuffer stringBufferCase = new StringBuffer();
                String subject = wednesdayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }

                timeTableViewHolder.wednesdaySubject.setText(stringBufferCase.toString());

            }else if (wednesdayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                timeTableViewHolder.wednesdaySubject.setText("-");
                timeTableViewHolder.wednesdayTeacher.setVisibility(View.GONE);
            }else {
                timeTableViewHolder.wednesdayTeacher.setVisibility(View.VISIBLE);
            }
        }else {
            timeTableViewHolder.wednesdaySubject.setVisibility(View.GONE);
            timeTableViewHolder.wednesdayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.wednesdayLayout.setVisibility(View.GONE);
        }

        if(thursdayPeriods.size()>0){
            timeTableViewHolder.periodNumber.setText(thursdayPeriods.get(i).getNumber());
            timeTableViewHolder.thursdaySubject.setText(thursdayPeriods.get(i).getSubject().toUpperCase());

            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = thursdayPeriods.get(i).getTeacher();
            // An empty teacher string is handled: splitting it yields one empty piece, which the
            // length check skips, so the teacher text becomes an empty string.
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");

            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }

            timeTableViewHolder.thursdayTeacher.setText(stringBuffer.toString());
            timeTableViewHolder.thursdaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));

            if (thursdayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.thursdayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.thursdaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.thursdayTeacher.setVisibility(View.GONE);
                // Zero period


            }else if(thursdayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")){
                // Setting the Thursday cell white matches the reset at the top of bindRow, so the
                // cell stays white either way.
                timeTableViewHolder.thursdaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.thursdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.thursdayTeacher.setVisibility(View.GONE);

                StringBuffer stringBufferCase = new StringBuffer();
                String subject = thursdayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }

                timeTableViewHolder.thursdaySubject.setText(stringBufferCase.toString());

            }else if (thursdayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                timeTableViewHolder.thursdaySubject.setText("-");
                timeTableViewHolder.thursdayTeacher.setVisibility(View.GONE);
            }else {
                timeTableViewHolder.thursdayTeacher.setVisibility(View.VISIBLE);
            }
        }else{
            timeTableViewHolder.thursdaySubject.setVisibility(View.GONE);
            timeTableViewHolder.thursdayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.thursdayLayout.setVisibility(View.GONE);
        }

        if(fridayPeriods.size()>0){
            timeTableViewHolder.periodNumber.setText(fridayPeriods.get(i).getNumber());
            timeTableViewHolder.fridaySubject.setText(fridayPeriods.get(i).getSubject().toUpperCase());

            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = fridayPeriods.get(i).getTeacher();
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");
            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }
            timeTableViewHolder.fridayTeacher.setText(stringBuffer.toString());
            timeTableViewHolder.fridaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));

            // A Friday Break after a Thursday ZERO PERIOD in the same row turns the period cell
            // green again, because Friday runs later and overwrites Thursday's white.
            if (fridayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.fridayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.fridaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.fridayTeacher.setVisibility(View.GONE);
                // Zero period


            }else if (fridayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")) {
                timeTableViewHolder.fridaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.fridayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.fridayTeacher.setVisibility(View.GONE);

                StringBuffer stringBufferCase = new StringBuffer();
                String subject = fridayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }
                timeTableViewHolder.fridaySubject.setText(stringBufferCase.toString());
            }else if (fridayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                // An empty Friday subject keeps its teacher hidden even when the teacher string
                // has text, because the teacher's visibility depends only on the subject.
                timeTableViewHolder.fridaySubject.setText("-");
                timeTableViewHolder.fridayTeacher.setVisibility(View.GONE);
            }else{
                timeTableViewHolder.fridayTeacher.setVisibility(View.VISIBLE);
            }
        }else {
            timeTableViewHolder.fridaySubject.setVisibility(View.GONE);
            timeTableViewHolder.fridayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.fridayLayout.setVisibility(View.GONE);
        }

        if(saturdayPeriods.size()>0){
            timeTableViewHolder.periodNumber.setText(saturdayPeriods.get(i).getNumber());
            timeTableViewHolder.saturdaySubject.setText(saturdayPeriods.get(i).getSubject().toUpperCase());

            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = saturdayPeriods.get(i).getTeacher();
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");

            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }

            timeTableViewHolder.saturdayTeacher.setText(stringBuffer.toString());
            // As in Monday's block, this returns a reused holder that showed a greyed zero period
            // to the colorText colour before the Saturday branches run.
            timeTableViewHolder.saturdaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));

            if (saturdayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.saturdayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.saturdaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.saturdayTeacher.setVisibility(View.GONE);
                // Zero period


            }else if(saturdayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")){
                timeTableViewHolder.saturdaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.saturdayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.saturdayTeacher.setVisibility(View.GONE);

                StringBuffer stringBufferCase = new StringBuffer();
                String subject = saturdayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }

                timeTableViewHolder.saturdaySubject.setText(stringBufferCase.toString());

            }else if (saturdayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                timeTableViewHolder.saturdaySubject.setText("-");
                timeTableViewHolder.saturdayTeacher.setVisibility(View.GONE);
            }else {
                timeTableViewHolder.saturdayTeacher.setVisibility(View.VISIBLE);
            }
        }else{
            timeTableViewHolder.saturdaySubject.setVisibility(View.GONE);
            timeTableViewHolder.saturdayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.saturdayLayout.setVisibility(View.GONE);
        }

        // Sunday runs last. When its list is non-empty, its number is the one periodNumber keeps,
        // and if its entry is Break or ZERO PERIOD, that decides the final colour of the period
        // cell.
        if(sundayPeriods.size()>0){
            timeTableViewHolder.periodNumber.setText(sundayPeriods.get(i).getNumber());
            timeTableViewHolder.sundaySubject.setText(sundayPeriods.get(i).getSubject().toUpperCase());

            StringBuffer stringBuffer = new StringBuffer();
            String teacherName = sundayPeriods.get(i).getTeacher();
            String[] teacherNameWithTitleCase = teacherName.toLowerCase().split(" ");
            for (String eachWord : teacherNameWithTitleCase) {
                char[] eachWordChars = eachWord.trim().toCharArray();
                if (eachWordChars.length > 0) {
                    eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                    stringBuffer.append(new String(eachWordChars)).append(" ");
                }
            }
            timeTableViewHolder.sundayTeacher.setText(stringBuffer.toString());
            timeTableViewHolder.sundaySubject.setTextColor(ContextCompat.getColor(activity,R.color.colorText));


            if (sundayPeriods.get(i).getSubject().equalsIgnoreCase("Break")){
                timeTableViewHolder.sundayLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.sundaySubject.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#76C80E"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.sundayTeacher.setVisibility(View.GONE);
                // Zero period


            }else if (sundayPeriods.get(i).getSubject().equalsIgnoreCase("ZERO PERIOD")) {
                // A Sunday ZERO PERIOD turns the number grey even after an earlier Break made it
                // white. The number is hidden in both cases, so on screen only the cell colour
                // differs.
                timeTableViewHolder.sundaySubject.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.sundayLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeTableViewHolder.periodNumber.setTextColor(Color.parseColor("#8E8E8E"));
                timeTableViewHolder.periodNumber.setVisibility(View.GONE);
                timeTableViewHolder.sundayTeacher.setVisibility(View.GONE);

                StringBuffer stringBufferCase = new StringBuffer();
                String subject = sundayPeriods.get(i).getSubject();
                String[] words = subject.toLowerCase().split(" ");
                for (String eachWord : words) {
                    char[] eachWordChars = eachWord.trim().toCharArray();
                    if (eachWordChars.length > 0) {
                        eachWordChars[0] = Character.toUpperCase(eachWordChars[0]);
                        stringBufferCase.append(new String(eachWordChars)).append(" ");
                    }
                }

                timeTableViewHolder.sundaySubject.setText(stringBufferCase.toString());

            }else if (sundayPeriods.get(i).getSubject().equalsIgnoreCase("")) {
                timeTableViewHolder.sundaySubject.setText("-");
                timeTableViewHolder.sundayTeacher.setVisibility(View.GONE);
            }else {
                timeTableViewHolder.sundayTeacher.setVisibility(View.VISIBLE);
            }
        }else {
            // An empty Sunday list hides only Sunday's three views and leaves the period state
            // alone, so the period cell keeps whatever the earlier days set.
            timeTableViewHolder.sundaySubject.setVisibility(View.GONE);
            timeTableViewHolder.sundayTeacher.setVisibility(View.GONE);
            timeTableViewHolder.sundayLayout.setVisibility(View.GONE);
        }

    }

}
