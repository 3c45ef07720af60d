<%@ page contentType="text/html; charset=ISO-8859-1" %>
<html>
<head><title>Logged out</title></head>
<body>
<h1>Logged out</h1>
<p><a href="<%= request.getContextPath() %>/do/protect/display?page=myaccount">Log in again</a></p>
</body>
</html>
