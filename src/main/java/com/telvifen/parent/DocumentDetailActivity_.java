/*
 * Extends DocumentDetailActivity so that each time a content view is set, thirteen views are
 * looked up by id into inherited fields and two of them get click handlers. onCreate makes the
 * private binder current, registers this activity on it, runs the parent's onCreate and restores
 * the earlier notifier. Each setContentView overload attaches the view through the parent and then
 * notifies binder, which calls onViewChanged here. The fields stay null until a content view is
 * set.
 */
package com.telvifen.parent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentDetailActivity_
    extends DocumentDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The registration that follows adds to the current notifier, so binder must be swapped in
        // first; previous is restored once the parent's onCreate is done.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerBinder(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after the parent call makes onViewChanged find views in the layout just
        // attached.
        super.setContentView(layoutResID);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        binder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        binder.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id absent from the current layout, so any field here
        // may end up null.
        titleText = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        dateText = ((TextView) hasViews.findViewById(R.id.textViewDate));
        pageCounter = ((TextView) hasViews.findViewById(R.id.textViewImageCount));
        pager = ((ViewPager) hasViews.findViewById(R.id.slider));
        typeText = ((TextView) hasViews.findViewById(R.id.textViewTypeTitle));
        idText = ((TextView) hasViews.findViewById(R.id.textViewDescriptionTitle));
        typeLabelText = ((TextView) hasViews.findViewById(R.id.textViewType));
        descriptionText = ((TextView) hasViews.findViewById(R.id.textViewDescription));
        attachmentIcon = ((ImageView) hasViews.findViewById(R.id.imageViewBack));
        prevIcon = ((ImageView) hasViews.findViewById(R.id.imageViewFavorite));
        emptyIcon = ((ImageView) hasViews.findViewById(R.id.imageViewNoAttachment));
        editButton = ((Button) hasViews.findViewById(R.id.buttonViewUpdateDocument));
        statusText = ((TextView) hasViews.findViewById(R.id.textViewNoConnection));
        // The view bound from imageViewBack calls backButton, and editButton calls the parent
        // method of the same name; the other views are bound without handlers.
        if (attachmentIcon != null) {
            attachmentIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DocumentDetailActivity_.this.backButton();
                }

            }
                    );
        }
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DocumentDetailActivity_.this.editButton();
                }

            }
                    );
        }
    }

}
