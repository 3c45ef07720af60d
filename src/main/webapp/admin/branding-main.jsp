<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ page import="org.apache.struts.action.DynaActionForm" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
	DynaActionForm brandingForm = (DynaActionForm) request.getAttribute("brandingForm");
	String packageName = (String) brandingForm.get("packageName");
	String title = (String) brandingForm.get("title");
%>
<html>
<head><title>Branding: <%= packageName %></title></head>
<body>
<h1>Branding package <%= packageName %>: main view</h1>
<html:errors/>
<html:messages id="message" message="true"><p class="message"><bean:write name="message"/></p></html:messages>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/do/admin/branding">
	<input type="hidden" name="method" value="save"/>
	<input type="hidden" name="packageName" value="<%= packageName %>"/>
	<input type="hidden" name="view" value="main"/>
	<p>Title: <input type="text" name="title" value="<%= null == title ? "" : title %>"/></p>
	<p>Style sheet: <input type="file" name="stylesheet"/></p>
	<p><input type="submit" value="Save"/></p>
</form>
<form method="post" action="<%= request.getContextPath() %>/do/admin/branding">
	<input type="hidden" name="method" value="commit"/>
	<input type="hidden" name="packageName" value="<%= packageName %>"/>
	<input type="hidden" name="view" value="main"/>
	<p><input type="submit" value="Commit"/></p>
</form>
</body>
</html>
