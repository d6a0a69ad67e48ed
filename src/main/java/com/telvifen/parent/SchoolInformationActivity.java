/*
 * Sets the toolbar as the action bar with an up arrow, sets a bold title from a string resource,
 * and places a SchoolFragmentInjector into container1 in a transaction added to the back stack.
 * The up arrow, the back key and closeScreen all end the activity through finish().
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.telvifen.parent.fragment.SchoolFragmentInjector;
import com.telvifen.visionscienceschool.parent.R;

public class SchoolInformationActivity extends BaseActivity {
    @Bind(R.id.toolbar_actionbar)
    Toolbar toolbar;
    @Bind(R.id.imageViewBack)
    ImageView logoView;
    @Bind(R.id.textViewPageTitle)
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_information);
        setSupportActionBar(toolbar); // menu toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        applyTypeface(); // typefaces
        showMenuTitle();
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        SchoolFragmentInjector fragment = new SchoolFragmentInjector();
        if (fragment != null) {
            // The transaction sits on the back stack, so a back press handled only by the
            // superclass would pop the fragment and leave container1 empty; the back paths below
            // call finish() first so one press closes the screen.
            transaction.replace(R.id.container1, fragment,
                    "SchoolInformationActivity").addToBackStack("SchoolInformationActivity");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    void closeScreen() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // menu item
        boolean value = false; // check value
        // The home id is the up arrow enabled in onCreate; it finishes the screen and returns true
        // to mark the item handled, while any other item takes the superclass result.
        switch (item.getItemId()) { // checking value
            case android.R.id.home: // back button
                finish(); // close activity
                value = true; // check value
                break; // break up statement
            default: // default case
                value = super.onOptionsItemSelected(item);
                break; // break up statement
        }
        return value;
    }

    private void applyTypeface() {
        titleView.setTypeface(fonts.getBoldTypeface());
    }

    private void showMenuTitle() {
        titleView.setText(getString(R.string.menu_my_school));
    }


}
