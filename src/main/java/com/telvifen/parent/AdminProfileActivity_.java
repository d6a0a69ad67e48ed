/*
 * Binds the admin-profile screen's views into AdminProfileActivity's fields and attaches one click
 * handler. onCreate temporarily makes this instance's notifier current, registers the activity on
 * it, runs the parent onCreate and then puts the old notifier back. Each setContentView overload
 * then fires the notifier, so onViewChanged fills eight fields and wires the view with id
 * imageViewBack to close().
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

public final class AdminProfileActivity_
    extends AdminProfileActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity alone. It is fired from the setContentView overloads below.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration attaches to the current notifier, so this one is installed first and the
        // previous one is saved for restoring.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        registerInjectionTarget(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back confines this activity's registration to the scope of
        // its own onCreate.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    private void registerInjectionTarget(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because notification follows super.setContentView, the views exist by the time
        // onViewChanged searches for them.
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
        // A field whose id is absent from the layout ends up null. Later code that reads these
        // fields would see that null.
        this.profileImage = ((ImageView) finder.findViewById(R.id.imageViewProfile));
        this.logoImage = ((ImageView) finder.findViewById(R.id.imageViewFavorite));
        this.nameText = ((TextView) finder.findViewById(R.id.textViewName));
        this.designationText = ((TextView) finder.findViewById(R.id.textViewDesignation));
        this.employeeIdText = ((TextView) finder.findViewById(R.id.textViewEmployeeId));
        this.contactText = ((TextView) finder.findViewById(R.id.textViewConcontactNumber));
        this.emailText = ((TextView) finder.findViewById(R.id.textViewEmail));
        this.offlineText = ((TextView) finder.findViewById(R.id.textViewNoConnection));
        // The back view is kept only as a local, because all it needs is a click handler calling
        // close(). When the id is missing, no handler is set.
        View imageView = finder.findViewById(R.id.imageViewBack);
        if (imageView!= null) {
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    close();
                }

            });
        }
    }

}
