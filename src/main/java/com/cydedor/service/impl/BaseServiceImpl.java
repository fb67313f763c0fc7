/*
 * Runs queries on the current session of the injected SessionFactory, so setSessionFactory must
 * come before any other call. findByQuery turns a QueryInfo into two HQL queries that share one
 * from-and-where clause, one counting and one listing. It binds the same named parameters p0, p1
 * and so on to both, pages only the list, and wraps both results in a Page. loadByPK converts a
 * string key to the property's type before querying, and executeStoredProcedure makes a JDBC call
 * on the session's connection.
 */
package com.cydedor.service.impl;

import com.cydedor.query.Field;
import com.cydedor.query.Page;
import com.cydedor.query.QueryInfo;
import com.cydedor.query.StoredQueryInfo;
import com.cydedor.service.BaseService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.jdbc.Work;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.jdbc.core.RowMapper;

/**
 * 业务服务基类：取得当前事务的Hibernate会话，按主键取实体，把QueryInfo转为带参数的HQL
 * 分页查询，调用存储过程。
 */
public class BaseServiceImpl implements BaseService {

	protected Log logger = LogFactory.getLog(getClass());

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * 当前Spring事务中的会话。
	 */
	protected Session getHibernateSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * 按属性pkName取实体，value先转为该属性的类型。
	 */
	public Object loadByPK(Class clazz, String pkName, String value) {
		ClassMetadata metadata = sessionFactory.getClassMetadata(clazz);
		// The identifier is not one of the entity's ordinary properties, so its type is read from
		// the identifier metadata when pkName names it.
		Class type = pkName.equals(metadata.getIdentifierPropertyName()) ? metadata.getIdentifierType()
				.getReturnedClass() : metadata.getPropertyType(pkName).getReturnedClass();
		// pkName goes into the HQL text as it is, while the value is bound; for a Long id, "42" is
		// converted to 42L first. uniqueResult gives null when no row matches and throws when more
		// than one does.
		return getHibernateSession().createQuery("from " + clazz.getName() + " o where o." + pkName + " = :value")
				.setParameter("value", ConvertUtils.convert(value, type)).uniqueResult();
	}

	public Object findByQuery(QueryInfo queryInfo) {
		Map<String, Object> params = new HashMap<String, Object>();
		StringBuilder from = new StringBuilder(" from ").append(queryInfo.getQueryObjectName()).append(" o");
		StringBuilder ands = new StringBuilder();
		StringBuilder ors = new StringBuilder();
		// Counts only the fields actually used, so the parameter names p0, p1 and so on and the
		// join aliases c0, c1 and so on stay unique and in step.
		int i = 0;
		for (Field field : queryInfo.getFields()) {
			// A null value drops the condition entirely, so unset inputs do not filter; an empty
			// string is still compared.
			if (field.getFieldValue() == null) {
				continue;
			}
			String path = "o." + field.getFieldName();
			// The path is rooted at o unless the field names an association, in which case it goes
			// through the object property or through this field's own join alias.
			if (field.getFromAssociateObject() != null) {
				path = "o." + field.getFromAssociateObject() + "." + field.getFieldName();
			} else if (field.getFromAssociateCollection() != null) {
				// Each collection field adds its own join, so two fields on the same collection
				// join it twice and may be matched by different elements.
				from.append(" inner join o.").append(field.getFromAssociateCollection()).append(" c").append(i);
				path = "c" + i + "." + field.getFieldName();
			}
			String conjunction = field.getConjunctionType() != null ? field.getConjunctionType() : queryInfo
					.getConjunctionType();
			// Or conditions and and conditions are collected into separate groups, not kept in
			// field order.
			StringBuilder target = "or".equalsIgnoreCase(conjunction) ? ors : ands;
			target.append(target.length() == 0 ? "" : "or".equalsIgnoreCase(conjunction) ? " or " : " and ");
			target.append(condition(path, field.getCondition(), "p" + i));
			params.put("p" + i, value(field.getCondition(), field.getFieldValue()));
			i++;
		}
		StringBuilder where = new StringBuilder();
		// For example, fields a (or), b (or) and c (and) give (o.a = :p0 or o.b = :p1) and o.c =
		// :p2. The or group is always bracketed and then required together with every and
		// condition.
		if (ors.length() > 0) {
			where.append("(").append(ors).append(")");
		}
		if (ands.length() > 0) {
			where.append(where.length() > 0 ? " and " : "").append(ands);
		}
		// A blank whereCondition is ignored; otherwise it is bracketed so that an or inside it
		// cannot widen the conditions before it.
		if (queryInfo.getWhereCondition() != null && queryInfo.getWhereCondition().trim().length() > 0) {
			where.append(where.length() > 0 ? " and " : "").append("(").append(queryInfo.getWhereCondition())
					.append(")");
		}
		if (where.length() > 0) {
			from.append(" where ").append(where);
		}
		StringBuilder order = new StringBuilder();
		// sortFields come first, then orderByProps. Every property gets the o. prefix, so sorting
		// follows paths from the root entity.
		for (String[] sortField : queryInfo.getSortFields()) {
			order.append(order.length() == 0 ? " order by " : ", ").append("o.").append(sortField[0]).append(
					"desc".equalsIgnoreCase(sortField[1]) ? " desc" : " asc");
		}
		for (Map.Entry<String, String> entry : queryInfo.getOrderByProps().entrySet()) {
			order.append(order.length() == 0 ? " order by " : ", ").append("o.").append(entry.getKey()).append(
					"desc".equalsIgnoreCase(entry.getValue()) ? " desc" : " asc");
		}
		// 关联集合的连接会使记录重复，此时去重
		String select = from.indexOf(" inner join ") != -1 ? "distinct o" : "o";
		// The count uses the same from and where but no order by. With a join it counts distinct
		// roots, matching the rows of the list.
		Query count = getHibernateSession().createQuery("select count(" + select + ")" + from);
		Query list = getHibernateSession().createQuery("select " + select + from + order);
		for (Map.Entry<String, Object> param : params.entrySet()) {
			// A Collection, such as the list built for in, needs setParameterList to expand into
			// the in (...) placeholder; each parameter is bound identically on both queries.
			if (param.getValue() instanceof Collection) {
				count.setParameterList(param.getKey(), (Collection) param.getValue());
				list.setParameterList(param.getKey(), (Collection) param.getValue());
			} else {
				count.setParameter(param.getKey(), param.getValue());
				list.setParameter(param.getKey(), param.getValue());
			}
		}
		// Paging limits only the list, and the count still covers every match. For example,
		// pageStart 11 with pageSize 10 reads rows 11 to 20.
		if (queryInfo.getPageSize() > 0) {
			list.setFirstResult(Math.max(queryInfo.getPageStart() - 1, 0));
			list.setMaxResults(queryInfo.getPageSize());
		}
		Page page = new Page();
		page.setList(list.list());
		// count(...) comes back as a Number, and intValue narrows it to the int that Page holds.
		page.setTotal(((Number) count.uniqueResult()).intValue());
		page.setPageSize(queryInfo.getPageSize());
		return page;
	}

