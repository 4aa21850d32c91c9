/*
 * Builds the index screen: a sliding tab bar over a ViewPager whose pages come from
 * IndexViewPagerAdapter through the child fragment manager. Tapping a tab moves the pager. When
 * the screen is hidden, its view is hidden and the current tab's bell preview is stopped.
 */
package com.ralrorix.bell.modules.main.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.best.ringtone.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.ralrorix.bell.activity.BaseFragment;
import com.ralrorix.bell.modules.main.adapter.IndexViewPagerAdapter;

public class IndexFragment extends BaseFragment {

	private SlidingTabLayout mSegmentTabLayout;
	private ViewPager mViewPager;

	private IndexViewPagerAdapter viewPagerAdapter;

	/**
	 * setViewPager pairs these five titles with the pager's pages by position.
	 */
	private final String[] tabData = { "最热", "最新", "彩铃榜", "微信榜", "DJ榜" };

	@Override
	protected void initComponents(View view) {
		// 初始化tab和viewPager
		viewPagerAdapter = new IndexViewPagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager) view.findViewById(R.id.vPager);
		mViewPager.setAdapter(viewPagerAdapter);
		mSegmentTabLayout = (SlidingTabLayout) view.findViewById(R.id.tabCommunityRanking);
		mSegmentTabLayout.setViewPager(mViewPager,
				tabData);
		mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {

			@Override
			public void onTabSelect(int position) {
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_index;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// Before a view exists, the pager and tab layout used below have not been looked up yet.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
			// The cast treats the adapter's page at the current tab as an IndexBellListFragment.
			// Only that page's player is stopped.
			IndexBellListFragment fragment = (IndexBellListFragment) viewPagerAdapter.getItem(mSegmentTabLayout.getCurrentTab());
			fragment.stopPlayer();
		}
	}
}
