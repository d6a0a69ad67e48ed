/*
 * Hosts the admission request fragment under a toolbar with an up arrow. onCreate makes the
 * toolbar the action bar, styles and titles it, then places the fragment into R.id.mycontainer.
 * Both the system back key and the up arrow finish the activity.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.telvifen.parent.fragment.AdmissionFragment_;
import com.telvifen.visionscienceschool.parent.R;

/**
 * Hosts AdmissionFragment_ inside R.id.mycontainer.
 */
public class AdmissionRequestActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admissionrequest);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        applyTypeface();
        setTitleText();

        android.support.v4.app.FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        AdmissionFragment_ fragment=new AdmissionFragment_();

        if (fragment != null) {
            // The replace is added to the back stack under "MainActivity", but onBackPressed
            // finishes the activity rather than popping that entry.
            transaction.replace(R.id.mycontainer, fragment, "MainActivity").addToBackStack("MainActivity");
            transaction.commit();
        }



    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_status;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is handled by finishing, so it behaves like the back key.
                finish();
                return_status = true;
                break;

            default:
                return_status = super.onOptionsItemSelected(item);
        }
        return return_status;
    }

    TextView titleText;
    Toolbar toolbar;

    private void applyTypeface()
    {
        titleText.setTypeface((fonts.getBoldTypeface()));


    }

    private void setTitleText()
    {
        titleText.setText((getString(R.string.admissionRequest)));

    }


}
