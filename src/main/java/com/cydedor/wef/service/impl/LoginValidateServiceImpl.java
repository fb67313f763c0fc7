/*
 * Records who logged in on the current HTTP session and when, storing the record in the static
 * LoginMessageContext under that session's id. The read and clear methods pass the same current
 * session id to LoginMessageContext, so all three work only inside a request with an active
 * session.
 */
package com.cydedor.wef.service.impl;

import com.cydedor.service.impl.BaseServiceImpl;
import com.cydedor.web.SessionManager;
import com.cydedor.wef.service.LoginValidateService;
import com.cydedor.wef.session.LoginMessageContext;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对于判断该用户是否登陆过的判断的实现类
 * 
 *
 */
public class LoginValidateServiceImpl extends BaseServiceImpl implements
		LoginValidateService {

	/**
	 * Stores a login record keyed by the current session id. mapExtraProperties must not be null;
	 * its "loginIP" entry is copied when it is present.
	 */
	public void addLoginMessage(Map<String, Object> mapExtraProperties) {
		String sessionId = SessionManager.getSession().getId();
		String userName = SessionManager.getUserDetail().getUserCode();
		// The login time is taken as the session's creation time, not the time of this call.
		Date loginTime = new Date(SessionManager.getSession()
				.getCreationTime());
		
		ConcurrentHashMap<String, Object> loginInfo = new ConcurrentHashMap<String, Object>();
		loginInfo.put(LoginMessageContext.KEY_USER_NAME, userName);
		loginInfo.put(LoginMessageContext.KEY_LOGIN_TIME, loginTime);
		loginInfo.put(LoginMessageContext.KEY_SESSION_OBJ, SessionManager.getSession());
		// The IP is copied only when present, because ConcurrentHashMap rejects null values with
		// NullPointerException. The user name is put without such a check.
		if (mapExtraProperties.get(LoginMessageContext.KEY_LOGIN_IP) != null) {
			loginInfo.put(LoginMessageContext.KEY_LOGIN_IP, mapExtraProperties.get(LoginMessageContext.KEY_LOGIN_IP));
		}
		
		LoginMessageContext.addLoginMessage(sessionId, loginInfo);
	}

	public String getLoginMessage() {
		String sessionId = SessionManager.getSession().getId();
		// The message text is built by LoginMessageContext from the record stored under this
		// session id.
		return LoginMessageContext.getLoginMessageBySessionId(sessionId);
	}

	public void clearOtherLoginInfo() {
		String sessionId = SessionManager.getSession().getId();
		// Only the current session id is passed, and LoginMessageContext decides which entries are
		// removed.
		LoginMessageContext.clearLoginInfoBySessioinId(sessionId);

	}
}
