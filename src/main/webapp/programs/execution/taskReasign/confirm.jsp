<%-- A task's new user or group (execution.TaskReasignAction reasign): the task, the users and groups it can
     go to, the choice (cmbNewUser, cmbNewPool) confirmed, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.TaskReasignAction"); %>
<html><head><title>Reassign</title></head><body>
<%= s.top("Task reassignment") %>
<%= table(s.call("getTaskListVo")) %>
<h2>Users</h2><%= rows((Collection<?>) s.call("getPossibleUsers")) %>
<h2>Groups</h2><%= rows((Collection<?>) s.call("getPossiblePools")) %>
<%= s.op("confirm", "cmbNewUser", "cmbNewPool") %>
<%= s.op("getPoolUsers", "poolId") %>
<%= s.op("backToList") %>
</body></html>
