/*
 * Runs two queries in one session, a page of entities and then a row count over the same aliases
 * and restrictions. It writes data, page, size and total back into the given FlipInfo and returns
 * it.
 */
package com.garvalor.hap.hibernate;

import com.garvalor.hap.util.FlipInfo;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.springframework.orm.hibernate3.HibernateCallback;

public class PaginationCallback<T> implements HibernateCallback {

	private final FlipInfo fpi;

	private final CriteriaBuilder builder;

	private final Class<T> persistentClass;

	public PaginationCallback(FlipInfo fpi, CriteriaBuilder criteriaBuilder, Class<T> persistentClass) {
		super();
		this.fpi = fpi;
		this.builder = criteriaBuilder;
		this.persistentClass = persistentClass;
	}

	public FlipInfo doInHibernate(Session session) {

		Criteria pagedQuery = session.createCriteria(persistentClass);

		builder.applyAll(pagedQuery);

		int pageNumber = fpi.getPage();
		int pageSize = fpi.getSize();
		// Pages are 1-based: page 3 with size 20 starts at row 40.
		int firstResult = pageSize * (pageNumber - 1);

		String colName = fpi.getSortField();
		String sortDir = fpi.getSortOrder();

		// 查询第一行
		pagedQuery.setFirstResult(firstResult);
		// 设置最大行数
		pagedQuery.setMaxResults(pageSize);

		// 设置按列排序
		if (sortDir != null && colName != null && !colName.equals("")) {
			// The sort field may name several columns separated by commas, and all of them share
			// one direction. Any value other than exactly "ASC" sorts descending. These orders
			// come after the builder's own orders, so they rank lower.
			String[] multiSort = colName.split(",");
			for (String sortCol : multiSort) {
				if ("ASC".equals(sortDir)) {
					pagedQuery.addOrder(Order.asc(sortCol));
				} else {
					pagedQuery.addOrder(Order.desc(sortCol));
				}
			}
		}

		// 查询结果
		@SuppressWarnings("unchecked")
		List<T> result = pagedQuery.list();

		// 查询到的总结果

		Criteria countQuery = session.createCriteria(persistentClass);

		// Only aliases and restrictions are copied, because a projection, order or transformer
		// from the builder would not fit a row-count projection.
		builder.applyAliases(countQuery);

		builder.applyRestrictions(countQuery);

		countQuery.setProjection(Projections.rowCount());

		// The row count comes back as an Integer and is widened to long.
		long total = (Integer) countQuery.uniqueResult();

		fpi.setData(result);
		fpi.setPage(pageNumber);
		fpi.setSize(pageSize);
		fpi.setTotal(total);
		return fpi;

	}

}
