<%@ page contentType="text/html; charset=UTF-8" import="com.cydedor.wef.ectable.cell.CheckBoxUtils,com.cydedor.wef.service.CommonWebService" %>
<%@ page import="org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ taglib uri="http://www.extremecomponents.org" prefix="ec" %>
<%
	CommonWebService commonWebService = (CommonWebService) WebApplicationContextUtils
			.getRequiredWebApplicationContext(application).getBean("commonWebService");
	request.setAttribute("persons", commonWebService.getOptionsList("com.cydedor.example.entity.Person"));
	// the ticks posted by the CheckBoxCell column (alias "persons"), kept in the session across pages
	CheckBoxUtils.saveSelectedCheckBoxIds(request, "persons");
%>
<html>
<head><title>Tables</title></head>
<body>
<h3>AdvantageView, CheckBoxCell and MapCell</h3>
<ec:table tableId="advantage" items="persons" var="p" view="advantage" rowsDisplayed="3"
	action="${pageContext.request.contextPath}/tables.jsp">
	<ec:exportXls fileName="persons.xls" tooltip="Export all to Excel"/>
	<ec:row>
		<ec:column property="id" alias="persons" title=" " sortable="false" cell="com.cydedor.wef.ectable.cell.CheckBoxCell"/>
		<ec:column property="code" title="Code" cell="com.cydedor.wef.ectable.cell.MapCell" format="businessPeople"/>
		<ec:column property="name" title="Name"/>
		<ec:column property="salary" title="Salary"/>
	</ec:row>
</ec:table>
<h3>MyView</h3>
<ec:table tableId="my" items="persons" var="p" view="my" rowsDisplayed="3"
	action="${pageContext.request.contextPath}/tables.jsp">
	<ec:row>
		<ec:column property="code" title="Code"/>
		<ec:column property="name" title="Name"/>
	</ec:row>
</ec:table>
<h3>UserHtmlView</h3>
<ec:table tableId="userHtml" items="persons" var="p" view="userHtml" rowsDisplayed="3"
	action="${pageContext.request.contextPath}/tables.jsp">
	<ec:row>
		<ec:column property="code" title="Code"/>
		<ec:column property="name" title="Name"/>
	</ec:row>
</ec:table>
<h3>UserMultiColumnTableView</h3>
<ec:table tableId="multi" items="persons" var="p" view="multiColumn" rowsDisplayed="3"
	action="${pageContext.request.contextPath}/tables.jsp">
	<ec:row>
		<ec:column property="code" title="Code"/>
		<ec:column property="name" title="Name"/>
	</ec:row>
</ec:table>
</body>
</html>
