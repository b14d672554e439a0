<%-- A user's password reset (security.ResetPwdAction init, reset: txtUsu, txtPwd, chkReset, chkMail), and the users to pick from (showModal). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ResetPwdAction"); %>
<html><head><title>Reset password</title></head><body>
<%= s.top("Reset password") %>
<%= s.op("reset", "txtUsu", "txtPwd", "chkReset", "chkMail") %>
<%= s.op("showModal") %>
</body></html>
