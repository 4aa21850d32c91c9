/*
 * Keeps one list of rows, its paging position and two flags. Three triggers drive them: the host's
 * load call, the pull-down gesture and scrolling to the bottom. Each load runs queryDataSet
 * through the host's executeTask. The callback replaces the rows for page one or appends them
 * otherwise, records the page and hasMore, and asks the host to finish, which clears loading and
 * the spinner.
 */
package com.ralrorix.bell.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.best.ringtone.R;
import com.ralrorix.android.mvc.AsyncWorker;
import com.ralrorix.core.android.lang.entity.DataSet;
import com.ralrorix.core.android.lang.entity.Paging;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged list behind PullToRefreshListViewActivity and PullToRefreshListViewFragment: page one
 * on query or pull-down, the next page when the last row shows and the DataSet has more.
 */
abstract class PullToRefreshList<T> {

    /**
     * The same list instance goes to initAdapter, so the adapter sees the rows changed here once
     * notifyDataSetChanged runs.
     */
    private final List<T> data = new ArrayList<>();
    private BaseAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The last page loaded. It is null until a load succeeds and is read only when hasMore is
     * true, which is set in the same step.
     */
    private Paging paging;
    private boolean hasMore;
    /**
     * True from the start of a load until complete, so scrolling cannot start a second page load
     * meanwhile.
     */
    private boolean loading;

    /**
     * root must hold views with the ids refreshLayout and listView. This must run before load,
     * because the load callback needs adapter.
     */
    void init(View root) {
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refreshLayout);
        ListView listView = (ListView) root.findViewById(R.id.listView);
        adapter = initAdapter(data);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down reloads page one without the dialog, since the refresh spinner already
                // shows progress.
                load(1, false);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 40 rows, the first visible at 33 and 7 visible, 33 + 7 >= 40, so
                // page paging.getPage() + 1 loads. The totalItemCount > 0 check keeps an empty
                // list from loading.
                if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    load(paging.getPage() + 1, false);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes data directly, as the list has no header rows here.
                onItemDataClick(data.get(position), position);
            }
        });
    }

    void load(int page, boolean showIndicator) {
        // Set before the task starts, so the scroll check blocks further loads until complete.
        loading = true;
        final Paging next = new Paging(page, Paging.DEFAULT_PAGE_SIZE);
        executeTask(new AsyncWorker<DataSet<T>>() {
            @Override
            public DataSet<T> execute() throws Exception {
                return queryDataSet(next);
            }

            @Override
            public void callback(DataSet<T> dataSet) throws Exception {
                // Page one replaces all rows; any other page is appended to them.
                if (next.getPage() == 1) {
                    data.clear();
                }
                data.addAll(dataSet.getRecords());
                // paging and hasMore change only here, on success, so a failed load leaves the
                // previous page as the base for the next one.
                paging = next;
                hasMore = dataSet.hasMore(next);
                adapter.notifyDataSetChanged();
                // The host must end in complete; otherwise loading stays true and no further page
                // loads.
                onListRefreshComplete();
            }
        }, showIndicator);
    }

    void complete() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    abstract BaseAdapter initAdapter(List<T> data);

    abstract DataSet<T> queryDataSet(Paging paging) throws Exception;

    abstract void onItemDataClick(T record, int position);

    abstract void onListRefreshComplete();

    /**
     * Abstract so the list uses the host's task runner, indicator and RpcException handling.
     */
    abstract void executeTask(AsyncWorker<DataSet<T>> worker, boolean showIndicator);
}
