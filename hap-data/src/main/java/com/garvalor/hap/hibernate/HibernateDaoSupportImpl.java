package com.garvalor.hap.hibernate;

import java.sql.Connection;

import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * The Hibernate session of the current transaction, for DBAgent (bean "hibernateDaoSupport").
 */
public class HibernateDaoSupportImpl extends HibernateDaoSupport {

	public Session currentSession(boolean allowCreate) {
		return getSession(allowCreate);
	}

	public Session currentSession() {
		return getSession();
	}

	@SuppressWarnings("deprecation")
	public Connection currentConnection() {
		return getSession().connection();
	}
}
