<%-- The users to choose from (security.ResetPwdAction showModal, environment=all; the calendar's users): each
     user's login and name. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ResetPwdAction"); %>
<html><head><title>Users</title></head><body>
<h1>Users</h1>
<table border="1"><tr><th>usrLogin</th><th>usrName</th></tr>
<% java.util.Collection<com.talvalor.vo.UserVo> users = null; try { users = CoreFacade.getInstance().getAllUsers(); } catch (Exception e) { out.print("<p id=\"error\">" + esc(e.getMessage()) + "</p>"); } if (users != null) for (com.talvalor.vo.UserVo u : users) { %><tr><td><%= esc(u.getUsrLogin()) %></td><td><%= esc(u.getUsrName()) %></td></tr><% } %>
</table>
</body></html>
