/*
 * Fits PullToRefreshList into a fragment with a fixed layout. The anonymous list forwards each
 * hook to this fragment, and initComponents binds it to the inflated view.
 */
package com.ralrorix.bell.activity;

import android.view.View;
import android.widget.BaseAdapter;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;

import java.util.List;

/**
 * A page with a pull-to-refresh list of T; subclasses call query() to load it.
 */
public abstract class PullToRefreshListViewFragment<T> extends BaseFragment {

    /**
     * Forwards the same way as in PullToRefreshListViewActivity, with tasks run by the host
     * activity through BaseFragment.executeTask.
     */
    private final PullToRefreshList<T> list = new PullToRefreshList<T>() {
        @Override
        BaseAdapter initAdapter(List<T> data) {
            return PullToRefreshListViewFragment.this.initAdapter(data);
        }

        @Override
        DataSet<T> queryDataSet(Paging paging) throws Exception {
            return PullToRefreshListViewFragment.this.queryDataSet(paging);
        }

        @Override
        void onItemDataClick(T record, int position) {
            PullToRefreshListViewFragment.this.onItemDataClick(record, position);
        }

        @Override
        void onListRefreshComplete() {
            PullToRefreshListViewFragment.this.onListRefreshComplete();
        }

        @Override
        void executeTask(AsyncWorker<DataSet<T>> worker, boolean showIndicator) {
            PullToRefreshListViewFragment.this.executeTask(worker, showIndicator);
        }
    };

    @Override
    protected int getContentViewId() {
        // This layout has to hold the refreshLayout and listView ids that PullToRefreshList.init
        // looks up.
        return R.layout.pull_to_refresh_list;
    }

    @Override
    protected void initComponents(View view) {
        // Runs from onCreateView, so query and refreshData are meant to be called once the view
        // exists; the load callback uses the adapter made here.
        list.init(view);
    }

    /**
     * Loads page one with the processing dialog; refreshData does the same without it.
     */
    public void query() {
        list.load(1, true);
    }

    public void refreshData() {
        list.load(1, false);
    }

    /**
     * An override must still call super, or further pages never load and the spinner stays on.
     */
    protected void onListRefreshComplete() {
        list.complete();
    }

    protected void onItemDataClick(T record, int position) {
    }

    protected abstract BaseAdapter initAdapter(List<T> data);

    protected abstract DataSet<T> queryDataSet(Paging paging) throws Exception;
}
