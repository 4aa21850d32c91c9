/*
 * Supplies a ViewPager with five IndexBellListFragment pages, one per bell type. The constructor
 * builds all five up front and gives the page at position p the bell type p + 1, so page 0 lists
 * type 1 and page 4 lists type 5. getItem and getCount only read that prebuilt list.
 */
package com.ralrorix.bell.modules.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrorix.bell.activity.BaseFragment;
import com.ralrorix.bell.modules.main.activity.IndexBellListFragment;

import java.util.ArrayList;
import java.util.List;

public class IndexViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only in the constructor, so getCount always returns 5.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public IndexViewPagerAdapter(FragmentManager fm) {
        super(fm);
        IndexBellListFragment indexBellListFragment1 = new IndexBellListFragment();
        indexBellListFragment1.setBellType(1);
        fragmentList.add(indexBellListFragment1);
        IndexBellListFragment indexBellListFragment2 = new IndexBellListFragment();
        indexBellListFragment2.setBellType(2);
        fragmentList.add(indexBellListFragment2);
        IndexBellListFragment indexBellListFragment3 = new IndexBellListFragment();
        indexBellListFragment3.setBellType(3);
        fragmentList.add(indexBellListFragment3);
        IndexBellListFragment indexBellListFragment4 = new IndexBellListFragment();
        indexBellListFragment4.setBellType(4);
        fragmentList.add(indexBellListFragment4);
        IndexBellListFragment indexBellListFragment5 = new IndexBellListFragment();
        indexBellListFragment5.setBellType(5);
        fragmentList.add(indexBellListFragment5);
    }


    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position. Each call returns the same prebuilt instance rather than a new one.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
