/*
 * Hosts a tabbed screen: a ViewPager fed by TabPagerAdapter through the support fragment manager,
 * with a PagerSlidingTabStrip drawing the tabs. Both the Up button and the back key finish the
 * activity.
 */
package com.telvifen.parent;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.telvifen.parent.adapter.TabPagerAdapter;
import com.telvifen.visionscienceschool.parent.R;

public class MySchoolActivity extends BaseActivity {

    private ViewPager pager;
    private TabPagerAdapter pagerAdapter;

    private String[] tabTitles = { "Top Rated", "Games", "Movies" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school);

        setupViews();
        loadData();

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        //Give the tab strip the ViewPager
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip ) findViewById(R.id.tabs);
        // The tab strip reads the pager's adapter to build its tabs, so this call comes after
        // pager.setAdapter.
        tabs.setViewPager(pager);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Manage click events here
        switch( item.getItemId() ) {
            // Returning true marks the Up action as handled, so the superclass does not process
            // it.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void setupViews() {
    }

    private void loadData() {

    }
}
