<%-- Clone task scheduler (administration.TaskSchedulerAction): the selected one and the confClone that reads txtName, txtDesc. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TaskSchedulerAction"); Object vo = s.call("getTskSchedulerVo"); %>
<html><head><title>Clone task scheduler</title></head><body>
<%= s.top("Clone task scheduler") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
