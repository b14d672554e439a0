<%-- One list of the task inbox after an operation on it (execution.TasksListAction; listType R or I). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ include file="list.jspf" %><% Screen s = new Screen(request, "execution.TasksListAction"); %>
<html><head><title>Tasks</title></head><body>
<%= taskList(s, "R".equals(request.getParameter("listType")) ? "R" : "I", session) %>
</body></html>
