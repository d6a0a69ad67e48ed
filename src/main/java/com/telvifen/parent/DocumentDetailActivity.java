/*
 * Shows one student document whose fields all arrive as Intent extras, with no network call.
 * bindDocument formats the date, fills the labels and splits the attachment path into a folder and
 * a file name for a one-page slider. The edit button forwards the same extras unchanged to
 * NewDocumentActivity_. A local broadcast receiver shows or hides the offline banner for as long
 * as the screen exists.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.adapter.SliderAdapter;
import com.telvifen.parent.model.Attachment;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_document_detail)
public class DocumentDetailActivity extends BaseActivity {

    @ViewById
    TextView statusText;
    @ViewById
    SpinKitView loader;
    @ViewById
    TextView titleText;
    @ViewById
    TextView dateText;
    @ViewById
    TextView pageCounter;
    @ViewById
    ViewPager pager;
    @ViewById
    TextView typeText;
    @ViewById
    TextView idText;
    @ViewById
    TextView typeLabelText;
    @ViewById
    TextView descriptionText;
    @ViewById
    ImageView attachmentIcon;
    @ViewById
    ImageView prevIcon;
    @ViewById
    ImageView emptyIcon;
    @ViewById
    Button editButton;
    /**
     * Each of these is copied from an Intent extra in onCreate and passed on unchanged by
     * editButton.
     */
    String studentDocumentId = "";
    String documentTypeId = "";
    String documentType = "";
    String description = "";
    String attachmentPath = "";
    String attachment = "";
    String addedOn = "";
    Boolean isIdle = true;
    Boolean isActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        loader = (SpinKitView) findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        // The Intent must carry extras. bindDocument calls methods on the StudentDocumentId,
        // AddedOn, Attachment and AttachmentPath values.
        studentDocumentId = getIntent().getExtras().getString("StudentDocumentId");
        documentTypeId = getIntent().getExtras().getString("DocumentTypeId");
        documentType = getIntent().getExtras().getString("DocumentType");
        description = getIntent().getExtras().getString("Description");
        attachmentPath = getIntent().getExtras().getString("AttachmentPath");
        attachment = getIntent().getExtras().getString("Attachment");
        addedOn = getIntent().getExtras().getString("AddedOn");

        applyTypefaces();
        setupPager();
        LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver, new IntentFilter("networkChangeDetail"));
        bindDocument();
    }

    @Click
    void backButton() {
       DocumentDetailActivity.this.finish();
    }

    @Click
    void editButton() {
        // The editor receives exactly the extras this screen was opened with. This screen does not
        // finish, and its fields are bound only in onCreate.
        Intent intent = new Intent(context, NewDocumentActivity_.class);
        intent.putExtra("StudentDocumentId", studentDocumentId);
        intent.putExtra("DocumentTypeId", documentTypeId);
        intent.putExtra("DocumentType", documentType);
        intent.putExtra("Description", description);
        intent.putExtra("AddedOn", addedOn);
        intent.putExtra("AttachmentPath", attachmentPath);
        intent.putExtra("Attachment", attachment);
        context.startActivity(intent);
    }

    private void applyTypefaces() {
        titleText.setTypeface(fonts.getBoldTypeface());
        dateText.setTypeface(fonts.getBoldTypeface());
        pageCounter.setTypeface(fonts.getBoldTypeface());
        typeText.setTypeface(fonts.getBoldTypeface());
        idText.setTypeface(fonts.getBoldTypeface());
        typeLabelText.setTypeface(fonts.getRegularTypeface());
        descriptionText.setTypeface(fonts.getRegularTypeface());
        editButton.setTypeface(fonts.getBoldTypeface());
        statusText.setTypeface(fonts.getRegularTypeface());
    }

    private void setupPager() {
        titleText.setText(getString(R.string.document));
        prevIcon.setVisibility(View.GONE);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int nextPage = position + 1;
                // There is only ever one attachment page, so the total is fixed at 1.
                pageCounter.setText(nextPage + "/1");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindDocument() {
        // An empty document id skips binding and leaves the layout as it is.
        if (!studentDocumentId.equals("")) {
            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat sdfsm = new SimpleDateFormat("dd MMM", Locale.US);
            Date sSIS = null;
            try {
                sSIS = sdfs.parse(addedOn);
                String sStartDate = sdfsm.format(sSIS);
                dateText.setText(sStartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            typeLabelText.setText(documentType);
            descriptionText.setText(description);

            // The counter follows the Attachment extra, while the slider below is built from
            // AttachmentPath. With an empty Attachment the empty icon shows, but the adapter still
            // gets one entry.
            if (attachment.equals("")) {
                emptyIcon.setVisibility(View.VISIBLE);
                pageCounter.setText("0/0");
            } else {
                emptyIcon.setVisibility(View.GONE);
                pageCounter.setText("1/1");
            }

            // Split the attachment path into its folder (with trailing slash) and the file name
            int last = attachmentPath.lastIndexOf("/");
            // For "docs/a/file.pdf", last is 6 and the tail "/file.pdf" has length 9. fPath is
            // substring(0, 15 - 9 + 1) = "docs/a/", fileName is "file.pdf" and fileType is "pdf".
            // Without a slash, fPath is empty and fileName is the whole path. A name without a dot
            // gives the whole name as fileType.
            int len = attachmentPath.length() - last;
            String fPath = attachmentPath.substring(0, attachmentPath.length() - len + 1);
            String fileName = attachmentPath.substring(attachmentPath.lastIndexOf("/") + 1);
            String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);

            // The slider always holds one Attachment, made from the name and extension taken from
            // the path.
            ArrayList<Attachment> attachments = new ArrayList<>();
            attachments.add(new Attachment(fileName, fileType));
            SliderAdapter adapter = new SliderAdapter(context, fPath, attachments);
            pager.setAdapter(adapter);
        }
    }

    /**
     * Ignores the broadcast's content and checks connectivity again; on this screen statusText
     * serves as the offline banner.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = connectivity.isConnected();

            if (isConnected) {
                statusText.setVisibility(View.GONE);

            } else {
                statusText.setVisibility(View.VISIBLE);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        // The banner is set from the current state each time the screen returns.
        if (connectivity.isConnected()) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
}
