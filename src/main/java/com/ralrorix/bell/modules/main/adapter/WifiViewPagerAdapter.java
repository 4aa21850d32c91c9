/*
 * Supplies a ViewPager with three fixed pages in order: the index page, the category list and the
 * collection list. All three fragments are created in the constructor, and getItem returns them by
 * position, so page order follows the order they are added.
 */
package com.ralrorix.bell.modules.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralrorix.bell.activity.BaseFragment;
import com.ralrorix.bell.modules.main.activity.BellCategoryListFragment;
import com.ralrorix.bell.modules.main.activity.CollectionBellListFragment;
import com.ralrorix.bell.modules.main.activity.IndexFragment;

import java.util.ArrayList;
import java.util.List;

public class WifiViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Filled only in the constructor: position 0 is IndexFragment, 1 is BellCategoryListFragment,
     * and 2 is CollectionBellListFragment.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    public WifiViewPagerAdapter(FragmentManager fm) {
        super(fm);
        IndexFragment indexFragment = new IndexFragment();
        fragmentList.add(indexFragment);
        BellCategoryListFragment bellCategoryListFragment = new BellCategoryListFragment();
        fragmentList.add(bellCategoryListFragment);
        CollectionBellListFragment collectionBellListFragment = new CollectionBellListFragment();
        fragmentList.add(collectionBellListFragment);
    }


    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instance; a position outside 0 to 2 throws
        // IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
