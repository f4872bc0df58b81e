/*
 * Holds a zero-based page number and a page size for paged repository queries; Page reports the
 * same page one-based, so PageRequest(1, 1) comes back as pageNo 2.
 */
package com.pelvotia.jkd.tools.entity.filter.page;

/**
 * pageNumber starts at 0: a query skips pageNumber * pageSize rows.
 */
public class PageRequest {
    private int pageNumber;
    private int pageSize;

    public PageRequest(int pageNumber, int pageSize) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
