/*
 * A plain holder with no logic: callers set and read both lists, and index i of title belongs with
 * index i of result.
 */
package com.cydedor.wef.service;

import java.util.List;

/**
 * 存储过程多结果集的返回值：每个游标的列名(title)与行数据(result)，按游标顺序一一对应。
 */
public class ProcResultList {

	private List<Object> title;

	private List<Object> result;

	public List<Object> getTitle() {
		return title;
	}

	public void setTitle(List<Object> title) {
		this.title = title;
	}

	public List<Object> getResult() {
		return result;
	}

	public void setResult(List<Object> result) {
		this.result = result;
	}
}
