<%-- Template saved (administration.TaskSchedulerAction): the week was saved as a template (saveTemplate; msgComplete, calId and monday handed on): the bean's messages and the way back to the scheduler. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TaskSchedulerAction"); %>
<html><head><title>Template saved</title></head><body>
<%= s.top("Template saved") %>
<p>msgComplete: <%= esc(request.getParameter("msgComplete")) %>, calId: <%= esc(request.getParameter("calId")) %>, monday: <%= esc(request.getParameter("monday")) %></p>
<%= s.op("list") %>
<%= s.op("backToList") %>
</body></html>
