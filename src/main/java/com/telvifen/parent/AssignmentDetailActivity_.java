/*
 * Binds the assignment-detail screen's eighteen views into AssignmentDetailActivity's fields and
 * attaches two click handlers. onCreate installs this instance's notifier as the current one,
 * registers the activity, runs the parent onCreate and then restores the prior notifier. Every
 * setContentView overload fires the notifier after the layout is attached, and onViewChanged does
 * the lookups. In onViewChanged, the view with id imageViewBack calls close() and the one with id
 * imageViewFavorite calls toggleFavorite().
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AssignmentDetailActivity_
    extends AssignmentDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Only this activity is registered on it, and it is fired on
     * each layout change.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration binds to the current notifier, so this instance's notifier is swapped in
        // first and the old one is kept for restoring.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjectionTarget(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the previous notifier keeps this activity's registration scoped to its own
        // onCreate.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerInjectionTarget(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so the lookups see the new layout. Each further call
        // repeats every binding.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup is cast to its field's type, and an id that is not in the layout yields a
        // null field. The pager and page counter come from ids slider and textViewImageCount.
        this.titleText = ((TextView) finder.findViewById(R.id.textViewTitle));
        this.dueShortDateText = ((TextView) finder.findViewById(R.id.textViewDate));
        this.pageCounterText = ((TextView) finder.findViewById(R.id.textViewImageCount));
        this.attachmentPager = ((ViewPager) finder.findViewById(R.id.slider));
        this.statusText = ((TextView) finder.findViewById(R.id.textViewSenderTitle));
        this.subjectText = ((TextView) finder.findViewById(R.id.textViewSubjectTitle));
        this.classText = ((TextView) finder.findViewById(R.id.textViewGivenDateTitle));
        this.teacherText = ((TextView) finder.findViewById(R.id.textViewSubmissionDateTitle));
        this.descriptionText = ((TextView) finder.findViewById(R.id.textViewDescriptionTitle));
        this.titleValueText = ((TextView) finder.findViewById(R.id.textViewSender));
        this.teacherNameText = ((TextView) finder.findViewById(R.id.textViewSubject));
        this.startDateText = ((TextView) finder.findViewById(R.id.textViewGivenDate));
        this.endDateText = ((TextView) finder.findViewById(R.id.textViewSubmissionDate));
        this.detailText = ((TextView) finder.findViewById(R.id.textViewDescription));
        // The image with id imageViewBack is stored in attachmentIcon, and that field is what
        // receives the close() handler below.
        this.attachmentIcon = ((ImageView) finder.findViewById(R.id.imageViewBack));
        this.favoriteIcon = ((ImageView) finder.findViewById(R.id.imageViewFavorite));
        this.emptyAttachmentIcon = ((ImageView) finder.findViewById(R.id.imageViewNoAttachment));
        this.offlineText = ((TextView) finder.findViewById(R.id.textViewNoConnection));
        // Null checks let a layout omit either image. In that case the matching handler is simply
        // not attached.
        if (attachmentIcon!= null) {
            attachmentIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    close();
                }

            });
        }
        // Clicking the favourite image calls toggleFavorite().
        if (favoriteIcon!= null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleFavorite();
                }

            });
        }
    }

}
