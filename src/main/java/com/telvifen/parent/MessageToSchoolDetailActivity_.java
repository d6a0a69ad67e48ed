package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MessageToSchoolDetailActivity that binds the detail, reply and attachment views
 * after a content view is set. Only the back image gets a click handler here.
 */
public final class MessageToSchoolDetailActivity_
    extends MessageToSchoolDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this activity's notifier while the superclass creates its views, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration has to precede super.onCreate so that a setContentView call made there
        // fills in the fields below.
        registerAnnotationHandlers(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerAnnotationHandlers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The fields are null until this notification returns. Code that reads them must run after
        // setContentView.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Title labels and value fields come in pairs, for example textViewTokenTitle with
        // textViewToken. Each is looked up on its own, so one of a pair can be null while the
        // other is found.
        titleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewTitle));
        dateText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDate));
        imageCountText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewImageCount));
        imageSlider = ((ViewPager) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.slider));
        tokenTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewTokenTitle));
        dateTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDateTitle));
        subjectTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSubjectTitle));
        forTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewForTitle));
        descriptionTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDescriptionTitle));
        repliedByTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedByTitle));
        repliedOnTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedOnTitle));
        repliedSubjectTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedSubjectTitle));
        repliedDescriptionTitleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedDescriptionTitle));
        tokenText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewToken));
        dateValueText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDateValue));
        subjectText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSubject));
        forText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewFor));
        descriptionText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDescription));
        repliedByText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedBy));
        repliedOnText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedOn));
        repliedSubjectText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedSubject));
        repliedDescriptionText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedDescription));
        backImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewBack));
        // favoriteImage is bound but gets no click handler in this class.
        favoriteImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewFavorite));
        noAttachmentImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewNoAttachment));
        zoomImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewZoom));
        repliedLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutReplied));
        attachmentGridView = ((GridView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.gridViewAttachment));
        noConnectionText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoConnection));
        // Tapping the back image calls close().
        if (backImage != null) {
            backImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageToSchoolDetailActivity_.this.close();
                }
            }
            );
        }
    }

}
