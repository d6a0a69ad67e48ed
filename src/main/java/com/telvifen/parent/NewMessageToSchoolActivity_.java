/*
 * Connects the form's views to fields and methods of the parent activity. During onCreate,
 * viewNotifier becomes the current notifier long enough for this instance to register as its
 * listener and for the parent onCreate to run; then the earlier notifier is restored. Each
 * setContentView overload calls notifyViewChanged once the layout is attached, which runs
 * onViewChanged to look up views by id and attach click handlers. Fields assigned there are
 * unassigned until that happens.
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
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;
import com.telvifen.visionscienceschool.parent.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and click handlers of AddNewMessageActivity. Binding runs again every time
 * setContentView is called.
 */
public final class NewMessageToSchoolActivity_ extends AddNewMessageActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The earlier notifier is saved so it can be restored after the parent onCreate, which
        // limits viewNotifier to this creation.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerViewListener(savedInstanceState);
        // A setContentView call made by the parent onCreate runs the binding during this step.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerViewListener(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView is required because the ids resolve only once the
        // layout is attached.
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
        // A lookup returns null for any id the layout lacks. Each handler below is attached only
        // if its view was found.
        this.titleText = (TextView) finder.findViewById(R.id.textViewTitle);
        // attachButton holds the buttonAttachment view, which opens showAttachmentDialog.
        // chooseButton holds buttonSend, which runs sendMessage.
        this.attachButton = (Button) finder.findViewById(R.id.buttonAttachment);
        this.chooseButton = (Button) finder.findViewById(R.id.buttonSend);
        this.recipientLabel = (TextView) finder.findViewById(R.id.textViewForTitle);
        this.subjectLabel = (TextView) finder.findViewById(R.id.textViewSubjectTitle);
        this.descriptionLabel = (TextView) finder.findViewById(R.id.textViewDescriptionTitle);
        this.recipientInput = (EditText) finder.findViewById(R.id.editTextFor);
        this.subjectInput = (EditText) finder.findViewById(R.id.editTextSubject);
        this.descriptionInput = (EditText) finder.findViewById(R.id.editTextDescription);
        this.attachmentGrid = (GridView) finder.findViewById(R.id.gridViewAttachment);
        this.submitButton = (CircularProgressButton) finder.findViewById(R.id.circularProgressButtonSave);
        this.sendProgress = (ImageView) finder.findViewById(R.id.imagevew);
        this.formContainer = (LinearLayout) finder.findViewById(R.id.layoutButtons);
        this.offlineText = (TextView) finder.findViewById(R.id.textViewNoConnection);
        // The back view is kept only locally, because it is used just to attach the closeScreen
        // handler.
        View backButton = finder.findViewById(R.id.imageViewBack);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMessageToSchoolActivity_.this.closeScreen();
                }
            });
        }
        if (this.chooseButton != null) {
            this.chooseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMessageToSchoolActivity_.this.sendMessage();
                }
            });
        }
        if (this.attachButton != null) {
            this.attachButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMessageToSchoolActivity_.this.showAttachmentDialog();
                }
            });
        }
        // A click on the imagevew view runs clearForm.
        if (this.sendProgress != null) {
            this.sendProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewMessageToSchoolActivity_.this.clearForm();
                }
            });
        }
    }
}
