/*
 * Collects what findByQuery needs to build HQL: the entity class or name, condition fields, an
 * extra where clause, sort order and paging. Fields, sortFields and orderByProps are filled
 * through addField, addSortField and the returned live map, and each is applied in insertion
 * order. A pageSize of 0 or less turns paging off.
 */
package com.cydedor.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 查询对象：被查询的实体、条件字段、where条件、排序与分页(pageStart从1起)。
 * 未指定连接方式的字段按conjunctionType(缺省and)连接。
 */
public class QueryInfo {

	private Class queryObject;

	private String queryObjectName;

	private String listType;

	/**
	 * This is the 1-based position of the first row, not a page number. findByQuery passes
	 * pageStart - 1 to setFirstResult, so 21 skips 20 rows, and 0 or a negative value clamps to
	 * the first row.
	 */
	private int pageStart;

	private int pageSize;

	/**
	 * Applies to fields whose own conjunctionType is null.
	 */
	private String conjunctionType = "and";

	/**
	 * Raw HQL that findByQuery wraps in parentheses and joins with and. It can refer to the
	 * queried entity as o.
	 */
	private String whereCondition;

	private List<Field> fields = new ArrayList<Field>();

	/**
	 * Each entry is {property, order}; these apply before orderByProps, and any order other than
	 * desc, in any case, sorts ascending.
	 */
	private List<String[]> sortFields = new ArrayList<String[]>();

	/**
	 * A LinkedHashMap keeps insertion order, which becomes the order-by order after sortFields.
	 * Putting an existing key again replaces its value but keeps its first position.
	 */
	private Map<String, String> orderByProps = new LinkedHashMap<String, String>();

	public QueryInfo() {
	}

	public QueryInfo(Class queryObject) {
		this.queryObject = queryObject;
	}

	public Class getQueryObject() {
		return queryObject;
	}

	/**
	 * 实体名：给出了实体类时取其类名，否则取setQueryObjectName设置的名称。
	 */
	public String getQueryObjectName() {
		return queryObject != null ? queryObject.getName() : queryObjectName;
	}

	public void setQueryObjectName(String queryObjectName) {
		this.queryObjectName = queryObjectName;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public int getPageStart() {
		return pageStart;
	}

	public void setPageStart(int pageStart) {
		this.pageStart = pageStart;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getConjunctionType() {
		return conjunctionType;
	}

	public void setConjunctionType(String conjunctionType) {
		this.conjunctionType = conjunctionType;
	}

	public String getWhereCondition() {
		return whereCondition;
	}

	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}

	public List<Field> getFields() {
		return fields;
	}

	public void addField(Field field) {
		fields.add(field);
	}

	public List<String[]> getSortFields() {
		return sortFields;
	}

	public void addSortField(String property, String order) {
		sortFields.add(new String[] { property, order });
	}

	public Map<String, String> getOrderByProps() {
		return orderByProps;
	}
}
