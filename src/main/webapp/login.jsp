<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Login</title></head>
<body>
<h1>Login</h1>
<html:errors/>
<form method="post" action="<%= request.getContextPath() %>/do/login">
	<p>User name: <input type="text" name="login"/></p>
	<p>Password: <input type="password" name="password"/></p>
	<p><input type="submit" value="Login"/></p>
</form>
</body>
</html>
