<% response.sendRedirect(request.getContextPath() + "/do/welcome"); %>
