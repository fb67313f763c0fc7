<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.cydedor.web.*,com.cydedor.wef.service.LoginValidateService" %>
<%@ page import="org.apache.commons.lang.StringEscapeUtils,org.springframework.web.context.support.WebApplicationContextUtils" %>
<%
	LoginValidateService logins = (LoginValidateService) WebApplicationContextUtils
			.getRequiredWebApplicationContext(application).getBean("loginValidateService");
	String userCode = request.getParameter("userCode");
	if (userCode != null && userCode.trim().length() > 0) {
		session.setAttribute(SessionManager.USER_DETAIL_KEY, new UserDetail(userCode.trim(), Locale.ENGLISH));
		Map<String, Object> extra = new HashMap<String, Object>();
		extra.put("loginIP", request.getRemoteAddr());
		logins.addLoginMessage(extra);
	}
	if (request.getParameter("clearOthers") != null) {
		logins.clearOtherLoginInfo();
	}
	UserDetail user = (UserDetail) session.getAttribute(SessionManager.USER_DETAIL_KEY);
	String message = user == null ? null : logins.getLoginMessage();
%>
<html>
<head><title>Login</title></head>
<body>
<form action="login.jsp" method="post">User code <input name="userCode"/> <input type="submit" value="Log in"/></form>
<% if (user != null) { %>
<p>Logged in as <%= StringEscapeUtils.escapeHtml(user.getUserCode()) %>.</p>
<% } %>
<% if (message != null) { %>
<p><%= StringEscapeUtils.escapeHtml(message) %></p>
<form action="login.jsp" method="post"><input type="submit" name="clearOthers" value="Log out the other sessions"/></form>
<% } %>
</body>
</html>
