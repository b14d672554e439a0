<%-- One list of a query-type task list after an operation on it (query.TaskListAction; listType R or I). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ include file="list.jspf" %><% Screen s = new Screen(request, "query.TaskListAction"); %>
<html><head><title>Tasks</title></head><body>
<%= taskQuery(s, "R".equals(request.getParameter("listType")) ? "R" : "I", session) %>
</body></html>
