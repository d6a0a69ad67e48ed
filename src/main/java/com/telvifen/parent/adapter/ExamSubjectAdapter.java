/*
 * Lists exam subjects, each row showing a short code in the light font and the full name in the
 * regular font. getView inflates a new row on every call and does not use convertView. Only the
 * first three rows show their top divider.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.ExamResult;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

public class ExamSubjectAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    ArrayList<ExamResult> results;
    FontManager fontProvider;

    public ExamSubjectAdapter(Context context, ArrayList<ExamResult> results) {
        this.context = context;
        this.results = results;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fontProvider = new FontManager(context);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is never stored as a tag, so it serves only this call.
        SubjectViewHolder holder = new SubjectViewHolder();
            convertView = inflater.inflate(R.layout.listitem_exam_result_subject_detail,
            null);
            holder.dividerView = convertView
            .findViewById(R.id.topDivider);
            holder.shortView = (TextView) convertView
            .findViewById(R.id.textViewSubjectShort);
            holder.subjectView = (TextView) convertView
            .findViewById(R.id.textViewSubject);

        holder.shortView
                .setText(results.get(position).getSubjectShortCode());
        holder.subjectView.setText(results.get(position).getSubjectName());
        holder.shortView.setTypeface(fontProvider.getLightTypeface());
        holder.subjectView.setTypeface(fontProvider.getRegularTypeface());
        // Positions 0, 1 and 2 show the top divider; from position 3 onward it is hidden.
        if (position < 3) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class SubjectViewHolder {
        View dividerView;
        TextView shortView, subjectView;
    }
}
