package com.garvalor.hap.util;

import java.util.List;

/**
 * Paging of a query: the first row (startNo, 0-based) or the page (1-based), the page size, whether
 * a total is wanted, the total and the rows found, and the sort.
 */
public class FlipInfo {

	private Integer startNo = 0;

	private Integer size;

	private boolean needTotal = true;

	private Long total;

	private List data;

	private Integer page = 1;

	private String sortField;

	private String sortOrder;

	public Integer getStartNo() {
		return startNo;
	}

	public void setStartNo(Integer startNo) {
		this.startNo = startNo;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public boolean isNeedTotal() {
		return needTotal;
	}

	public void setNeedTotal(boolean needTotal) {
		this.needTotal = needTotal;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public List getData() {
		return data;
	}

	public void setData(List data) {
		this.data = data;
	}

	public Integer getPage() {
		return page;
	}

	public void setPage(Integer page) {
		this.page = page;
	}

	public String getSortField() {
		return sortField;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
}
