/*
 * Declares address operations: raw SQL queries that return rows as Object arrays, raw SQL
 * execution returning a long, saving one AddrInfo, and several bulk address load and clear steps.
 */
package com.pelvotia.jkd.gift.service;

import com.pelvotia.jkd.gift.entity.AddrInfo;

import java.util.List;

public interface AddrService {
    List<Object[]> findByFilterSql(String sql, Object... params);

    long executeBySql(String sql);

    Object[] findSingleBySql(String sql);

    void save(AddrInfo addrInfo) throws Exception;

    void insertAddr() throws Exception;

    void insertAddrTwo() throws Exception;

    void insertAddrThree() throws Exception;

    /**
     * The bulk step is bounded by a starting offset and a maximum row count, so callers can split
     * the work into batches.
     */
    void insertAddrFour(int firstResult, int maxResults) throws Exception;

    void truncateAddr() throws Exception;

    void insertAddrTemp() throws Exception;

    void insertAddrFromTemp() throws Exception;
}
