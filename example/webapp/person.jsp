<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.text.SimpleDateFormat" %>
<%@ page import="com.cydedor.example.entity.Dept,com.cydedor.example.form.PersonForm,com.cydedor.wef.service.CommonWebService" %>
<%@ page import="org.apache.commons.beanutils.PropertyUtils,org.apache.commons.lang.StringEscapeUtils" %>
<%@ page import="org.springframework.web.context.support.WebApplicationContextUtils" %>
<%@ taglib uri="http://www.cydedor.com/wef-tags" prefix="wef" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%
	// the view buttons this user may see; a host puts this map in the session at login
	session.setAttribute("UserMenuItemViewButtonMap", Collections.singletonMap("person.save", "Save"));
	// the form bean, filled from the post by Struts through wef's converters
	PersonForm form = (PersonForm) request.getAttribute("personForm");
	if (form == null) {
		form = new PersonForm();
		request.setAttribute("personForm", form);
	}
	String birthday = form.getBirthday() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(form.getBirthday());
	// the departments for the options of the dept select, and a request-scope collection: the
	// active persons (CacheConfig's where condition)
	CommonWebService commonWebService = (CommonWebService) WebApplicationContextUtils
			.getRequiredWebApplicationContext(application).getBean("commonWebService");
	List<Dept> depts = (List) commonWebService.getOptionsList("com.cydedor.example.entity.Dept");
	request.setAttribute("activePersons",
			commonWebService.getOptionsListForWhereCondition("com.cydedor.example.entity.Person"));
	// the menu of the menu button: a collection of maps, one with a submenu
	Map<String, Object> tables = new HashMap<String, Object>();
	tables.put("name", "Tables");
	tables.put("href", "tables.jsp");
	Map<String, Object> login = new HashMap<String, Object>();
	login.put("name", "Login");
	login.put("href", "login.jsp");
	login.put("target", "_blank");
	Map<String, Object> pages = new HashMap<String, Object>();
	pages.put("name", "Pages");
	pages.put("href", "#");
	pages.put("list", Arrays.asList(tables, login));
	Map<String, Object> auto = new HashMap<String, Object>();
	auto.put("name", "Auto select");
	auto.put("href", "autoSelect.do?method=auto&className=com.cydedor.example.entity.Person&fieldNames=code,name&displayNum=2");
	request.setAttribute("menu", Arrays.asList(auto, pages));
%>
<html>
<head>
<title>Person</title>
<script type="text/javascript">var App = {ctx: '<%=request.getContextPath()%>'};</script>
<script type="text/javascript" src="<%=request.getContextPath()%>/dwr/engine.js"></script>
<script type="text/javascript" src="<%=request.getContextPath()%>/dwrInterface.js"></script>
</head>
<body>
<h3>Person</h3>
<html:form action="/person">
<p>Id <wef:text property="id"/></p>
<p>Code <wef:combox kind="window" property="code" entityClass="com.cydedor.example.entity.Person"
	codeField="code" nameField="name" url="selectDialog.jsp?" autoFill="code|'code'" required="true"/></p>
<p>Name <wef:textarea name="personForm" property="name" rows="2" cols="30" maxlength="50"/></p>
<p>Gender <wef:radioList name="personForm" kind="gender" property="gender"/></p>
<wef:checkboxList title="Flags"><wef:checkbox name="personForm" property="active" value="true">Active</wef:checkbox></wef:checkboxList>
<p>Salary <wef:text property="salary" isNumberText="true" intPart="10" decPart="2" positive="true" showComma="true"/></p>
<p>Birthday <wef:text property="birthday" value="<%= birthday %>"/></p>
<p>Dept <wef:combox kind="select[null]" property="dept"><% for (Dept dept : depts) { %><wef:option value="<%= dept.getCode() %>"><%= dept.getName() %></wef:option><% } %></wef:combox></p>
<p>Colleagues <wef:list property="colleagues" collection="activePersons" codeField="code" nameField="name"
	valueFrom="colleagueNames" delimiter="," title="Colleagues"/></p>
<p><wef:button type="save_button" viewButtonId="person.save"/><wef:button text="Delete" viewButtonId="person.delete"/>
<wef:button text="Tables" href="tables.jsp" target="_blank"/><wef:button type="menu" property="more" text="More" collection="menu"/></p>
<wef:permissionShow permissionShowId="person.save"><p>You may save.</p></wef:permissionShow>
<wef:permissionShow permissionShowId="person.delete"><p>You may delete.</p></wef:permissionShow>
</html:form>
<p>Posted:<% for (String property : new String[] { "id", "code", "name", "gender", "active", "salary", "birthday", "dept" }) {
	Object value = PropertyUtils.getProperty(form, property); %>
	<%= property %>=<%= value == null ? "" : StringEscapeUtils.escapeHtml(value + " (" + value.getClass().getSimpleName() + ")") %><% } %></p>

<h3>Query persons</h3>
<%-- the query fields' bean: nothing typed yet --%>
<% pageContext.setAttribute("org.apache.struts.taglib.html.BEAN", new HashMap<String, Object>()); %>
<form action="selectDialog.jsp" method="post">
<p>Name <wef:text property="name" condition="likeaic"/></p>
<p>Gender <wef:combox kind="select[null,gender]" property="gender" condition="eq"/></p>
<p>Active <wef:combox kind="select[null,yesno]" property="active" condition="eq" yesNoValues="{yes:true,no:false}"/></p>
<p>Code <wef:combox kind="filtrate" property="code" condition="eq" dataType="db" collection="person" codeField="code" nameField="name"/></p>
<p>Dept <wef:combox kind="selectfiltrate" property="dept" fieldName="code" fromAssociateObject="dept" condition="eq"
	dataType="db" collection="dept" codeField="code" nameField="name"/></p>
<p>Dept name <wef:combox kind="associate" property="deptName" fieldName="name" fromAssociateObject="dept" condition="likeaic"/></p>
<p>Dept code <wef:combox kind="ajax" property="deptCode" fieldName="code" fromAssociateObject="dept" condition="eq"
	entityClass="com.cydedor.example.entity.Dept" codeField="code" nameField="name" autoFill="code|'deptCode'"
	url="autoSelect.do?method=auto&className=com.cydedor.example.entity.Dept&fieldNames=code,name&displayFieldI18n=Code,Name&displayNum=10"/></p>
<p>Salary from <wef:text property="minSalary" fieldName="salary" condition="ge" isNumberText="true" decPart="2" isOrderBy="true" orderType="desc"/></p>
<p><input type="submit" value="Query"/></p>
</form>
</body>
</html>
