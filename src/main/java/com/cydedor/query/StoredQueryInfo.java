/*
 * Describes a stored procedure call for executeStoredProcedure as parallel arrays indexed by
 * parameter position: JDBC type codes, names, input values and row mappers. A non-null row mapper
 * marks that position as an output whose result set is mapped row by row; every other position is
 * an input taken from parameterValues.
 */
package com.cydedor.query;

import org.springframework.jdbc.core.RowMapper;

/**
 * 存储过程调用信息：过程名及各参数的类型、名称、值。带RowMapper的参数为输出参数，
 * 其游标结果按RowMapper逐行转换。
 */
public class StoredQueryInfo {

	private String procedureName;

	/**
	 * Its length sets the number of placeholders. rowMappers is read at every position,
	 * parameterValues at input positions and parameterNames at output positions.
	 */
	private int[] parameterTypes;

	private String[] parameterNames;

	private Object[] parameterValues;

	private RowMapper[] rowMappers;

	public StoredQueryInfo(String procedureName) {
		this.procedureName = procedureName;
	}

	public String getProcedureName() {
		return procedureName;
	}

	public int[] getParameterTypes() {
		return parameterTypes;
	}

	public void setParameterTypes(int[] parameterTypes) {
		this.parameterTypes = parameterTypes;
	}

	public String[] getParameterNames() {
		return parameterNames;
	}

	public void setParameterNames(String[] parameterNames) {
		this.parameterNames = parameterNames;
	}

	public Object[] getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(Object[] parameterValues) {
		this.parameterValues = parameterValues;
	}

	public RowMapper[] getRowMappers() {
		return rowMappers;
	}

	public void setRowMappers(RowMapper[] rowMappers) {
		this.rowMappers = rowMappers;
	}
}
