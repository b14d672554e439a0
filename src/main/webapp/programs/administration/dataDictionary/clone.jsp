<%-- Clone attribute (administration.DataDictionaryAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.DataDictionaryAction"); Object vo = s.call("getDataDictionaryVo"); %>
<html><head><title>Clone attribute</title></head><body>
<%= s.top("Clone attribute") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
