/*
 * Plain mutable holder for one SQL template; both fields start null and setters store any value
 * without checks.
 */
package com.garvalor.hap.context.config;

/**
 * SQL模板，对应sqltpl/*.xml中的sqltpl元素（属性id、sql）
 */
public class SqlTpl {

	private String id;

	private String sql;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
