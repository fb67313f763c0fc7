/*
 * Runs Oracle stored procedures and sequence queries over the Hibernate session's JDBC connection
 * and turns their output into Java collections. Every queryProcedure overload and executeProcedure
 * delegates to the four-argument queryProcedure. That method lays out input values and cursor OUT
 * parameters in a StoredQueryInfo, runs it through the inherited executeStoredProcedure, and reads
 * the cursors back under the names OUT, OUT_1, OUT_2 and so on. getListResult and getHashMapResult
 * both delegate to getData, which binds inputs, registers cursor outputs after them and turns each
 * cursor into row lists plus column titles. The private close helper releases statements and
 * connections for getStringResult and getData.
 */
package com.cydedor.wef.service.impl;

import com.cydedor.exception.SystemRuntimeException;
import com.cydedor.hibernate.StringConver;
import com.cydedor.query.StoredQueryInfo;
import com.cydedor.service.impl.BaseServiceImpl;
import org.apache.commons.lang.StringUtils;
import com.cydedor.wef.service.HelperService;
import com.cydedor.wef.service.ProcResultList;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleTypes;

import org.springframework.jdbc.core.RowMapper;

/**
 * 通用服务实现
 * 
 */
public class HelperServiceImpl extends BaseServiceImpl implements
		HelperService { 

	/**
	 * 
	 * @param list
	 *            传入list
	 * @param strStoredProcedureName
	 *            存储过程名
	 * @param cursorIndexes
	 *            cursor在入参中的位置
	 * @param cursorTypes
	 *            cursor类型
	 * @return map<cursorName, list>
	 */
	public Map queryProcedure(List list, String strStoredProcedureName,
			int cursorIndexes[], Map<Integer, Integer> cursorTypes) {
		StoredQueryInfo queryInfo = new StoredQueryInfo(
				strStoredProcedureName);
		// The procedure takes the input values plus one OUT parameter per cursor. cursorIndexes
		// must be ascending 0-based positions below size, or the input branch runs list.get past
		// the end of list.
		int size = list.size() + cursorIndexes.length;
		// 设置参数类型
		int parameterTypes[] = new int[size];
		// 设置参数标识
		String parameterNames[] = new String[size];
		// 设置参数值
		Object parameterValues[] = new Object[size];
		// 设置ResultSet抽取方式
		RowMapper rowMappers[] = new RowMapper[size];
		// 传入list标识
		int k = 0;
		// cursorIndexes中标识
		int j = 0;
		for (int i = 0; i < size; i++) {
			// This interleaves cursors and inputs. For example, with two inputs and cursorIndexes
			// {0}: i=0 becomes cursor OUT, i=1 becomes Val_1 with list[0], and i=2 becomes Val_2
			// with list[1].
			if (j < cursorIndexes.length && i == cursorIndexes[j]) {
				// 类型
				Integer cursorType = cursorTypes.get(list.size() + j);
				// Cursor types are looked up under the key list.size()+j, which sits past every
				// input key, so the two key ranges never collide. A missing key falls back to an
				// Oracle ref cursor.
				parameterTypes[i] = cursorType == null ? OracleTypes.CURSOR
						: cursorType.intValue();
				// 标识
				parameterNames[i] = createCursorName(j);
				// 值
				parameterValues[i] = null;
				// 抽取方式
				rowMappers[i] = new RowMapper() {
					// Each cursor row becomes a map from column name to value. Duplicate column
					// names keep only the last column's value.
					public Object mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						Map resultData = new HashMap();
						ResultSetMetaData metaData = rs.getMetaData();
						for (int i = 1; i <= metaData.getColumnCount(); i++) {
							Object value = rs.getObject(i);
							// 日期改取Timestamp，保留时分秒
							if(value instanceof java.util.Date){
								 // getObject can return a date without its time part, so date
								 // values are read again as Timestamp to keep hours, minutes and
								 // seconds.
								 value = rs.getTimestamp(i);
							}
							// VARCHAR列的值统一转为String
							if(metaData.getColumnType(i) == Types.VARCHAR && value != null){
								value = String.valueOf(value);
							}
							resultData.put(metaData.getColumnName(i),value);
						}
						return resultData;
					}
				};
				j++;
			} else {
				// 类型
				Integer cursorType = cursorTypes.get(i - j);
				// Input types are keyed by the input's own position i-j (0 for the first input
				// value), defaulting to VARCHAR.
				parameterTypes[i] = cursorType == null ? Types.VARCHAR
						: cursorType.intValue();
				// 标识
				parameterNames[i] = "Val_" + i;
				// 值
				parameterValues[i] = list.get(k++);
				// 抽取方式
				rowMappers[i] = null;
			}
		}
		queryInfo.setParameterTypes(parameterTypes);
		queryInfo.setParameterNames(parameterNames);
		queryInfo.setParameterValues(parameterValues);
		queryInfo.setRowMappers(rowMappers);
		// sql语句

		StringBuilder callSql = new StringBuilder();
		// This builds text of the form "{ call NAME( ? , ? ) }" with one placeholder per input and
		// cursor.
		callSql.append("{ call ").append(strStoredProcedureName).append("(");
		for (int i = 0; i < (cursorIndexes.length + list.size()); i++) {
			if (i > 0)
				callSql.append(",");
			callSql.append(" ? ");
		}
		callSql.append(") }");
		System.out.println(callSql.toString());

		// The returned map is read by cursor name below. When there are no cursors, it is handed
		// back unchanged.
		Map resultMap = executeStoredProcedure(queryInfo);
		if (cursorIndexes.length == 0) {
			return resultMap;
		}
		// Only the cursor entries are kept, so the input parameters are dropped from the result.
		Map<String, Object> result = new HashMap<String, Object>();
		for (int c = 0; c < cursorIndexes.length; c++) {
			String key = createCursorName(c);
			result.put(key, resultMap.get(key));
		}
		return result;
	}

	/**
	 * 存储过程查询，默认只有一个游标，且在第一个位置
	 * 
	 * @param list
	 * @param strStoredProcedureName
	 * @return
	 */
	public List queryProcedure(List list, String strStoredProcedureName) {
		// This uses a single cursor at position 0, so the procedure's first parameter is the
		// cursor and list supplies the rest. It returns only that cursor's row list.
		return (List) queryProcedure(list, strStoredProcedureName,
				new int[1], new HashMap()).get(createCursorName(0));
	}

	/**
	 * 存储过程查询，指定游标位置，游标类型取默认值
	 * 
	 * @param list
	 * @param strStoredProcedureName
	 * @param cursorIndexes
	 * @return
	 */
	public Map queryProcedure(List list, String strStoredProcedureName,
			int[] cursorIndexes) {
		return queryProcedure(list, strStoredProcedureName, cursorIndexes,
				new HashMap<Integer, Integer>());
	}

	public Map queryProcedure(List list, String strStoredProcedureName,
			Map<Integer, Integer> cursorTypes) {
		// The cursor sits at position 0, so its type key is list.size(), while the inputs use keys
		// 0 to list.size()-1.
		return queryProcedure(list, strStoredProcedureName, new int[1],
				cursorTypes);
	}

	/**
	 * 执行存储过程，没有返回值。
	 */
	public void executeProcedure(List list, String strStoredProcedureName) {
		// With no cursors, the raw result map is computed and discarded.
		queryProcedure(list, strStoredProcedureName, new int[0],
				new HashMap<Integer, Integer>());
	}

	/**
	 * 创建Cursor，默认第一个是“OUT”，之后是"OUT_“+序号
	 * 
	 * @param j
	 * @return
	 */
	private String createCursorName(int j) {
		// Cursor 0 is named OUT and later cursors are named OUT_1, OUT_2 and so on. These names
		// link the row mappers to the lookups after execution.
		if (j == 0)
			return "OUT";
		return "OUT_" + j;
	}

	/**
	 * 生成特定的序列值
	 * 
	 * @param sequenceName
	 *            要生成值的序列
	 * @param digit
	 *            位数
	 * @return String 特定位数的序列值
	 */	 
	public String getSequenceValue(String sequenceName, int digit) {
		// An empty or null name returns an empty string without touching the database.
		if(StringUtils.isEmpty(sequenceName)){
			logger.warn("sequence is empty");
			return "";
		}
		// 序列名直接拼入SQL，只允许合法的标识符字符
		if (!sequenceName.trim().matches("[A-Za-z0-9_$#.]+")) {
			throw new IllegalArgumentException("invalid sequence name");
		}
		Connection connection = this.getHibernateSession().connection();
		StringBuilder sqlString = new StringBuilder();
		// LPAD pads the next value with leading zeros to digit characters. For example, with digit
		// 6, a value of 42 gives "000042", and a longer value is cut to 6 characters.
		sqlString.append(" SELECT LPAD(");
		sqlString.append(sequenceName.trim());
		sqlString.append(".NEXTVAL,");
		sqlString.append(digit);
		sqlString.append(",'0') FROM DUAL");
		Statement statement = null;
		ResultSet rs = null;
		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sqlString.toString());
			rs.next();
			return rs.getString(1);
		} catch (SQLException ex) {
			// SQL failures are rethrown unchecked, keeping the original exception as the cause.
			throw new SystemRuntimeException(ex.getMessage(), ex);
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (Exception ex) {
					logger.warn("exception on close statement on get sequence value :"+sequenceName, ex);
				}
			}
			if (rs != null){
				try{
					rs.close();
				}catch(Exception ex){
					logger.warn("exception on close statement on get sequence value :"+sequenceName, ex);
				}
			}
		}

	}
	/**
	 * 根据SQL语句得到一个字符串结果
	 * @param callSql String
	 * @param parameterLs List
	 * @return String
	 */
	public String getStringResult(String callSql, List<Object> parameterLs) {
		String result = null;
		Connection conn = super.getHibernateSession().connection();
		CallableStatement cs = null;
		try {
			cs = conn.prepareCall(callSql);
			// Inputs occupy positions 1 to n, and the single VARCHAR result is registered at
			// position n+1.
			int size = parameterLs.size() + 1;
			for (int i = 1; i < size; i++) {
				Object obj = parameterLs.get(i - 1);
				if (obj instanceof java.util.Date) {
					cs.setDate(i, new java.sql.Date(
							((java.util.Date) obj).getTime()));
				} else {
					// Any value that is not a Date is cast to String, so other types fail with
					// ClassCastException.
					cs.setString(i, (String) obj);
				}
			}
			cs.registerOutParameter(size, Types.VARCHAR);
			cs.execute();
			result = cs.getString(size);
			// The string's characters are turned back into ISO-8859-1 bytes and decoded again as
			// GB2312 text.
			result = (result == null ? null : new String(
					result.getBytes("ISO-8859-1"), "GB2312"));
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		} finally {
			// The connection is closed in every case, including when the call fails.
			close(null, cs, conn);
		}
		return result;
	}

	/**
	 * 解析ResultSet，可以同时处理多个参数和多个结果集 返回结果 result1 --> List -- FieldName ---
	 * List -- 根据指定的类型（List或者HashMap），转化为2维表或二维结构的列表集合
	 * @param callSql 存储过程
	 * @param paramCount 输入参数数量
	 * @param cursorCount 结果集数量
	 * @param lstParm 输入参数的列表
	 * @param iType 转化的结果集类型，1：2维表格（t_cursor）；2：二维结构的列表集合（h_cursor）
	 * @return ProcResultList
	 */
	private ProcResultList getData(String callSql, int paramCount, int cursorCount,
			List lstParm, int iType) {
		Connection connection = null;
		ResultSet rs = null;
		CallableStatement callableStatement = null;
		int iStartSet = 0;
		connection = super.getHibernateSession().connection();
		// 传递参数
		try {
			callableStatement = connection.prepareCall(callSql);
			int i = 0;
			// Parameters are bound at 1-based JDBC positions.
			for (; i < paramCount; i++) {
				// lstParm needs at least paramCount elements, each a Date, a String or null.
				Object object = lstParm.get(i);
				if (object instanceof java.util.Date) {
					callableStatement.setDate(i + 1, new java.sql.Date(
							((java.util.Date) object).getTime()));
				} else {
					callableStatement.setString(i + 1, (String) object);
				}
			}
			// Cursors are registered right after the paramCount inputs, and iStartSet is the first
			// cursor position used to read them back.
			iStartSet = i + 1;
			for (int j = 0; j < cursorCount; j++) {
				// For example, with paramCount 2 and cursorCount 2, the inputs are at positions 1
				// and 2, iStartSet is 3, and the cursors are at positions 3 and 4.
				callableStatement.registerOutParameter(i + 1,
						OracleTypes.CURSOR);
				i++;
			}
			callableStatement.execute();
		} catch (SQLException e) {
			// A failure here closes the statement and connection before rethrowing, because the
			// finally block below is not reached.
			close(null, callableStatement, connection);
			throw new RuntimeException(e);
		}
		ProcResultList result = new ProcResultList();
		List<Object> retval = new ArrayList<Object>();
		// 定义存储列名
		List<Object> lstTitle = new ArrayList<Object>();
		try {
			// 对于多结果集，通过循环加以处理
			for (int t = 0; t < cursorCount; t++) {
				// 得到模式为 List的ResultSet
				rs = (ResultSet) callableStatement.getObject(iStartSet + t);
				// Each cursor contributes one title entry and one row list at the same index, so
				// getTitle().get(t) describes getResult().get(t).
				ResultSetMetaData metaData = rs.getMetaData();
				int count = metaData.getColumnCount();
				// 对于每个 ResultSet 存储列名进行处理
				if (iType == 1) {
					List<Object> title = new ArrayList<Object>();
					for (int i = 1; i <= count; i++) {
						title.add(metaData.getColumnName(i));
					}
					lstTitle.add(title);
				} else if (iType == 2) {
					// This maps each column to its 0-based index in every row list. For example,
					// column NAME in the second position becomes "SETNAME" mapped to 1.
					HashMap<String, Integer> title = new HashMap<String, Integer>();
					for (int i = 1; i <= count; i++) {
						title.put("SET" + metaData.getColumnName(i), Integer
								.valueOf(i - 1));
					}
					lstTitle.add(title);
				}
				// 转化结果集
				List<Object> lstCursor = new ArrayList<Object>();
				while (rs.next()) {
					// 对于每行，通过循环加以处理
					List<Object> lstRow = new ArrayList<Object>();
					for (int i = 1; i <= count; i++) {
						// NUMERIC columns become BigDecimal and DATE columns become java.sql.Date,
						// and both may be null. Every other column becomes a converted string,
						// with null turned into "".
						if (Types.NUMERIC == metaData.getColumnType(i)) {
							lstRow.add(rs.getBigDecimal(i));
						} else if (Types.DATE == metaData.getColumnType(i)) {
							lstRow.add(rs.getDate(i));
						} else {
							// 定义字段值
							String fieldValue = null;
							if (rs.getString(i) == null) {
								fieldValue = "";
							} else {
								fieldValue = StringConver
										.transformUs7StringToGB2312String(rs
												.getString(i));
							}
							lstRow.add(fieldValue);
						}
					}
					lstCursor.add(lstRow);
				}
				retval.add(lstCursor);
				// Each cursor is closed once it has been read, before the next one is fetched.
				rs.close();
			}
			result.setTitle(lstTitle);
			result.setResult(retval);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} finally {
			// This closes the last cursor, the statement and the connection whether or not reading
			// succeeded.
			close(rs, callableStatement, connection);
		}
		return result;
	}

	/**
	 * 关闭结果集、语句和连接，关闭时的异常只记录
	 */
	private void close(ResultSet rs, Statement statement, Connection connection) {
		// Failures while closing are only logged, so close never throws.
		try {
			if (rs != null) {
				rs.close();
			}
			if (statement != null) {
				statement.close();
			}
		} catch (Exception ex) {
			logger.warn("exception on close statement", ex);
		}
		// The connection is closed in its own try block, so this runs even if closing the result
		// set or statement failed.
		try {
			connection.close();
		} catch (Exception ex) {
			logger.warn("exception on close connection", ex);
		}
	}

	/**
	 * 解析ResultSet，可以同时处理多个参数和多个结果集
	 * @param callSql String
	 * @param paramCount int
	 * @param cursorCount int 
	 * @param lstParm List
	 * @return ProcResultList
	 */
	public ProcResultList getListResult(String callSql, int paramCount, int cursorCount,
			List lstParm) {
		// Type 1 gives each cursor a plain list of column names as its title.
		return getData(callSql, paramCount, cursorCount, lstParm, 1);
	}

	/**
	 * 解析ResultSet，可以同时处理多个参数和多个结果集
	 * @param callSql String
	 * @param paramCount int
	 * @param cursorCount int 
	 * @param lstParm List
	 * @return ProcResultList
	 */
	// 列名映射中的键带有SET前缀
	public ProcResultList getHashMapResult(String callSql, int paramCount, int cursorCount,
			List lstParm) {
		return getData(callSql, paramCount, cursorCount, lstParm, 2);
	}

}
