package com.ralrorix.core.android.lang.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of one page and how many the whole list holds.
 */
public class DataSet<T> {

    private List<T> records = new ArrayList<>();
    private int total;

    public List<T> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Whether a page after this one holds records.
     */
    public boolean hasMore(Paging paging) {
        return paging.getPage() * paging.getPageSize() < total;
    }
}
