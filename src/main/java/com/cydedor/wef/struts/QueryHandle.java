/*
 * Looks up the common web service bean by name on every call and passes the query to it. Whatever
 * that service returns is returned unchanged.
 */
package com.cydedor.wef.struts;

import com.cydedor.query.QueryInfo;
import com.cydedor.service.BaseService;
import com.cydedor.wef.taglib.Constants;
import com.cydedor.wef.utils.GU;

/**
 * 在commonWebService的事务中执行查询，供Action等非Spring管理的类使用。
 */
public class QueryHandle {

	public static Object findByQuery(QueryInfo queryInfo) {
		return ((BaseService) GU.getBean(Constants.COMMON_WEB_SERVICE)).findByQuery(queryInfo);
	}
}
