/*
 * Declares lookup of Api records from a parameter map and raw SQL execution.
 */
package com.pelvotia.jkd.gift.service;

import com.pelvotia.jkd.gift.entity.Api;

import java.util.List;
import java.util.Map;

public interface ApiService {
    List<Api> findById(Map params) throws Exception;

    long executeBySql(String sql);
}
