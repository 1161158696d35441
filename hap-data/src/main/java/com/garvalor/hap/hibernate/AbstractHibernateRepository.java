/*
 * Generic data-access base for one entity type, taken from the subclass's type arguments. Query
 * methods open a Criteria on the thread's current session, let a CriteriaBuilder apply its
 * settings and read distinct root entities. Paged reads hand a PaginationCallback to the
 * HibernateTemplate, which supplies the session. Write methods go through the template and then
 * flush the session at once.
 */
package com.garvalor.hap.hibernate;

import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.FlipInfo;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.LockMode;
import org.hibernate.criterion.Restrictions;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class AbstractHibernateRepository<T, ID extends Serializable> extends HibernateDaoSupport {

	private final Class<T> persistentClass;

	/**
	 * getClass() is the concrete subclass, so its direct superclass must carry real type
	 * arguments, as in extends AbstractHibernateRepository<User, Long>; index 0 is T. A subclass
	 * that extends this class without type arguments fails the cast to ParameterizedType here.
	 */
	@SuppressWarnings("unchecked")
	public AbstractHibernateRepository() {

		this.persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
	}

	public final List<T> findAll() {
		return findByCriteria(CriteriaBuilder.NONE);
	}

	/**
	 * NONE adds no filter, so every row of the entity is paged.
	 */
	public final FlipInfo findByPaging(FlipInfo fpi) {
		return findByPaging(fpi, CriteriaBuilder.NONE);
	}

	protected final List<T> findByCriteria(CriteriaBuilder builder) {
		// The distinct transformer is set before applyAll, so a builder with an alias-to-bean
		// class replaces it. Rows duplicated by joined aliases are collapsed into one root entity.
		Criteria crit = newCriteria().setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		builder.applyAll(crit);

		@SuppressWarnings("unchecked")
		List<T> result = (List<T>) crit.list();
		return result;
	}

	protected final List<Object> findByProjection(CriteriaBuilder builder) {
		Criteria crit = newCriteria().setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		builder.applyAll(crit);

		@SuppressWarnings("unchecked")
		List<Object> result = (List<Object>) crit.list();
		return result;
	}

	/**
	 * Returns the same FlipInfo it was given, filled with the page data and the total.
	 */
	protected final FlipInfo findByPaging(FlipInfo fpi, CriteriaBuilder builder) {

		if (fpi == null) {
			throw new IllegalArgumentException("FlipPageInfo cannot be null");
		}
		if (builder == null) {
			throw new IllegalArgumentException("CriteriaBuilder cannot be null");
		}
		PaginationCallback<T> cb = new PaginationCallback<T>(fpi, builder, persistentClass);

		return (FlipInfo) getHibernateTemplate().execute(cb);
	}

	protected final T findUniqueByCriteria(CriteriaBuilder builder) {
		List<T> list = findByCriteria(builder);
		// All matching rows are loaded before the size check: no rows gives null, one row gives
		// that row, and more than one throws.
		if (list.size() > 1) {
			throw new IncorrectResultSizeDataAccessException("Too many results found. Expected: 1, Found: "
					+ list.size(), 1, list.size());
		}
		T unique;
		if (list.isEmpty()) {
			unique = null;
		} else {
			unique = list.get(0);
		}
		return unique;
	}

	protected final List<T> findByCriteriaWithLock(CriteriaBuilder builder, LockMode lock) {
		Criteria crit = newCriteria().setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
		builder.applyAll(crit);
		// A null lock keeps the session's default locking.
		if (lock != null) {
			crit.setLockMode(lock);
		}

		@SuppressWarnings("unchecked")
		List<T> result = (List<T>) crit.list();
		return result;
	}

	public final T findById(ID id) {
		if (id == null) {
			throw new IllegalArgumentException("id is null");
		}

		@SuppressWarnings("unchecked")
		T result = (T) getHibernateTemplate().get(persistentClass, id);
		return result;
	}

	public final Set<T> findByIds(Set<ID> ids) {
		// An empty set returns an immutable empty set and runs no query.
		if (ids.isEmpty()) {
			return Collections.emptySet();
		}
		List<T> entities = findByCriteria(new CriteriaBuilder(Restrictions.in("id", ids)));
		// Matches on the property named "id". Fewer entities than ids is accepted, so missing ids
		// are simply absent from the result.
		if (entities.size() > ids.size()) {
			throw new InfrastructureException("Found more entities than ids");
		}
		return new HashSet<T>(entities);
	}

	public final void delete(T entity) {
		if (entity == null) {
			throw new IllegalArgumentException("entity is null");
		}
		getHibernateTemplate().delete(entity);
		// Flushing at once makes the SQL run here, so database errors surface at this call rather
		// than at commit; save and update do the same.
		getSession().flush();
	}

	public final void save(T entity) {
		if (entity == null) {
			throw new IllegalArgumentException("entity is null");
		}
		getHibernateTemplate().save(entity);
		getSession().flush();
	}

	public final void update(T entity) {
		if (entity == null) {
			throw new IllegalArgumentException("entity is null");
		}
		getHibernateTemplate().update(entity);
		getSession().flush();
	}

	private Criteria newCriteria() {
		// Passing false means a session must already be bound to the thread, as inside an open
		// transaction. AUTO flushes pending changes before the query when they could affect its
		// result.
		return getSession(false).createCriteria(persistentClass).setFlushMode(FlushMode.AUTO);
	}

}
