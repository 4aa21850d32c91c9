/*
 * Loads the categories through categoryWorker each time the view is created; the worker replaces
 * the shared list and refreshes the adapter. A tap puts an IndexBellListFragment for that category
 * into the child container on this fragment's own back stack. setMenuVisibility hides the whole
 * view when the page is not selected.
 */
package com.ralrorix.bell.modules.main.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.activity.BaseFragment;
import com.ralrorix.bell.model.BellCategory;
import com.ralrorix.bell.modules.main.adapter.BellCategoryListAdapter;
import com.ralrorix.bell.modules.main.service.BellService;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories; a tap lists the bells of that category over them, and Back returns to them.
 */
public class BellCategoryListFragment extends BaseFragment {

	private BellService service = new BellService();
	/**
	 * The adapter is given this same list, so the worker's clear and addAll show up after
	 * notifyDataSetChanged.
	 */
	private List<BellCategory> categories = new ArrayList<>();
	private BellCategoryListAdapter adapter;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_category_list;
	}

	@Override
	protected void initComponents(View view) {
		ListView listView = (ListView) view.findViewById(R.id.categoryListView);
		adapter = new BellCategoryListAdapter(getActivity(), R.layout.adapter_category_list_item, categories);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes categories directly, since the list has no header rows.
				showBells(categories.get(position));
			}
		});
		// Runs on every view creation, so a recreated view reloads the categories with the dialog.
		executeTask(categoryWorker);
	}

	private void showBells(BellCategory category) {
		// Each tap makes a new bell list, given only the category id.
		IndexBellListFragment fragment = new IndexBellListFragment();
		fragment.setCategoryId(category.getId());
		// Uses the child manager with addToBackStack, so Back removes the bell list and shows the
		// categories again.
		getChildFragmentManager().beginTransaction().replace(R.id.categoryBellContainer, fragment)
				.addToBackStack(null).commit();
		// Back pops this fragment's own back stack only while it is the primary navigation fragment.
		getFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
	}

	/**
	 * Shown only while it is the selected page, as IndexFragment.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// The pager may call this before onCreateView, when there is no view to hide yet.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * As a field initializer it exists before initComponents uses it, even though it is declared
	 * below.
	 */
	private AsyncWorker<List<BellCategory>> categoryWorker = new AsyncWorker<List<BellCategory>>() {
		@Override
		public List<BellCategory> execute() throws Exception {
			return service.queryCategoryList();
		}

		@Override
		public void callback(List<BellCategory> result) throws Exception {
			// The result replaces the old list instead of adding to it, so reloading does not
			// stack a second copy of the categories.
			categories.clear();
			categories.addAll(result);
			adapter.notifyDataSetChanged();
		}
	};
}
