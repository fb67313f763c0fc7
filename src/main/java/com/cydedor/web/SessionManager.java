/*
 * Static helpers that reach the HttpSession of the request bound to the current thread, and the
 * UserDetail stored in it under userDetail.
 */
package com.cydedor.web;

import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 取得当前请求的session与登录用户。当前请求由Spring的RequestContextListener
 * (在web.xml中注册)绑定到线程上。
 */
public class SessionManager {

	public static final String USER_DETAIL_KEY = "userDetail";

	public static HttpSession getSession() {
		// currentRequestAttributes throws IllegalStateException on a thread with no bound request,
		// and getSession() creates a session when none exists.
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest().getSession();
	}

	public static UserDetail getUserDetail() {
		// Null when no UserDetail has been stored in this session.
		return (UserDetail) getSession().getAttribute(USER_DETAIL_KEY);
	}
}
