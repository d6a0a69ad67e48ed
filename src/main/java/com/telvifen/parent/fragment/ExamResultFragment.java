/*
 * Shows exam results from the local cache as a subject column, a pager of exams and a subject
 * grid, then refreshes the cache from the server one second after setup. populateResults reads
 * every cached exam and builds one ordered list of distinct subjects. It then rewrites each exam's
 * results to one entry per subject in that order, filling gaps with entries that carry only the
 * subject name and short code, so the column, the pages and the grid line up. A background task
 * sends the cached sync date, saves new and deleted results with the returned sync time and
 * repopulates. canFetch keeps at most one fetch running at a time, and resumed gates view work
 * when a reply arrives.
 */
package com.telvifen.parent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.adapter.ExamPagerAdapter;
import com.telvifen.parent.adapter.ExamSubjectAdapter;
import com.telvifen.parent.common.ApGridView;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.common.ListViewUtil;
import com.telvifen.parent.model.Exam;
import com.telvifen.parent.model.ExamResult;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ExamResultFragment extends BaseFragment
{
    View rootView;

    ListView subjectList;

    ApGridView subjectGrid;

    TextView resultTab;

    TextView summaryTab;

    TextView pageTitle;

    TextView noDataText;

    TextView headerText;

    TextView totalText;

    TextView gradeText;

    TextView rankText;

    TextView remarkText;

    TextView attendanceText;

    SpinKitView loader;

    ViewPager resultPager;

    LinearLayout progressLayout;

    LinearLayout listLayout;

    LinearLayout gridLayout;

    LinearLayout resultLayout;

    LinearLayout summaryLayout;

    /**
     * Replaced by the cache on each populateResults, then rewritten so that every exam's result
     * list has one entry per subject.
     */
    ArrayList<Exam> exams = new ArrayList<>();

    /**
     * Distinct subject names in first-seen order, compared without case. subjectNames holds the
     * short code at the same index, taken from the first result seen for that subject.
     */
    ArrayList<String> subjectCodes = new ArrayList<>();

    ArrayList<String> subjectNames = new ArrayList<>();

    /**
     * Set false when a fetch starts and back to true once its reply has been handled, on every
     * path.
     */
    Boolean canFetch = true;

    /**
     * Kept by onResume and onPause. A reply that arrives while the fragment is paused is neither
     * saved nor shown.
     */
    Boolean resumed = true;

    public ExamResultFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_exam_result, container, false);
        return rootView;
    }

    /**
     * Reads the page title and loader from the hosting activity. The fetch is posted to run one
     * second later, after the cached results are already shown.
     */
    void setupViews()
    {
        pageTitle = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);

        loader.setVisibility(View.GONE);

        applyTypefaces();
        resetTabs();
        populateResults();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // If a fetch is already running, canFetch makes this call do nothing.
                fetchExams();
            }
        }, 1000);
    }

    /**
     * The third adapter argument is true for the result tab and false for the summary tab; the
     * pager is rebuilt, not just switched.
     */
    void showResultTab()
    {
        resultTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        summaryTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
        resultLayout.setVisibility(View.VISIBLE);
        summaryLayout.setVisibility(View.GONE);

        // The task's background step only returns true, so the pager is rebuilt on the main thread
        // once the task has passed through the AsyncTask queue.
        new BasePagerTask()
        {
            @Override
            protected void onPostExecute(Boolean result)
            {
                ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(getActivity(), exams, true);
                resultPager.setAdapter(pagerAdapter);
                // Opens on the second-to-last exam: with 4 exams, index 2.
                resultPager.setCurrentItem(exams.size() - 2);
            }
        }.execute();
    }

    void showSummaryTab()
    {
        resultTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
        summaryTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        resultLayout.setVisibility(View.GONE);
        summaryLayout.setVisibility(View.VISIBLE);

        new BasePagerTask()
        {
            @Override
            protected void onPostExecute(Boolean result)
            {
                ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(getActivity(), exams, false);
                resultPager.setAdapter(pagerAdapter);
                resultPager.setCurrentItem(exams.size() - 2);
            }
        }.execute();
    }

    private void applyTypefaces()
    {
        resultTab.setTypeface(fonts.getBoldTypeface());
        summaryTab.setTypeface(fonts.getBoldTypeface());
        pageTitle.setTypeface(fonts.getBoldTypeface());
        noDataText.setTypeface(fonts.getLightTypeface());
        headerText.setTypeface(fonts.getRegularTypeface());
        totalText.setTypeface(fonts.getBoldTypeface());
        gradeText.setTypeface(fonts.getBoldTypeface());
        rankText.setTypeface(fonts.getBoldTypeface());
        remarkText.setTypeface(fonts.getBoldTypeface());
        attendanceText.setTypeface(fonts.getBoldTypeface());
    }

    /**
     * Puts the screen in its starting state: result tab highlighted, result layout shown, progress
     * layout hidden.
     */
    private void resetTabs()
    {
        pageTitle.setText(getString(R.string.result));
        progressLayout.setVisibility(View.GONE);
        resultTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));
        summaryTab.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorText));
        resultLayout.setVisibility(View.VISIBLE);
        summaryLayout.setVisibility(View.GONE);
    }

    /**
     * A linear scan, so collecting subjects costs the number of results times the number of
     * subjects found so far.
     */
    private boolean containsIgnoreCase(ArrayList<String> list, String value)
    {
        for (String item : list)
        {
            if (item.equalsIgnoreCase(value))
            {
                return true;
            }
        }
        return false;
    }

    public void populateResults()
    {
        // Hidden first, so a later call that has data clears an earlier no-data state.
        noDataText.setVisibility(View.GONE);
        exams = cache.getExamResults();
        subjectCodes.clear();
        subjectNames.clear();

        // Collect every subject that appears in any exam
        for (int i = 0; i < exams.size(); i++)
        {
            for (int j = 0; j < exams.get(i).getResult().size(); j++)
            {
                String subjectName = ((ExamResult) exams.get(i).getResult().get(j)).getSubjectName();

                // Ignoring case keeps "Math" and "MATH" as one subject, named as it was first
                // seen.
                if ( ! containsIgnoreCase(subjectCodes, subjectName))
                {
                    subjectCodes.add(((ExamResult) exams.get(i).getResult().get(j)).getSubjectName());
                    subjectNames.add(((ExamResult) exams.get(i).getResult().get(j)).getSubjectShortCode());
                }
            }
        }

        // Give every exam one entry per subject, in the same order
        for (int i = 0; i < exams.size(); i++)
        {
            // Placeholders for every subject come first, so a subject this exam lacks still gets a
            // blank entry at its index.
            ArrayList<ExamResult> newResult = new ArrayList<>();

            newResult.clear();

            for (int j = 0; j < subjectCodes.size(); j++)
            {
                ExamResult newExamResult = new ExamResult();

                newExamResult.setSubjectName(subjectCodes.get(j));
                newExamResult.setSubjectShortCode(subjectNames.get(j));

                newResult.add(newExamResult);
            }

            for (int j = 0; j < subjectCodes.size(); j++)
            {
                // Only results whose index is below the subject count are placed. Each goes to the
                // one column whose name matches it, and a later result matching the same column
                // replaces an earlier one.
                if (j < exams.get(i).getResult().size())
                {
                    for (int s = 0; s < subjectCodes.size(); s++)
                    {
                        String resultSubject = subjectCodes.get(s);
                        String examSubject  = ((ExamResult) exams.get(i).getResult().get(j)).getSubjectName();

                        // Matching here ignores case, as collection above does, so "Math"
                        // and "MATH" share one column. Subjects
                        // [Math, English, Science] with results [Science, Math] give [Math, blank
                        // English, Science].
                        if (resultSubject.equalsIgnoreCase(examSubject))
                        {
                            newResult.set(s, (ExamResult) exams.get(i).getResult().get(j));
                        }
                    }
                }
            }

            // Every exam now has exactly subjectCodes.size() entries, in the same order.
            exams.get(i).setResult(newResult);
        }

        try
        {
            if (exams.size() > 0)
            {
                listLayout.setVisibility(View.VISIBLE);
                gridLayout.setVisibility(View.VISIBLE);

                // The first exam's list supplies the subject column and the grid, which works
                // because padding gave every exam the same subjects in the same order.
                subjectList.setAdapter(new SubjectAdapter(getActivity(), exams.get(0).getResult()));
                ListViewUtil.setListViewHeight(subjectList);

                ExamPagerAdapter pagerAdapter = new ExamPagerAdapter(getActivity(), exams, true);
                resultPager.setAdapter(pagerAdapter);
                // With one exam this asks for index -1, which ViewPager clamps to the first page.
                resultPager.setCurrentItem(exams.size() - 2);

                subjectGrid.setAdapter(new ExamSubjectAdapter(context, exams.get(0).getResult()));
            }
            else
            {
                listLayout.setVisibility(View.GONE);
                gridLayout.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void fetchExams()
    {
        // Offline, nothing happens: the cached results already shown stay, and no retry is
        // scheduled.
        if (networkMonitor.isConnected() && canFetch)
        {
            canFetch = false;
            new LoadExamsTask().execute();
        }
    }

    /**
     * Feeds the subject column with one row per padded result, showing its short code, or its name
     * when the short code is empty.
     */
    public class SubjectAdapter extends BaseAdapter
    {
        Activity activity;

        ArrayList<ExamResult> results;

        LayoutInflater inflater = null;

        public SubjectAdapter(Activity activity, ArrayList<ExamResult> results)
        {
            this.activity = activity;
            this.results = results;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return results.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself, not the result.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            // A new row is inflated and gets its typeface only once; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.listitem_exam_result_subject, null);

                holder = new ViewHolder();

                holder.subjectText = (TextView) convertView.findViewById(R.id.textViewSubject);

                holder.subjectText.setTypeface(fonts.getRegularTypeface());

                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            if ( ! results.get(position).getSubjectShortCode().equalsIgnoreCase(""))
            {
                holder.subjectText.setText(results.get(position).getSubjectShortCode());
            }
            else
            {
                holder.subjectText.setText(results.get(position).getSubjectName());
            }

            return convertView;
        }

        public class ViewHolder
        {
            TextView subjectText;
        }
    }

    /**
     * Sends the cached ExamResult sync date with the session ids. On success it saves the returned
     * results and deletions under the new sync time, then repopulates from the cache.
     */
    private class LoadExamsTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            if (resumed)
            {
                loader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... args)
        {
            String url = String.format(ApiConstants.resultParams, session.getBoardId(), session.getParentId(), session.getStudentId(), session.getClassDivisionId(), cache.getSyncDate("ExamResult"), apiClient.encode(session.getGuid()));

            return apiClient.post(ApiConstants.resultUrl, url);
        }

        @Override
        protected void onPostExecute(String json)
        {
            if (resumed)
            {
                try
                {
                    // The loader is hidden only when the fragment is resumed.
                    loader.setVisibility(View.GONE);

                    JSONObject jObj = new JSONObject(json);
                    boolean success = jObj.getBoolean("Success");

                    if (success)
                    {
                        Gson parser = new Gson();
                        Type collectionType = new TypeToken<Collection<Exam>>()
                        {}.getType();

                        ArrayList<Exam> examList = (ArrayList<Exam>) parser.fromJson(jObj.getString("Result"), collectionType);
                        // DeleteResult is parsed with the same Exam type and handed to the cache
                        // together with the new results.
                        ArrayList<Exam> deletedList = (ArrayList<Exam>) parser.fromJson(jObj.getString("DeleteResult"), collectionType);

                        cache.saveExamResults(examList, jObj.getString("SyncDateTime"), deletedList);

                        if (resumed)
                        {
                            populateResults();
                        }
                    }
                    else
                    {
                        // Only a Logout message acts. Access Denied and any other message leave
                        // the cache and the screen as they were.
                        if (jObj.getString("Message").equals("Logout"))
                        {
                            Handler handler = new Handler();
                            // Zero delay still defers the logout until after this callback
                            // returns.
                            handler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    session.logout();
                                    Intent intent = new Intent(getActivity(), LoginActivity_.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            }, 0);
                        }
                        else if (jObj.getString("Message").equals("Access Denied"))
                        {

                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Reset on every path, so the next fetchExams can start a new request.
            canFetch = true;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        resumed = true;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        resumed = false;
    }

    /**
     * doInBackground delegates to computeResult, which returns true unless overridden. The tab
     * methods override only onPostExecute, to rebuild the pager on the main thread.
     */
    class BasePagerTask extends AsyncTask<Void, Void, Boolean>
    {
        @Override
        protected Boolean doInBackground(Void... arg0)
        {
            return computeResult(arg0);
        }

        protected Boolean computeResult(Void... args)
        {
            return true;
        }
    }
}
