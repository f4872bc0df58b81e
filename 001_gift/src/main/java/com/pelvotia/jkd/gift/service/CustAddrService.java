/*
 * Declares customer address persistence: saving, lookup from a parameter map, and raw SQL
 * execution or queries returning Object array rows.
 */
package com.pelvotia.jkd.gift.service;

import com.pelvotia.jkd.gift.entity.CustAddrInfo;

import java.util.List;
import java.util.Map;

public interface CustAddrService {
    long executeBySql(String sql);

    void save(CustAddrInfo custAddrInfo) throws Exception;

    List<CustAddrInfo> findById(Map params) throws Exception;

    List<Object[]> findByFilterSql(String sql, Object... params);
}
