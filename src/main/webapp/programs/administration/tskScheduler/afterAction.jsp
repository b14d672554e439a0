<%-- Week saved (administration.TaskSchedulerAction): the week was saved (saveGrid): the bean's messages and the way back to the scheduler. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TaskSchedulerAction"); %>
<html><head><title>Week saved</title></head><body>
<%= s.top("Week saved") %>
<p>msgComplete: <%= esc(request.getParameter("msgComplete")) %>, calId: <%= esc(request.getParameter("calId")) %>, monday: <%= esc(request.getParameter("monday")) %></p>
<%= s.op("list") %>
<%= s.op("backToList") %>
</body></html>
