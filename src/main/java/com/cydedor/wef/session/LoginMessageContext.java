package com.cydedor.wef.session;

import com.cydedor.resource.ResourceManagerServer;
import com.cydedor.wef.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpSession;

/**
 * Registry of login details per session id, used to detect and evict other sessions logged in
 * under the same user name.
 */
public class LoginMessageContext {
	public static final String KEY_USER_NAME = "userName";
	public static final String KEY_LOGIN_IP = "loginIP";
	public static final String KEY_LOGIN_TIME = "loginTime";
	public static final String KEY_SESSION_OBJ = "sessionObj";
	private static final String KEY_LOGIN_ERROR = "msg.error.login";
	/**
	 * SimpleDateFormat is not thread-safe: each message formats with its own copy of this instance.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Keyed by session id; each value holds user name, login IP, login time and the HttpSession
	 * under the KEY_ constants.
	 */
	private static Map<String, ConcurrentHashMap<String, Object>> LOGIN_CONTEXT = new ConcurrentHashMap<String, ConcurrentHashMap<String, Object>>();

	public static void addLoginMessage(String sessionId, ConcurrentHashMap<String, Object> loginInfo) {
		try {
			// Only the first registration for a session id is kept; later calls for the same id
			// leave the stored details unchanged.
			if (CommonUtils.isEmpty(LOGIN_CONTEXT.get(sessionId))) {
				LOGIN_CONTEXT.put(sessionId, loginInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void removeLoginMessage(String sessionId) {
		LOGIN_CONTEXT.remove(sessionId);
	}

	/**
	 * Returns a message describing another session logged in with the same
	 * user name, or null if there is none.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String getLoginMessageBySessionId(String sessionId) {
		Map<String, Object> thisLoginInfo = LOGIN_CONTEXT.get(sessionId);
		if (CommonUtils.isEmpty(thisLoginInfo)) {
			return null;
		}
		String thisUserName = (String) thisLoginInfo.get(KEY_USER_NAME);
		String loginMessage = "";
		Iterator iter = LOGIN_CONTEXT.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			ConcurrentHashMap<String, Object> loginLog = (ConcurrentHashMap<String, Object>) entry.getValue();
			// If several other sessions match, the message reflects the last one the iteration
			// reaches.
			if (thisUserName.equals(loginLog.get(LoginMessageContext.KEY_USER_NAME))
					&& !sessionId.equals(entry.getKey())) {
				// Each matching entry holds user name and login time; a record without an IP shows
				// "null" in its place.
				String[] messageArgs = { loginLog.get(LoginMessageContext.KEY_USER_NAME).toString(),
						String.valueOf(loginLog.get(LoginMessageContext.KEY_LOGIN_IP)),
						((SimpleDateFormat) LoginMessageContext.dateFormat.clone()).format(loginLog.get(LoginMessageContext.KEY_LOGIN_TIME)) };
				loginMessage = ResourceManagerServer.getInstance().getMessage(KEY_LOGIN_ERROR, messageArgs);
			}
		}
		// An empty string from the lookup is treated like no match.
		if (!CommonUtils.isEmpty(loginMessage)) {
			return loginMessage;
		}
		return null;
	}

	/**
	 * Removes and invalidates every other session logged in with the same
	 * user name as the given session.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void clearLoginInfoBySessioinId(String sessionId) {
		Map<String, Object> thisLoginInfo = LOGIN_CONTEXT.get(sessionId);
		if (CommonUtils.isEmpty(thisLoginInfo)) {
			return;
		}
		String thisUserName = (String) thisLoginInfo.get(KEY_USER_NAME);
		Iterator iter = LOGIN_CONTEXT.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			ConcurrentHashMap<String, Object> loginLog = (ConcurrentHashMap<String, Object>) entry.getValue();
			if (thisUserName.equals(loginLog.get(LoginMessageContext.KEY_USER_NAME))
					&& !sessionId.equals(entry.getKey())) {
				// Removing through the map during iteration is allowed because ConcurrentHashMap
				// iterators are weakly consistent and never throw ConcurrentModificationException.
				LOGIN_CONTEXT.remove(entry.getKey());
				((HttpSession) loginLog.get(KEY_SESSION_OBJ)).invalidate();
			}
		}
	}
}
