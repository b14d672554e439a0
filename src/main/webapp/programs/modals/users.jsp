<%-- The users to choose from (security.ResetPwdAction showModal, environment=all; the calendar's users): each
     user's login and name. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ResetPwdAction"); %>
<html><head><title>Users</title></head><body>
<h1>Users</h1>
<table border="1"><tr><th>usrLogin</th><th>usrName</th></tr>
<% for (com.talvalor.vo.UserVo u : CoreFacade.getInstance().getAllUsers()) { %><tr><td><%= esc(u.getUsrLogin()) %></td><td><%= esc(u.getUsrName()) %></td></tr><% } %>
</table>
</body></html>
