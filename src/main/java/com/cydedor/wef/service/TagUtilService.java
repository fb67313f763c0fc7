/*
 * Declares a lookup returning a cached object list for a class name.
 */
package com.cydedor.wef.service;

import com.cydedor.service.BaseService;

import java.util.List;

public interface TagUtilService extends BaseService {

	public List<Object> getQueryCache(String className);

}
