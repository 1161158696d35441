/*
 * Serializable holder for one named query of an Excel template; the fixed serialVersionUID keeps
 * serialized forms readable while the two-field layout stays the same.
 */
package com.garvalor.hap.context.config.excel;

import java.io.Serializable;

/**
 * Excel模板中的一个查询，对应sql元素的属性：name为数据集名称，sql为查询语句
 */
public class ExcelTplSql implements Serializable {

	private static final long serialVersionUID = 6170430405236126474L;

	private String name;

	private String sql;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
