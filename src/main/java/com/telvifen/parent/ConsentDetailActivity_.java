/*
 * Extends ConsentDetailActivity so that each time a content view is set, eighteen views are looked
 * up by id and stored in inherited fields, and taps on four of them call parent methods. onCreate
 * makes the private binder the current notifier, registers this activity on it, runs the parent's
 * onCreate and then restores the earlier notifier. Each setContentView overload lets the parent
 * attach the view and then notifies binder, which calls onViewChanged here. The fields stay null
 * until a content view is set, and any id missing from the layout leaves its field null.
 */
package com.telvifen.parent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConsentDetailActivity_
    extends ConsentDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this activity is its listener, so only this screen's setContentView
     * calls trigger its bindings.
     */
    private final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The swap must precede registration because registerOnViewChangedListener adds to the
        // current notifier; previous is kept so it can be put back afterwards.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        registerBinder(savedInstanceState);
        // A setContentView call inside the parent's onCreate goes through the overrides below, so
        // the fields are filled before the parent's onCreate returns.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerBinder(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notification comes after the parent call so onViewChanged searches the newly attached
        // content rather than the old one.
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
        // Each field receives the view whose id is listed beside it; changing an id here changes
        // what the parent's field refers to.
        titleText = ((TextView) hasViews.findViewById(R.id.textViewTitle));
        dateText = ((TextView) hasViews.findViewById(R.id.textViewDate));
        pageCounter = ((TextView) hasViews.findViewById(R.id.textViewImageCount));
        pager = ((ViewPager) hasViews.findViewById(R.id.slider));
        questionText = ((TextView) hasViews.findViewById(R.id.textViewSenderTitle));
        subtitleText = ((TextView) hasViews.findViewById(R.id.textViewDescriptionTitle));
        detailText = ((TextView) hasViews.findViewById(R.id.textViewAnswerCountTitle));
        descriptionText = ((TextView) hasViews.findViewById(R.id.textViewSender));
        statusText = ((TextView) hasViews.findViewById(R.id.textViewDescription));
        answersText = ((TextView) hasViews.findViewById(R.id.textViewAnswerCount));
        // optionsGroup, the text views, emptyIcon, closedButton and offlineText get no click
        // handler here; only the four views checked below do.
        optionsGroup = ((RadioGroup) hasViews.findViewById(R.id.radioGroupOption));
        shareIcon = ((ImageView) hasViews.findViewById(R.id.imageViewBack));
        favoriteIcon = ((ImageView) hasViews.findViewById(R.id.imageViewFavorite));
        emptyIcon = ((ImageView) hasViews.findViewById(R.id.imageViewNoAttachment));
        saveButton = ((Button) hasViews.findViewById(R.id.buttonViewAnswer));
        submitButton = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgressButtonAnswer));
        closedButton = ((CircularProgressButton) hasViews.findViewById(R.id.circularProgressButtonOver));
        offlineText = ((TextView) hasViews.findViewById(R.id.textViewNoConnection));
        // Tapping the view bound from imageViewBack calls closeScreen; the null check skips wiring
        // when the layout lacks that id.
        if (shareIcon != null) {
            shareIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsentDetailActivity_.this.closeScreen();
                }

            }
                    );
        }
        if (favoriteIcon != null) {
            favoriteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsentDetailActivity_.this.onFavoriteClick();
                }

            }
                    );
        }
        // saveButton leads to submitAnswers while submitButton leads to onSubmitClick, so the two
        // buttons start different parent methods.
        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsentDetailActivity_.this.submitAnswers();
                }

            }
                    );
        }
        // closedButton is bound above but gets no listener, so taps on it reach no method from
        // this class.
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConsentDetailActivity_.this.onSubmitClick();
                }

            }
                    );
        }
    }

}
