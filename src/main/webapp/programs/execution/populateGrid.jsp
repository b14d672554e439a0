<%-- A grid's form in a modal (ViewEntityFormsAction populateGrid: frmName, parent, modalReadOnly; rowIndex): the forms of the session's xBean. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "ViewEntityFormsAction"); Object xb = session.getAttribute("xBean"); com.talvalor.bean.ViewEntityFormsBean x = xb instanceof com.talvalor.bean.ViewEntityFormsBean ? (com.talvalor.bean.ViewEntityFormsBean) xb : null; s.bean = x; %>
<html><head><title>Grid form</title></head><body>
<%= s.top("Grid form") %>
<% if (x != null && x.getFormBeans() != null) for (Object f : x.getFormBeans()) { %><%= table(f) %><% } %>
</body></html>
