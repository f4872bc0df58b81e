/*
 * Declares the operations on DataResource records: paged and filtered queries built from
 * QueryFilter lists, lookup, save and delete by identifier, a total count, and summary queries
 * that return untyped Object arrays or lists of maps keyed by String. Every method declares throws
 * Exception, so each caller must catch or rethrow it.
 */
package com.pelvotia.jkd.seo.service;

import com.pelvotia.jkd.seo.entity.DataResource;
import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;

import java.util.List;
import java.util.Map;

public interface SeoService {
    /**
     * Takes both the filter list and a PageRequest, so one call yields a single Page of matching
     * records.
     */
    public Page<DataResource> findDataResourcePageByFilter(List<QueryFilter> queryFilters, PageRequest pageRequest)throws Exception;
    public List<DataResource> findAllInfo()throws Exception;
    public long findTotalData()throws Exception;
    public DataResource findDataById(String dataResourceId)throws Exception;
    public void deleteData(String dataResourceId)throws Exception;
    public void saveData(DataResource dataResource)throws Exception;
    /**
     * Returns one DataResource for a filter list, whereas findDataByfilter returns a List for the
     * same input.
     */
    public DataResource findSingleByFilter(List<QueryFilter> queryFilters)throws Exception;
    public List<DataResource> findDataByfilter(List<QueryFilter> queryFilters)throws Exception;
    /**
     * The result is an untyped Object array, so callers must cast each element themselves.
     */
    public Object[] findSingleBySql(String sql)throws Exception;
    public Object[] findTodayBasicData()throws Exception;
    public Object[] findYesterdayBasicData()throws Exception;
    public Object[] findRecentSevenBasicData()throws Exception;
    public Object[] findRecentThirtyBasicData()throws Exception;
    public List<Map<String,Object>> findKeyWordMap()throws Exception;
    public List<Map<String,Object>> findKeyTermMap()throws Exception;
    public List<Map<String,Object>> findKeyWordByMemberid()throws Exception;
    public List<Map<String,Object>> findRecentSevenDataMap()throws Exception;
    public Object[] findTodayData()throws Exception;
    public Object[] findYesterdayData()throws Exception;
}
