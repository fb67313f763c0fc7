/*
 * Result of findByQuery: the rows of the current page, the total count of all matches regardless
 * of paging, and the page size that was asked for, which is 0 or less when no paging was applied.
 */
package com.cydedor.query;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果：当页记录、总记录数与每页行数。
 */
public class Page {

	private List list = new ArrayList();

	private int total;

	private int pageSize;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
