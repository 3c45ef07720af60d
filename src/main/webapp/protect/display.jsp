<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ page import="com.belbenex.foundation.User" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-tiles" prefix="tiles" %>
<% User user = (User) request.getAttribute("authenticated com.belbenex.foundation.User object"); %>
<html>
<head><title>Page <%= request.getParameter("page") %></title></head>
<body>
<h1>Page <%= request.getParameter("page") %></h1>
<p>Logged in as <%= null == user ? "" : user.getUserName() %>.</p>
<tiles:insert definition="site.layout" flush="false"/>
<p><a href="<%= request.getContextPath() %>/do/logout">Logout</a></p>
</body>
</html>
