<%@ page contentType="text/html; charset=ISO-8859-1" %>
<html>
<head><title>Welcome</title></head>
<body>
<h1>Welcome</h1>
<p><a href="<%= request.getContextPath() %>/do/protect/display?page=myaccount">My account</a></p>
</body>
</html>
