/*
 * Fits PullToRefreshList into an activity. The list is an anonymous subclass whose hooks forward
 * to this activity's abstract and overridable methods, and onCreate sets the layout before binding
 * the list to it.
 */
package com.ralrorix.bell.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;

import java.util.List;

/**
 * A screen with a pull-to-refresh list of T; its layout, getContentViewId, holds refreshLayout and
 * listView. Subclasses call query() to load it.
 */
public abstract class PullToRefreshListViewActivity<T> extends BaseActivity {

    /**
     * Each hook calls the same-named method of the outer activity, so subclasses only implement
     * the protected methods below.
     */
    private final PullToRefreshList<T> list = new PullToRefreshList<T>() {
        @Override
        BaseAdapter initAdapter(List<T> data) {
            return PullToRefreshListViewActivity.this.initAdapter(data);
        }

        @Override
        DataSet<T> queryDataSet(Paging paging) throws Exception {
            return PullToRefreshListViewActivity.this.queryDataSet(paging);
        }

        @Override
        void onItemDataClick(T record, int position) {
            PullToRefreshListViewActivity.this.onItemDataClick(record, position);
        }

        @Override
        void onListRefreshComplete() {
            PullToRefreshListViewActivity.this.onListRefreshComplete();
        }

        @Override
        void executeTask(AsyncWorker<DataSet<T>> worker, boolean showIndicator) {
            PullToRefreshListViewActivity.this.executeTask(worker, showIndicator);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // The decor view is the window's root, so the ids inside the content layout can be found
        // from it. This call must follow setContentView.
        list.init(getWindow().getDecorView());
    }

    /**
     * query shows the processing dialog; refreshData reloads page one without it, as pull-down
     * does.
     */
    public void query() {
        list.load(1, true);
    }

    public void refreshData() {
        list.load(1, false);
    }

    /**
     * An override must call super, or the list stays marked as loading and the spinner keeps
     * turning.
     */
    protected void onListRefreshComplete() {
        list.complete();
    }

    /**
     * Taps do nothing unless a subclass overrides this.
     */
    protected void onItemDataClick(T record, int position) {
    }

    protected abstract int getContentViewId();

    protected abstract BaseAdapter initAdapter(List<T> data);

    protected abstract DataSet<T> queryDataSet(Paging paging) throws Exception;
}
