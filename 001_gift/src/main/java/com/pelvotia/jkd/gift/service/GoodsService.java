/*
 * Declares goods operations over GoodsInfo. It covers paged and unpaged filtering with QueryFilter
 * lists, lookup by property map, counting, saving, deleting by id, raw SQL, and bulk inserts.
 * Callers get typed entities from most methods and untyped Object array rows from findByFilterSql.
 */
package com.pelvotia.jkd.gift.service;

import com.pelvotia.jkd.gift.entity.GoodsInfo;
import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.page.OrderBy;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;

import java.util.List;
import java.util.Map;

public interface GoodsService {
    Page<GoodsInfo> findPageByFilter(List<QueryFilter> filters, PageRequest pageRequest);

    /**
     * This overload adds ordering as a map from String keys to OrderBy values; the overload above
     * takes no ordering.
     */
    Page<GoodsInfo> findPageByFilter(List<QueryFilter> filters, PageRequest pageRequest,
                                     Map<String, OrderBy> orderBy);

    List<GoodsInfo> findAllInfo() throws Exception;

    long findTotalData() throws Exception;

    void deleteDataById(String dataId) throws Exception;

    void save(GoodsInfo goodsInfo) throws Exception;

    long executeBySql(String sql);

    List<GoodsInfo> findById(Map params) throws Exception;

    List<GoodsInfo> findByPropertyMap(Map<String, Object> params);

    List<GoodsInfo> findByFilter(List<QueryFilter> filters);

    void insertInfo() throws Exception;

    void insertInfoTwo() throws Exception;

    /**
     * Paging is applied to a caller-supplied SQL string rather than to filter objects.
     */
    Page<GoodsInfo> findPageBySql(String sql, PageRequest pageInfo);

    /**
     * Params are varargs, so a call may pass no parameters at all.
     */
    List<Object[]> findByFilterSql(String sql, Object... params);
}
