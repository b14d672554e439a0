<%-- A query-type task list (query.TaskListAction viewList): the ready tasks and those in process. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ include file="list.jspf" %><% Screen s = new Screen(request, "query.TaskListAction"); %>
<html><head><title>Tasks</title></head><body>
<%= taskQuery(s, "R", session) %>
<%= taskQuery(s, "I", session) %>
</body></html>
