<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<html>
<head><title>The service is not available</title></head>
<body>
<h1>The service is not available</h1>
<html:errors/>
</body>
</html>
