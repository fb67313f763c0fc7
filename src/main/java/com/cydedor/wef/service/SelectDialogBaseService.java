/*
 * Declares one operation that builds table text from grouped request parameters and the request.
 */
package com.cydedor.wef.service;

import com.cydedor.service.BaseService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface SelectDialogBaseService extends BaseService {
	public String getTable(Map<String,List> requestParams,HttpServletRequest request);
}
