/*
 * Holds paging values that Jackson reads and writes as "s" for page size, "n" for start offset and
 * "c" for total size.
 */
package com.pelvotia.jkd.tools.kingkaid.api.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

public class PageAnnex {
    @JsonProperty("s")
    private Integer pageSize;

    @JsonProperty("n")
    private Integer startNum;

    @JsonProperty("c")
    private Integer totalSize;

    public PageAnnex(int pageSize, int startNum) {
        this.pageSize = pageSize;
        this.startNum = startNum;
    }

    /**
     * Leaves every field null; totalSize can only be set through its setter.
     */
    public PageAnnex() {
    }

    /**
     * pageNum从1开始
     * @param pageSize 页载数据大小
     * @param pageNum 页数
     * @return 封装好的PageAnnex对象
     */
    public static PageAnnex buildPageAnnex(int pageSize, int pageNum) {
        // 参数校验
        if (pageSize <= 0 || pageNum <= 0)
            throw new IllegalArgumentException("pageSize须大于0, pageNum须大于0");

        // Turns the 1-based page into a row offset: pageSize 20 and pageNum 3 give startNum 40,
        // and page 1 always starts at 0.
        return new PageAnnex(pageSize, pageSize * (pageNum - 1));
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Integer getStartNum() {
        return startNum;
    }

    public void setStartNum(Integer startNum) {
        this.startNum = startNum;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

}
