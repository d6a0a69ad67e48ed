/*
 * Binds messages sent to the school into RecyclerView rows and keeps track of one selected row.
 * Each row shows the token, the subject, and a date and time parsed from the message's date
 * string. The title and divider color cycle over five colors by position. A click listener added
 * when the holder is created records the selected view and its adapter position. bindMessage
 * reapplies that selection whenever a row is bound, so the highlight follows the data and not a
 * reused view. selectedView and selectedPosition are shared by the click listeners and
 * bindMessage.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.MessageToSchool;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageRecyclerAdapter extends RecyclerView.Adapter<MessageRecyclerAdapter.MessageItemHolder> {

    private List<MessageToSchool> messages;
    Activity activity;
    FontManager fonts;
    SimpleDateFormat dateFormat,timeFormat, dateTimeFormat;

    int [] colors;
    /**
     * Points at the view that now shows the selected row, so the next click can clear its
     * highlight.
     */
    private View selectedView;
    /**
     * Holds the adapter position of the selected row. It starts at NO_POSITION, so no row is
     * selected until the first click.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;


    public MessageRecyclerAdapter(Activity activity, List<MessageToSchool> messages) {
        this.messages = messages;
        fonts = new FontManager(activity);
        this.activity = activity;
        colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
        dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
    }

    @Override
    public MessageItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Every row uses the same layout, so viewType is not used when the holder is built.
        return createItemViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(MessageItemHolder itemHolder, int i) {
          bindMessage(itemHolder, i);
    }

    public MessageItemHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {

        // The row is inflated without attaching it, because RecyclerView attaches the holder's
        // itemView itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_messages, viewGroup, false);
        final MessageItemHolder holder = new MessageItemHolder(view);

        holder.itemView.setClickable(true);
        // One listener is added per holder at creation. It reads the holder's current adapter
        // position when clicked, not the position the holder was first bound to, so the position
        // stays correct after the view is reused.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The previous row is cleared before the clicked one is marked, so at most one
                // view shows as selected.
                if (selectedView != null) {
                    selectedView.setSelected(false);
                }

                view.setSelected(true);
                selectedView = view;
                selectedPosition = holder.getAdapterPosition();
            }
        });

        return holder;
    }



    public void bindMessage(MessageItemHolder holder, int position) {

        // Reused holders may still carry another row's selected state. Comparing the position with
        // selectedPosition sets it correctly both ways. When it matches, selectedView is moved to
        // this view, so the next click clears the view that now shows the selected row.
        boolean selected = position == selectedPosition;
        holder.itemView.setSelected(selected);
        if (selected) {
            selectedView = holder.itemView;
        }

        holder.tokenView.setText(messages.get(position).getToken());

        holder.titleView.setText(messages.get(position).getSubject());
        // An empty date skips parsing and clears the date and time fields. A non-empty
        // date must match "yyyy-MM-dd HH:mm:ss", or the failure is only logged.
        if(!messages.get(position).getDate().equals("")){
            try {
                Date dd = dateTimeFormat.parse(messages.get(position).getDate());
                holder.dateView.setText(dateFormat.format(dd));
                holder.timeView.setText(timeFormat.format(dd));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            holder.dateView.setText("");
            holder.timeView.setText("");
        }


        // Position modulo 5 picks one of the five colors for the title and the divider. For
        // example, position 6 gives 1 and uses colors[1].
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

        // The label and separator views get the regular typeface, and the message's own values get
        // the bold typeface.
        holder.dateTitleView.setTypeface(fonts.getRegularTypeface());
        holder.tokenTitleView.setTypeface(fonts.getRegularTypeface());

        holder.dateSeparatorView.setTypeface(fonts.getRegularTypeface());
        holder.tokenSeparatorView.setTypeface(fonts.getRegularTypeface());

        holder.titleView.setTypeface(fonts.getBoldTypeface());
        holder.dateView.setTypeface(fonts.getBoldTypeface());
        holder.timeView.setTypeface(fonts.getBoldTypeface());
        holder.tokenView.setTypeface(fonts.getBoldTypeface());

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so RecyclerView never asks bindMessage for a row.
        return messages != null ? messages.size() : 0;
    }

    public class MessageItemHolder extends RecyclerView.ViewHolder {
        TextView dateTitleView,  tokenTitleView, dateSeparatorView, tokenSeparatorView, titleView, dateView, timeView, tokenView;
        ImageView dividerView;
        public MessageItemHolder(View v) {
            // The super constructor stores v as itemView, which the click listener and the
            // selection code use.
            super(v);
            dateTitleView =  (TextView) v.findViewById(R.id.textViewMessageDateTitle);
            tokenTitleView =  (TextView) v.findViewById(R.id.textViewMessageTokenTitle);

            dateSeparatorView =  (TextView) v.findViewById(R.id.textViewMessageDateSeparate);
            tokenSeparatorView =  (TextView) v.findViewById(R.id.textViewMessageTokenSeparate);

            dateView =  (TextView) v.findViewById(R.id.textViewMessageDate);
            tokenView =  (TextView) v.findViewById(R.id.textViewMessageToken);
            titleView = (TextView) v.findViewById(R.id.textViewMessageTitle);
            timeView =  (TextView) v.findViewById(R.id.textViewMessageTime);

            dividerView = (ImageView) v.findViewById(R.id.imageViewTypeDivider);
        }
    }
}
