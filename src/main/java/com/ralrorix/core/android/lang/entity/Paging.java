package com.ralrorix.core.android.lang.entity;

/**
 * One page of a list: its number, from 1, and how many records a page holds.
 */
public class Paging {

    public static final int DEFAULT_PAGE_SIZE = 10;

    private int page;
    private int pageSize;

    public Paging(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
