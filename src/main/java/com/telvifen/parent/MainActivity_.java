/*
 * Binds the main screen's cards, page title, student list, menu image, two circular profile images
 * and offline notice into MainActivity's fields each time a layout is set, and makes both profile
 * images clickable. onCreate makes this instance's notifier current, registers this object on it,
 * runs the superclass and then restores the earlier notifier. Each setContentView overload then
 * notifies, which calls onViewChanged. The superclass can use these fields only after a layout has
 * been set.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity's view-change listener, which it receives only because onCreate makes it
     * current before registering.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swap in this activity's notifier while the superclass creates its views, then restore the previous one
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registering between the swap and super.onCreate puts the listener on this activity's
        // notifier before any layout the superclass sets.
        registerAnnotationHandlers(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so the swap does not outlive this call.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void registerAnnotationHandlers(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super installs the layout lets findViewById see the new views, and every
        // call rebinds all fields.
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
        // An id missing from the layout leaves its field null, and a view of a different class
        // under that id makes the cast throw ClassCastException.
        cardTop = ((CardView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.cardView));
        cardSecond = ((CardView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.cardView1));
        cardThird = ((CardView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.cardView2));
        cardFourth = ((CardView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.cardView3));
        cardFifth = ((CardView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.cardView4));
        titleText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewPageTitle));
        studentList = ((RecyclerView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.recyclerViewStudents));
        headerImage = ((ImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewMenu));
        drawerProfileImage = ((CircleImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewStudentSelection1));
        profileImage = ((CircleImageView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.imageViewStudentSelection));
        offlineText = ((TextView) finder.findViewById(com.telvifen.visionscienceschool.parent.R.id.textViewNoConnection));
        // Both profile images show or hide the student cards.
        if (profileImage != null) {
            profileImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.toggleCards();
                }
            }
            );
        }
        // drawerProfileImage is the imageViewStudentSelection1 view and calls
        // toggleCardsVisibility, whereas profileImage, the imageViewStudentSelection view, calls
        // toggleCards.
        if (drawerProfileImage != null) {
            drawerProfileImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.toggleCardsVisibility();
                }
            }
            );
        }
    }

}
