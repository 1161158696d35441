/*
 * Collects Criteria settings (aliases, restrictions, projections, orders, a result bean class and
 * paging values) and copies them onto a Hibernate Criteria on request. The alias map and the order
 * and restriction lists are created on the first add, and each apply step skips what was never
 * set. applyAll covers everything except paging, and applyAllWithPage adds the first row and the
 * page size after it.
 */
package com.garvalor.hap.hibernate;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projection;
import org.hibernate.criterion.ProjectionList;
import org.hibernate.criterion.Projections;
import org.hibernate.transform.AliasToBeanResultTransformer;

public class CriteriaBuilder {

	/**
	 * Shared by all callers and built on immutable empty collections, so it must stay read-only:
	 * addAlias, addRestriction and addOrder would throw, and addProjection would change it for
	 * every user.
	 */
	public static final CriteriaBuilder NONE = new CriteriaBuilder(HbmUtil.NO_ALIASES, HbmUtil.NO_RESTRICTIONS,
			HbmUtil.NO_ORDERS);
	private Map<String, String> aliases;
	private List<Criterion> restrictions;
	private ProjectionList projectionList = Projections.projectionList();
	/**
	 * -1 marks each paging value as unset.
	 */
	private int pageSize = -1;
	private int page = -1;
	private int startRow = -1;
	private List<Order> orders;
	private Class<?> aliasToBeanClass;
	private FlushMode flushMode;

	public CriteriaBuilder() {
		super();
	}

	/**
	 * With no arguments this gives an empty builder, the same as the no-argument constructor.
	 */
	public CriteriaBuilder(Criterion... restrictions) {
		super();

		for (Criterion restriction : restrictions) {
			addRestriction(restriction);
		}
	}

	private CriteriaBuilder(Map<String, String> aliases, List<Criterion> restrictions, List<Order> orders) {
		this.aliases = aliases;
		this.restrictions = restrictions;
		this.orders = orders;
	}

	public void addAlias(String propertyName, String aliasName) {
		getAliases().put(propertyName, aliasName);
	}

	private Map<String, String> getAliases() {
		if (aliases == null) {
			aliases = new HashMap<String, String>();
		}
		return aliases;
	}

	public List<Order> getOrders() {
		if (orders == null) {
			orders = new LinkedList<Order>();
		}
		return orders;
	}

	public void addOrder(Order order) {
		getOrders().add(order);
	}

	private List<Criterion> getRestrictions() {
		if (restrictions == null) {
			restrictions = new LinkedList<Criterion>();
		}
		return restrictions;
	}

	public void addRestriction(Criterion restriction) {
		getRestrictions().add(restriction);
	}

	private ProjectionList getProjectionList() {
		return projectionList;
	}

	public void addProjection(Projection projection) {
		getProjectionList().add(projection);
	}

	public Class<?> getAliasToBeanClass() {
		return aliasToBeanClass;
	}

	public void setAliasToBeanClass(Class<?> aliasToBeanClass) {
		this.aliasToBeanClass = aliasToBeanClass;
	}

	/**
	 * 此方法可以多次调用
	 * 
	 * @param criteria
	 */
	public void applyAll(Criteria criteria) {
		// Aliases go first so restrictions and orders can refer to alias paths. The bean
		// transformer goes last so it replaces any transformer the caller set earlier.
		applyAliases(criteria);
		applyRestrictions(criteria);
		applyProjections(criteria);
		applyOrders(criteria);
		applyAliasToBeanResultTransformer(criteria);
	}

	public void applyAllWithPage(Criteria criteria) {
		applyAll(criteria);
		applyStartRow(criteria);
		applyPageSize(criteria);
	}

	/**
	 * startRow wins over page. Otherwise page is 1-based: pageSize 20, page 3 gives first row 40;
	 * without a page the first row is left as it is.
	 */
	public void applyStartRow(Criteria criteria) {
		// With nothing set, the Criteria's first row is left as it is.
		if (pageSize == -1 && page == -1 && startRow == -1) {
			return;
		}
		if (startRow != -1) {
			criteria.setFirstResult(startRow);
		} else if (page != -1) {
			int firstResult = pageSize * (page - 1);
			criteria.setFirstResult(firstResult);
		}
	}

	public void applyPageSize(Criteria criteria) {
		// An unset page size leaves the number of results unlimited.
		if (pageSize == -1) {
			return;
		}
		criteria.setMaxResults(pageSize);
	}

	private void applyAliasToBeanResultTransformer(Criteria criteria) {
		if (aliasToBeanClass != null) {
			criteria.setResultTransformer(new AliasToBeanResultTransformer(aliasToBeanClass));
		}
	}

	public void applyOrders(Criteria criteria) {
		if (orders != null) {
			for (Order order : orders) {
				criteria.addOrder(order);
			}
		}
	}

	public void applyRestrictions(Criteria criteria) {
		if (restrictions != null) {
			for (Criterion restriction : restrictions) {
				criteria.add(restriction);
			}
		}
	}

	public void applyProjections(Criteria criteria) {
		// An empty projection list is not applied, so the query still returns entities.
		if (projectionList.getLength() > 0) {
			criteria.setProjection(projectionList);
		}
	}

	public void applyAliases(Criteria criteria) {
		if (aliases != null) {
			// The aliases sit in a HashMap, so they are created in no fixed order.
			for (Map.Entry<String, String> alias : aliases.entrySet()) {
				criteria.createAlias(alias.getKey(), alias.getValue());
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CriteriaBuilder");
		sb.append("{aliases=").append(aliases);
		sb.append(", restrictions=").append(restrictions);
		sb.append(", projectionList=").append(projectionList);
		sb.append(", orders=").append(orders);
		sb.append('}');
		return sb.toString();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setFlushMode(FlushMode flushMode) {
		this.flushMode = flushMode;
	}

	public FlushMode getFlushMode() {
		// Reading it with nothing set stores COMMIT and returns it.
		if (flushMode == null) {
			flushMode = FlushMode.COMMIT;
		}
		return flushMode;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public int getStartRow() {
		return startRow;
	}
}
