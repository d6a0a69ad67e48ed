/*
 * Supplies a ViewPager with three pages. Each of positions 0, 1 and 2 gets a new
 * SchoolInformationFragment.
 */
package com.telvifen.parent.adapter;

import com.telvifen.parent.fragment.SchoolInformationFragment;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public TabPagerAdapter(android.support.v4.app.FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public android.support.v4.app.Fragment getItem(int i) {
        android.support.v4.app.Fragment fragment = null;
        // FragmentPagerAdapter calls this only when it holds no fragment for the position yet, so
        // each call builds a fresh instance.
        switch (i) {
            case 0:
                fragment = new SchoolInformationFragment();
                break;
            case 1:fragment = new SchoolInformationFragment();
                break;
            case 2:fragment = new SchoolInformationFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem(int). Any position outside 0 to 2 returns null.
        return 3;
    }
}
