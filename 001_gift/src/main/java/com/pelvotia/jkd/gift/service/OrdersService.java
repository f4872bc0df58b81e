/*
 * Declares order operations over OrdersInfo: saving, inserting, deleting by id, lookup from a map,
 * and raw SQL execution. It also offers filter queries that are paged, paged and ordered, or
 * ordered without paging.
 */
package com.pelvotia.jkd.gift.service;

import com.pelvotia.jkd.gift.entity.OrdersInfo;
import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.page.OrderBy;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;

import java.util.List;
import java.util.Map;

public interface OrdersService {
    /**
     * Unlike save and insertInfo, this declares no checked exception, so callers are not forced to
     * handle failures here.
     */
    void deleteDataById(String dataId);

    void save(OrdersInfo info) throws Exception;
    /**
     * Returns an untyped Map rather than the saved entity, so its keys are defined only by the
     * implementation.
     */
    Map insertInfo(OrdersInfo ordersInfo) throws Exception;

    long executeBySql(String sql);

    List<OrdersInfo> findById(Map params) throws Exception;

    List<Object[]> findByFilterSql(String sql, Object... params);

    Page<OrdersInfo> findPageByFilter(List<QueryFilter> filters,
                                      PageRequest pageRequest, Map<String, OrderBy> orderBy);
    Page<OrdersInfo> findPageByFilter(List<QueryFilter> filters,
                                      PageRequest pageRequest);

    /**
     * Returns every match in the given order, with no page limit applied.
     */
    List<OrdersInfo> findByFilter(List<QueryFilter> filters, Map<String, OrderBy> orderBy);

    Page<OrdersInfo> findPageBySql(String sql, PageRequest pageInfo);
}
