<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.cydedor.wef.service.SelectDialogBaseService" %>
<%@ page import="javax.servlet.http.HttpServletRequestWrapper,org.springframework.web.context.support.WebApplicationContextUtils" %>
<%
	SelectDialogBaseService dialog = (SelectDialogBaseService) WebApplicationContextUtils
			.getRequiredWebApplicationContext(application).getBean("personSelectDialogService");
	String table;
	if (!"POST".equals(request.getMethod())) {
		// the dialog opened by a combox button: its settings are in the URL
		table = dialog.getTable(null, request);
	} else {
		// a query, page, sort or selection posted: what the dialog's script sends through DWR, the
		// fields as a map (empty ones left out) and a request without form fields
		Map<String, List> params = new HashMap<String, List>();
		for (Map.Entry<String, String[]> param : request.getParameterMap().entrySet()) {
			List<String> values = new ArrayList<String>();
			for (String value : param.getValue()) {
				if (value.length() > 0) {
					values.add(value);
				}
			}
			if (!values.isEmpty()) {
				params.put(param.getKey(), values);
			}
		}
		table = dialog.getTable(params, new HttpServletRequestWrapper(request) {
			public String getParameter(String name) {
				return null;
			}

			public Map<String, String[]> getParameterMap() {
				return Collections.emptyMap();
			}

			public Enumeration<String> getParameterNames() {
				return Collections.emptyEnumeration();
			}

			public String[] getParameterValues(String name) {
				return null;
			}
		});
	}
%>
<html>
<head>
<title>Select a person</title>
<script type="text/javascript">var App = {ctx: '<%=request.getContextPath()%>'};</script>
<script type="text/javascript" src="<%=request.getContextPath()%>/dwr/engine.js"></script>
<script type="text/javascript" src="<%=request.getContextPath()%>/dwrInterface.js"></script>
</head>
<body>
<div id="personTableContent"><%= table %></div>
</body>
</html>
