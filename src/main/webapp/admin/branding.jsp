<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ page import="org.apache.struts.action.DynaActionForm" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
	DynaActionForm brandingForm = (DynaActionForm) request.getAttribute("brandingForm");
	String[] packages = null == brandingForm ? null : (String[]) brandingForm.get("packages");
	String action = request.getContextPath() + "/do/admin/branding";
%>
<html>
<head><title>Branding</title></head>
<body>
<h1>Branding</h1>
<html:errors/>
<html:messages id="message" message="true"><p class="message"><bean:write name="message"/></p></html:messages>
<h2>Packages</h2>
<ul>
<% for (int i = 0; null != packages && i < packages.length; i++) { %>
	<li class="package"><%= packages[i] %></li>
<% } %>
</ul>
<h2>Create</h2>
<form method="post" action="<%= action %>">
	<input type="hidden" name="method" value="create"/>
	<p>Name: <input type="text" name="packageName"/> from template: <input type="text" name="templateName" value="empty"/></p>
	<p><input type="submit" value="Create"/></p>
</form>
<h2>Edit, commit or delete</h2>
<form method="post" action="<%= action %>">
	<input type="hidden" name="view" value="main"/>
	<p>Package: <input type="text" name="packageName"/></p>
	<p>
		<button type="submit" name="method" value="edit">Edit</button>
		<button type="submit" name="method" value="commit">Commit</button>
		<button type="submit" name="method" value="delete">Delete</button>
	</p>
</form>
</body>
</html>
