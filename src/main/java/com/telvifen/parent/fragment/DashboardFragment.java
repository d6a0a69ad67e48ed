/*
 * Binds the view fields inherited from StudentProfileFragment to the inflated layout, wires click
 * listeners to inherited methods, and then hands over to initViews. The fragment lifecycle drives
 * it: onCreate registers this fragment with its own viewHelper notifier, onCreateView keeps the
 * root view, onViewCreated makes viewHelper call onViewChanged, and onDestroyView drops every
 * reference again. The shared state is the root view in fragmentView and the inherited view
 * fields; findViewById reads the first and onViewChanged writes the second. onCreate must run
 * before onViewCreated, because without the registration the notification reaches no listener and
 * nothing is bound.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.visionscienceschool.parent.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The child profile screen: binds StudentProfileFragment's view fields by id, attaches the click
 * listeners (photo, FAB menu), and then runs initViews. Opened by the drawer item "Profile" and by
 * the first entry of every profile FAB menu.
 */
public final class DashboardFragment extends StudentProfileFragment implements HasViews, OnViewChangedListener
{
    /**
     * Root view, set in onCreateView and cleared in onDestroyView.
     */
    private View fragmentView;

    /**
     * This is the HasViews lookup that viewHelper hands to onViewChanged. View.findViewById
     * searches the root and all its descendants and returns the first match, or null when no view
     * carries the id.
     */
    @Override
    public View findViewById(int i)
    {
        // Before onCreateView or after onDestroyView every lookup yields null instead of throwing.
        if(fragmentView == null)
            return null;
        else
            return fragmentView.findViewById(i);
    }

    /**
     * Whatever the parent returns is stored unchanged. If it returns null, fragmentView stays
     * null, every lookup in onViewChanged yields null, no listener is attached and initViews sees
     * only null fields.
     */
    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // The parent inflates the layout; this binder only keeps the view for findViewById.
        fragmentView = super.onCreateView(layoutinflater, viewgroup, bundle);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // viewHelper must be the current notifier while injectDependencies runs, so that this
        // fragment is registered with viewHelper. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // injectDependencies and super.onCreate both run while viewHelper is current, so a
        // listener that the parent's onCreate registers through the static notifier would also
        // join viewHelper.
        injectDependencies(bundle);
        super.onCreate(bundle);
        // Without this restore, any listener registered through the static notifier later would be
        // added to this fragment's viewHelper and be called with this fragment as its finder.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Every field assigned in onViewChanged is set to null here. A field added to onViewChanged
     * needs a matching line here, or it keeps a view of the destroyed hierarchy alive.
     */
    @Override
    public void onDestroyView()
    {
        // Dropping the view references lets the destroyed hierarchy be freed; onViewChanged
        // assigns them again when a new view is created.
        super.onDestroyView();
        // From this point findViewById answers null for every id until onCreateView runs again.
        fragmentView = null;
        profileImage = null;
        nameText = null;
        classText = null;
        gradeText = null;
        housePhoneText = null;
        registrationText = null;
        phoneText = null;
        emailText = null;
        mobileText = null;
        addressText = null;
        postcodeText = null;
        schoolText = null;
        medicalText = null;
        religionText = null;
        nationalityText = null;
        languageText = null;
        ethnicityText = null;
        transportDetailsLayout = null;
        transportEmptyLayout = null;
        classTeacherText = null;
        roomText = null;
        doctorNameText = null;
        doctorPhoneText = null;
        emergencyNameText = null;
        emergencyPhoneText = null;
        pickupTimeText = null;
        dropoffTimeText = null;
        contactOneText = null;
        contactTwoText = null;
        arrivalTimeText = null;
        departureTimeText = null;
        notesText = null;
        parentNameText = null;
        admissionText = null;
        enrolmentText = null;
        genderText = null;
        birthDateText = null;
        transportModeText = null;
        pickupText = null;
        dropoffText = null;
        transportRouteText = null;
        transportNoteText = null;
        transportStatusText = null;
        transportPhoneText = null;
        transportAddressText = null;
        transportCompanyText = null;
        transportDriverText = null;
        vehicleText = null;
        vehicleColourText = null;
        vehicleNumberText = null;
        allergyText = null;
        dietText = null;
        remarksText = null;
        statusText = null;
        yearText = null;
        termText = null;
        sessionText = null;
        groupText = null;
        fabOptionOneLayout = null;
        fabOptionTwoLayout = null;
        fabOptionThreeLayout = null;
        fabOptionFourLayout = null;
        fabOptionFiveLayout = null;
        fabOptionSixLayout = null;
        fab = null;
    }

