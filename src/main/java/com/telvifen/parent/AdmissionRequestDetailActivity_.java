/*
 * Binds the admission-request detail screen's twenty-four views into
 * AdmissionRequestDetailActivity's fields and sets one click handler. onCreate puts this
 * instance's notifier in place as the current one, registers the activity on it, runs the parent
 * onCreate and restores the earlier notifier. Each setContentView overload fires the notifier
 * after the layout is attached, and onViewChanged then performs every lookup and wires the view
 * with id imageViewBack to close().
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdmissionRequestDetailActivity_
    extends AdmissionRequestDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this activity, through which layout changes reach onViewChanged.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call uses whichever notifier is current, so this one is installed
        // beforehand. The one it displaces is saved.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjectionTarget(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting back the saved notifier keeps later registrations from reaching this activity.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerInjectionTarget(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView guarantees the lookups see the new layout.
        // Each call rebinds all twenty-four fields.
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
        // The four fields here take the page title, the two header images and the no-connection
        // text. An id missing from the layout makes its field null.
        this.titleText = ((TextView) finder.findViewById(R.id.textViewTitle));
        this.headerImage = ((ImageView) finder.findViewById(R.id.imageViewBack));
        this.logoImage = ((ImageView) finder.findViewById(R.id.imageViewFavorite));
        this.offlineText = ((TextView) finder.findViewById(R.id.textViewNoConnection));
        // contactText through remarksText are bound to the ten views whose ids end in Title, in
        // the order listed. dateText through commentText then take the ten matching value views.
        this.contactText = ((TextView) finder.findViewById(R.id.textViewDateTitle));
        this.addressText = ((TextView) finder.findViewById(R.id.textViewParentNameTitle));
        this.gradeText = ((TextView) finder.findViewById(R.id.textViewClassTitle));
        this.sectionText = ((TextView) finder.findViewById(R.id.textViewStudentNameTitle));
        this.parentNameText = ((TextView) finder.findViewById(R.id.textViewGenderTitle));
        this.parentPhoneText = ((TextView) finder.findViewById(R.id.textViewAddressTitle));
        this.parentEmailText = ((TextView) finder.findViewById(R.id.textViewEmailIdTitle));
        this.schoolText = ((TextView) finder.findViewById(R.id.textViewMobileTitle));
        this.reasonText = ((TextView) finder.findViewById(R.id.textViewStatusTitle));
        this.remarksText = ((TextView) finder.findViewById(R.id.textViewRemarkTitle));
        this.dateText = ((TextView) finder.findViewById(R.id.textViewDate));
        this.middleNameText = ((TextView) finder.findViewById(R.id.textViewParentName));
        this.nameText = ((TextView) finder.findViewById(R.id.textViewClass));
        this.genderText = ((TextView) finder.findViewById(R.id.textViewStudentName));
        this.birthDateText = ((TextView) finder.findViewById(R.id.textViewGender));
        this.religionText = ((TextView) finder.findViewById(R.id.textViewAddress));
        this.nationalityText = ((TextView) finder.findViewById(R.id.textViewEmailId));
        this.languageText = ((TextView) finder.findViewById(R.id.textViewMobile));
        this.statusText = ((TextView) finder.findViewById(R.id.textViewStatus));
        this.commentText = ((TextView) finder.findViewById(R.id.textViewRemark));
        // The close() handler is attached only when the imageViewBack lookup found a view.
        if (headerImage!= null) {
            headerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    close();
                }

            });
        }
    }

}
