/*
 * Holds a SQL fragment together with its bound values and Hibernate types, and converts it into a
 * Hibernate SQL restriction. toSQLCriterion first passes the SQL through DBAgent.fixPoCriterion,
 * then turns every named marker into a positional one. For this reason datas and types must line
 * up, in order, with the markers.
 */
package com.garvalor.hap.hibernate;

import com.garvalor.hap.util.DBAgent;

import java.util.regex.Pattern;

import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.SQLCriterion;
import org.hibernate.type.Type;

/**
 * Creates a criterion for SQL using the fix method; named parameters are
 * replaced with positional ones.
 */
public class SQLCriterionFix {
	private Type[] types;
	private Object[] datas;
	private String sql;
	/**
	 * Matches a colon followed by zero or more word characters, so a bare colon is also replaced.
	 */
	private static final Pattern condifix = Pattern.compile(":[\\w]*");

	public SQLCriterionFix(String sql, Object[] datas, Type[] types) {
		this.sql = sql;
		this.datas = datas;
		this.types = types;
	}

	public String getSql() {
		return this.sql;
	}

	public SQLCriterion toSQLCriterion() {
		String s = DBAgent.fixPoCriterion(this.sql);
		// Example: "a = :id and b = :name" becomes "a = ? and b = ?".
		s = condifix.matcher(s).replaceAll("?");
		return (SQLCriterion) Restrictions.sqlRestriction(s, this.datas,
				this.types);
	}
}
