/*
 * Binds the achievement-detail screen's views into the fields inherited from
 * AchievementDetailActivity and attaches its click handlers. onCreate makes this instance's
 * notifier the current one, registers the activity as its listener, runs the parent onCreate and
 * then restores the earlier notifier. Each setContentView overload passes the call on and then
 * fires the notifier, so onViewChanged looks up nineteen views by id and wires three of them to
 * handlers.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AchievementDetailActivity_
    extends AchievementDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate registers this activity on it, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call attaches to whichever notifier is current, so this one must be
        // installed first. The previous notifier is kept so it can be put back afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjectionTarget(savedInstanceState);
        // Any setContentView the parent onCreate makes runs while this notifier is current, which
        // triggers the view binding below.
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps registrations made after onCreate from landing on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerInjectionTarget(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Firing after super rather than before means the layout is already attached, so the
        // lookups in onViewChanged can find their views. A second setContentView call binds every
        // field again.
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
        // Each lookup is cast to the field's type. An id missing from the current layout leaves
        // its field null instead of failing here.
        this.titleText = ((TextView) finder.findViewById(R.id.textViewTitle));
        this.startDateText = ((TextView) finder.findViewById(R.id.textViewDate));
        this.pageCounter = ((TextView) finder.findViewById(R.id.textViewImageCount));
        this.pager = ((ViewPager) finder.findViewById(R.id.slider));
        this.subtitleText = ((TextView) finder.findViewById(R.id.textViewSenderTitle));
        this.headerText = ((TextView) finder.findViewById(R.id.textViewAchievementDateTitle));
        this.labelText = ((TextView) finder.findViewById(R.id.textViewTitlesTitle));
        this.captionText = ((TextView) finder.findViewById(R.id.textViewDescriptionTitle));
        this.nameText = ((TextView) finder.findViewById(R.id.textViewSender));
        this.endDateText = ((TextView) finder.findViewById(R.id.textViewAchievementDate));
        this.descriptionText = ((TextView) finder.findViewById(R.id.textViewTitles));
        this.categoryText = ((TextView) finder.findViewById(R.id.textViewDescription));
        this.shareIcon = ((ImageView) finder.findViewById(R.id.imageViewBack));
        this.favoriteIcon = ((ImageView) finder.findViewById(R.id.imageViewFavorite));
        this.noPagesIcon = ((ImageView) finder.findViewById(R.id.imageViewNoAttachment));
        this.actionButton = ((Button) finder.findViewById(R.id.buttonViewAchievers));
        this.bookmarkIcon = ((ImageView) finder.findViewById(R.id.imageViewZoom));
        this.loadingButton = ((CircularProgressButton) finder.findViewById(R.id.circularProgressButtonAchievers));
        this.offlineText = ((TextView) finder.findViewById(R.id.textViewNoConnection));
        // Because of the null checks, a layout without one of these ids just gets no handler. The
        // view with id imageViewBack, held in shareIcon, calls closeScreen().
        if (shareIcon!= null) {
            shareIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeScreen();
                }

            });
        }
        if (favoriteIcon!= null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleFavorite();
                }

            });
        }
        // A click on the circular progress button calls openAchieverScreen(). actionButton (id
        // buttonViewAchievers) is bound above but gets no handler here.
        if (loadingButton!= null) {
            loadingButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openAchieverScreen();
                }

            });
        }
    }

}
