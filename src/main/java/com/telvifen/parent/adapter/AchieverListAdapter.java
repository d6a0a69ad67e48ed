/*
 * Feeds a sticky-header list of achievers, each row showing a name and, for some entries, a start
 * text in a separate number view. getView builds rows through a holder stored as the recycled
 * view's tag. getHeaderId and getHeaderView both read the same getStartText value: the first
 * groups rows and the second labels each group. Rows with equal header ids sit under one header,
 * so the order of the list passed to the constructor decides how the groups fall.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Achiever;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class AchieverListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private ArrayList<Achiever> achievers;
    private Activity activity;
    FontManager typefaces;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear once
     * the list is redrawn.
     */
    public AchieverListAdapter(Activity activity, ArrayList<Achiever> Achievers) {

        this.achievers = Achievers;
        this.activity = activity;
        this.typefaces = new FontManager(activity);
    }

    @Override
    public int getCount() {
        return achievers.size();
    }

    @Override
    public Object getItem(int position) {
        return achievers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        AchieverViewHolder holder;

        // A recycled row already carries its holder as tag, so inflation and the findViewById
        // lookups happen only for new rows.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_achievers, parent, false);
            holder = new AchieverViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (AchieverViewHolder) convertView.getTag();
        }

        holder.numberView.setTypeface(typefaces.getBoldTypeface());
        holder.nameView.setTypeface(typefaces.getRegularTypeface());

        // Any start text beginning with T or G is treated as a teacher or group row and hides the
        // number; every other row shows its start text in the number view.
        if (achievers.get(position).getStartText().startsWith("T") || achievers.get(position).getStartText().startsWith("G")) {

            holder.numberView.setVisibility(View.GONE);
            holder.nameView.setText(achievers.get(position).getAchieverName());

        } else {

            // Visibility is reset here because a recycled row may have been hidden by the branch
            // above.
            holder.numberView.setVisibility(View.VISIBLE);

            holder.numberView.setText(achievers.get(position).getStartText());

            String msg = achievers.get(position).getAchieverName();

            holder.nameView.setText(msg);
        }

        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(activity);

        AchieverHeaderHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_notification_header, parent, false);
            holder = new AchieverHeaderHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (AchieverHeaderHolder) convertView.getTag();
        }

        String headerText = "";
        String languageText = achievers.get(position).getStartText();

        // Only exact matches count: "T" gives Teachers and "G" gives Groups, while any other
        // value, including a longer one beginning with T, is labelled Students.
        if (languageText.equals("T")) {
            headerText = "Teachers";
        } else if (languageText.equals("G")) {
            headerText = "Groups";
        } else {
            headerText = "Students";
        }

        holder.headerView.setText(headerText);
        holder.headerView.setTypeface(typefaces.getRegularTypeface());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {

        long headerId = 0;

        String languageName = achievers.get(position).getStartText();
        // A start text containing a space yields id 0. Otherwise the id is the character code of
        // its first character, e.g. "T" gives 84 and "G" gives 71. Start texts with different
        // first digits therefore get different ids and separate headers, each reading Students. An
        // empty start text throws in subSequence.
        String languageName1[] = languageName.split(" ");

        if (languageName1.length > 1) {
            headerId = 0;
        } else {
            headerId = languageName.subSequence(0, 1).charAt(0);
        }

        return headerId;
    }

    private class AchieverViewHolder {

        TextView nameView;
        TextView numberView;

        public AchieverViewHolder(View view) {

            this.nameView = (TextView) view.findViewById(R.id.textViewName);
            this.numberView = (TextView) view.findViewById(R.id.textViewNumber);

        }
    }

    private class AchieverHeaderHolder {

        private TextView headerView;

        public AchieverHeaderHolder(View view) {

            headerView = (TextView) view.findViewById(R.id.textViewHeader);
        }
    }
}
