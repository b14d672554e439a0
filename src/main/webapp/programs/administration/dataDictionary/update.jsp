<%-- Attribute (administration.DataDictionaryAction): its values and the confirm that the bean reads (txtName, txtDesc, txtLabel, txtLength, txtMask, txtRegExp, cmbType, selPrj, the permissions), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.DataDictionaryAction"); Object vo = s.call("getDataDictionaryVo"); %>
<html><head><title>Attribute</title></head><body>
<%= s.top("Attribute") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "" + perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "txtLabel", "txtLength", "txtMask", "txtRegExp", "cmbType", "selPrj") %>
<%= s.op("backToList") %>
</body></html>
