<%-- A copy of the selected user (security.UserAction clone): the new login and values that UserBean.clone reads (confClone). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); %>
<html><head><title>Clone user</title></head><body>
<%= s.top("Clone user") %>
<%= table(s.call("getUserVo")) %>
<%= s.op("confClone", "txtUsrLogin", "txtName", "txtPwd", "txtComments", "txtEmail") %>
<%= s.op("backToList") %>
</body></html>
