<%@ page contentType="text/html; charset=ISO-8859-1" %>
<%@ page import="com.belbenex.common.web.forms.FileTransferForm" %>
<% FileTransferForm fileForm = (FileTransferForm) request.getAttribute("fileTransferForm"); %>
<html>
<head><title>File uploaded</title></head>
<body>
<h1>File uploaded</h1>
<p>Download URL: <a id="fileURL" href="<%= fileForm.getFileURL() %>"><%= fileForm.getFileURL() %></a></p>
</body>
</html>
