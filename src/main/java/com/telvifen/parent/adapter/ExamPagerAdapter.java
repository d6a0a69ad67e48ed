/*
 * Builds ViewPager pages of exam results, where page n stacks exams n, n+1 and n+2 as far as they
 * exist. instantiateItem inflates every page fresh and destroyItem removes it, so no page views
 * are reused. Each exam's subjects go into a ListView backed by ExamMarkAdapter (grades) or
 * ExamScoreAdapter (marks out of the total), chosen by showDetails, and ListViewUtil is then
 * called on each list. Whichever slot holds the last exam of the list gets the light primary
 * background. Both row adapters are inner classes and take their fonts from this adapter's
 * fontProvider.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvifen.parent.common.DialogHelper;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.common.ListViewUtil;
import com.telvifen.parent.model.Exam;
import com.telvifen.parent.model.ExamResult;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ExamPagerAdapter extends PagerAdapter {
    Activity activity;
    LayoutInflater inflater;
    ArrayList<Exam> exams = new ArrayList<>();
    DialogHelper sessionManager;    FontManager fontProvider;
    /**
     * True lists grades through ExamMarkAdapter; false lists marks through ExamScoreAdapter.
     */
    Boolean showDetails;

    public ExamPagerAdapter(Activity activity, ArrayList<Exam> exams, Boolean showDetails) {
        this.activity = activity;
        this.exams = exams;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new DialogHelper(activity);        fontProvider = new FontManager(activity);
        this.showDetails = showDetails;
    }

    @Override
    public int getCount() {
        // Each page also shows the next two exams, so one page fewer than the exam count is
        // offered. For example, 4 exams give 3 pages showing exams 0-2, 1-3 and 2-3, 1 exam gives
        // 1 page, and an empty list gives none.
        return exams.size() > 1 ? exams.size() - 1 : exams.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the inflated view itself, so identity is enough; the cast needs the
        // layout's root to be a LinearLayout, as destroyItem does too.
        return view == ((LinearLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching; the finished page is added to the container only after all
        // three slots are filled.
        View itemView = inflater.inflate(R.layout.listitem_exam_result, container, false);
        TextView textViewSubject = (TextView) itemView.findViewById(R.id.textViewSubject);
        TextView textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        ListView listViewResult = (ListView) itemView.findViewById(R.id.listViewResult);
        TextView textViewSubject1 = (TextView) itemView.findViewById(R.id.textViewSubject1);
        TextView textViewDate1 = (TextView) itemView.findViewById(R.id.textViewDate1);
        ListView listViewResult1 = (ListView) itemView.findViewById(R.id.listViewResult1);
        TextView textViewSubject2 = (TextView) itemView.findViewById(R.id.textViewSubject2);
        TextView textViewDate2 = (TextView) itemView.findViewById(R.id.textViewDate2);
        ListView listViewResult2 = (ListView) itemView.findViewById(R.id.listViewResult2);

        textViewSubject.setTypeface(fontProvider.getBoldTypeface());
        textViewDate.setTypeface(fontProvider.getRegularTypeface());
        textViewSubject1.setTypeface(fontProvider.getBoldTypeface());
        textViewDate1.setTypeface(fontProvider.getRegularTypeface());
        textViewSubject2.setTypeface(fontProvider.getBoldTypeface());
        textViewDate2.setTypeface(fontProvider.getRegularTypeface());

        // position is always below getCount, which never exceeds the list size, so this index is
        // in range.
        Exam exam = exams.get(position);

        // First Exam Result
        textViewSubject.setText(exam.getExamName());
        // Result dates come as "yyyy-MM-dd" and are shown short, e.g. "2017-03-05" becomes "05 Mar
        // 17". These formatters are reused for all three slots.
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat requiredSdf = new SimpleDateFormat("dd MMM yy", Locale.US);
        Date date = null;
        try {
            // An empty date leaves the text view as inflated; a date that fails to parse is only
            // logged.
            if (!exam.getResultDate().equalsIgnoreCase("")) {
                date = myFormat.parse(exam.getResultDate());
                textViewDate.setText(requiredSdf.format(date));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (showDetails) {
            listViewResult.setAdapter(new ExamMarkAdapter(activity, exam.getResult())); // Exam Result
        } else {
            listViewResult.setAdapter(new ExamScoreAdapter(activity, exam.getResult())); // Exam Result
        }
        // Called after the adapter is set, so ListViewUtil works with the list's rows already in
        // place.
        ListViewUtil.setListViewHeight(listViewResult);
        // With exactly one exam, the first slot holds the last exam, so it gets the same highlight
        // that later slots give the final exam.
        if (exams.size() == 1) {
            listViewResult.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryLight));
        }

        // Second Exam Result
        if (position <= exams.size() - 2) {
            Exam exam1 = exams.get(position + 1);
            textViewSubject1.setText(exam1.getExamName());
            date = null;
            try {
                if (!exam1.getResultDate().equalsIgnoreCase("")) {
                    date = myFormat.parse(exam1.getResultDate());
                    textViewDate1.setText(requiredSdf.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (showDetails) {
                listViewResult1.setAdapter(new ExamMarkAdapter(activity, exam1.getResult())); // Exam Result
            } else {
                listViewResult1.setAdapter(new ExamScoreAdapter(activity, exam1.getResult())); // Exam Result
            }
            ListViewUtil.setListViewHeight(listViewResult1);
            // Highlighted when exams[position + 1] is the last exam (page 2 of 4 exams); otherwise
            // it is set to white explicitly.
            if (position == exams.size() - 2) {
                listViewResult1.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryLight));
            } else {
                listViewResult1.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
            }
        }

        // Third Exam Result
        if (position <= exams.size() - 3) {
            Exam exam1 = exams.get(position + 2);
            textViewSubject2.setText(exam1.getExamName());
            date = null;
            try {
                if (!exam1.getResultDate().equalsIgnoreCase("")) {
                    date = myFormat.parse(exam1.getResultDate());
                    textViewDate2.setText(requiredSdf.format(date));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (showDetails) {
                listViewResult2.setAdapter(new ExamMarkAdapter(activity, exam1.getResult())); // Exam Result
            } else {
                listViewResult2.setAdapter(new ExamScoreAdapter(activity, exam1.getResult())); // Exam Result
            }
            ListViewUtil.setListViewHeight(listViewResult2);
            // Highlighted when exams[position + 2] is the last exam, e.g. page 1 of 4 exams.
            if (position == exams.size() - 3) {
                listViewResult2.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorPrimaryLight));
            } else {
                listViewResult2.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorWhite));
            }
        }
        // The page is added to the container before it is returned, because the returned object is
        // the view itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view instantiateItem added; the cast relies on the LinearLayout root
        // again.
        container.removeView((LinearLayout) object);
    }

    /**
     * Lists one row per subject result with the student's own grade and the minimum, average and
     * maximum grades.
     */
    public class ExamMarkAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        Activity activity;
        ArrayList<ExamResult> results;

        public ExamMarkAdapter(Activity activity, ArrayList<ExamResult> results) {
            this.activity = activity;
            this.results = results;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the ExamResult, and getItemId does the same.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MarkViewHolder holder;
            // New rows get their views and typefaces once and keep them in a tag holder; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_exam_result_mark, null);
                holder = new MarkViewHolder();
                holder.ownMarkView = (TextView) convertView.findViewById(R.id.textViewOwnMark);
                holder.minMarkView = (TextView) convertView.findViewById(R.id.textViewMinMark);
                holder.avgMarkView = (TextView) convertView.findViewById(R.id.textViewAvgMark);
                holder.maxMarkView = (TextView) convertView.findViewById(R.id.textViewMaxMark);
                holder.hyphenView1 = (TextView) convertView.findViewById(R.id.textViewHyphen1);
                holder.hyphenView2 = (TextView) convertView.findViewById(R.id.textViewHyphen2);
                holder.ownMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.minMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.avgMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.maxMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.hyphenView1.setTypeface(fontProvider.getRegularTypeface());
                holder.hyphenView2.setTypeface(fontProvider.getRegularTypeface());
                convertView.setTag(holder);
            } else {
                holder = (MarkViewHolder) convertView.getTag();
            }
            holder.ownMarkView.setText(results.get(position).getOwnGrade());
            holder.minMarkView.setText(results.get(position).getMinGrade());
            holder.avgMarkView.setText(results.get(position).getAvgGrade());
            holder.maxMarkView.setText(results.get(position).getMaxGrade());
            // The test uses own marks, not the grade, so a result with empty marks shows only "-"
            // even if grades exist. The else branch restores visibility, because a recycled row
            // may have been hidden before.
            if (results.get(position).getOwnMarks().equals("")) {
                holder.minMarkView.setVisibility(View.GONE);
                holder.avgMarkView.setVisibility(View.GONE);
                holder.maxMarkView.setVisibility(View.GONE);
                holder.hyphenView1.setVisibility(View.GONE);
                holder.hyphenView2.setVisibility(View.GONE);
                holder.ownMarkView.setText("-");
            } else {
                holder.minMarkView.setVisibility(View.VISIBLE);
                holder.avgMarkView.setVisibility(View.VISIBLE);
                holder.maxMarkView.setVisibility(View.VISIBLE);
                holder.hyphenView1.setVisibility(View.VISIBLE);
                holder.hyphenView2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class MarkViewHolder {
            TextView ownMarkView;
            TextView minMarkView;
            TextView avgMarkView;
            TextView maxMarkView;
            TextView hyphenView1;
            TextView hyphenView2;
        }
    }

    /**
     * Lists one row per subject result as own marks over the total, plus the minimum, average and
     * maximum marks, using the same row layout as ExamMarkAdapter.
     */
    public class ExamScoreAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        Activity activity;
        ArrayList<ExamResult> results;

        public ExamScoreAdapter(Activity activity, ArrayList<ExamResult> results) {
            this.activity = activity;
            this.results = results;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_exam_result_mark, null);
                holder = new ScoreViewHolder();
                holder.ownMarkView = (TextView) convertView.findViewById(R.id.textViewOwnMark);
                holder.minMarkView = (TextView) convertView.findViewById(R.id.textViewMinMark);
                holder.avgMarkView = (TextView) convertView.findViewById(R.id.textViewAvgMark);
                holder.maxMarkView = (TextView) convertView.findViewById(R.id.textViewMaxMark);
                holder.hyphenView1 = (TextView) convertView.findViewById(R.id.textViewHyphen1);
                holder.hyphenView2 = (TextView) convertView.findViewById(R.id.textViewHyphen2);
                holder.ownMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.minMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.avgMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.maxMarkView.setTypeface(fontProvider.getRegularTypeface());
                holder.hyphenView1.setTypeface(fontProvider.getRegularTypeface());
                holder.hyphenView2.setTypeface(fontProvider.getRegularTypeface());
                convertView.setTag(holder);
            } else {
                holder = (ScoreViewHolder) convertView.getTag();
            }
            // Total marks without the decimal part
            String totalMarks = "";
            try {
                // For example, "100.00" splits into ["100", "00"] and yields "100", so a row reads
                // "78/100". A value with no dot is used whole, and a failure here leaves the total
                // empty, giving "78/".
                String[] parts = results.get(position).getTotalMarks().toString().split("\\.");
                totalMarks = parts.length > 0 ? parts[0] : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.ownMarkView.setText(results.get(position).getOwnMarks() + "/" + totalMarks);
            holder.minMarkView.setText(results.get(position).getMinMark());
            holder.avgMarkView.setText(results.get(position).getAvgMark());
            holder.maxMarkView.setText(results.get(position).getMaxMark());
            // Empty own marks replace the "78/100" text with "-" and hide the range; the else
            // branch undoes this on recycled rows.
            if (results.get(position).getOwnMarks().equals("")) {
                holder.minMarkView.setVisibility(View.GONE);
                holder.avgMarkView.setVisibility(View.GONE);
                holder.maxMarkView.setVisibility(View.GONE);
                holder.hyphenView1.setVisibility(View.GONE);
                holder.hyphenView2.setVisibility(View.GONE);
                holder.ownMarkView.setText("-");
            } else {
                holder.minMarkView.setVisibility(View.VISIBLE);
                holder.avgMarkView.setVisibility(View.VISIBLE);
                holder.maxMarkView.setVisibility(View.VISIBLE);
                holder.hyphenView1.setVisibility(View.VISIBLE);
                holder.hyphenView2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        public class ScoreViewHolder {
            TextView ownMarkView;
            TextView minMarkView;
            TextView avgMarkView;
            TextView maxMarkView;
            TextView hyphenView1;
            TextView hyphenView2;
        }
    }
}
