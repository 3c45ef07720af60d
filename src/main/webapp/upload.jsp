<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%@ taglib uri="/WEB-INF/belbenex-html.tld" prefix="bx" %>
<html>
<head><title>Upload a file</title></head>
<body>
<h1>Upload a file</h1>
<html:errors/>
<form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/do/upload">
	<bx:hidden channelID='<%= request.getParameter("channelID") %>' channelName='<%= request.getParameter("channelName") %>'/>
	<p>File: <input type="file" name="file"/></p>
	<p><input type="submit" value="Upload"/></p>
</form>
</body>
</html>
