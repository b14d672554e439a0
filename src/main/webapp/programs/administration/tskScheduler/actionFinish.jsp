<%-- Week copied (administration.TaskSchedulerAction): the week was copied to the following weeks (applyWeek): the bean's messages and the way back to the scheduler. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TaskSchedulerAction"); %>
<html><head><title>Week copied</title></head><body>
<%= s.top("Week copied") %>
<p>msgComplete: <%= esc(request.getParameter("msgComplete")) %>, calId: <%= esc(request.getParameter("calId")) %>, monday: <%= esc(request.getParameter("monday")) %></p>
<%= s.op("list") %>
<%= s.op("backToList") %>
</body></html>
