<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>The request failed</title></head>
<body>
<h1>The request failed</h1>
<html:errors/>
</body>
</html>
