/*
 * Implements a generic JPA repository that turns lists of field filters, property maps and sort
 * maps into JPQL strings, and runs caller-supplied JPQL or native SQL through the shared
 * EntityManager. Every filter-based method calls genFilter, which writes the "from ... where" text
 * and fills a value list in step with each placeholder it writes. The caller then binds those
 * values by position starting at 1. Paging methods set the first row and row limit from a
 * PageRequest. They get the total either from a count query or from the size of an unpaged run of
 * the same query.
 */
package com.pelvotia.jkd.tools.repository.support.factory.impl;

import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.page.OrderBy;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;
import com.pelvotia.jkd.tools.repository.support.BaseRepository;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.data.jpa.repository.support.JpaEntityInformation;
import org.springframework.data.jpa.repository.support.SimpleJpaRepository;
import org.springframework.data.repository.NoRepositoryBean;

/**
 * 仓库持久层接口实现
 *
 */
@NoRepositoryBean
@SuppressWarnings("unchecked")
public class BaseRepositoryImpl<T, ID extends Serializable> extends SimpleJpaRepository<T, ID> implements BaseRepository<T, ID> {

	/** EntityManager */
	private final EntityManager entityManager;
	/** 实体类型 */
	private Class<T> entityClass;
	/** 默认别名 */
	public static final String DEFAULT_ALIAS = "ail_";

	/**
	 * Matches the SimpleJpaRepository constructor that takes the entity class directly; the class
	 * is kept so generated queries can name the entity as "from <fully qualified name>".
	 */
	public BaseRepositoryImpl(Class<T> domainClass, EntityManager em) {
		super(domainClass, em);
		this.entityClass = domainClass;
		this.entityManager = em;
	}

	/**
	 * Same as above, but the entity class comes from the metadata's Java type.
	 */
	public BaseRepositoryImpl(JpaEntityInformation<T, ?> entityInformation, EntityManager em) {
		super(entityInformation, em);
		this.entityManager = em;
		this.entityClass = entityInformation.getJavaType();
	}

