/*
 * Declares the data access contract shared by entity repositories. It keeps all of the
 * JpaRepository and JpaSpecificationExecutor methods from Spring Data JPA and adds lookups by
 * filter list, property map, HQL and SQL. These return entities, Object[] rows or column maps,
 * either as single results, lists or Page values. @NoRepositoryBean stops Spring Data from
 * creating a repository bean for this generic interface itself, so only sub-interfaces with a
 * concrete T and ID get one.
 */
package com.pelvotia.jkd.tools.repository.support;

import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.page.OrderBy;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 基础数据操作层接口类.
 * 在该接口类中可以包装通用方法以简化编程繁琐性.
 */
@NoRepositoryBean
public interface BaseRepository<T, ID extends Serializable> 
		extends JpaRepository<T, ID>, JpaSpecificationExecutor<T> {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * logger named after BaseRepository.
     */
    final Logger logger = LoggerFactory.getLogger(BaseRepository.class);

    /**
     * 根据查询条件查询对象集合。
     */
    public List<T> findByFilter(List<QueryFilter> filters);

    public List<T> findByFilter(List<QueryFilter> filters, Map<String, OrderBy> orderBys);

    /**
     * 根据HQL查询对象集合。
     */
    public List<T> findByFilterHql(String hql);

    public List<T> findByPropertyMap(Map<String, Object> propertyMap);


    /**
     * 根据SQL查询数据行。
     */
    public List<Object[]> findByFilterSql(String hql, Object... params);

    /**
     * 根据SQL分页查询数据行。
     */
    public Page<Object[]> findPageByFilterSql(String hql, PageRequest pageRequest, Object... params);

    public Page<Object[]> findPageByFilterSql(String hql, PageRequest pageRequest, Map<String, Object> params);

    public List<Map<String, Object>> findMapBySQL(String sql, Object... params);

    public Page<Map<String, Object>> findPageMapBySQL(String sql, PageRequest pageRequest, Object... params);

    /**
     * final on the parameters of an abstract method is not part of the signature and does not bind
     * implementations.
     */
    public Page<Map<String, Object>> findPageMapBySQL(final String sql, final PageRequest pageRequest, final Map<String, Object> params);

    public Map<String, Object> findSingleMapBySQL(String sql, Object... params);

    public Page<T> findPageByFilter(final List<QueryFilter> filters, final PageRequest pageRequest);

    public Page<T> findPageByFilter(final List<QueryFilter> filters, final PageRequest pageRequest, final Map<String, OrderBy> orderBys);

    public T findSingleByFilter(List<QueryFilter> filters);

    public Object[] findSingleBySql(String sql);

    public Object[] findSingleByHql(String hql);

    /**
     * 执行HQL语句
     */
    public long executeByHql(String hql);

    /**
     * 执行SQL语句
     */
    public long executeBySql(String sql);

    /**
     * Implicitly public like every interface method, though written without the modifier.
     */
    Page<T> findPageBySql(String sql, PageRequest pageRequest);
}
