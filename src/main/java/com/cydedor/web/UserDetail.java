/*
 * Immutable holder of the logged-in user's code and default locale; it is Serializable so it can
 * be kept in the HttpSession.
 */
package com.cydedor.web;

import java.io.Serializable;
import java.util.Locale;

/**
 * 登录用户信息，登录时放入session(键为SessionManager.USER_DETAIL_KEY)。
 */
public class UserDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String userCode;

	private final Locale defaultLang;

	public UserDetail(String userCode, Locale defaultLang) {
		this.userCode = userCode;
		this.defaultLang = defaultLang;
	}

	public String getUserCode() {
		return userCode;
	}

	public Locale getDefaultLang() {
		return defaultLang;
	}
}
