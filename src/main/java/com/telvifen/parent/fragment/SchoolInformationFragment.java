/*
 * Inflates the school information layout, hides the activity's shared loader, and builds the font,
 * dialog, network, server and database helpers from the activity context each time the view is
 * created. The visible flag follows the resume and pause callbacks.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.SchoolInformation;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

public class SchoolInformationFragment extends BaseFragment {

    View rootView;

    ArrayList<SchoolInformation> schoolInformationList=new ArrayList<>();
    SpinKitView loadingView;

    Boolean firstLoad=true;
    Boolean loading=false;
    Boolean visible=true;

    public SchoolInformationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_school_information, container, false);
        // Set before the helpers below, because each of them is constructed from this context.
        this.context = getActivity();
        // The loader is looked up through getActivity(), not rootView, and hidden. The view must be present
        // there, or the cast result is null and setVisibility throws.
        loadingView=(SpinKitView)getActivity().findViewById(R.id.spinKitLoader);loadingView.setVisibility(View.GONE);
        // The helpers are rebuilt on every onCreateView, so a recreated view gets fresh instances
        // tied to the current activity.
        this.fonts = new FontManager(this.context);
        this.messages = new com.telvifen.parent.common.DialogHelper(this.context);
        this.networkMonitor = new com.telvifen.parent.common.NetworkChecker(this.context);
        this.apiClient = new com.telvifen.parent.common.ServerClient(this.context);
        this.cache = new com.telvifen.parent.common.ParentDatabaseHelper(this.context);

        return rootView;
    }



    @Override
    public void onResume() {
        super.onResume();
        // True from onResume until onPause, so the flag tells whether the fragment is in the
        // foreground.
        visible=true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible=false;
    }


}
