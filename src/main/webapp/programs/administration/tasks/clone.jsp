<%-- Clone task (administration.TasksAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TasksAction"); Object vo = s.call("getTskDefinitionVo"); %>
<html><head><title>Clone task</title></head><body>
<%= s.top("Clone task") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
