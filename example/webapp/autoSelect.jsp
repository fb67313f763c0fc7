<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<%-- what AutoSelectAction.auto found: the column titles, the records (id first) and the paging figures --%>
<html>
<head><title>Auto select</title></head>
<body>
<table border="1">
<tr><th>Id</th><% for (Object col : (List) request.getAttribute("cols")) { %><th><%= col %></th><% } %></tr>
<% for (Object record : (List) request.getAttribute("records")) { %>
<tr><% for (Object value : (List) record) { %><td><%= value %></td><% } %></tr>
<% } %>
</table>
<p>Page ${currPage} of ${totalPage}, ${pageSize} a page, ${totalNum} found.</p>
</body>
</html>
