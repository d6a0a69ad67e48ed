/*
 * Fills NewLeaveActivity's view fields and click handlers from its layout. onCreate temporarily
 * makes viewNotifier the current notifier, registers this instance as its listener, runs the
 * parent onCreate, and then restores the earlier notifier, so the registration is tied to this
 * activity. Whenever any setContentView overload finishes, notifyViewChanged calls onViewChanged,
 * which looks up every view by id and attaches listeners. Fields set here are unassigned until a
 * content view exists.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import com.telvifen.visionscienceschool.parent.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewLeaveActivity_ extends NewLeaveActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back once the parent onCreate has
        // finished.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        // A setContentView call made inside the parent onCreate triggers the binding during this
        // step.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification must come after super.setContentView; findViewById only finds views once
        // the layout is attached.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup returns null when the layout has no view with that id. Each listener below is
        // attached only if its view was found, so a missing view is skipped.
        this.titleText = (TextView) finder.findViewById(R.id.textViewTitle);
        this.fromLabel = (TextView) finder.findViewById(R.id.textViewFromDateTitle);
        this.fromDateText = (TextView) finder.findViewById(R.id.textViewFromDate);
        this.toLabel = (TextView) finder.findViewById(R.id.textViewToDateTitle);
        this.toDateText = (TextView) finder.findViewById(R.id.textViewToDate);
        this.reasonLabel = (TextView) finder.findViewById(R.id.textViewReasonTitle);
        this.reasonInput = (EditText) finder.findViewById(R.id.editTextReason);
        // The field fromDateButton holds the buttonAttachment view and toDateButton holds
        // buttonSend. Their handlers are showAttachmentDialog and submitLeave.
        this.fromDateButton = (Button) finder.findViewById(R.id.buttonAttachment);
        this.toDateButton = (Button) finder.findViewById(R.id.buttonSend);
        // attachmentIcon holds imageViewBack, and its click runs closeScreen.
        this.attachmentIcon = (ImageView) finder.findViewById(R.id.imageViewBack);
        this.topLayout = (RelativeLayout) finder.findViewById(R.id.RelativeLayoutFromDate);
        this.bottomLayout = (RelativeLayout) finder.findViewById(R.id.RelativeLayoutToDate);
        this.submitButton = (CircularProgressButton) finder.findViewById(R.id.circularProgressButtonSave);
        this.formLayout = (LinearLayout) finder.findViewById(R.id.layoutButtons);
        this.attachmentGrid = (GridView) finder.findViewById(R.id.gridViewAttachment);
        this.networkStatusText = (TextView) finder.findViewById(R.id.textViewNoConnection);
        // A click on the imagevew view runs resetForm.
        this.loadingIndicator = (ImageView) finder.findViewById(R.id.imagevew);
        if (this.attachmentIcon != null) {
            this.attachmentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLeaveActivity_.this.closeScreen();
                }
            });
        }
        if (this.fromDateButton != null) {
            this.fromDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLeaveActivity_.this.showAttachmentDialog();
                }
            });
        }
        if (this.toDateButton != null) {
            this.toDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLeaveActivity_.this.submitLeave();
                }
            });
        }
        if (this.loadingIndicator != null) {
            this.loadingIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLeaveActivity_.this.resetForm();
                }
            });
        }
        // Tapping the from-date row runs showFromDatePicker, and tapping the to-date row runs
        // showToDatePicker.
        if (this.topLayout != null) {
            this.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLeaveActivity_.this.showFromDatePicker();
                }
            });
        }
        if (this.bottomLayout != null) {
            this.bottomLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLeaveActivity_.this.showToDatePicker();
                }
            });
        }
    }
}
