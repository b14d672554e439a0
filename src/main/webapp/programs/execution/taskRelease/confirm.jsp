<%-- The tasks chosen for release (execution.TasksReleaseAction release), confirmed, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.TasksReleaseAction"); %>
<html><head><title>Release</title></head><body>
<%= s.top("Task release") %>
<%= rows((Collection<?>) s.call("getTaskLists")) %>
<%= s.op("confirm") %>
<%= s.op("backToList") %>
</body></html>