	/**
	 * Maps a condition code to an HQL comparison between path and the named parameter. Codes
	 * starting with like become like, with both sides lowered when the code ends in ic. eq and any
	 * code not listed become =.
	 */
	private String condition(String path, String condition, String param) {
		if ("neq".equals(condition)) {
			return path + " <> :" + param;
		} else if ("eqic".equals(condition)) {
			return "lower(" + path + ") = lower(:" + param + ")";
		} else if (condition.startsWith("like")) {
			return condition.endsWith("ic") ? "lower(" + path + ") like lower(:" + param + ")" : path + " like :"
					+ param;
		} else if ("ge".equals(condition)) {
			return path + " >= :" + param;
		} else if ("gt".equals(condition)) {
			return path + " > :" + param;
		} else if ("le".equals(condition)) {
			return path + " <= :" + param;
		} else if ("lt".equals(condition)) {
			return path + " < :" + param;
		} else if ("in".equals(condition)) {
			return path + " in (:" + param + ")";
		}
		return path + " = :" + param;
	}

	/**
	 * likes：通配符在前(以值结尾)；likee：通配符在后(以值开头)；likea：值在任意位置。
	 * in：以逗号分隔的值。
	 */
	private Object value(String condition, Object value) {
		// The ic variants start with the same prefixes, so likesic gets the same wildcard as
		// likes. For example, likee with "Zh" binds "Zh%", and a % already in the value still acts
		// as a wildcard.
		if (condition.startsWith("likes")) {
			return "%" + value;
		} else if (condition.startsWith("likee")) {
			return value + "%";
		} else if (condition.startsWith("likea")) {
			return "%" + value + "%";
		} else if ("in".equals(condition) && value instanceof String) {
			// split leaves the parts untrimmed, so "1, 2" yields "1" and " 2". A value that is not
			// a String, such as a Collection, passes through unchanged.
			return Arrays.asList(((String) value).split(","));
		}
		return value;
	}

	/**
	 * 调用存储过程，返回按参数名存放的输出参数；游标结果经对应的RowMapper转为列表。
	 */
	public Map executeStoredProcedure(final StoredQueryInfo queryInfo) {
		final Map<String, Object> result = new HashMap<String, Object>();
		// doWork runs the callback on the JDBC connection that the session uses, and result is
		// filled inside it, which is why result is final.
		getHibernateSession().doWork(new Work() {
			public void execute(Connection connection) throws SQLException {
				int[] types = queryInfo.getParameterTypes();
				RowMapper[] rowMappers = queryInfo.getRowMappers();
				// Builds {call name(?,?,...)} with one placeholder per type; three types give
				// {call name(?,?,?)}.
				StringBuilder call = new StringBuilder("{call ").append(queryInfo.getProcedureName()).append("(");
				for (int i = 0; i < types.length; i++) {
					call.append(i > 0 ? ",?" : "?");
				}
				CallableStatement cs = connection.prepareCall(call.append(")}").toString());
				try {
					for (int i = 0; i < types.length; i++) {
						// A position is either an output, which is registered but given no value,
						// or an input set with its declared type; it is never both.
						if (rowMappers[i] != null) {
							cs.registerOutParameter(i + 1, types[i]);
						} else {
							cs.setObject(i + 1, queryInfo.getParameterValues()[i], types[i]);
						}
					}
					cs.execute();
					for (int i = 0; i < types.length; i++) {
						if (rowMappers[i] == null) {
							continue;
						}
						// A cursor output comes back from getObject as a ResultSet and is replaced
						// by its mapped rows; any other output value is stored as it is.
						Object out = cs.getObject(i + 1);
						if (out instanceof ResultSet) {
							ResultSet rs = (ResultSet) out;
							List rows = new ArrayList();
							while (rs.next()) {
								// The row number passed to mapRow counts from 0, since it is
								// rows.size() before each add.
								rows.add(rowMappers[i].mapRow(rs, rows.size()));
							}
							rs.close();
							out = rows;
						}
						// Keys are the parameter names, and only output positions are put into the
						// map.
						result.put(queryInfo.getParameterNames()[i], out);
					}
				} finally {
					cs.close();
				}
			}
		});
		return result;
	}
}
