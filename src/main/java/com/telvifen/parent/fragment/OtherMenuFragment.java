/*
 * Shows the "Other" menu as a grid of names read from the cache and opens the chosen sub-screen in
 * place of the current one. setupViews is the entry point. It needs gridView to be assigned and
 * the activity's title view and loader to exist. It hides the activity loader, applies the bold
 * font to the title, then fills the grid and attaches the click handler.
 */
package com.telvifen.parent.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.telvifen.parent.adapter.OtherMenuAdapter;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;

public class OtherMenuFragment extends BaseFragment {

    GridView gridView;

    View rootView;
    TextView titleView;

    /**
     * Cached menu names in grid order; the click handler indexes this list with the tapped
     * position, so it must be the list given to the adapter.
     */
    ArrayList<String> menuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_other, container, false);
        return rootView;
    }

    void setupViews() {
        // Title and loader belong to the activity's layout, not this fragment's view, so they are
        // looked up through getActivity().
        titleView = (TextView) getActivity().findViewById(R.id.textViewPageTitle);
        SpinKitView loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
        loader.setVisibility(View.GONE);
        applyTypeface();
        setupGrid();
        setupExtras();
    }

    private void applyTypeface() {
        titleView.setTypeface(fonts.getBoldTypeface());
    }

    private void setupGrid() {
        titleView.setText(getString(R.string.menu_other));
        menuItems = cache.loadOtherMenuNames();
        gridView.setAdapter(new OtherMenuAdapter(context, menuItems));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped name is compared by exact, case-sensitive equality, and a name that
                // matches none of the four opens nothing: the transaction is begun but never
                // committed.
                android.support.v4.app.FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                BaseFragment subMenu = null;
                if (menuItems.get(position).equals("Admission Request")) {
                    subMenu = new AdmissionRequestsFragment_();
                }
                else if (menuItems.get(position).equals("Upload Document")) {
                    subMenu = new InjectedDocumentFragment();
                }
                else if (menuItems.get(position).equals("Message to School")) {
                    subMenu = new MessageToSchoolFragment_();
                }
                else if (menuItems.get(position).equals("Admin List")) {
                    subMenu = new AdminFragment_();
                }
                if (subMenu != null) {
                    ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
                    // Replaces the container's content and adds the step to the back stack, so
                    // pressing back returns to this menu.
                    ft.replace(R.id.container, subMenu, "SubMenu")
                            .addToBackStack("SubMenu");
                    ft.commit();
                }
            }
        });
    }

    /**
     * Called last in setupViews and does nothing at present.
     */
    private void setupExtras() {

    }

}
