<%-- Translations (security.TranslationAction init, find): the filter (TranslationFilter) and the objects it finds, each with translate (selected: environment-id-type-name). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.TranslationAction"); %>
<html><head><title>Translations</title></head><body>
<%= s.top("Translations") %>
<%= s.op("find", "txtTraObjName", "txtTraObjId", "cmbTraType") %>
<% if (s.bean instanceof DogmaAbstractNavigationBean && ((DogmaAbstractNavigationBean) s.bean).getList() != null) for (Object o : ((DogmaAbstractNavigationBean) s.bean).getList()) { %>
<%= table(o) %><%= s.form("translate", "<input type=\"hidden\" name=\"selected\" value=\"" + esc(prop(o, "envId") + "-" + prop(o, "objectId") + "-" + prop(o, "typeId") + "-" + prop(o, "objectName")) + "\" />") %>
<% } %>
</body></html>
