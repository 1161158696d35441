/*
 * Hibernate transaction manager that keeps a per-thread nesting counter and a lock flag in
 * AppContext's thread context. The keys are derived from supportBeanId. doBegin raises the counter
 * and sets the flag after the transaction has started. Cleanup after completion lowers the counter
 * and clears both keys once it reaches zero. setSupportBeanId must be called before any
 * transaction begins.
 */
package com.garvalor.hap.hibernate;

import com.garvalor.hap.context.AppContext;

import org.hibernate.SessionFactory;
import org.springframework.orm.hibernate3.HibernateTransactionManager;
import org.springframework.transaction.TransactionDefinition;

public class HapHibernateTransactionManager extends HibernateTransactionManager {

	private static final long serialVersionUID = 4138482253860160212L;

	private String supportBeanId;

	private String springTxLvKey;

	private String springAopLockKey;

	public HapHibernateTransactionManager() {
		super();
	}

	public HapHibernateTransactionManager(SessionFactory sessionFactory) {
		super(sessionFactory);
	}

	@Override
	protected void doBegin(Object transaction, TransactionDefinition definition) {
		// The check runs before super.doBegin, so no transaction opens while the keys are still
		// null.
		checkSupportBeanId();
		super.doBegin(transaction, definition);
		getEntityInterceptor();
		addLock();
	}

	private void addLock() {
		Long lv = (Long) AppContext.getThreadContext(springTxLvKey);
		if (lv == null) {
			lv = 0l;
		}
		if (logger.isDebugEnabled()) {
			logger.debug("spring aop lock add lv, now lv:" + lv + ",supportBeanId:" + supportBeanId);
		}
		// A missing counter starts from 0, so the outermost transaction stores 1.
		lv = lv + 1;
		AppContext.putThreadContext(springTxLvKey, lv);
		AppContext.putThreadContext(springAopLockKey, "true");
	}

	private void removeLock() {
		Long lv = (Long) AppContext.getThreadContext(springTxLvKey);
		// For example, 2 becomes 1 and is stored, while 1 becomes 0 and clears both keys. A
		// missing counter also clears them.
		if (lv != null && (lv = lv - 1) > 0l) {
			if (logger.isDebugEnabled()) {
				logger.debug("spring aop lock remove lv, now lv:" + lv + ",supportBeanId:" + supportBeanId);
			}
			AppContext.putThreadContext(springTxLvKey, lv);
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("spring aop unlock , now lv:" + lv + ",supportBeanId:" + supportBeanId);
			}
			AppContext.putThreadContext(springTxLvKey, null);
			AppContext.putThreadContext(springAopLockKey, null);
		}
	}

	private void checkSupportBeanId() {
		if (supportBeanId == null) {
			throw new RuntimeException("not set SupportBeanId");
		}
	}

	@Override
	protected void doCleanupAfterCompletion(Object transaction) {
		super.doCleanupAfterCompletion(transaction);
		removeLock();
	}

	public void setSupportBeanId(String supportBeanId) {
		this.supportBeanId = supportBeanId;
		// Each support bean id gets its own keys, so two managers on one thread count separately.
		this.springTxLvKey = supportBeanId + "." + "SPRING_TX_LV";
		this.springAopLockKey = supportBeanId + "." + "SPRING_AOP_LOCK";
	}

	public String getSupportBeanId() {
		return supportBeanId;
	}
}
