<%-- Clone classification (administration.ClasificationsAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ClasificationsAction"); Object vo = s.call("getClasificationVo"); %>
<html><head><title>Clone classification</title></head><body>
<%= s.top("Clone classification") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
