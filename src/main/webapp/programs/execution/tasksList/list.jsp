<%-- The task inbox (execution.TasksListAction init): the ready tasks and those in process. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ include file="list.jspf" %><% Screen s = new Screen(request, "execution.TasksListAction"); %>
<html><head><title>Tasks</title></head><body>
<%= taskList(s, "R", session) %>
<%= taskList(s, "I", session) %>
</body></html>
