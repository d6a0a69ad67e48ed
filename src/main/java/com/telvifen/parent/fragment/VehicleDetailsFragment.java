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

/**
 * Binds the inherited views and click handlers of EditSelfTransportFragment, using the
 * AndroidAnnotations notifier API.
 */
public final class VehicleDetailsFragment
extends EditSelfTransportFragment
implements HasViews, OnViewChangedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that registerBinder adds this fragment to viewRegistry. The
        // previous notifier is restored afterwards, so later registrations go where they did
        // before.
        final OnViewChangedNotifier oldViewRegistry = OnViewChangedNotifier.replaceNotifier(viewRegistry);
        registerBinder(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldViewRegistry);
    }

    private View rootView2;

    private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

    /**
     * Returns null before onCreateView and after onDestroyView, because rootView2 is only set in
     * between.
     */
    @Override
    public View findViewById(int id) {
        return rootView2 == null ? null : rootView2.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view itself comes from the superclass and is kept only so findViewById can search
        // it.
        rootView2 = super.onCreateView(inflater, container, savedInstanceState);
        return rootView2;
        
    }

    @Override
    public void onDestroyView() {
        // All view references are cleared so the destroyed view is not retained while the fragment
        // lives on. onViewChanged assigns them again for the next view.
        super.onDestroyView();
        rootView2 = null;
        driverImage = null;
        vehicleTypeTitle = null;
        vehicleNumberTitle = null;
        driverNameTitle = null;
        contactNumberTitle = null;
        licenceNumberTitle = null;
        vehicleNumberInput = null;
        driverNameInput = null;
        contactNumberInput = null;
        licenceNumberInput = null;
        vehicleTypeSpinner = null;
        cancelButton2 = null;
        sendButton = null;
        saveButton = null;
        buttonsLayout = null;
        studentProfileTitle = null;
        changePasswordTitle = null;
        editChildProfileTitle = null;
        editParentProfileTitle = null;
        editSelfTransportTitle = null;
        backgroundLayout = null;
        studentProfileLayout = null;
        changePasswordLayout = null;
        editChildProfileLayout = null;
        editParentProfileLayout = null;
        editSelfTransportLayout = null;
        menuFab = null;
    }

    private void registerBinder(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so onViewChanged finds the views of the newly created
        // layout.
        viewRegistry.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Any id missing from the layout yields null. Each listener below is therefore attached
        // only when its view exists.
        driverImage = (ImageView) finder.findViewById(R.id.imageViewDriver);
        vehicleTypeTitle = (TextView) finder.findViewById(R.id.textViewVehivleTypeTitle);
        vehicleNumberTitle = (TextView) finder.findViewById(R.id.textViewVehicleNumberTitle);
        driverNameTitle = (TextView) finder.findViewById(R.id.textViewDriverNameTitle);
        contactNumberTitle = (TextView) finder.findViewById(R.id.textViewContactNumberTitle);
        licenceNumberTitle = (TextView) finder.findViewById(R.id.textViewLicenceNumberTitle);
        vehicleNumberInput = (EditText) finder.findViewById(R.id.editTextVehicleNumber);
        driverNameInput = (EditText) finder.findViewById(R.id.editTextDriverName);
        contactNumberInput = (EditText) finder.findViewById(R.id.editTextContactNumber);
        licenceNumberInput = (EditText) finder.findViewById(R.id.editTextLicenceNumber);
        vehicleTypeSpinner = (Spinner) finder.findViewById(R.id.spinnerVehivleType);
        cancelButton2 = (Button) finder.findViewById(R.id.buttonViewCencel);
        sendButton = (Button) finder.findViewById(R.id.buttonViewSend);
        saveButton = (CircularProgressButton) finder.findViewById(R.id.circularProgressButtonSave);
        buttonsLayout = (LinearLayout) finder.findViewById(R.id.layoutButtons);
        studentProfileTitle = (TextView) finder.findViewById(R.id.textViewStudentProfile);
        changePasswordTitle = (TextView) finder.findViewById(R.id.textViewChangePassword);
        editChildProfileTitle = (TextView) finder.findViewById(R.id.textViewEditChildProfile);
        editParentProfileTitle = (TextView) finder.findViewById(R.id.textViewEditParentProfile);
        editSelfTransportTitle = (TextView) finder.findViewById(R.id.textViewEditSelfTransport);
        backgroundLayout = (LinearLayout) finder.findViewById(R.id.layoutBackground);
        studentProfileLayout = (LinearLayout) finder.findViewById(R.id.layoutStudentProfile);
        changePasswordLayout = (LinearLayout) finder.findViewById(R.id.layoutChangePassword);
        editChildProfileLayout = (LinearLayout) finder.findViewById(R.id.layoutEditChildProfile);
        editParentProfileLayout = (LinearLayout) finder.findViewById(R.id.layoutEditParentProfile);
        editSelfTransportLayout = (LinearLayout) finder.findViewById(R.id.layoutEditSelfTransport);
        menuFab = (FloatingActionButton) finder.findViewById(R.id.flotingActionButtonIconMenu);

        if (menuFab != null) {
            menuFab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleFabOptions();
                }
            });
        }
        
        if (studentProfileLayout != null) {
            studentProfileLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openDashboardFragment();
                }
            });
        }
        
        if (changePasswordLayout != null) {
            changePasswordLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openStudentListFragment();
                }
            });
        }
        
        if (editChildProfileLayout != null) {
            editChildProfileLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openHomeFragment();
                }
            });
        }
        
        if (editParentProfileLayout != null) {
            editParentProfileLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openSettingsFragment();
                }
            });
        }
        
        if (editSelfTransportLayout != null) {
            editSelfTransportLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    openProfileFragment();
                }
            });
        }  
        
        if (driverImage != null) {
            driverImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showImageSourceDialog();
                }
            });
        }
        
        if (cancelButton2 != null) {
            cancelButton2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
        
        if (sendButton != null) {
            sendButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSubmitClicked();
                }
            });
        }
        
        if (saveButton != null) {
            saveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onSaveClicked();
                }
            });
        }
        // Runs last, after all fields and listeners are set, so initViews can rely on them.
        initViews();
    }
}
