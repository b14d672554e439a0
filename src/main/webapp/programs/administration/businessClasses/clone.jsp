<%-- Clone business class (administration.BusinessClassesAction): the selected one and the confClone that reads txtName, txtExe. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BusinessClassesAction"); Object vo = s.call("getBusinessClassesVo"); %>
<html><head><title>Clone business class</title></head><body>
<%= s.top("Clone business class") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtExe") %>
<%= s.op("backToList") %>
</body></html>
