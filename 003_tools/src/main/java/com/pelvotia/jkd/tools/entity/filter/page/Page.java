package com.pelvotia.jkd.tools.entity.filter.page;

import java.util.List;

/**
 * One page of a query: pageNo starts at 1, and totalItem counts every match, not only this page.
 */
public class Page<T> {
    private int pageNo;
    private int pageSize;
    private int totalItem;
    private List<T> list;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