    /**
     * The notification runs onViewChanged, and initViews with it, before onViewCreated returns,
     * and only after super.onViewCreated has finished.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Calls onViewChanged with this fragment as the finder; onCreateView has already run.
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Listeners are attached only to views that exist in the layout; initViews then reads the fields.
     */
    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Each field gets the view whose id follows it, and the id decides which view that is, not
        // the field name: gradeText receives textViewBloodGroupTitle and phoneText receives
        // textViewGrNo. A missing id leaves the field null. A view whose class does not match the
        // cast throws ClassCastException here, before any listener is attached.
        profileImage = (ImageView)viewfinder.findViewById(R.id.imageViewProfile);
        nameText = (TextView)viewfinder.findViewById(R.id.textViewStudentName);
        classText = (TextView)viewfinder.findViewById(R.id.textViewClassSection);
        gradeText = (TextView)viewfinder.findViewById(R.id.textViewBloodGroupTitle);
        housePhoneText = (TextView)viewfinder.findViewById(R.id.textViewRollNumberTitle);
        registrationText = (TextView)viewfinder.findViewById(R.id.textViewGrNoTitle);
        phoneText = (TextView)viewfinder.findViewById(R.id.textViewGrNo);
        emailText = (TextView)viewfinder.findViewById(R.id.textViewRollNumber);
        mobileText = (TextView)viewfinder.findViewById(R.id.textViewBloodGroup);
        addressText = (TextView)viewfinder.findViewById(R.id.textViewAddress);
        postcodeText = (TextView)viewfinder.findViewById(R.id.textViewContactNumber);
        schoolText = (TextView)viewfinder.findViewById(R.id.textViewPersonalDetailsTitle);
        medicalText = (TextView)viewfinder.findViewById(R.id.textViewClassTeacher);
        religionText = (TextView)viewfinder.findViewById(R.id.textViewAddressTitle);
        nationalityText = (TextView)viewfinder.findViewById(R.id.textViewContactNumberTitle);
        languageText = (TextView)viewfinder.findViewById(R.id.textViewClassDetailsTitle);
        ethnicityText = (TextView)viewfinder.findViewById(R.id.textViewTransportTitle);
        // Both transport containers are cast to LinearLayout, so their layout elements must be
        // LinearLayout or a subclass of it.
        transportDetailsLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutSchoolTransport);
        transportEmptyLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutSelfTransport);
        classTeacherText = (TextView)viewfinder.findViewById(R.id.textViewClassTeacherTitle);
        roomText = (TextView)viewfinder.findViewById(R.id.textViewHostelTitle);
        doctorNameText = (TextView)viewfinder.findViewById(R.id.textViewComingVehicleType);
        doctorPhoneText = (TextView)viewfinder.findViewById(R.id.textViewGoingVehicleType);
        emergencyNameText = (TextView)viewfinder.findViewById(R.id.textViewComingVehicleTypeTitle);
        emergencyPhoneText = (TextView)viewfinder.findViewById(R.id.textViewGoingVehicleTypeTitle);
        pickupTimeText = (TextView)viewfinder.findViewById(R.id.textViewComingVehicleNumber);
        dropoffTimeText = (TextView)viewfinder.findViewById(R.id.textViewGoingVehicleNumber);
        contactOneText = (TextView)viewfinder.findViewById(R.id.textViewComingVehicleNumberTitle);
        contactTwoText = (TextView)viewfinder.findViewById(R.id.textViewGoingVehicleNumberTitle);
        arrivalTimeText = (TextView)viewfinder.findViewById(R.id.textViewComingPickTime);
        departureTimeText = (TextView)viewfinder.findViewById(R.id.textViewGoingDropTime);
        notesText = (TextView)viewfinder.findViewById(R.id.textViewComingPickTimeTitle);
        parentNameText = (TextView)viewfinder.findViewById(R.id.textViewGoingDropTimeTitle);
        admissionText = (TextView)viewfinder.findViewById(R.id.textViewComingPickupPoint);
        enrolmentText = (TextView)viewfinder.findViewById(R.id.textViewGoingDropPoint);
        genderText = (TextView)viewfinder.findViewById(R.id.textViewComingPickupPointTitle);
        birthDateText = (TextView)viewfinder.findViewById(R.id.textViewGoingDropPointTitle);
        transportModeText = (TextView)viewfinder.findViewById(R.id.textViewSelfVehicleType);
        pickupText = (TextView)viewfinder.findViewById(R.id.textViewSelfVehicleTypeTitle);
        dropoffText = (TextView)viewfinder.findViewById(R.id.textViewSelfVehicleNumberTitle);
        transportRouteText = (TextView)viewfinder.findViewById(R.id.textViewSelfVehicleNumber);
        transportNoteText = (TextView)viewfinder.findViewById(R.id.textViewSelfDriverNameTitle);
        transportStatusText = (TextView)viewfinder.findViewById(R.id.textViewSelfDriverContactTitle);
        transportPhoneText = (TextView)viewfinder.findViewById(R.id.textViewSelfDriverName);
        transportAddressText = (TextView)viewfinder.findViewById(R.id.textViewSelfLicenceNumberTitle);
        transportCompanyText = (TextView)viewfinder.findViewById(R.id.textViewSelfTransportTitle);
        transportDriverText = (TextView)viewfinder.findViewById(R.id.textViewSelfDriverContact);
        vehicleText = (TextView)viewfinder.findViewById(R.id.textViewComingTitle);
        vehicleColourText = (TextView)viewfinder.findViewById(R.id.textViewGoingTitle);
        vehicleNumberText = (TextView)viewfinder.findViewById(R.id.textViewSelfLicenceNumber);
        allergyText = (TextView)viewfinder.findViewById(R.id.textViewSchoolTransportTitle);
        dietText = (TextView)viewfinder.findViewById(R.id.textViewChangePhoto);
        remarksText = (TextView)viewfinder.findViewById(R.id.textViewHostel);
        statusText = (TextView)viewfinder.findViewById(R.id.textViewStudentProfile);
        yearText = (TextView)viewfinder.findViewById(R.id.textViewChangePassword);
        termText = (TextView)viewfinder.findViewById(R.id.textViewEditChildProfile);
        sessionText = (TextView)viewfinder.findViewById(R.id.textViewEditParentProfile);
        groupText = (TextView)viewfinder.findViewById(R.id.textViewEditSelfTransport);
        // fabOptionOneLayout is bound to layoutBackground but gets no click listener in this
        // method; only the button and the other five FAB layouts get one.
        fabOptionOneLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutBackground);
        fabOptionTwoLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutStudentProfile);
        fabOptionThreeLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutChangePassword);
        fabOptionFourLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutEditChildProfile);
        fabOptionFiveLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutEditParentProfile);
        fabOptionSixLayout = (LinearLayout)viewfinder.findViewById(R.id.layoutEditSelfTransport);
        fab = (FloatingActionButton)viewfinder.findViewById(R.id.flotingActionButtonIconMenu);
        // Each listener is attached only when its view was found, so a view absent from the layout
        // causes no NullPointerException and simply has no click handling.
        if(fab != null)
            fab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    // The anonymous listener calls the fragment's method when the click happens,
                    // not when the listener is created, and it ignores which view was clicked.
                    toggleFabMenu();
                }

            });
        // FAB entries are routed by id: layoutStudentProfile goes to openHomeFragment,
        // layoutChangePassword to openFeesFragment, layoutEditChildProfile to
        // openAttendanceFragment, layoutEditParentProfile to openNoticesFragment, and
        // layoutEditSelfTransport to openTimetableFragment.
        if(fabOptionTwoLayout != null)
            fabOptionTwoLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openHomeFragment();
                }

            });
        if(fabOptionThreeLayout != null)
            fabOptionThreeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openFeesFragment();
                }

            });
        if(fabOptionFourLayout != null)
            fabOptionFourLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openAttendanceFragment();
                }

            });
        if(fabOptionFiveLayout != null)
            fabOptionFiveLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openNoticesFragment();
                }

            });
        if(fabOptionSixLayout != null)
            fabOptionSixLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    openTimetableFragment();
                }

            });
        // In this method only profileImage leads to showImageSourceDialog.
        if(profileImage != null)
            profileImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    showImageSourceDialog();
                }

            });
        // Must stay last, because it reads the fields assigned above.
        initViews();
    }

    /**
     * The bundle is accepted but not read; the only step here is the listener registration.
     */
    private void injectDependencies(Bundle bundle)
    {
        // Registers with whichever notifier is current; during onCreate that is viewHelper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The field initializer runs at construction, so viewHelper exists before onCreate uses it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

}
