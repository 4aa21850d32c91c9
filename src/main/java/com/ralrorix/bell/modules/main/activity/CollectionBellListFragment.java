package com.ralrorix.bell.modules.main.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.bell.model.BellInfo;
import com.ralrorix.bell.modules.main.service.BellService;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;

import java.util.List;

/**
 * The collected bells, with the row actions of the ranking lists; the collect button reads 取消收藏
 * and removes the bell from the collection.
 */
public class CollectionBellListFragment extends IndexBellListFragment {

	private BellService service = new BellService();
	private BellInfo deleteBellInfo;

	@Override
	protected BaseAdapter initAdapter(List<BellInfo> data) {
		BaseAdapter result = super.initAdapter(data);
		adapter.setShowCancelButton(true);
		return result;
	}

	@Override
	protected DataSet<BellInfo> queryDataSet(Paging paging) throws Exception {
		return service.queryCollectionList(paging);
	}

	@Override
	protected void collect(BellInfo record) {
		deleteBellInfo = record;
		executeTask(deleteWorker);
	}

	/**
	 * Shown only while it is the selected page, and then reloaded, since bells are collected on
	 * the other pages.
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
			if (menuVisible) {
				refreshData();
			}
		}
	}

	private AsyncWorker<Void> deleteWorker = new AsyncWorker<Void>() {
		@Override
		public Void execute() throws Exception {
			service.deleteCollection(deleteBellInfo.getId());
			return null;
		}

		@Override
		public void callback(Void v) throws Exception {
			refreshData();
		}
	};
}
