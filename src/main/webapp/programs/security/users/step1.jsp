<%-- The user wizard's first step (security.UserAction new, update, backToStep1): the user's values and what UserBean.gotoStep2 reads, on to step2. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); Object user = s.call("getUserVo"); %>
<html><head><title>User</title></head><body>
<%= s.top("User") %>
<%= table(user) %>
<%= s.opFor("step2", user, "txtLogin", "txtName", "txtEmail", "txtComments", "chkResetLastLogin", "txtLastLogin", "chkAllEnv", "chkNotAct", "chkPwdReset", "chkPwdNeverExp", "chkWSUser", "txtBlockDesc", "txtPwd", "chkEnv=" + s.envIds(), "hidSelStyle", "simType", "simCal", "simCostH", "simCostF") %>
<%= s.op("backToList") %>
</body></html>
