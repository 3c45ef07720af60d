<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>Permission denied</title></head>
<body>
<h1>Permission denied</h1>
<html:errors/>
</body>
</html>
