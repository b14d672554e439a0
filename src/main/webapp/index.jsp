<%-- Entry point: the new front end's login. --%><% response.sendRedirect(request.getContextPath() + "/apia.security.LoginAction.run?action=init"); %>
