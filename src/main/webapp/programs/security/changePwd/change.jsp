<%-- The user's password (security.ChangePwdAction init, change): the current one and the new one. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ChangePwdAction"); %>
<html><head><title>Change password</title></head><body>
<%= s.top("Change password") %>
<%= s.op("change", "txtActPwd", "txtPwd") %>
</body></html>
