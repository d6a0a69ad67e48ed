/*
 * Subclass of EditSelfTransportFragment that binds its inherited view fields and click handlers
 * once its view exists. onCreate sets this fragment's own notifier as the current one while it
 * registers itself as a listener, then puts the previous notifier back. onViewCreated then calls
 * notifyViewChanged, which passes this fragment to onViewChanged as the view finder; its
 * findViewById searches the root that onCreateView stored. onViewChanged looks up each field,
 * attaches listeners to the views that are present, and ends by calling initViews. onDestroyView
 * clears the root and every bound field, so none of them outlives the view.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VehicleDetailsFragment
extends EditSelfTransportFragment
implements HasViews, OnViewChangedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Between this call and the
        // restore, registrations go to viewRegistry, including any that super.onCreate makes.
        // Putting the old one back keeps other objects' registrations on their own notifier.
        final OnViewChangedNotifier oldViewRegistry = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        registerBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldViewRegistry);
    }

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View rootView2;

    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    @Override
    public View findViewById(int id) {
        // Returns null when there is no view, so a lookup outside the view's lifetime gives null
        // fields. The null checks in onViewChanged then skip every listener.
        return rootView2 == null ? null : rootView2.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The base class inflates the layout. Keeping the root here is what gives findViewById
        // something to search.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView2;
        
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every field bound in onViewChanged is set to null here. This drops the references to the
        // destroyed view tree.
        rootView2 = null;
        transportImage = null;
        labelVehicleType = null;
        labelVehicleNumber = null;
        labelDriverName = null;
        labelDriverContact = null;
        labelDrivingLicence = null;
        vehicleNumberInput = null;
        driverNameInput = null;
        driverContactInput = null;
        drivingLicenceInput = null;
        vehicleTypeSpinner = null;
        cancelButton = null;
        attachmentButton = null;
        submitButton = null;
        submitLayout = null;
        labelOne = null;
        labelTwo = null;
        labelThree = null;
        labelFour = null;
        labelFive = null;
        fabOptionOne = null;
        fabOptionOneAlt = null;
        fabOptionTwo = null;
        fabOptionThree = null;
        fabOptionFour = null;
        fabOptionFive = null;
        fabOptions = null;
    }

    private void registerBinder(Bundle savedInstanceState) {
        // savedInstanceState is not used. The listener goes to whichever notifier is current,
        // which during onCreate is viewRegistry.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup. By this point onCreateView has already set rootView2, so the
        // lookups in onViewChanged can find the views.
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Each lookup returns null when the layout has no view with that id. fabOptionOne and the
        // labels are only bound and get no listener.
        transportImage = (ImageView) finder.findViewById(R.id.imageViewDriver);
        labelVehicleType = (TextView) finder.findViewById(R.id.textViewVehivleTypeTitle);
        labelVehicleNumber = (TextView) finder.findViewById(R.id.textViewVehicleNumberTitle);
        labelDriverName = (TextView) finder.findViewById(R.id.textViewDriverNameTitle);
        labelDriverContact = (TextView) finder.findViewById(R.id.textViewContactNumberTitle);
        labelDrivingLicence = (TextView) finder.findViewById(R.id.textViewLicenceNumberTitle);
        vehicleNumberInput = (EditText) finder.findViewById(R.id.editTextVehicleNumber);
        driverNameInput = (EditText) finder.findViewById(R.id.editTextDriverName);
        driverContactInput = (EditText) finder.findViewById(R.id.editTextContactNumber);
        drivingLicenceInput = (EditText) finder.findViewById(R.id.editTextLicenceNumber);
        vehicleTypeSpinner = (Spinner) finder.findViewById(R.id.spinnerVehivleType);
        cancelButton = (Button) finder.findViewById(R.id.buttonViewCencel);
        attachmentButton = (Button) finder.findViewById(R.id.buttonViewSend);
        submitButton = (CircularProgressButton) finder.findViewById(R.id.circularProgressButtonSave);
        submitLayout = (LinearLayout) finder.findViewById(R.id.layoutButtons);
        labelOne = (TextView) finder.findViewById(R.id.textViewStudentProfile);
        labelTwo = (TextView) finder.findViewById(R.id.textViewChangePassword);
        labelThree = (TextView) finder.findViewById(R.id.textViewEditChildProfile);
        labelFour = (TextView) finder.findViewById(R.id.textViewEditParentProfile);
        labelFive = (TextView) finder.findViewById(R.id.textViewEditSelfTransport);
        fabOptionOne = (LinearLayout) finder.findViewById(R.id.layoutBackground);
        fabOptionOneAlt = (LinearLayout) finder.findViewById(R.id.layoutStudentProfile);
        fabOptionTwo = (LinearLayout) finder.findViewById(R.id.layoutChangePassword);
        fabOptionThree = (LinearLayout) finder.findViewById(R.id.layoutEditChildProfile);
        fabOptionFour = (LinearLayout) finder.findViewById(R.id.layoutEditParentProfile);
        fabOptionFive = (LinearLayout) finder.findViewById(R.id.layoutEditSelfTransport);
        fabOptions = (FloatingActionButton) finder.findViewById(R.id.flotingActionButtonIconMenu);

        // Each listener is attached only when its view was found, so a layout without some of
        // these ids still binds the rest.
        if (fabOptions != null) {
            fabOptions.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleFabOptions();
                }
            });
        }
        
        if (fabOptionOneAlt != null) {
            fabOptionOneAlt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openDashboardFragment();
                }
            });
        }
        
        if (fabOptionTwo != null) {
            fabOptionTwo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openStudentListFragment();
                }
            });
        }
        
        if (fabOptionThree != null) {
            fabOptionThree.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHomeFragment();
                }
            });
        }
        
        if (fabOptionFour != null) {
            fabOptionFour.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openSettingsFragment();
                }
            });
        }
        
        if (fabOptionFive != null) {
            fabOptionFive.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openProfileFragment();
                }
            });
        }  
        
        // Tapping the driver image opens the image source dialog from the base class.
        if (transportImage != null) {
            transportImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showImageSourceDialog();
                }
            });
        }
        
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        
        // attachmentButton calls onSubmitClicked and submitButton calls onSaveClicked. These are
        // two separate actions.
        if (attachmentButton != null) {
            attachmentButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSubmitClicked();
                }
            });
        }
        
        if (submitButton != null) {
            submitButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSaveClicked();
                }
            });
        }
        // initViews runs last, after all fields are bound and listeners set, and it runs even when
        // some of those fields are null.
        initViews();
    }
}
