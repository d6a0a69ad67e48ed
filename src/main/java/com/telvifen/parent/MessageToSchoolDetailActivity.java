/*
 * Shows one cached message to the school, chosen by the ParentQueryId intent extra, with its
 * attachments in a pager and any reply details below. onCreate finds the loader, sets typefaces,
 * hides the reply icon, attaches the page-counter listener and registers the local network
 * receiver. It binds the cached message last. Nothing here contacts the server: every value comes
 * from the cache. The network banner is kept in step by the receiver and by onResume.
 */
package com.telvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.adapter.AttachmentAdapter;
import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.model.MessageToSchool;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageToSchoolDetailActivity extends BaseActivity {

    TextView messageTitle;
    TextView messageDate;
    TextView messageSender;
    TextView messageSubject;
    TextView messageBody;

    TextView messageSentTime;
    TextView messageRecipient;
    TextView messageStatus;
    TextView messageClass;
    ImageView attachmentEmpty;
    ImageView replyIcon;
    ImageView attachmentIcon;
    ImageView forwardIcon;
    GridView attachmentGrid;

    LinearLayout replyLayout;

    TextView titleText;
    TextView dateText;
    TextView pageCounter;
    TextView networkBanner;

    ViewPager viewPager;

    TextView titleLabel;
    TextView dateLabel;
    TextView senderLabel;
    TextView subjectLabel;
    TextView bodyLabel;
    TextView classLabel;
    TextView sentTimeLabel;
    TextView recipientLabel;
    TextView attachmentTitle;

    SpinKitView loader;

    /**
     * Key for the cache lookup in bindMessage; onCreate replaces it with the intent extra.
     */
    String parentQueryId = "";
    Boolean idle = true;
    /**
     * bindMessage replaces this with the cached copy; the page listener reads its attachment
     * count.
     */
    MessageToSchool message = new MessageToSchool();
    Boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_to_school_detail);
        // getExtras() returns null when the intent has no extras, so the launcher must supply
        // ParentQueryId.
        this.parentQueryId = getIntent().getExtras().getString("ParentQueryId");

        this.loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        this.loader.setVisibility(View.GONE);

        applyTypefaces();
        setupPager();

        // register network connectivity changes
        LocalBroadcastManager.getInstance(this).registerReceiver(
                networkReceiver, new IntentFilter("networkChangeDetail"));
        bindMessage();
    }

    void close() {
        finish();
    }

    // apply the typefaces to fields
    private void applyTypefaces() {

        this.titleText.setTypeface(fonts.getBoldTypeface());
        this.dateText.setTypeface(fonts.getBoldTypeface());
        this.pageCounter.setTypeface(fonts.getBoldTypeface());
        this.titleLabel.setTypeface(fonts.getBoldTypeface());
        this.dateLabel.setTypeface(fonts.getBoldTypeface());
        this.senderLabel.setTypeface(fonts.getBoldTypeface());
        this.subjectLabel.setTypeface(fonts.getBoldTypeface());
        this.bodyLabel.setTypeface(fonts.getBoldTypeface());
        this.messageTitle.setTypeface(fonts.getRegularTypeface());
        this.messageDate.setTypeface(fonts.getRegularTypeface());
        this.messageSender.setTypeface(fonts.getRegularTypeface());
        this.messageSubject.setTypeface(fonts.getRegularTypeface());
        this.messageBody.setTypeface(fonts.getRegularTypeface());
        this.classLabel.setTypeface(fonts.getBoldTypeface());
        this.sentTimeLabel.setTypeface(fonts.getBoldTypeface());
        this.recipientLabel.setTypeface(fonts.getBoldTypeface());
        this.attachmentTitle.setTypeface(fonts.getBoldTypeface());
        this.messageClass.setTypeface(fonts.getRegularTypeface());
        this.messageSentTime.setTypeface(fonts.getRegularTypeface());
        this.messageRecipient.setTypeface(fonts.getRegularTypeface());
        this.messageStatus.setTypeface(fonts.getRegularTypeface());
        this.networkBanner.setTypeface(fonts.getRegularTypeface());
    }

    // Set the title, hide the reply icon and keep the page counter in sync with the pager
    private void setupPager() {

        this.titleText.setText(getString(R.string.messageToSchool));

        this.replyIcon.setVisibility(View.GONE);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the first page of two reads "1/2".
                pageCounter.setText((position+1) + "/" + message.getAttachment().size());
            }
        });
    }

    // bind the data to view
    private void bindMessage() {

        // A cached message with an empty ParentQueryId counts as not found and leaves every view
        // as the layout set it.
        this.message = cache.getMessageToSchool(this.parentQueryId);

        // bind to view
        if (!this.message.getParentQueryId().equals("")) {
            this.messageTitle.setText(this.message.getToken());

            // Stored timestamps use "yyyy-MM-dd HH:mm:ss". The body date shows "dd MMM yyyy", the
            // header date "dd MMM", and the reply time "dd MMM yyyy hh:mm a", so a time of
            // 14:30:00 appears as "02:30 PM" after the date. All three formats use US month names.
            SimpleDateFormat existingDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            SimpleDateFormat fullDateTimeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US);
            SimpleDateFormat newDateFormatShort = new SimpleDateFormat("dd MMM", Locale.US);
            Date mDate = null;

            try {
                // If the message date fails to parse, neither the body date nor the header date is
                // set; only the stack trace is printed.
                mDate = existingDateFormat.parse(this.message.getDate());
                this.messageDate.setText(newDateFormat.format(mDate));
                this.dateText.setText(newDateFormatShort.format(existingDateFormat.parse(this.message.getDate())));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            this.messageSender.setText(this.message.getMessageFor());
            this.messageSubject.setText(this.message.getSubject());
            this.messageBody.setText(this.message.getDescription());
            // The reply values fill the class, sent-time, recipient and status views. getRepliedBy
            // also decides below whether the reply row is shown.
            this.messageClass.setText(this.message.getRepliedBy());
            try {
                // A reply time that fails to parse leaves messageSentTime unchanged, while the
                // reply subject and description are still set.
                mDate = existingDateFormat.parse(this.message.getRepliedOn());
                this.messageSentTime.setText(fullDateTimeFormat.format(mDate));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            this.messageRecipient.setText(this.message.getRepliedSubject());
            this.messageStatus.setText(this.message.getRepliedDescription());

            // With no attachments, the placeholder image is shown and the counter reads "0/0";
            // otherwise the counter starts at "1/n".
            if (this.message.getAttachment().size() > 0) {
                this.attachmentEmpty.setVisibility(View.GONE);
                this.pageCounter.setText("1/" + this.message.getAttachment().size());
            }
            else {
                this.attachmentEmpty.setVisibility(View.VISIBLE);
                this.pageCounter.setText("0/0");
            }

            // The slider is built from the message's attachment path and its attachment list.
            SliderAdapter slideAdapter = new SliderAdapter(this.context, this.message.getAttachmentPath(), this.message.getAttachment());

            viewPager.setAdapter(slideAdapter);

            // The reply row is shown only when the message has a reply sender. An empty string
            // hides it, so getRepliedBy must be non-null.
            if (message.getRepliedBy().equals("")) {
                this.replyLayout.setVisibility(View.GONE);
            }
            else {
                this.replyLayout.setVisibility(View.VISIBLE);
            }

            // The grid is filled only when a reply attachment list exists, and it is built with
            // the message's own attachment path.
            if (message.getRepliedAttachment() != null) {
                AttachmentAdapter mAdapter = new AttachmentAdapter(context, this.message.getAttachmentPath(), this.message.getRepliedAttachment());
                this.attachmentGrid.setAdapter(mAdapter);
            }
        }
    }

    // monitor the network connectivity changes
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Registered in onCreate for "networkChangeDetail" and removed in onDestroy, so it
            // also updates the banner while the activity is stopped.
            if (connectivity.isConnected()) {
                networkBanner.setVisibility(View.GONE);
            } else {
                networkBanner.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        this.isActive = true; // set active monitor

        // Brings the banner in line with the current connection each time the activity resumes.
        if (this.connectivity.isConnected()) {
            this.networkBanner.setVisibility(View.GONE);
        } else {
            this.networkBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isActive = false; // set inactive monitor
    }

    @Override
    protected void onDestroy() {
        // clear connectivity registration
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.networkReceiver);
        super.onDestroy();
    }
}
