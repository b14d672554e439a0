<%-- The dependencies of the selected scheduler (scheduler.SchedulerAction viewDep). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "scheduler.SchedulerAction"); %>
<html><head><title>Scheduler dependencies</title></head><body>
<%= s.top("Scheduler dependencies") %>
<%= rows((Collection<?>) s.call("getDependencies")) %>
<%= s.op("backToList") %>
</body></html>
