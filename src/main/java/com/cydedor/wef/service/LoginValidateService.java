/*
 * Declares operations to record a login message map, read back a login message as text, and clear
 * other login information.
 */
package com.cydedor.wef.service;

import com.cydedor.service.BaseService;

import java.util.Map;

public interface LoginValidateService extends BaseService{
	public void addLoginMessage(Map<String, Object> map);
	
	public String getLoginMessage();
	
	/**
	 * <pre>
	 * 不允许多点登录:
	 * 当登录信息唯一标示
	 * (为perferenceConstants中变量USER_SESSION_ID_KEY这个数值),
	 * 而key值相同时，移除一个其他用户的session，并添加上本页的信息到context中。
	 * </pre>
	 */
	public void clearOtherLoginInfo();
}
