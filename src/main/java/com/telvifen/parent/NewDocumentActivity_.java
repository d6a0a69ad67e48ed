/*
 * Connects NewDocumentActivity's fields and click handlers to the views of its layout. During
 * onCreate, viewNotifier is made the current notifier while this instance registers as its
 * listener and the parent onCreate runs; afterwards the previous notifier is put back. Each
 * setContentView overload then calls notifyViewChanged, which runs onViewChanged to look up the
 * views and attach listeners. Until a content view is set, the bound fields stay unassigned here.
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
import android.widget.Spinner;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import com.telvifen.visionscienceschool.parent.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewDocumentActivity_ extends NewDocumentActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is restored at the end, so only registrations made during
        // this onCreate go to viewNotifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        // If the parent onCreate calls setContentView, the binding in onViewChanged runs inside
        // this call.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because before that the ids do not resolve to
        // any views.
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
        // Each view is looked up by id and is null if the layout lacks it. Listeners below are
        // attached only to views that were found.
        this.titleView = (TextView) finder.findViewById(R.id.textViewTitle);
        this.attachmentLabel = (TextView) finder.findViewById(R.id.textViewDocumentTypeTitle);
        this.descriptionLabel = (TextView) finder.findViewById(R.id.textViewDescriptionTitle);
        this.documentTypeSpinner = (Spinner) finder.findViewById(R.id.spinnerDocumentType);
        this.descriptionInput = (EditText) finder.findViewById(R.id.editTextDescription);
        this.submitButton = (Button) finder.findViewById(R.id.buttonAttachment);
        this.cancelButton = (Button) finder.findViewById(R.id.buttonSend);
        this.attachmentGrid = (GridView) finder.findViewById(R.id.gridViewAttachment);
        this.noNetworkText = (TextView) finder.findViewById(R.id.textViewNoConnection);
        this.uploadIndicator = (ImageView) finder.findViewById(R.id.imagevew);
        this.submitButtonLoader = (CircularProgressButton) finder.findViewById(R.id.circularProgressButtonSave);
        this.formLayout = (LinearLayout) finder.findViewById(R.id.layoutButtons);
        // imageViewBack is kept only in a local variable, since it is used just to attach the
        // finishActivity handler.
        View backButton = finder.findViewById(R.id.imageViewBack);
        if (this.uploadIndicator != null) {
            this.uploadIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewDocumentActivity_.this.onLoadComplete();
                }
            });
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewDocumentActivity_.this.finishActivity();
                }
            });
        }
        // A click on the buttonAttachment view runs showAttachmentChooser, and the check below
        // wires the buttonSend view to submitDocument.
        if (this.submitButton != null) {
            this.submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewDocumentActivity_.this.showAttachmentChooser();
                }
            });
        }
        if (this.cancelButton != null) {
            this.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewDocumentActivity_.this.submitDocument();
                }
            });
        }
    }
}
