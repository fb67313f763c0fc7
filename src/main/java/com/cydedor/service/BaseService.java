package com.cydedor.service;

import com.cydedor.query.QueryInfo;

/**
 * 业务服务基础接口。
 */
public interface BaseService {

	/**
	 * 按查询对象分页查询，返回com.cydedor.query.Page。
	 */
	public Object findByQuery(QueryInfo queryInfo);
}
