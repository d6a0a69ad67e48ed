/*
 * Binds the message-to-school detail screen into MessageToSchoolDetailActivity's fields each time
 * a layout is set: a slider with an image count, a title and a value text for each message and
 * reply detail, back, favorite and zoom images, a replied section, an attachment grid and an
 * offline notice. onCreate makes this instance's notifier current, registers this object on it,
 * runs the superclass and then restores the earlier notifier. Each setContentView overload
 * notifies afterwards, so onViewChanged repeats every lookup and attaches the one click handler.
 */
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

public final class MessageToSchoolDetailActivity_
    extends MessageToSchoolDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity as a listener during onCreate, and every setContentView overload
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this activity's notifier while the superclass creates its views, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must come after the swap so the static registration reaches this activity's notifier,
        // and before super.onCreate so a layout set there is bound.
        registerAnnotationHandlers(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so the swap lasts only for this creation.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerAnnotationHandlers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super installs the layout lets findViewById find the new views, and each
        // call rebinds every field.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same rebinding for a view passed in with layout params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each field takes the view of the id given, whatever its name. titleLabel is
        // textViewTokenTitle and messageTitle is textViewToken. classLabel and messageClass are
        // the replied-by views, and sentTimeLabel and messageSentTime the replied-on views.
        // recipientLabel and messageRecipient are the replied-subject views, and attachmentTitle
        // and messageStatus the replied-description views.
        titleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewTitle));
        dateText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDate));
        pageCounter = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewImageCount));
        viewPager = ((ViewPager) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.slider));
        titleLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewTokenTitle));
        dateLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDateTitle));
        subjectLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSubjectTitle));
        senderLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewForTitle));
        bodyLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDescriptionTitle));
        classLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedByTitle));
        sentTimeLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedOnTitle));
        recipientLabel = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedSubjectTitle));
        attachmentTitle = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedDescriptionTitle));
        messageTitle = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewToken));
        messageDate = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDateValue));
        messageSubject = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewSubject));
        messageSender = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewFor));
        messageBody = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewDescription));
        messageClass = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedBy));
        messageSentTime = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedOn));
        messageRecipient = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedSubject));
        messageStatus = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewRepliedDescription));
        // attachmentIcon is the imageViewBack view and is the only view given a click listener in
        // this class.
        attachmentIcon = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewBack));
        // replyIcon is bound but gets no click handler in this class.
        replyIcon = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewFavorite));
        attachmentEmpty = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewNoAttachment));
        // forwardIcon is the imageViewZoom view, replyLayout the replied section and
        // attachmentGrid the attachment grid. None of them gets a listener here.
        forwardIcon = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewZoom));
        replyLayout = ((LinearLayout) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.layoutReplied));
        attachmentGrid = ((GridView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.gridViewAttachment));
        networkBanner = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoConnection));
        // When the layout has no imageViewBack the field is null and no close handler is attached.
        if (attachmentIcon != null) {
            attachmentIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageToSchoolDetailActivity_.this.close();
                }
            }
            );
        }
    }

}