	@Override
	public List<T> findByFilter(List<QueryFilter> filters) {
		// Collects one value per placeholder that genFilter writes; its order decides which
		// 1-based position each value is bound to.
		List<Object> objs = new ArrayList<Object>();

		StringBuffer sb = new StringBuffer();
		genFilter(sb, objs, DEFAULT_ALIAS, filters, null);

		Query query = entityManager.createQuery(sb.toString());
		// Placeholders are numbered from 1, so value i is bound to position i + 1.
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}
		logger.debug(" SQL : [{}] ", sb.toString());
		return query.getResultList();
	}

	@Override
	public List<T> findByFilter(List<QueryFilter> filters, Map<String, OrderBy> sort) {
		List<Object> objs = new ArrayList<Object>();

		StringBuffer sb = new StringBuffer();
		genFilter(sb, objs, DEFAULT_ALIAS, filters, sort);

		Query query = entityManager.createQuery(sb.toString());
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}
		logger.debug(" SQL : [{}] ", sb.toString());
		return query.getResultList();
	}

	@Override
	public List<T> findByFilterHql(String hql) {
		logger.debug(" HQL : [{}] ", hql);
		// trimToEmpty turns a null argument into an empty string before it reaches createQuery.
		Query query = entityManager.createQuery(StringUtils.trimToEmpty(hql));
		return query.getResultList();
	}

	@Override
	public List<T> findByPropertyMap(Map<String, Object> param) {
		List<Object> objs = new ArrayList<Object>();
		StringBuffer sb = new StringBuffer();
		// "where 1=1" lets every following condition start with " and " without a special case for
		// the first one.
		sb.append("from " + entityClass.getName() + " " + DEFAULT_ALIAS + " where 1=1");
		if (param != null && param.size() > 0) {
			// Each key is used as a property path under the alias. Its value is added in the same
			// iteration, so the placeholder order and the value order always match.
			for (Entry<String, Object> entry : param.entrySet()) {
				sb.append(" and ");
				sb.append(DEFAULT_ALIAS + "." + entry.getKey());
				sb.append(" = ? ");
				objs.add(entry.getValue());
			}
		}
		logger.debug(" HQL : [{}]", sb.toString());
		Query query = entityManager.createQuery(sb.toString());
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}
		return query.getResultList();
	}

	@Override
	public List<Object[]> findByFilterSql(String sql, Object... params) {
		logger.debug(" SQL : [{}]", sql);
		// Positional parameters for native SQL are bound in argument order; with no varargs,
		// nothing is bound.
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		return query.getResultList();
	}

	@Override
	public List<Map<String, Object>> findMapBySQL(String sql, Object... params) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}

		// Switches the Hibernate query underneath so that each row comes back as a map keyed by
		// column alias instead of an Object array.
		query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		return query.getResultList();
	}
	
	@Override
	public Map<String, Object> findSingleMapBySQL(String sql, Object... params) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		
		List<Map<String, Object>> list = query.getResultList();
		// Returns only the first row when several match, and null when none do.
		if (list != null && list.size() > 0) {
			return list.get(0);
		}
		
		return null;
	}

	@Override
	public Page<T> findPageByFilter(List<QueryFilter> filters, PageRequest page) {
		List<Object> objs = new ArrayList<Object>();

		StringBuffer sb = new StringBuffer();
		// 生成过滤条件
		genFilter(sb, objs, DEFAULT_ALIAS, filters, null);

		Query query = entityManager.createQuery(sb.toString());
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}

		// The page number counts from 0: page 2 with size 10 starts at row 20, and the result
		// reports page number 3.
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());
		logger.debug(" findPageByFilter sql : [{}] ", sb.toString());
		List<T> list = query.getResultList();

		// 返回page结果
		Page<T> result = new Page<T>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		// Counts with the same "from ... where" text and the same bound values. Here genFilter got
		// no sort map, so the text has no order-by clause.
		result.setTotalItem(getTotalItem(sb.toString(), objs));
		result.setList(list);

		return result;
	}

	@Override
	public Page<T> findPageByFilter(List<QueryFilter> filters, PageRequest page, Map<String, OrderBy> sort) {

		List<Object> objs = new ArrayList<Object>();

		StringBuffer sb = new StringBuffer();
		genFilter(sb, objs, DEFAULT_ALIAS, filters, sort);

		Query query = entityManager.createQuery(sb.toString());
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}

		// 先取全部结果用于统计总数
		List<T> listresult = query.getResultList();
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());
		logger.debug(" findPageByFilter sql : [{}] ", sb.toString());
		List<T> list = query.getResultList();

		// 返回page结果
		Page<T> result = new Page<T>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		result.setTotalItem(listresult.size());
		result.setList(list);

		return result;
	}

	/**
	 * 查询记录总数
	 * 
	 * @param hql
	 * @return
	 */
	private Integer getTotalItem(String hql, List<Object> objs) {
		// Turns "from X ail_ where ..." into a JPQL count over the same conditions; JPQL count(*)
		// yields a Long.
		hql = " select count(*) " + hql;

		Query query = entityManager.createQuery(hql);
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}
		logger.debug(" SQL : [{}] ", hql);
		Long totalItem = (Long) query.getSingleResult();

		return totalItem.intValue();
	}

	/**
	 * 查询记录总数
	 * 
	 * @param sql
	 * @param param 命名参数, 可为null
	 * @param params 位置参数
	 * @return
	 */
	private Integer getTotalItemBySql(String sql, Map<String, Object> param, Object... params) {
		// Wraps the caller's SQL as a derived table named total_, so the count works for any
		// select without parsing it.
		sql = " select count(*) from (" + StringUtils.trimToEmpty(sql) + ") total_";
		Query query = entityManager.createNativeQuery(sql);
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		// Named parameters are bound after any positional ones; the positional-only callers pass
		// null here.
		if (param != null) {
			for (Entry<String, Object> entry : param.entrySet()) {
				query.setParameter(entry.getKey(), entry.getValue());
			}
		}
		logger.debug(" SQL : [{}] ", sql);
		// Read as Number because the numeric type a native count returns depends on the database
		// and driver.
		return ((Number) query.getSingleResult()).intValue();
	}

	@Override
	public T findSingleByFilter(List<QueryFilter> filters) {

		List<Object> objs = new ArrayList<Object>();

		StringBuffer sb = new StringBuffer();
		// 生成过滤条件
		genFilter(sb, objs, DEFAULT_ALIAS, filters, null);

		Query query = entityManager.createQuery(sb.toString());
		for (int i = 0; i < objs.size(); i++) {
			query.setParameter(i + 1, objs.get(i));
		}

		logger.debug(" SQL : [{}] ", sb.toString());

		// JPA getSingleResult throws when no row or more than one row matches, rather than
		// returning null.
		return (T) query.getSingleResult();
	}

	@Override
	public Object[] findSingleBySql(String sql) {
		logger.debug(" HQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		// The single native result row is cast to an Object array, which fits a select of more
		// than one column.
		return (Object[]) query.getSingleResult();
	}

	@Override
	public Object[] findSingleByHql(String hql) {
		logger.debug(" SQL : [{}]", hql);
		Query query = entityManager.createQuery(StringUtils.trimToEmpty(hql));
		return (Object[]) query.getSingleResult();
	}

	@Override
	public long executeByHql(String hql) {
		logger.debug(" HQL : [{}]", hql);
		Query query = entityManager.createQuery(StringUtils.trimToEmpty(hql));
		// Returns the number of rows affected by the update or delete statement, widened to long.
		return query.executeUpdate();
	}

	@Override
	public long executeBySql(String sql) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		return query.executeUpdate();
	}

	@Override
	public Page<T> findPageBySql(String sql, PageRequest page) {
		// Passing entityClass maps each native row onto the entity type. The unpaged run just
		// below supplies the total count before the same query is limited to the page.
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql), entityClass);
		List<T> listresult = query.getResultList();
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());
		List<T> list = query.getResultList();

		// 返回page结果
		Page<T> result = new Page<T>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		result.setTotalItem(listresult.size());
		result.setList(list);

		return result;
	}

	/**
	 * 生成过滤条件
	 * 
	 * @param sb
	 * @param objs
	 * @param alias
	 * @param filters
	 * @param sort
	 */
	private void genFilter(StringBuffer sb, List<Object> objs, String alias, List<QueryFilter> filters, Map<String, OrderBy> sort) {

		// Callers pass DEFAULT_ALIAS, so property names become paths such as "ail_.name".
		sb.append("from " + entityClass.getName() + " " + alias + " where 1=1 ");
		if (filters != null && filters.size() > 0) {
			for (QueryFilter f : filters) {
				// Every filter adds " and alias.property" first; the match type then decides the
				// operator and whether a value is added to objs.
				sb.append(" ").append("and").append(" ").append(alias + "." + f.getPropertyName());
				switch (f.getMatchType()) {
				case EQ:
					sb.append(" = ? ");
					objs.add(f.getMatchValue());
					break;
				case NE:
					sb.append(" <> ? ");
					objs.add(f.getMatchValue());
					break;
				case LIKE:
					sb.append(" like ? ");
					// Wildcards are added to the value, not to the query text: "ab" is bound as
					// "%ab%". LLIKE binds "ab%" and RLIKE binds "%ab".
					objs.add("%" + f.getMatchValue() + "%");
					break;
				case LLIKE:
					sb.append(" like ? ");
					objs.add(f.getMatchValue() + "%");
					break;
				case RLIKE:
					sb.append(" like ? ");
					objs.add("%" + f.getMatchValue());
					break;
				case LT:
					sb.append(" < ? ");
					objs.add(f.getMatchValue());
					break;
				case LE:
					sb.append(" <= ? ");
					objs.add(f.getMatchValue());
					break;
				case GT:
					sb.append(" > ? ");
					objs.add(f.getMatchValue());
					break;
				case GE:
					sb.append(" >= ? ");
					objs.add(f.getMatchValue());
					break;
				case OREQ:
					// Puts the values straight into the query text and adds nothing to objs, so
					// later placeholders keep their positions. "a,b" becomes "'a','b'", giving "
					// in ('a','b')", and "o'k" becomes "'o''k'". A null value gives " in ('')".
					String temp = f.getMatchValue() == null ? "" : f.getMatchValue().toString();
					temp = StringUtils.replace(temp, "'", "''");
					temp = StringUtils.replace(temp, ",", "','");
					temp = "'" + temp + "'";
					sb.append(" in (").append(temp).append(")");
					break;
				case NULL:
					// NULL and NNULL take no value, so objs does not grow for them.
					sb.append(" is null ");
					break;
				case NNULL:
					sb.append(" is not null ");
					break;
				// A match type not listed here leaves the "and alias.property" text with no
				// operator after it.
				default:
					break;
				}
			}
		}

		// 排序
		if (sort != null && sort.size() > 0) {
			// Ordering follows the map's iteration order, so a LinkedHashMap keeps the caller's
			// order.
			sb.append(" Order by ");
			// 按指定顺序取值
			for (Entry<String, OrderBy> entry : sort.entrySet()) {
				switch (entry.getValue()) {
				case DESC:
					// Each term ends in " ,", so the list always ends with a comma that the step
					// below removes.
					sb.append(alias + "." + entry.getKey()).append(" desc ,");
					break;
				case ASC:
					sb.append(alias + "." + entry.getKey()).append(" asc ,");
					break;
				default:
					break;
				}
			}
		}
		// 最后以","结尾，去掉
		if (sb.toString().endsWith(",")) {
			// Removes the single trailing comma, so " desc ," becomes " desc ". Text without a
			// sort map never ends with a comma, so this step does nothing for it.
			sb.delete(sb.length() - 1, sb.length());
		}
	}

	@Override
	public Page<Object[]> findPageByFilterSql(String sql, PageRequest page, Object... params) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		// The rows and the count come from two separate queries, both bound with the same
		// positional values.
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());

		List<Object[]> list = query.getResultList();

		// 返回page结果
		Page<Object[]> result = new Page<Object[]>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		// An empty varargs array and a null map mean the count query binds the same positional
		// values as the page query and nothing else.
		result.setTotalItem(getTotalItemBySql(sql, null, params));
		result.setList(list);

		return result;
	}
	
	
	@Override
	public Page<Object[]> findPageByFilterSql(String sql, PageRequest page, Map<String, Object> param) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		
		// The map is iterated directly here, unlike the count helper, which checks it for null
		// first.
		for (Entry<String, Object> entry : param.entrySet()) {
			query.setParameter(entry.getKey(), entry.getValue());
		}
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());

		List<Object[]> list = query.getResultList();

		// 返回page结果
		Page<Object[]> result = new Page<Object[]>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		// Calls the count helper with no positional values, so only the named parameters are
		// bound.
		result.setTotalItem(getTotalItemBySql(sql, param));
		result.setList(list);

		return result;
	}

	@Override
	public Page<Map<String, Object>> findPageMapBySQL(String sql, PageRequest page, Object... params) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		for (int i = 0; i < params.length; i++) {
			query.setParameter(i + 1, params[i]);
		}
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());

		// Row limits are set before the transformer is added; each returned row is a column-alias
		// map.
		query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		List<Map<String, Object>> list = query.getResultList();

		// 返回page结果
		Page<Map<String, Object>> result = new Page<Map<String, Object>>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		result.setTotalItem(getTotalItemBySql(sql, null, params));
		result.setList(list);

		return result;
	}

	@Override
	public Page<Map<String, Object>> findPageMapBySQL(String sql, PageRequest page, Map<String, Object> param) {
		logger.debug(" SQL : [{}]", sql);
		Query query = entityManager.createNativeQuery(StringUtils.trimToEmpty(sql));
		// Named parameters are bound by key, so the map's iteration order does not matter here.
		for (Entry<String, Object> entry : param.entrySet()) {
			query.setParameter(entry.getKey(), entry.getValue());
		}
		int beginItem = page.getPageNumber() * page.getPageSize();
		query.setFirstResult(beginItem);
		query.setMaxResults(page.getPageSize());

		query.unwrap(SQLQuery.class).setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
		List<Map<String, Object>> list = query.getResultList();

		// 返回page结果
		Page<Map<String, Object>> result = new Page<Map<String, Object>>();
		result.setPageSize(page.getPageSize());
		result.setPageNo(page.getPageNumber() + 1);
		// The count runs on the original SQL without the map transformer, so it still returns one
		// numeric value.
		result.setTotalItem(getTotalItemBySql(sql, param));
		result.setList(list);

		return result;
	}
}
