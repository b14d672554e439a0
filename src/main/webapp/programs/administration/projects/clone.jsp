<%-- Clone project (administration.ProjectAction): the selected one and the confirm that reads txtName, txtDesc. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ProjectAction"); Object vo = s.call("getProjectVo"); %>
<html><head><title>Clone project</title></head><body>
<%= s.top("Clone project") %>
<%= table(vo) %>
<%= s.opFor("confirm", vo, "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
